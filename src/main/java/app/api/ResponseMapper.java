package app.api;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import errors.ErrorDetails;
import errors.ProcessingError;
import facecapture.ImageProcessingError;
import images.PhotoData;
import input.AnalysisInput;
import results.AnalysisResult;
import results.AnalysisResultBuilder;
import results.FaceReference;
import results.FaceReferenceBuilder;
import results.FaceResult;
import results.FaceResultBuilder;
import results.ImageResult;
import results.ImageResultBuilder;
import results.MatchResult;
import results.MatchResultBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** maps service responses to analysis results */
public abstract class ResponseMapper {
    /**
     * Builds one ImageResult per "detections" entry. An empty or non-JSON body yields an empty
     * list; request errors are reported in parseResults instead.
     */
    private static List<ImageResult> parseDetections(String str, AnalysisInput input) {
        ArrayList arrayList = new ArrayList();
        JSONObject jSONObject = null;
        if (str != null && !str.isEmpty()) {
            try {
                jSONObject = new JSONObject(str);
            } catch (JSONException unused) {
            }
            if (jSONObject != null) {
                JSONArray optJSONArray = jSONObject.optJSONArray("detections");
                if (optJSONArray != null) {
                    for (int index = 0; index < optJSONArray.length(); index++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(index);
                        if (optJSONObject != null) {
                            // A missing "imageIndex" reads as 0, and the index must lie within
                            // input.getImages().
                            PhotoData image = (PhotoData) input.getImages().get(optJSONObject.optInt("imageIndex"));
                            ImageResultBuilder imageBuilder = new ImageResultBuilder(optJSONObject.optInt("imageIndex"), image);
                            int optInt = optJSONObject.optInt("status");
                            // A nonzero status marks the image as failed and skips its faces, but
                            // the image result is still added.
                            if (optInt != 0) {
                                imageBuilder.setError(toResultCode(ApiCodeMapper.fromBackendCode(optInt)), "Mapped error from backend: " + optInt);
                            } else {
                                JSONArray optJSONArray2 = optJSONObject.optJSONArray("faces");
                                if (optJSONArray2 != null) {
                                    for (int i = 0; i < optJSONArray2.length(); i++) {
                                        JSONObject optJSONObject2 = optJSONArray2.optJSONObject(i);
                                        if (optJSONObject2 != null) {
                                            int optInt2 = optJSONObject2.optInt("faceIndex");
                                            // rotationAngle stays null when absent, so a real 0
                                            // stays distinct from no value.
                                            Double valueOf = optJSONObject2.has("rotationAngle") ? Double.valueOf(optJSONObject2.optDouble("rotationAngle")) : null;
                                            JSONArray optJSONArray3 = optJSONObject2.optJSONArray("landmarks");
                                            ArrayList arrayList2 = new ArrayList();
                                            if (optJSONArray3 != null) {
                                                for (int i2 = 0; i2 < optJSONArray3.length(); i2++) {
                                                    JSONArray optJSONArray4 = optJSONArray3.optJSONArray(i2);
                                                    // Only [x, y] pairs are kept; other landmark entries
                                                    // are skipped.
                                                    if (optJSONArray4 != null && optJSONArray4.length() == 2) {
                                                        arrayList2.add(new Point(optJSONArray4.optInt(0), optJSONArray4.optInt(1)));
                                                    }
                                                }
                                            }
                                            JSONArray optJSONArray5 = optJSONObject2.optJSONArray("roi");
                                            Rect rect = null;
                                            Rect roi = null;
                                            // Boxes arrive as [x, y, width, height], so [10, 20,
                                            // 30, 40] becomes Rect(10, 20, 40, 60). Any other
                                            // length leaves the box null.
                                            if (optJSONArray5 != null && optJSONArray5.length() == 4) {
                                                int optInt3 = optJSONArray5.optInt(0);
                                                int optInt4 = optJSONArray5.optInt(1);
                                                roi = new Rect(optInt3, optInt4, optJSONArray5.optInt(2) + optInt3, optJSONArray5.optInt(3) + optInt4);
                                            }
                                            JSONArray optJSONArray6 = optJSONObject2.optJSONArray("originalRect");
                                            if (optJSONArray6 != null && optJSONArray6.length() == 4) {
                                                int optInt5 = optJSONArray6.optInt(0);
                                                int optInt6 = optJSONArray6.optInt(1);
                                                rect = new Rect(optInt5, optInt6, optJSONArray6.optInt(2) + optInt5, optJSONArray6.optInt(3) + optInt6);
                                            }
                                            FaceResultBuilder faceBuilder = new FaceResultBuilder().setDetection(optInt2, valueOf, arrayList2, roi, rect);
                                            String optString = optJSONObject2.optString("crop");
                                            if (!optString.isEmpty()) {
                                                // Flag 2 is Base64.NO_WRAP. Without a "crop" the
                                                // face gets no image.
                                                byte[] decode = Base64.decode(optString, 2);
                                                faceBuilder.setCrop(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                                            }
                                            imageBuilder.addFace(faceBuilder.build());
                                        }
                                    }
                                }
                            }
                            arrayList.add(imageBuilder.build());
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Parses the same body again for "results". Detections are passed in so each match can point
     * at its face objects.
     */
    private static List<MatchResult> parseMatches(String str, AnalysisInput input, List<ImageResult> list) {
        JSONObject jSONObject;
        ArrayList arrayList = new ArrayList();
        if (str != null && !str.isEmpty()) {
            try {
                jSONObject = new JSONObject(str);
            } catch (JSONException unused) {
                jSONObject = null;
            }
            if (jSONObject != null) {
                JSONArray optJSONArray = jSONObject.optJSONArray("results");
                if (optJSONArray != null) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        if (optJSONObject != null) {
                            Float score = null;
                            // similarity and score stay null when their keys are absent.
                            Float similarity = optJSONObject.has("similarity") ? Float.valueOf((float) optJSONObject.optDouble("similarity")) : null;
                            if (optJSONObject.has("score")) {
                                score = Float.valueOf((float) optJSONObject.optDouble("score"));
                            }
                            MatchResult matchResult = null;
                            try {
                                // getInt makes all four indexes required; a missing one drops this
                                // match through the JSONException catch.
                                int firstIndex = optJSONObject.getInt("firstIndex");
                                int firstFaceIndex = optJSONObject.getInt("firstFaceIndex");
                                int secondIndex = optJSONObject.getInt("secondIndex");
                                int secondFaceIndex = optJSONObject.getInt("secondFaceIndex");
                                // An image index at or past the input image count drops the match.
                                if (firstIndex < input.getImages().size() && secondIndex < input.getImages().size()) {
                                    Iterator<ImageResult> it = list.iterator();
                                    FaceResult firstFace = null;
                                    // Takes the first face with a matching image and face index.
                                    // The face stays null when it was not detected, and the
                                    // reference is still built.
                                    firstSearch:
                                    while (true) {
                                        if (it.hasNext()) {
                                            ImageResult next = it.next();
                                            if (next.getImageIndex() == firstIndex) {
                                                Iterator<FaceResult> it2 = next.getFaces().iterator();
                                                while (true) {
                                                    if (!it2.hasNext()) {
                                                        break;
                                                    }
                                                    FaceResult next2 = it2.next();
                                                    if (next2.getFaceIndex() == firstFaceIndex) {
                                                        firstFace = next2;
                                                        break firstSearch;
                                                    }
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    Iterator<ImageResult> it3 = list.iterator();
                                    FaceResult secondFace = null;
                                    secondSearch:
                                    while (true) {
                                        if (it3.hasNext()) {
                                            ImageResult next3 = it3.next();
                                            if (next3.getImageIndex() == secondIndex) {
                                                Iterator<FaceResult> it4 = next3.getFaces().iterator();
                                                while (true) {
                                                    if (!it4.hasNext()) {
                                                        break;
                                                    }
                                                    FaceResult next4 = it4.next();
                                                    if (next4.getFaceIndex() == secondFaceIndex) {
                                                        secondFace = next4;
                                                        break secondSearch;
                                                    }
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    FaceReference first = new FaceReferenceBuilder().setReference(firstIndex, (PhotoData) input.getImages().get(firstIndex), firstFaceIndex, firstFace).build();
                                    FaceReferenceBuilder secondBuilder = new FaceReferenceBuilder().setReference(secondIndex, (PhotoData) input.getImages().get(secondIndex), secondFaceIndex, secondFace);
                                    // A per-match "errorCode" gives a ProcessingError holding the
                                    // raw backend code and "errorMsg".
                                    ProcessingError processingError = optJSONObject.has("errorCode") ? new ProcessingError(toResultCode(ApiCodeMapper.fromBackendCode(optJSONObject.optInt("errorCode"))), new ErrorDetails(optJSONObject.optInt("errorCode"), optJSONObject.optString("errorMsg"))) : null;
                                    MatchResultBuilder matchBuilder = new MatchResultBuilder();
                                    matchResult = matchBuilder.setMatch(first, secondBuilder.build(), processingError, similarity, score).build();
                                }
                            } catch (JSONException unused2) {
                            }
                            if (matchResult != null) {
                                arrayList.add(matchResult);
                            }
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Detections and matches are parsed even when an error is present, so partial results travel
     * with the error.
     */
    public static AnalysisResult parseResults(AnalysisInput input, HttpResult result) {
        List<ImageResult> parseDetections = parseDetections(result.body, input);
        List<MatchResult> parseMatches = parseMatches(result.body, input, parseDetections);
        ProcessingError processingError = null;
        ApiException2 apiException = result.error;
        if (apiException != null) {
            switch (IntArrays.decrement(apiException.getCode())) {
                case 0:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // The error details carry the ErrorCodeMapper form of the client code and its
                    // message.
                    processingError = new ProcessingError(ImageProcessingError.API_CALL_FAILED, new ErrorDetails(ErrorCodeMapper.toErrorCode(result.error.getCode()), result.error.getMessage()));
                    break;
                case 1:
                    // The cast expects the ApiException that parseError produces and parseResponse
                    // attaches as the cause.
                    ApiException cause = (ApiException) result.error.getCause();
                    processingError = new ProcessingError(toResultCode(cause.getErrorCode()), new ErrorDetails(ApiCodeMapper.toBackendCode(cause.getErrorCode()), result.error.getMessage()));
                    break;
                default:
                    break;
            }
        }
        return new AnalysisResultBuilder().setResults(parseDetections, parseMatches, input.getTag(), processingError).build();
    }

    /**
     * Code 0 must not be passed, because throw null raises a NullPointerException. 10 maps to
     * IMAGES_COUNT_LIMIT_EXCEEDED; 5, 7, 8, 9, negatives and anything above 10 become
     * PROCESSING_FAILED.
     */
    public static ImageProcessingError toResultCode(int code) {
        if (code == 0) {
            throw null;
        }
        if (code == 1) {
            return ImageProcessingError.IMAGE_EMPTY;
        }
        if (code == 2) {
            return ImageProcessingError.FACE_NOT_DETECTED;
        }
        if (code == 3) {
            return ImageProcessingError.LANDMARKS_NOT_DETECTED;
        }
        if (code == 4) {
            return ImageProcessingError.FACE_ALIGNER_FAILED;
        }
        if (code == 6) {
            return ImageProcessingError.NO_LICENSE;
        }
        if (code != 10) {
            return ImageProcessingError.PROCESSING_FAILED;
        }
        return ImageProcessingError.IMAGES_COUNT_LIMIT_EXCEEDED;
    }
}

/*
 * Turns the face detection service's HTTP answer into a DetectionResult. A failed call becomes an
 * error result. Otherwise the JSON body's results.detections array becomes faces, each with a
 * rectangle and landmark points. parseError reads the numeric code of a JSON answer separately and
 * returns a DetectionException only when that code is non-zero.
 */
package app.api;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import app.detection.DetectionResult;
import app.error.DetectionException;
import facecapture.FaceResultCode;
import facecapture.ProcessingError;
import results.FaceResult;
import results.FaceResultBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the face detection service's answer. */
public abstract class ResultParser {

    public static DetectionResult parseResult(HttpResult response) {
        if (response.error != null) {
            // A DetectionException wrapped as the cause keeps its own error code; any other
            // failure is reported as API_CALL_FAILED with the outer message.
            Throwable cause = response.error.getCause();
            DetectionException error = cause instanceof DetectionException
                    ? (DetectionException) cause
                    : new DetectionException(ProcessingError.API_CALL_FAILED, response.error.getMessage());
            return new DetectionResult.Builder().setError(error).build();
        }
        try {
            // A body that is not JSON, or has no results object, throws JSONException and ends in
            // PROCESSING_FAILED. A missing detections array just gives an empty face list.
            JSONObject results = new JSONObject(response.body).getJSONObject("results");
            JSONArray detections = results.optJSONArray("detections");
            List<FaceResult> faces = new ArrayList<>();
            for (int i = 0; detections != null && i < detections.length(); i++) {
                JSONObject detection = detections.getJSONObject(i);
                JSONArray roi = detection.getJSONArray("roi");
                // roi holds x, y, width and height, and becomes left, top, right and bottom. For
                // example, [10, 20, 30, 40] gives Rect(10, 20, 40, 60).
                Rect rect = new Rect(roi.getInt(0), roi.getInt(1), roi.getInt(0) + roi.getInt(2), roi.getInt(1) + roi.getInt(3));
                List<Point> landmarks = new ArrayList<>();
                JSONArray points = detection.optJSONArray("landmarks");
                for (int j = 0; points != null && j < points.length(); j++) {
                    // Each landmark is an [x, y] pair; the landmarks array may be absent.
                    landmarks.add(new Point(points.getJSONArray(j).getInt(0), points.getJSONArray(j).getInt(1)));
                }
                faces.add(new FaceResultBuilder().setDetection(i, null, landmarks, rect, null).build());
            }
            return new DetectionResult.Builder().setFaces(faces, results.optString("tag", null)).build();
        } catch (JSONException e) {
            return new DetectionResult.Builder().setError(new DetectionException(ProcessingError.PROCESSING_FAILED, e.getMessage())).build();
        }
    }

    // a non-zero code is the service's refusal, named as the core names it where it can
    public static Exception parseError(JSONObject response) {
        // optInt gives 0 when code is absent, so such an answer counts as no error.
        int code = response.optInt("code");
        if (code == 0) {
            return null;
        }
        FaceResultCode resultCode = FaceResultCode.fromCode(code);
        // Every FaceResultCode other than UNDEFINED needs a ProcessingError of the same name, or
        // valueOf throws IllegalArgumentException.
        ProcessingError error = resultCode == FaceResultCode.UNDEFINED ? ProcessingError.PROCESSING_FAILED : ProcessingError.valueOf(resultCode.name());
        // With no message, the text is built from the code, e.g. "Service error 4".
        return new DetectionException(error, response.optString("message", "Service error " + code));
    }
}

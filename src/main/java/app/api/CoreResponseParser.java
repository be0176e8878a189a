/*
 * Turns JSON text from the core engine into the plain result objects used by the detector.
 * parseSessionStart reads the oval guide areas and the sector count returned when a session
 * starts. parseFrameResult reads per-frame guidance, status, readiness, the face box, images and
 * optional debug face orientations. Both return null for null, empty or unparseable input and log
 * the parse error. Missing fields fall back to org.json's opt defaults rather than failing, and
 * the class holds no state.
 */
package app.api;

import android.graphics.Point;
import android.graphics.RectF;

import app.liveness.Sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CoreResponseParser {
    /**
     * Returns a PageResult whenever the JSON parses, even if the ovals are missing or malformed,
     * so callers must check items themselves. Problems with the oval count are only logged.
     */
    public static PageResult parseSessionStart(String coreResponse) {
        if (coreResponse == null || coreResponse.isEmpty()) {
            return null;
        }

        JSONObject node;
        try {
            node = new JSONObject(coreResponse);
        } catch (JSONException e) {
            Sdk.getDiagnostics().logger.errorException(e);
            return null;
        }
        PageResult result = new PageResult();

        // Stays null when the "ovals" key is absent, so result.items can be null rather than an
        // empty list.
        ArrayList<FaceRect> ovalAreas = null;
        final JSONArray ovalsNode = node.optJSONArray("ovals");
        if (ovalsNode == null) {
            Sdk.getDiagnostics().logger.error("empty ovals coordinates array object");
        } else {
            ovalAreas = new ArrayList<>();
            for (int i = 0; i < ovalsNode.length(); i++) {
                final JSONObject ovalNode = ovalsNode.optJSONObject(i);
                // Entries that are not objects, and ovals without a center, are skipped, so the
                // list can be shorter than the JSON array.
                if(ovalNode == null) {
                    continue;
                }

                // optInt yields 0 for a missing axis, so an oval with a center but no axes is kept
                // with zero axes.
                final Point axis = new Point(ovalNode.optInt("axisX"), ovalNode.optInt("axisY"));
                final JSONObject center = ovalNode.optJSONObject("center");
                if(center == null) {
                    continue;
                }

                FaceRect areaInfo = new FaceRect();
                areaInfo.axes = axis;
                areaInfo.center = new Point(center.optInt("x"), center.optInt("y"));
                ovalAreas.add(areaInfo);
            }

            // Exactly two ovals are expected; any other count is only logged and the list is still
            // returned.
            if(ovalAreas.size() != 2) {
                Sdk.getDiagnostics().logger.error("Ovals areas size is incorrect");
            }
        }

        result.items = ovalAreas;
        // Takes numSectors, or 0 when the key is missing.
        result.count = node.optInt("numSectors");
        node.optInt("numSteps");
        if(result.items == null || result.items.size() != 2) {
            Sdk.getDiagnostics().logger.error("Oval area didn't receive from Core");
        }

        return result;
    }

    /**
     * Returns null only for null, empty or invalid JSON; every other field is filled best effort
     * from optional keys.
     */
    public static FaceCaptureState parseFrameResult(String coreResponse) {
        if (coreResponse == null || coreResponse.isEmpty()) {
            return null;
        }

        JSONObject node;
        try {
            node = new JSONObject(coreResponse);
        } catch (JSONException e) {
            Sdk.getDiagnostics().logger.errorException(e);
            return null;
        }
        FaceCaptureState result = new FaceCaptureState();
        FaceMessage message = null;

        // A missing "message" key reads as 0 and maps to eFL_Message_Empty; codes outside 0 to 8
        // leave message null.
        switch (node.optInt("message")) {
            case 0:
                message = FaceMessage.eFL_Message_Empty;
                break;
            case 1:
                message = FaceMessage.eFL_Message_FitFaceIntoOval;
                break;
            case 2:
                message = FaceMessage.eFL_Message_LookStraight;
                break;
            case 3:
                message = FaceMessage.eFL_Message_MoveCloser;
                break;
            case 4:
                message = FaceMessage.eFL_Message_MoveAway;
                break;
            case 5:
                message = FaceMessage.eFL_Message_HoldStill;
                break;
            case 6:
                message = FaceMessage.eFL_Message_ShowOnlyOneFace;
                break;
            case 7:
                message = FaceMessage.eFL_Message_FollowTheArrow;
                break;
            case 8:
                message = FaceMessage.eFL_Message_lowBrightness;
                break;
        }
        result.message = message;

        node.optInt("processCommandRes");
        final int processingStage = node.optInt("processingStage");
        // A missing key likewise reads as 0 and gives the Normal stage; only codes 0 and 1 are
        // known, and anything else stores null.
        switch (processingStage) {
            case 0:
                result.processingStage = ProcessingStage.eFL_ProcessingStage_Normal;
                break;
            case 1:
                result.processingStage = ProcessingStage.eFL_ProcessingStage_Near;
                break;
            default:
                result.processingStage = null;
                break;
        }

        result.state = CoreStatusMapper.fromCode(node.optInt("status"));
        // optDouble gives NaN when "readiness" is absent, so readiness can be NaN rather than 0.
        result.readiness = (float) node.optDouble("readiness");
        result.currentSector = node.optInt("currSector");
        result.targetSector = node.optInt("targetSector");

        result.publicKey = node.optString("publicKey");

        final JSONObject facePos = node.optJSONObject("facePosition");
        if(facePos != null) {
            float x = (float) facePos.optDouble("x");
            float y = (float) facePos.optDouble("y");
            // The JSON gives an origin and a size but RectF takes edges, so right is x plus width
            // and bottom is y plus height. For x 10, y 20, width 100, height 50 the rect is (10,
            // 20, 110, 70).
            result.facePosition = new RectF(x, y,
                    x + (float) facePos.optDouble("width"),
                    y + (float) facePos.optDouble("height"));
        }

        final JSONArray images = node.optJSONArray("images");
        // images is left null for a missing or empty array, so a non-null array always has at
        // least one entry.
        if(images != null && images.length() > 0) {
            result.images = new String[images.length()];
            for (int i = 0; i < images.length(); i++)
                result.images[i] = images.optString(i);
        }

        final JSONObject debugOutput = node.optJSONObject("debugOutput");
        if(debugOutput != null) {
            final FaceArrayHolder output = new FaceArrayHolder();

            debugOutput.optBoolean("cft");
            final JSONObject frameResult = debugOutput.optJSONObject("frameResult");
            if (frameResult != null) {
                final JSONArray fcFaces = frameResult.optJSONArray("faces");
                if (fcFaces != null) {
                    // The array keeps the JSON length. Entries that are not objects or lack an
                    // orientation are skipped and leave null slots, so faces[i] may be null.
                    FaceInfo[] faces = new FaceInfo[fcFaces.length()];
                    for (int i = 0; i < fcFaces.length(); i++) {
                        final JSONObject face = fcFaces.optJSONObject(i);
                        if (face == null)
                            continue;

                        FaceInfo faceInfo = new FaceInfo();
                        JSONObject orientation = face.optJSONObject("orientation");
                        if (orientation == null)
                            continue;

                        FaceOrientation faceOrientation = new FaceOrientation();
                        faceOrientation.pitch = orientation.optDouble("pitch");
                        faceOrientation.roll = orientation.optDouble("roll");
                        faceOrientation.yaw = orientation.optDouble("yaw");
                        faceInfo.orientation = faceOrientation;
                        faces[i] = faceInfo;
                    }
                    output.faces = faces;
                }
            }

            // debugOutput is set whenever the key exists, even if faces stays null because
            // frameResult or its faces array is absent.
            result.debugOutput = output;
        }

        return result;
    }
}

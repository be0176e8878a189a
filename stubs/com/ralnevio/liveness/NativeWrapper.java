// Stand-in for the maker's native face engine ("Liveness Core"), which cannot be had: no face
// recognition. It answers each app.api.ApiAction (by ordinal) with the JSON that the SDK's parsers
// read, computed from what it is given: frames are judged by their brightness and counted towards
// the session's stages (two for liveness, one for face capture). SetLicense always refuses: this stand-in accepts no licence.
package com.ralnevio.liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import facecapture.LicenseState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeWrapper {
    // read by the SDK to learn that the core is present
    public static int a = 1;

    // result codes, as app.api.CoreStatusMapper reads them
    public static final int OK = 0;
    public static final int PROCESSING = 1;
    public static final int COMPLETE = 2;
    public static final int FAILED = 3;
    public static final int FINISHED = 4;
    public static final int LICENSE_ERROR = 5;

    public static final int NUM_SECTORS = 8;
    public static final int FRAMES_PER_STAGE = 5;
    public static final int MIN_BRIGHTNESS = 40;

    public static final class Result {
        public int code;
        public String response;
        public byte[] data;

        Result(int code, JSONObject response, byte[] data) {
            this.code = code;
            this.response = response == null ? null : response.toString();
            this.data = data;
        }
    }

    // the running session: its start parameters, frame size, good frames and package
    public JSONObject session;
    public int width;
    public int height;
    public int goodFrames;
    // a face capture session (scenario 1) has one stage, a liveness session two
    public int stages;
    public boolean aborted;
    public byte[] lastLuma;
    public String publicKey;
    public JSONArray packageItems;

    public Result Process(Context context, int action, byte[] data, String params) {
        try {
            switch (action) {
                case 0: return init(data, params);
                case 1: return startSession(params);
                case 2: return params != null && new JSONObject(params).optBoolean("abortSession") ? abort() : frame(data);
                case 3: session = null; return new Result(OK, new JSONObject(), null);
                case 4: return addData(data, params);
                case 5: return finalizePackage();
                case 6: return compareFaces(params);
                case 7: return refuseLicense(params);
                default: return failed("Unknown action " + action);
            }
        } catch (JSONException e) {
            return failed("Bad parameters: " + e.getMessage());
        }
    }

    public static Result failed(String message) {
        try {
            return new Result(FAILED, new JSONObject().put("error", message), null);
        } catch (JSONException e) {
            return new Result(FAILED, null, null);
        }
    }

    public Result init(byte[] data, String params) throws JSONException {
        int size = data == null ? 0 : data.length;
        if (params != null && new JSONObject(params).optInt("resourceDatSize", size) != size) {
            return failed("Resource size does not match its data");
        }
        return new Result(OK, new JSONObject().put("coreVersion", "stand-in").put("resourceDatSize", size), null);
    }

    public Result refuseLicense(String params) throws JSONException {
        JSONObject systemInfo = params == null ? null : new JSONObject(params).optJSONObject("systemInfo");
        boolean absent = systemInfo == null || systemInfo.optString("license").isEmpty();
        JSONObject license = new JSONObject()
                .put("status", false)
                .put("errorCode", (absent ? LicenseState.LICENSE_ABSENT : LicenseState.NO_AUTHENTICITY).ordinal())
                .put("message", absent ? "No licence given" : "Licence refused: this engine stand-in accepts no licence");
        return new Result(LICENSE_ERROR, new JSONObject().put("license", license), null);
    }

    public Result startSession(String params) throws JSONException {
        JSONObject start = new JSONObject(params);
        JSONObject config = start.getJSONObject("config");
        width = config.optInt("frameWidth");
        height = config.optInt("frameHeight");
        if (width <= 0 || height <= 0) {
            return failed("Frame size is not set");
        }
        session = start;
        stages = config.optInt("scenario") == 1 ? 1 : 2;
        goodFrames = 0;
        aborted = false;
        lastLuma = null;
        publicKey = UUID.randomUUID().toString();
        packageItems = new JSONArray();
        JSONArray ovals = new JSONArray().put(oval(0)).put(oval(1));
        return new Result(OK, new JSONObject().put("ovals", ovals).put("numSectors", NUM_SECTORS).put("numSteps", 2), null);
    }

    // the oval the face is to fill at a stage: the near stage's is a quarter larger
    public JSONObject oval(int stage) throws JSONException {
        int axisX = Math.min(width, height) * (stage == 0 ? 4 : 5) / 16;
        return new JSONObject()
                .put("axisX", axisX)
                .put("axisY", axisX * 4 / 3)
                .put("center", new JSONObject().put("x", width / 2).put("y", height / 2));
    }

    public Result frame(byte[] data) throws JSONException {
        if (session == null) {
            return failed("No session");
        }
        if (data == null || data.length < width * height) {
            return failed("Frame is smaller than " + width + "x" + height);
        }
        long sum = 0;
        for (int i = 0; i < width * height; i++) {
            sum += data[i] & 0xFF;
        }
        boolean bright = sum / (width * height) >= MIN_BRIGHTNESS;
        if (bright && goodFrames < stages * FRAMES_PER_STAGE) {
            goodFrames++;
            lastLuma = Arrays.copyOf(data, width * height);
        }
        boolean complete = goodFrames == stages * FRAMES_PER_STAGE;
        int stage = goodFrames <= FRAMES_PER_STAGE ? 0 : 1;
        JSONObject oval = oval(stage);
        int axisX = oval.getInt("axisX");
        int axisY = oval.getInt("axisY");
        JSONObject result = new JSONObject()
                .put("message", bright ? 5 : 8)
                .put("processingStage", stage)
                .put("status", complete ? COMPLETE : PROCESSING)
                .put("readiness", (goodFrames - stage * FRAMES_PER_STAGE) / (double) FRAMES_PER_STAGE)
                .put("currSector", goodFrames % NUM_SECTORS)
                .put("targetSector", stage * NUM_SECTORS / 2)
                .put("facePosition", new JSONObject().put("x", width / 2 - axisX).put("y", height / 2 - axisY)
                        .put("width", 2 * axisX).put("height", 2 * axisY));
        return new Result(complete ? COMPLETE : PROCESSING, result, null);
    }

    public Result abort() throws JSONException {
        if (session == null) {
            return failed("No session");
        }
        aborted = true;
        return new Result(FINISHED, new JSONObject().put("message", 0).put("status", FINISHED), null);
    }

    public Result addData(byte[] data, String params) throws JSONException {
        JSONObject item = new JSONObject(params);
        int size = data == null ? 0 : data.length;
        if (session == null || item.optInt("sizeBytes") != size) {
            return failed(session == null ? "No session" : "Data size does not match sizeBytes");
        }
        packageItems.put(item.put("data", Base64.encodeToString(data == null ? new byte[0] : data, Base64.NO_WRAP)));
        return new Result(OK, new JSONObject().put("dataName", item.optString("dataName")).put("packageItems", packageItems.length()), null);
    }

    public Result finalizePackage() throws JSONException {
        if (session == null || !(aborted || goodFrames == stages * FRAMES_PER_STAGE)) {
            return failed("Session is neither complete nor aborted");
        }
        JSONArray images = new JSONArray();
        if (lastLuma != null) {
            images.put(Base64.encodeToString(toJpeg(lastLuma), Base64.NO_WRAP));
        }
        byte[] dataPackage = new JSONObject()
                .put("session", session)
                .put("frames", goodFrames)
                .put("aborted", aborted)
                .put("items", packageItems)
                .toString().getBytes(StandardCharsets.UTF_8);
        JSONObject result = new JSONObject().put("status", OK).put("images", images).put("publicKey", publicKey);
        return new Result(OK, result, dataPackage);
    }

    // the best frame's luma as a grey JPEG
    public byte[] toJpeg(byte[] luma) {
        int[] pixels = new int[luma.length];
        for (int i = 0; i < luma.length; i++) {
            int y = luma[i] & 0xFF;
            pixels[i] = 0xFF000000 | (y << 16) | (y << 8) | y;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    // each image gets one face; each pair's similarity is the share of equal characters in their data
    public Result compareFaces(String params) throws JSONException {
        JSONArray images = new JSONObject(params).getJSONArray("images");
        JSONArray detections = new JSONArray();
        JSONArray results = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            JSONObject face = new JSONObject().put("faceIndex", 0);
            detections.put(new JSONObject().put("imageIndex", i).put("status", 0).put("faces", new JSONArray().put(face)));
            for (int j = i + 1; j < images.length(); j++) {
                results.put(new JSONObject()
                        .put("firstIndex", i).put("firstFaceIndex", 0)
                        .put("secondIndex", j).put("secondFaceIndex", 0)
                        .put("similarity", similarity(images.getJSONObject(i).optString("data"), images.getJSONObject(j).optString("data"))));
            }
        }
        return new Result(OK, new JSONObject().put("code", 0).put("detections", detections).put("results", results), null);
    }

    public static double similarity(String first, String second) {
        int longest = Math.max(first.length(), second.length());
        if (longest == 0) {
            return 0;
        }
        int equal = 0;
        for (int i = 0; i < Math.min(first.length(), second.length()); i++) {
            if (first.charAt(i) == second.charAt(i)) equal++;
        }
        return equal / (double) longest;
    }
}

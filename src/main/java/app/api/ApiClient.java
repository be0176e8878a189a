package app.api;

import org.json.JSONObject;

import app.callback.DataCallback;
import app.commands.FaceCommand;
import app.commands.ImageCommand;
import app.liveness.CommandSender;
import app.liveness.Sdk;
import app.params.AttachmentData;
import app.params.ImageData;
import app.params.MetadataParams;

public final class ApiClient implements CommandSender {
    public OnlineSession transport;

    public final void setTransport(OnlineSession serviceClient) {
        this.transport = serviceClient;
    }

    @Override
    public final void sendJsonCommand(String str, JSONObject jSONObject, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 12;
        requestParams.token = new FaceCommand.Builder().setName(str).setJson(jSONObject).build().toJson();
        new ResponseDecoder(5, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendRangedCommand(String str, int i, int i2, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 5;
        requestParams.locale = str;
        requestParams.offset = i2;
        requestParams.maxResults = i;
        new ResponseDecoder(2, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendStringCommand(String str, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 9;
        requestParams.locale = str;
        new ResponseDecoder(4, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendIndexedCommand(String str, int i, int i2, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 9;
        requestParams.locale = str;
        requestParams.maxResults = i;
        requestParams.offset = i2;
        new ResponseDecoder(4, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendArrayCommand(String str, JSONObject jSONObject, String[] strArr, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 2;
        requestParams.token = new ImageCommand.Builder().setName(str).setJson(jSONObject).setGroups(strArr).build().toJson();
        new ResponseDecoder(0, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendIntPairCommand(int i, int i2, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 10;
        requestParams.maxResults = i;
        requestParams.offset = i2;
        new ResponseDecoder(4, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendNamedCommand(String str, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 1;
        requestParams.locale = str;
        new ResponseDecoder(0, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendPairCommand(String str, String str2, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 7;
        requestParams.locale = str + "_" + str2;
        new ResponseDecoder(7, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendEmptyCommand(DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 10;
        new ResponseDecoder(4, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendTaggedCommand(String str, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 15;
        requestParams.locale = str;
        new ResponseDecoder(5, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendCheckedCommand(String str, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.locale = str;
        requestParams.requestType = 4;
        this.transport.onResult(requestParams, userMessage -> sendResultIfNotError(dataCallback, userMessage));
    }

    @Override
    public final void sendNumberCommand(String str, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 11;
        requestParams.locale = str;
        new ResponseDecoder(1, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendImageCommand(final ImageCommand imageCommand, final DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.locale = imageCommand.getId();
        requestParams.requestType = 3;
        requestParams.token = imageCommand.toJson();
        this.transport.onResult(requestParams, userMessage -> sendResultIfNotNull(dataCallback, userMessage));
    }

    @Override
    public final void sendValueCommand(String str, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.locale = str;
        requestParams.requestType = 14;
        this.transport.onResult(requestParams, userMessage -> sendResultIfValid(dataCallback, userMessage));
    }

    @Override
    public final void sendImageDataCommand(String str, ImageData imageData, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 6;
        requestParams.locale = str;
        if (imageData != null) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("image", imageData.getImage());
            } catch (Exception e) {
                Sdk.getInstance().logger.errorException(e);
            }
            requestParams.token = jSONObject.toString();
        }
        new ResponseDecoder(3, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendStringOnlyCommand(String str, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 5;
        requestParams.locale = str;
        new ResponseDecoder(2, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendFaceCommand(final FaceCommand faceCommand, final DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.locale = faceCommand.getId();
        requestParams.requestType = 13;
        requestParams.token = faceCommand.toJson();
        this.transport.onResult(requestParams, userMessage -> sendResultIfError(dataCallback, userMessage));
    }

    @Override
    public final void sendNamedPairCommand(String str, String str2, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 8;
        requestParams.locale = str + "_" + str2;
        this.transport.onResult(requestParams, userMessage -> sendResultIfErrorAlt(dataCallback, userMessage));
    }

    @Override
    public final void sendRangedNamedCommand(String str, int i, int i2, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 11;
        requestParams.locale = str;
        requestParams.maxResults = i;
        requestParams.offset = i2;
        new ResponseDecoder(1, this.transport).fetch(requestParams, dataCallback);
    }

    @Override
    public final void sendBytesCommand(String str, AttachmentData attachmentData, DataCallback dataCallback) {
        ResponseParams requestParams = new ResponseParams();
        requestParams.locale = str;
        requestParams.requestType = 16;
        requestParams.token = attachmentData.toJson();
        this.transport.onResult(requestParams, userMessage -> sendResultIfNotErrorAlt(dataCallback, userMessage));
    }

    @Override
    public final void sendMetaCommand(MetadataParams metadataParams, DataCallback dataCallback) {
        if (metadataParams == null) {
            return;
        }
        ResponseParams requestParams = new ResponseParams();
        requestParams.requestType = 17;
        requestParams.token = metadataParams.toJson();
        new ResponseDecoder(6, this.transport).fetch(requestParams, dataCallback);
    }

    public static void sendResultIfError(DataCallback dataCallback, UserMessage userMessage) {
        if (userMessage.enabled) {
            dataCallback.onSuccess(null);
        } else {
            dataCallback.onError(userMessage.getMessage());
        }
    }

    public static void sendResultIfErrorAlt(DataCallback dataCallback, UserMessage userMessage) {
        if (userMessage.enabled) {
            dataCallback.onSuccess(null);
        } else {
            dataCallback.onError(userMessage.getMessage());
        }
    }

    public static void sendResultIfNotError(DataCallback dataCallback, UserMessage userMessage) {
        if (!userMessage.enabled) {
            dataCallback.onError(userMessage.getMessage());
        } else {
            dataCallback.onSuccess(null);
        }
    }

    public static void sendResultIfNotErrorAlt(DataCallback dataCallback, UserMessage userMessage) {
        if (!userMessage.enabled) {
            dataCallback.onError(userMessage.getMessage());
        } else {
            dataCallback.onSuccess(null);
        }
    }

    public static void sendResultIfNotNull(DataCallback dataCallback, UserMessage userMessage) {
        if (!userMessage.enabled) {
            dataCallback.onError(userMessage.getMessage());
        } else {
            dataCallback.onSuccess(null);
        }
    }

    public static void sendResultIfValid(DataCallback dataCallback, UserMessage userMessage) {
        if (userMessage.enabled) {
            dataCallback.onSuccess(null);
        } else {
            dataCallback.onError(userMessage.getMessage());
        }
    }
}

package app.liveness;

import org.json.JSONObject;

import app.callback.DataCallback;
import app.commands.FaceCommand;
import app.commands.ImageCommand;
import app.params.AttachmentData;
import app.params.ImageData;
import app.params.MetadataParams;

/** The person database: persons, their images, groups, and search by face. */
public interface CommandSender {
    void sendJsonCommand(String str, JSONObject jSONObject, DataCallback dataCallback);

    void sendRangedCommand(String str, int i, int i2, DataCallback dataCallback);

    void sendStringCommand(String str, DataCallback dataCallback);

    void sendIndexedCommand(String str, int i, int i2, DataCallback dataCallback);

    void sendArrayCommand(String str, JSONObject jSONObject, String[] strArr, DataCallback dataCallback);

    void sendIntPairCommand(int i, int i2, DataCallback dataCallback);

    void sendNamedCommand(String str, DataCallback dataCallback);

    void sendPairCommand(String str, String str2, DataCallback dataCallback);

    void sendEmptyCommand(DataCallback dataCallback);

    void sendTaggedCommand(String str, DataCallback dataCallback);

    void sendCheckedCommand(String str, DataCallback dataCallback);

    void sendNumberCommand(String str, DataCallback dataCallback);

    void sendImageCommand(ImageCommand imageCommand, DataCallback dataCallback);

    void sendValueCommand(String str, DataCallback dataCallback);

    void sendImageDataCommand(String str, ImageData imageData, DataCallback dataCallback);

    void sendStringOnlyCommand(String str, DataCallback dataCallback);

    void sendFaceCommand(FaceCommand faceCommand, DataCallback dataCallback);

    void sendNamedPairCommand(String str, String str2, DataCallback dataCallback);

    void sendRangedNamedCommand(String str, int i, int i2, DataCallback dataCallback);

    void sendBytesCommand(String str, AttachmentData attachmentData, DataCallback dataCallback);

    void sendMetaCommand(MetadataParams metadataParams, DataCallback dataCallback);
}

package app.api;

public final class UploadPayload {
    public String key;
    public byte[] data;
    public String fileName;
    public String extension;
    public String mimeType;
}

/*
 * Mutable bundle for an upload: image string, raw bytes, transaction id, tag and client key.
 */
package app.api;

public final class UploadPayload {
    public String image;
    public byte[] data;
    public String transactionId;
    public String tag;
    public String clientKey;
}

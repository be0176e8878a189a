/*
 * Whether results are uploaded asynchronously, synchronously, or not at all.
 */
package facecapture;

public enum UploadMode {
    ASYNCHRONOUS_UPLOAD,
    SYNCHRONOUS_UPLOAD,
    NOT_UPLOAD
}

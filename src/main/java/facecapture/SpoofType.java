/*
 * Kinds of spoof or source, each with an integer code from 1 to 7.
 */
package facecapture;

public enum SpoofType {
    PRINTED(1),
    RFID(2),
    LIVE(3),
    DOCUMENT_WITH_LIVE(4),
    EXTERNAL(5),
    GHOST_PORTRAIT(6),
    BARCODE(7);

    public final int value;

    SpoofType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Mutable result holder for a detector call: an integer code, a text response and raw bytes, all
 * printed in full by toString.
 */
package app.api;

import java.util.Arrays;

public final class DetectorResponse {
    public int code;
    public String response;
    public byte[] data;

    @Override
    public String toString() {
        return "DetectorResponse{" +
                "code=" + code +
                ", response='" + response + '\'' +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}

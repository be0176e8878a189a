package com.ralnevio.facesdk.internal.utils;

/** 載入原生程式庫 dsxh 的橋接類 */
public class NativeBridge {
    static {System.loadLibrary("dsxh");}

    /**
     * 呼叫原生方法
     * @param data 傳入字串
     * @return 原生回傳的整數結果
     */
    public native int m(String data);
}

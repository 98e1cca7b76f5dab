/*
 * Holds server-provided start-up settings: two URLs, picture-upload switch, interval and count,
 * and two further intervals.
 */
package com.SYRAVIA.data;

public class ServerInitInfo {
    public String mstrAgreeMentUrl;
    public String mstrWebIncomeUrl;
    /**
     * No initializer, so it starts at 0 like the explicitly zeroed ints below, while the two URL
     * fields start null.
     */
    public int miPicUploadSwitch;
    public int miPicUploadInterval = 0;
    public int miPicUploadCount = 0;
    public int miQiminterval = 0;
    public int miCacheTime = 0;
}

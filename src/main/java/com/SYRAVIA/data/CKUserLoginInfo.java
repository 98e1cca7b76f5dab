/*
 * Holds one user's login state as public fields, all initialised to empty strings, false or zero
 * so that no field starts null. Copy overwrites every field from another instance. A null source
 * leaves this object unchanged.
 */
package com.SYRAVIA.data;

public class CKUserLoginInfo {
    public boolean mbIsThird = false;
    public boolean mbOnLine = false;
    public int miPrice = 0;
    public String mstrNickName = "";
    public String mstrCikeID = "";
    public String mstrClientID = "";
    public String mstrUserImageUrl = "";
    public String mstrOpenID = "";
    public String mstrToken = "";
    public String mstrThridFrom = "";
    public String mstrRefreshToken = "";

    /**
     * Copies all eleven fields one by one. Strings are immutable, so sharing their references
     * keeps the two objects independent afterwards.
     */
    public void Copy(CKUserLoginInfo aoInfo) {
        if (aoInfo != null) {
            this.mstrNickName = aoInfo.mstrNickName;
            this.mstrCikeID = aoInfo.mstrCikeID;
            this.mstrClientID = aoInfo.mstrClientID;
            this.mstrUserImageUrl = aoInfo.mstrUserImageUrl;
            this.mstrOpenID = aoInfo.mstrOpenID;
            this.mstrToken = aoInfo.mstrToken;
            this.mstrThridFrom = aoInfo.mstrThridFrom;
            this.mstrRefreshToken = aoInfo.mstrRefreshToken;
            this.mbIsThird = aoInfo.mbIsThird;
            this.mbOnLine = aoInfo.mbOnLine;
            this.miPrice = aoInfo.miPrice;
        }
    }
}

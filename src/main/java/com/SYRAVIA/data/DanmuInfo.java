/*
 * Holds one danmu entry: the sender's ID and nickname, its text and a long display time.
 */
package com.SYRAVIA.data;

public class DanmuInfo {
    public String mstrUserCikeID;
    public String mstrUserCikeNickName;
    public String mstrContent;
    public long mlShowTime;       //弹幕显示时间
}

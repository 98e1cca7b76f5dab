/*
 * Holds one fixed-play entry as four strings: an ID, content, a date and a time.
 */
package com.SYRAVIA.data;

public class FixPlayInfo {
    public String mstrID;
    public String mstrContent;
    public String mstrDate;
    public String mstrTime;
}

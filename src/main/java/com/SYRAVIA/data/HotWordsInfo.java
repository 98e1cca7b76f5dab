/*
 * Pairs a hot search word with its search count.
 */
package com.SYRAVIA.data;

public class HotWordsInfo {
    public int miSearchCount;
    public String mstrHotword;
}

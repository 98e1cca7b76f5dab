/*
 * Holds one channel category as an int ID, an int data type and a name.
 */
package com.SYRAVIA.data;

public class ChannelCategoryInfo {
    public int miDataType;
    public int miID;
    public String mstrName;
}

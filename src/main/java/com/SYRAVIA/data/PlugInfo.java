/*
 * Holds one plugin entry as four strings: a detail ID, an ID, a name and a URL.
 */
package com.SYRAVIA.data;

public class PlugInfo {
    public String mstrDetailID;
    public String mstrID;
    public String mstrName;
    public String mstrVierUrl;
}

/*
 * Holds the channel ID, title and collection type, inherited by UserFixChannelInfo and VideoInfo.
 */
package com.SYRAVIA.data;

public class CollectionInfo {
	public String mstrChannelID;
	public String mstrChannelTitle;
	public int miCollectionType;
}

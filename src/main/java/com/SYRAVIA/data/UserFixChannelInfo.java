/*
 * Extends CollectionInfo with a channel's owner, category, images, push URL, viewer counts and
 * live state. It inherits the channel ID, title and collection type.
 */
package com.SYRAVIA.data;

public class UserFixChannelInfo extends CollectionInfo {
    public String mstrCreatetime;
    public String mstrDiscription;
    public String mstrOwnerImage;
    public String mstrOwnerNickName;
    public String mstrDorretiaID;
    public String mstrChannelCategory;
    public String mstrChannelImage;
    public String mstrTrailer;
    public String mstrChannelPushUrl;
    public int miChannelPlayType = 0;
    public int miViewerCount = 0;
    public int miInstantViewerCount = 0;
    public int miChannelCollectionNumber = 0;
    public boolean mbIsOnLive = false;
    /**
     * Separate from the inherited miCollectionType; nothing here keeps the two in step.
     */
    public boolean mbIsCollection = false;
    /**
     * Null until a live video is attached, so check it before use even when mbIsOnLive is true.
     */
    public VideoInfo moLiveVideo = null;

}

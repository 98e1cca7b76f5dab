/*
 * Player-side record of one video, filled field by field from a VideoInfo. The two-argument
 * constructor and Copy read the same source fields, while the no-argument constructor marks most
 * numeric fields with -1 as unset. The caller also supplies a start-from value that VideoInfo does
 * not carry.
 */
package com.SYRAVIA.videoplayer;

import com.SYRAVIA.data.VideoInfo;

import java.util.ArrayList;

/**
 * Player-side copy of VideoInfo.
 */
public class CKPlayerVideoInfo extends VideoInfo
{
    /**
     * Set only from the nStartFrom argument; the no-argument constructor leaves it 0.
     */
    public int m_nStartFrom;
    public String m_strVideoID;
    /**
     * Assigned by reference, so this list is the same object as the source's mlistVideoUrl and
     * changes made through either are seen by both.
     */
    public ArrayList<String> m_listVideoUrl;
    public int m_nWatcherCount;
    public long m_lBeginTime;
    public long m_lCurTime;
    public long m_lTotalTime;
    public String m_strImageUrl;
    public int m_nType;
    public String m_strAuthor;
    public String m_strAddress;
    public int m_nOrientation;
    public int m_nVideoWidth;
    public int m_nVideoHeight;
    public boolean m_isLiveVideo;
    public int m_nCurPage;
    public int m_nVideoStatus;
    public String m_strVideoTag;
    public boolean m_isCollection;
    
    public CKPlayerVideoInfo(VideoInfo aoInfo, int nStartFrom)
    {
        // A null source returns early, leaving every field declared here at its Java default of 0,
        // null or false rather than the -1 markers.
        if (aoInfo == null)
        {
            return;
        }
        
        m_nStartFrom   = nStartFrom;
        m_strVideoID   = aoInfo.mstrVideoID;
        m_listVideoUrl = aoInfo.mlistVideoUrl;
        m_nWatcherCount = aoInfo.miViewerCount;
        m_lBeginTime   = aoInfo.mlBeginTime;
        m_lCurTime     = aoInfo.mlCurTime;
        m_lTotalTime   = aoInfo.mlTotalTime;
        m_strImageUrl  = aoInfo.mstrImageUrl;
        m_nType        = aoInfo.miType;
        m_strAuthor    = aoInfo.mstrAuthor;
        m_strAddress   = aoInfo.mstrAddress;
        m_nOrientation = aoInfo.miOrientation;
        m_nVideoWidth  = aoInfo.miWidth;
        m_nVideoHeight = aoInfo.miHeight;
        m_isLiveVideo  = aoInfo.mbIsLiveVideo;
        m_nCurPage     = aoInfo.miCurPage;
        m_strVideoTag  = aoInfo.mstrVideoTag;
        m_nVideoStatus = aoInfo.miVideoStatus;
        m_isCollection = aoInfo.mbIsCollection;
    }
    
    public CKPlayerVideoInfo()
    {
        // m_nStartFrom, m_strVideoTag and m_isCollection are not set here, so they keep 0, null
        // and false.
        m_strVideoID   = null;
        m_listVideoUrl = new ArrayList<String>();
        m_nWatcherCount = -1;
        m_lBeginTime   = -1L;
        m_lCurTime     = -1L;
        m_lTotalTime   = -1L;
        m_strImageUrl  = null;
        m_nType         = -1;
        m_strAuthor    = null;
        m_strAddress   = null;
        m_nOrientation = -1;
        m_nVideoWidth  = -1;
        m_nVideoHeight = -1;
        m_isLiveVideo  = false;
        m_nCurPage     = -1;
        m_nVideoStatus = -1;
        
    }
    
    public void Copy(VideoInfo aoInfo, int nStartFrom)
    {
        if (aoInfo == null)
        {
            return;
        }
        
        // Unlike the constructor, Copy does not touch m_strVideoTag or m_isCollection, so those
        // keep the values they had before the call.
        m_nStartFrom   = nStartFrom;
        m_strVideoID   = aoInfo.mstrVideoID;
        m_listVideoUrl = aoInfo.mlistVideoUrl;
        m_nWatcherCount = aoInfo.miViewerCount;
        m_lBeginTime   = aoInfo.mlBeginTime;
        m_lCurTime     = aoInfo.mlCurTime;
        m_lTotalTime   = aoInfo.mlTotalTime;
        m_strImageUrl  = aoInfo.mstrImageUrl;
        m_nType        = aoInfo.miType;
        m_strAuthor    = aoInfo.mstrAuthor;
        m_strAddress   = aoInfo.mstrAddress;
        m_nOrientation = aoInfo.miOrientation;
        m_nVideoWidth  = aoInfo.miWidth;
        m_nVideoHeight = aoInfo.miHeight;
        m_isLiveVideo  = aoInfo.mbIsLiveVideo;
        m_nCurPage     = aoInfo.miCurPage;
        m_nVideoStatus = aoInfo.miVideoStatus;
    }
}

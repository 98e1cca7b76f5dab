/*
 * Holds video settings for a back and a front camera plus one set of audio settings, and turns
 * them into a single Base64 string and back. The outer toString joins a version tag, back video,
 * front video, orientation and audio with colons, and each nested block joins its own fields with
 * commas. fromString decodes and splits that same layout in the same order. SetCurrentVideo stores
 * a camera ID, and GetCurrentVideo uses it to pick which Video block to return.
 */
package com.dorretia;

import android.text.TextUtils;
import android.util.Base64;

import com.dorretia.streaming.audio.AudioQuality;
import com.dorretia.streaming.video.VideoQuality;

import java.io.UnsupportedEncodingException;

public class RtmpClientParam 
{
	/**
	 * One camera's encoder settings, with its own comparison, copy and comma-separated text form.
	 */
	public class Video
	{
		public boolean mbSet = false;
		public int miWidth = VideoQuality.DEFAULT_VIDEO_QUALITY.resX;
		public int miHeight = VideoQuality.DEFAULT_VIDEO_QUALITY.resY;
		/**
		 * miFPS, miBitRate and miMode are neither compared by Equals nor written by toString, so
		 * after a text round trip they keep whatever the receiving object already held.
		 */
		public int miFPS = VideoQuality.DEFAULT_VIDEO_QUALITY.framerate;
		public int miBitRate = VideoQuality.DEFAULT_VIDEO_QUALITY.bitrate;
		public byte miMode = 3;
		public int miSliceHeight = 0;
		public int miStride = 0;
		public int miPadding = 0;
		public boolean miPlanar = false;
		public boolean miReversed = false;
		public String mEncoderName = "";
		public int miColorFormat = 0;
		public String mPPS_H = "";
		public String mSPS_H = "";
		public String mProfilLevel_H = "";		
		public String mPPS_V = "";
		public String mSPS_V = "";
		public String mProfilLevel_V = "";		
		public int miLastSDK = 0;
		public int miLastVersion = 0;
		
		public boolean Equals( Video aParam )
		{
			boolean lbEqual = false;
			
			if ( aParam != null )
			{
				// The non-short-circuit & evaluates every comparison. TextUtils.equals counts two
				// nulls as equal, and mbSet is not part of the check.
				lbEqual = ( aParam.miWidth       == miWidth       ) &
						  ( aParam.miHeight      == miHeight      ) &
						  ( aParam.miSliceHeight == miSliceHeight ) &
						  ( aParam.miStride      == miStride      ) &
						  ( aParam.miPadding     == miPadding     ) & 
						  ( aParam.miPlanar      == miPlanar      ) & 
						  ( aParam.miReversed    == miReversed    ) &
						  TextUtils.equals( aParam.mEncoderName, mEncoderName ) &
						  ( aParam.miColorFormat == miColorFormat ) & 
						  TextUtils.equals( aParam.mPPS_H, mPPS_H ) & 
						  TextUtils.equals( aParam.mSPS_H, mSPS_H ) & 
						  TextUtils.equals( aParam.mProfilLevel_H, mProfilLevel_H ) &
						  TextUtils.equals( aParam.mPPS_V, mPPS_V ) & 
						  TextUtils.equals( aParam.mSPS_V, mSPS_V ) & 
						  TextUtils.equals( aParam.mProfilLevel_V, mProfilLevel_V ) &
						  ( aParam.miLastSDK     == miLastSDK      ) &
						  ( aParam.miLastVersion == miLastVersion  );
			}
			
			return lbEqual;
		}
		
		
		/**
		 * Copies every field, mbSet included, into aParam. The strings are immutable, so sharing
		 * them between objects is harmless.
		 */
		public void CopyTo(Video aParam)
		{
			 aParam.mbSet = mbSet;
			 
			 aParam.miWidth = miWidth ;
			 aParam.miHeight = miHeight;
			 aParam.miFPS = miFPS;
			 aParam.miBitRate = miBitRate;
			 aParam.miMode = miMode;
			 aParam.miSliceHeight = miSliceHeight;
			 aParam.miStride = miStride;
			 aParam.miPadding = miPadding;
			 aParam.miPlanar = miPlanar;
			 aParam.miReversed = miReversed;
			 aParam.mEncoderName = mEncoderName;
			 aParam.miColorFormat = miColorFormat;
			 aParam.mPPS_H = mPPS_H;
			 aParam.mSPS_H = mSPS_H;
			 aParam.mProfilLevel_H = mProfilLevel_H;
			 aParam.mPPS_V = mPPS_V;
			 aParam.mSPS_V = mSPS_V;
			 aParam.mProfilLevel_V = mProfilLevel_V;
			 aParam.miLastSDK = miLastSDK;
			 aParam.miLastVersion = miLastVersion;			
		}

		@Override
		public String toString() 
		{
			// Builds 21 comma-separated slots. Slots 1, 4 and 5 are always empty, and fromString
			// skips them by position.
			String loString = new String(); 
			
			loString += mbSet + ",";
			
			 // Test Mark, for test constant
			 loString += "" + ","   ;
			 
			 loString += miWidth + "," ;
			 loString += miHeight + ","  ;
			 loString += "" + ","   ;
			 loString += "" + ","   ;
			 loString += miSliceHeight + ","   ;
			 loString += miStride + ","   ;
			 loString += miPadding + ","   ;
			 loString += miPlanar + ","   ;
			 loString += miReversed + ","   ;
			 // The Base64 NO_WRAP alphabet has neither comma nor colon, so the encoder name cannot
			 // break either split. An empty name yields an empty slot.
			 loString += Base64.encodeToString(mEncoderName.getBytes(), 0 , mEncoderName.length() , Base64.NO_WRAP) + ",";
			 loString += miColorFormat + ","   ;
			 // The PPS and SPS strings are written raw, so they must contain no ',' or ':' or
			 // every later slot shifts.
			 loString += mPPS_H + ","   ;
			 loString += mSPS_H + ","   ;
			 loString += Base64.encodeToString(mProfilLevel_H.getBytes(), 0 , mProfilLevel_H.length() , Base64.NO_WRAP) + ",";
			 loString += mPPS_V + ","   ;
			 loString += mSPS_V + ","   ;
			 loString += Base64.encodeToString(mProfilLevel_V.getBytes(), 0 , mProfilLevel_V.length() , Base64.NO_WRAP) + ",";
			 loString += miLastSDK + ","   ;
			 loString += miLastVersion ;                          
			 
			return loString;
		}
		
		public void fromString(String aStr) 
		{
			// String.split removes only trailing empty strings. The empty placeholder slots sit
			// mid-string and stay in place, which keeps the indexes aligned.
			String[] lStrList = aStr.split(",");
			// With fewer than 17 parts the object is left unchanged. A malformed number throws
			// NumberFormatException after the fields before it have already been assigned.
			if (lStrList.length>=17)
			{
				int liPos = 0;
				mbSet = Boolean.parseBoolean(lStrList[liPos++]);
				// Test Mark, for test constant
				liPos++  ;
				miWidth = Integer.parseInt(lStrList[liPos++]);
				miHeight = Integer.parseInt(lStrList[liPos++]);
				// Test Mark, for test constant
				liPos++;
				// Test Mark, for test constant
				liPos++;
				miSliceHeight = Integer.parseInt(lStrList[liPos++]);
				miStride = Integer.parseInt(lStrList[liPos++]);
				miPadding = Integer.parseInt(lStrList[liPos++]);
				miPlanar = Boolean.parseBoolean(lStrList[liPos++]);
				miReversed = Boolean.parseBoolean(lStrList[liPos++]);
				try {
						// Reverses the Base64 step from toString, reading the bytes back as UTF-8.
						byte[] lpByte = Base64.decode(lStrList[liPos++], Base64.NO_WRAP);
						mEncoderName = new String(lpByte , "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				miColorFormat = Integer.parseInt(lStrList[liPos++]);
				mPPS_H = lStrList[liPos++];
				mSPS_H = lStrList[liPos++];
				try {
					byte[] lpByte = Base64.decode(lStrList[liPos++], Base64.NO_WRAP);
					mProfilLevel_H = new String(lpByte , "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mPPS_V = lStrList[liPos++];
				mSPS_V = lStrList[liPos++];
				try {
					byte[] lpByte = Base64.decode(lStrList[liPos++], Base64.NO_WRAP);
					mProfilLevel_V = new String(lpByte , "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				miLastSDK = Integer.parseInt(lStrList[liPos++]);
				miLastVersion = Integer.parseInt(lStrList[liPos++]);
			}
			
		}
	};
	
	/**
	 * The shared audio settings, serialized as six comma-separated slots.
	 */
	public class Audio
	{
		public byte miMode = 4;
		public int miSamplingRate = AudioQuality.DEFAULT_AUDIO_QUALITY.samplingRate;
		public int miBitRate = AudioQuality.DEFAULT_AUDIO_QUALITY.bitRate;
		public int miChannel = AudioQuality.DEFAULT_AUDIO_QUALITY.channel;
		public int mProfile = 0;
		public int mConfig = 0;
		
		
		public boolean Equals( Audio aParam )
		{
			boolean lbEqual = false;
			
			if ( aParam != null )
			{
				// Unlike Video.Equals, this compares every field, including the bit rate.
				lbEqual = ( aParam.miMode == miMode ) &
						  ( aParam.miSamplingRate == miSamplingRate ) &
						  ( aParam.miBitRate == miBitRate ) &
						  ( aParam.miChannel == miChannel ) &
						  ( aParam.mProfile == mProfile  ) &
						  ( aParam.mConfig == mConfig );
			}
			
			return lbEqual;
		}
		
		
		public void CopyTo(Audio aParam)
		{
			 aParam.miMode = miMode;
			 
			 aParam.miSamplingRate = miSamplingRate ;
			 aParam.miBitRate      = miBitRate;
			 aParam.miChannel      = miChannel;
			 aParam.mProfile       = mProfile;
			 aParam.mConfig        = mConfig;
		}

		@Override
		public String toString() 
		{
			// Writes mode, sampling rate, an empty slot, channel, profile and config, and
			// miBitRate is not written. For example, mode 4, rate 44100, channel 1, profile 2 and
			// config 0 give "4,44100,,1,2,0".
			String loString = new String(); 
			
			loString += miMode + ",";
			
			 loString += miSamplingRate + ","   ;
			 // Test Mark, for test constant
			 loString += "" + ","   ;
			
			 
			 loString += miChannel + ","   ;
			 loString += mProfile + ","   ;
			 loString += mConfig  ;
			 
			return loString;
		}
		
		public void fromString(String aStr) 
		{
			String[] lStrList = aStr.split(",");
			if ( lStrList.length>=6)
			{
				int liPos = 0;
				miMode = Byte.parseByte(lStrList[liPos++]);
				miSamplingRate = Integer.parseInt(lStrList[liPos++]);
				// Test Mark, for test constant
				liPos++;
				miChannel = Integer.parseInt(lStrList[liPos++]);
				// Parsed with Byte.parseByte, so the profile text must lie in -128..127, or
				// NumberFormatException is thrown.
				mProfile = Byte.parseByte(lStrList[liPos++]);
				mConfig = Integer.parseInt(lStrList[liPos++]);
			}
			
		}
	};
	
	public boolean         miIsTest = false;
	/**
	 * Zero selects mVideoBack; any other value selects mVideoFront.
	 */
	int                    miCameraID = 0;
	public Video           mVideoBack = new Video();
	public Video           mVideoFront = new Video();
	public Audio           mAudio = new Audio();
	
	public int mOrientation = -1;
	/**
	 * A shared instance with the test flag set. AUTOSELECT is just a named null.
	 */
	public static final RtmpClientParam  TESTMODE = new RtmpClientParam(true);
	public static final RtmpClientParam   AUTOSELECT = null;

	public RtmpClientParam() 
	{
		miIsTest = false;
	}
	public RtmpClientParam( boolean aIsTestMode ) 
	{
		miIsTest = aIsTestMode;
	}

	@Override
	public String toString() 
	{
		String lstr = _toString();
		// Wraps the colon-separated text from _toString in Base64, so the result holds no raw
		// separators.
		return  Base64.encodeToString(lstr.getBytes(), 0 , lstr.length() , Base64.NO_WRAP);
	}
	
	public void fromString(String aStr) 
	{
		// Must receive the output of toString; the decoded UTF-8 text is then split by
		// _fromString.
		byte []lpByte = Base64.decode(aStr, Base64.NO_WRAP);
		try {
			String lstr = new String(lpByte , "UTF-8");
			_fromString(lstr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

	
	
	protected String _toString() 
	{
		String loString = new String(); 
		
		// The "1.0" tag fills segment 0. It is written here but ignored by _fromString.
		String lstrTemp = "1.0" + ":";
		
		lstrTemp += mVideoBack.toString() + ":";
		
		lstrTemp += mVideoFront.toString() + ":";
		
	    // The orientation segment ends in a comma, so -1 becomes "-1,". Splitting that on ","
	    // gives ["-1"], and _fromString reads index 0.
	    loString = mOrientation+ ",";
	    
	    lstrTemp += loString + ":";
	    
		lstrTemp += mAudio.toString();                          
		
		return lstrTemp;
	}
	
	protected void _fromString(String aStr) 
	{
		// At least five colon segments are needed: tag, back video, front video, orientation and
		// audio. With fewer, nothing changes.
		String[] lStrList = aStr.split(":");
		if (lStrList.length>=5)
		{
			int liPos = 0;
			String lstrTemp = lStrList[liPos++];
			mVideoBack.fromString(lStrList[liPos++]);
			mVideoFront.fromString(lStrList[liPos++]);
			String[] lStrListSub = lStrList[liPos++].split(",");
			// Audio is parsed before mOrientation is assigned, so a bad orientation value throws
			// only after both video blocks and the audio block have been updated.
			mAudio.fromString(lStrList[liPos++]);
			mOrientation = Integer.parseInt(lStrListSub[0]);
		}
		
	}

	
	
	
	
	public void SetCurrentVideo( int aCameraID )
	{
		miCameraID = aCameraID;
	}
	
	public Video GetCurrentVideo( )
	{
		// Only ID 0 maps to the back camera; every other ID, negative ones included, returns the
		// front block.
		return ( miCameraID == 0 )? mVideoBack : mVideoFront  ;
	}
	
}

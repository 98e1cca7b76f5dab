/*
 * Singleton bitmap cache keyed by resource id. Only the single-argument overload decodes and
 * stores bitmaps; the other two return what it has already cached, or null. Init must supply a
 * context before the first decode, since decoding uses its Resources.
 */
package com.SYRAVIA.DSManager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class DSResourceManager {
	private Resources m_resource;
	private Context moContext;
	private static DSResourceManager instance = null;
	/**
	 * Nothing in this class removes entries, so each decoded bitmap stays cached for the
	 * singleton's lifetime.
	 */
	private HashMap<Integer, Bitmap> moResourceCatchMap = new HashMap<Integer, Bitmap>();

	public static synchronized DSResourceManager Instance() {
		if (instance == null) {
			instance = new DSResourceManager();
		}
		return instance;
	}

	public void Init(Context aoContext) {
		moContext = aoContext;
		m_resource = moContext.getResources();
	}

	// Only looks up the cache; the requested size is not used
	public Bitmap GetBitmapFromResource(int aiResourceid, int aiDesWithd,int aiDesHeight) {
		
		if (moResourceCatchMap.get(aiResourceid) == null)
		{
			return null;
		} 
		else
		{
			return moResourceCatchMap.get(aiResourceid);
		} 
	}

	public Bitmap GetBitmapFromResource(int aiResourceid,
			BitmapFactory.Options aoOptions) {
		// The options argument is ignored as well.
		if (moResourceCatchMap.get(aiResourceid) == null) {
			return null;
		} else {
			return moResourceCatchMap.get(aiResourceid);
		}
	}

	public Bitmap GetBitmapFromResource(int aiResourceid) {
		// A null decode result is stored too, but because this check tests for null, the next call
		// decodes again instead of reusing it.
		if (moResourceCatchMap.get( aiResourceid) == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(m_resource,
					aiResourceid);
			moResourceCatchMap.put(aiResourceid, bitmap);
			return bitmap;
		} else {
			return moResourceCatchMap.get(aiResourceid);
		}
	}
}

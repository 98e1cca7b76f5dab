package com.dorretia.streaming.gl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The preview surface of the live screen, ChildVideoView and the player. The session shows the
 * camera preview on it (the camera draws to its holder); as the second surface of a sub-stream
 * the session draws each frame into it.
 */
public class SurfaceView extends android.view.SurfaceView {

	/**
	 * The two-argument constructor is the one a layout inflater calls.
	 */
	public SurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

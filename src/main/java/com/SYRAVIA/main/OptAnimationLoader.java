package com.SYRAVIA.main;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads a tween animation (res/anim) by its id; callers cast the result to AnimationSet when the
 * file holds a set.
 */
public class OptAnimationLoader
{
	/**
	 * Throws Resources.NotFoundException when the id names no animation resource.
	 */
	public static Animation loadAnimation(Context context, int nAnimID)
	{
		return AnimationUtils.loadAnimation(context, nAnimID);
	}
}

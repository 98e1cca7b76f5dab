/*
 * Listener told of scroll progress on both axes for a parallax view.
 */
package com.SYRAVIA.PersonInfo;

import android.view.View;

public interface ParallaxScrollEvent {
	
	public void onScroll(double scrollPercentY, double scrollPercentX, View parallaxView);
}

/*
 * Package-private contract for setting a parallax view, its Parameters and scroll listener.
 */
package com.SYRAVIA.PersonInfo;

import android.view.View;

interface ParallaxView {
	abstract Parameters getParameters();

	abstract void setParameters(Parameters parameters);

	abstract void setParallaxView(View parallaxView);

	abstract void setScrollEvent(ParallaxScrollEvent scrollEvent);
}

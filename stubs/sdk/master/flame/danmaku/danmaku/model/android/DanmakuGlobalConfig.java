// Stand-in for the danmaku library's shared settings, read by the stand-in DanmakuView as it draws:
// text style (outline and its width), merging of equal texts, most comments on screen, scroll speed,
// and whether top / bottom fixed comments show.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuGlobalConfig {
	public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();

	public int danmakuStyle = IDisplayer.DANMAKU_STYLE_NONE;
	public float danmakuStyleSize;
	public boolean duplicateMergingEnabled;
	/** Most comments drawn at once; 0 or less is no limit. */
	public int maximumVisibleSize;
	/** A scrolling comment crosses the screen in 3.8 s times this. */
	public float scrollSpeedFactor = 1.0f;
	public boolean FTDanmakuVisibility = true;
	public boolean FBDanmakuVisibility = true;

	public DanmakuGlobalConfig setDanmakuStyle(int style, float size) {
		danmakuStyle = style;
		danmakuStyleSize = size;
		return this;
	}

	public DanmakuGlobalConfig setDuplicateMergingEnabled(boolean enabled) {
		duplicateMergingEnabled = enabled;
		return this;
	}

	public DanmakuGlobalConfig setMaximumVisibleSizeInScreen(int maxSize) {
		maximumVisibleSize = maxSize;
		return this;
	}

	public DanmakuGlobalConfig setFTDanmakuVisibility(boolean visible) {
		FTDanmakuVisibility = visible;
		return this;
	}

	public DanmakuGlobalConfig setFBDanmakuVisibility(boolean visible) {
		FBDanmakuVisibility = visible;
		return this;
	}
}

// Stand-in for the danmaku library's factory: a comment of a type (scrolling right to left or left
// to right, fixed at the top or bottom); null for any other type.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
	public static BaseDanmaku createDanmaku(int type) {
		switch (type) {
		case BaseDanmaku.TYPE_SCROLL_RL:
		case BaseDanmaku.TYPE_SCROLL_LR:
		case BaseDanmaku.TYPE_FIX_TOP:
		case BaseDanmaku.TYPE_FIX_BOTTOM:
			return new BaseDanmaku(type);
		default:
			return null;
		}
	}
}

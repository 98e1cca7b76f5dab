// Stand-in for the danmaku library's comment: its text, type, time (ms on the danmaku clock), size
// (px), colour, padding and priority (above 0: shown even past the visible limit).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
	public static final int TYPE_SCROLL_RL = 1;
	public static final int TYPE_FIX_BOTTOM = 4;
	public static final int TYPE_FIX_TOP = 5;
	public static final int TYPE_SCROLL_LR = 6;

	public final int type;
	public String text;
	public long time;
	public float textSize;
	public int textColor;
	public int padding;
	public int priority;
	public boolean isLive;

	public BaseDanmaku(int type) {
		this.type = type;
	}
}

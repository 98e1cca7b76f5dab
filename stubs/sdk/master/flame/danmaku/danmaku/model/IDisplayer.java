// Stand-in for the danmaku library's displayer: the screen density the sizes are scaled by, and the
// text styles.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
	int DANMAKU_STYLE_NONE = 0;
	int DANMAKU_STYLE_STROKEN = 2;

	float getDensity();
}

// Stand-in for the danmaku library's clock: the time (ms) the view has played to.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
	public long currMillisecond;
}

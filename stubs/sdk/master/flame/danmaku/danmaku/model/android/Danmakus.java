// Stand-in for the danmaku library's comment list: kept in time order, safe to add to from any
// thread.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
	private final ArrayList<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();

	public synchronized void addItem(BaseDanmaku item) {
		int i = mItems.size();
		while (i > 0 && mItems.get(i - 1).time > item.time) {
			i--;
		}
		mItems.add(i, item);
	}

	public synchronized void addAll(Danmakus other) {
		for (BaseDanmaku item : other.sub(Long.MIN_VALUE, Long.MAX_VALUE)) {
			addItem(item);
		}
	}

	/** The comments whose time is after start and not after end, in time order. */
	public synchronized List<BaseDanmaku> sub(long start, long end) {
		ArrayList<BaseDanmaku> due = new ArrayList<BaseDanmaku>();
		for (BaseDanmaku item : mItems) {
			if (item.time > end) {
				break;
			}
			if (item.time > start) {
				due.add(item);
			}
		}
		return due;
	}

	public synchronized void clear() {
		mItems.clear();
	}
}

// Stand-in for the danmaku library's parser base: takes a data source and, once the view has given
// it a displayer (in prepare), parses it into Danmakus.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
	protected IDataSource<?> mDataSource;
	protected IDisplayer mDisp;
	private Danmakus mDanmakus;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	public BaseDanmakuParser setDisplayer(IDisplayer disp) {
		mDisp = disp;
		return this;
	}

	public IDisplayer getDisplayer() {
		return mDisp;
	}

	public Danmakus getDanmakus() {
		if (mDanmakus == null) {
			mDanmakus = parse();
		}
		return mDanmakus;
	}

	protected abstract Danmakus parse();
}

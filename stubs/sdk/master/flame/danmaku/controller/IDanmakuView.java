// Stand-in for the danmaku library's view interface (DanmakuView implements it).
package master.flame.danmaku.controller;

import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Declares only part of the library's view interface.
 */
public interface IDanmakuView {
	void setCallback(DrawHandler.Callback callback);

	void prepare(BaseDanmakuParser parser);

	void start();

	void release();

	void addDanmaku(BaseDanmaku item);

	long getCurrentTime();

	void showFPS(boolean show);

	void enableDanmakuDrawingCache(boolean enable);

	View getView();

	int getWidth();

	int getHeight();

	boolean isShown();

	void setVisibility(int visibility);
}

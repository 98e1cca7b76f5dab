// Stand-in for the danmaku library's view: draws the text of each comment due on the danmaku clock
// (DrawHandler) as plain text: scrolling ones cross the view, fixed ones stay centred at the top or
// bottom, laid out line by line; DanmakuGlobalConfig.DEFAULT's settings apply.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Draws straight from the comment list each frame with one Paint, stacking comments row by row
 * with no check against others still on screen, unlike the library's view, which draws through
 * cached bitmaps and a layout that keeps comments apart.
 */
public class DanmakuView extends View implements IDanmakuView {
	private static final long DURATION_MS = 3800;

	private final DrawHandler mHandler = new DrawHandler(Looper.getMainLooper(), this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mShowFps;
	private long mLastDraw;

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		mHandler.setCallback(callback);
	}

	@Override
	public void prepare(BaseDanmakuParser parser) {
		mHandler.prepare(parser, new IDisplayer() {
			@Override
			public float getDensity() {
				return getResources().getDisplayMetrics().density;
			}
		});
	}

	@Override
	public void start() {
		mHandler.start();
	}

	@Override
	public void release() {
		mHandler.quit();
		invalidate();
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
		mHandler.addDanmaku(item);
	}

	@Override
	public long getCurrentTime() {
		return mHandler.getCurrentTime();
	}

	@Override
	public void showFPS(boolean show) {
		mShowFps = show;
	}

	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
		// Turns on the plain View drawing cache, not the library's own cache of rendered comments.
		setDrawingCacheEnabled(enable);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		DanmakuGlobalConfig config = DanmakuGlobalConfig.DEFAULT;
		long now = mHandler.getCurrentTime();
		long duration = (long) (DURATION_MS * config.scrollSpeedFactor);
		int width = getWidth();
		float top = 0;
		float bottom = getHeight();
		int shown = 0;
		HashSet<String> texts = new HashSet<String>();
		for (BaseDanmaku item : mHandler.getDanmakus().sub(now - duration, now)) {
			if (item.text == null
					|| (item.type == BaseDanmaku.TYPE_FIX_TOP && !config.FTDanmakuVisibility)
					|| (item.type == BaseDanmaku.TYPE_FIX_BOTTOM && !config.FBDanmakuVisibility)
					|| (config.maximumVisibleSize > 0 && shown >= config.maximumVisibleSize && item.priority <= 0)
					|| (config.duplicateMergingEnabled && !texts.add(item.text))) {
				continue;
			}
			mPaint.setTextSize(item.textSize);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float lineHeight = fm.descent - fm.ascent + 2 * item.padding;
			float textWidth = mPaint.measureText(item.text) + 2 * item.padding;
			float progress = (now - item.time) / (float) duration;
			float x;
			float y;
			if (item.type == BaseDanmaku.TYPE_FIX_BOTTOM) {
				x = (width - textWidth) / 2;
				bottom -= lineHeight;
				y = bottom;
			} else {
				if (item.type == BaseDanmaku.TYPE_FIX_TOP) {
					x = (width - textWidth) / 2;
				} else if (item.type == BaseDanmaku.TYPE_SCROLL_LR) {
					x = -textWidth + progress * (width + textWidth);
				} else {
					x = width - progress * (width + textWidth);
				}
				if (top + lineHeight > getHeight()) {
					top = 0;
				}
				y = top;
				top += lineHeight;
			}
			drawText(canvas, item, x + item.padding, y + item.padding - fm.ascent, config);
			shown++;
		}
		long draw = SystemClock.uptimeMillis();
		if (mShowFps && draw > mLastDraw) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.RED);
			canvas.drawText("fps " + 1000 / (draw - mLastDraw), 10, getHeight() - 10, mPaint);
		}
		mLastDraw = draw;
	}

	private void drawText(Canvas canvas, BaseDanmaku item, float x, float baseline, DanmakuGlobalConfig config) {
		if (config.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(config.danmakuStyleSize);
			mPaint.setColor(Color.BLACK);
			canvas.drawText(item.text, x, baseline, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(item.textColor);
		canvas.drawText(item.text, x, baseline, mPaint);
	}
}

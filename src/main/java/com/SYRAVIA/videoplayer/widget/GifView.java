package com.SYRAVIA.videoplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.SYRAVIA.ckkjvideo.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF once through android.graphics.Movie, scaled to the view, each time the view comes
 * into sight, then tells its OnGifAnimListener. The GIF is the layout file's gif_src: a resource
 * (@raw/...) or a file path.
 */
public class GifView extends View {

	public interface OnGifAnimListener {

		public void onGifAnimEnd();
	}

	private Movie mMovie;
	private long mStartTime = 0;
	private boolean mEnded = false;
	private OnGifAnimListener mListener;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws only on a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);
		TypedValue value = a.peekValue(R.styleable.GifView_gif_src);
		// A reference (@raw/...) gives a resource id, and plain text gives a file path. With no
		// gif_src, mMovie stays null, so the view measures as a plain View and draws nothing.
		if (value != null && value.resourceId != 0) {
			InputStream in = getResources().openRawResource(value.resourceId);
			mMovie = Movie.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
			}
		} else if (value != null && value.string != null) {
			mMovie = Movie.decodeFile(value.string.toString());
		}
		a.recycle();
	}

	public void setOnGifAnimListener(OnGifAnimListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The view asks for the GIF's own size, within what the parent allows. onDraw scales the
		// GIF to whatever size results.
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	/** Shown again, the GIF plays again from its start. */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			mStartTime = 0;
			mEnded = false;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// A start time of 0 means not started, so the first drawing pass starts the clock.
		// onVisibilityChanged sets it back to 0 to replay.
		if (mStartTime == 0) {
			mStartTime = now;
		}
		int duration = mMovie.duration();
		int time = (int) (now - mStartTime);
		// Once ended or past the duration, the last frame is held.
		boolean last = mEnded || time >= duration;
		mMovie.setTime(last ? duration : time);
		int saved = canvas.save();
		canvas.scale(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
		mMovie.draw(canvas, 0, 0);
		canvas.restoreToCount(saved);
		if (!last) {
			// The view keeps redrawing each frame until the end is reached.
			postInvalidateOnAnimation();
		} else if (!mEnded && duration > 0) {
			// A GIF of one frame (no duration) just stays; one that has played to its end is reported,
			// after this drawing pass.
			mEnded = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onGifAnimEnd();
					}
				}
			});
		}
	}
}

package com.SYRAVIA.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.SYRAVIA.ckkjvideo.R;

/**
 * An ImageView whose picture has rounded corners, each corner's radius chosen on its own in the
 * layout file (sriv_left_top_corner_radius and the like; 0, a square corner, when left out).
 */
public class SelectableRoundedImageView extends ImageView {

	/** Radius pairs from the left top corner clockwise, as Path.addRoundRect takes them. */
	private final float[] mRadii = new float[8];
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView);
		float leftTop = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
		float rightTop = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
		float rightBottom = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
		float leftBottom = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
		a.recycle();
		// Each corner has the same x and y radius, so every corner is a circular arc. A radius of
		// 0 keeps that corner square.
		mRadii[0] = mRadii[1] = leftTop;
		mRadii[2] = mRadii[3] = rightTop;
		mRadii[4] = mRadii[5] = rightBottom;
		mRadii[6] = mRadii[7] = leftBottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clip is rebuilt from the current size on every draw, so a resize needs no extra
		// step.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
		// Clipping is undone after the picture is drawn, so anything drawn on this canvas later is
		// not cut to the rounded shape.
		int saved = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}

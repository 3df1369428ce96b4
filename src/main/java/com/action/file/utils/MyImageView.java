package com.action.file.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * A picture of the preview gallery. It knows the size of its image, so it
 * can tell the scale that fits the image on the screen (getScaleRate) and
 * zoom to a scale with a short animation (zoomTo). The image is kept
 * centred in the view.
 */
public class MyImageView extends ImageView {

	private int imageWidth;
	private int imageHeight;
	private Matrix matrix = new Matrix();
	private ValueAnimator zoomAnimator;

	public MyImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * The scale at which the whole image fits the screen.
	 */
	public float getScaleRate() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (imageWidth <= 0 || imageHeight <= 0) {
			return 1.0F;
		}
		return Math.min((float) dm.widthPixels / imageWidth,
				(float) dm.heightPixels / imageHeight);
	}

	/**
	 * Zooms from the current scale to the given one around (centerX,
	 * centerY), animated over durationMs milliseconds.
	 */
	public void zoomTo(float scale, final float centerX, final float centerY,
			float durationMs) {
		if (zoomAnimator != null) {
			zoomAnimator.cancel();
		}
		zoomAnimator = ValueAnimator.ofFloat(getScale(), scale);
		zoomAnimator.setDuration((long) durationMs);
		zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float target = (Float) animation.getAnimatedValue();
				float factor = target / getScale();
				matrix.postScale(factor, factor, centerX, centerY);
				center();
			}
		});
		zoomAnimator.start();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			center();
		}
	}

	/* The current scale of the image matrix. */
	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/*
	 * Moves the image so that it is centred where it is smaller than the view
	 * and leaves no gap at the edges where it is larger. Before the view has
	 * a size, the screen stands for it.
	 */
	private void center() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			setImageMatrix(matrix);
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		matrix.mapRect(rect);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int viewWidth = getWidth() > 0 ? getWidth() : dm.widthPixels;
		int viewHeight = getHeight() > 0 ? getHeight() : dm.heightPixels;

		matrix.postTranslate(offset(rect.left, rect.right, viewWidth),
				offset(rect.top, rect.bottom, viewHeight));
		setImageMatrix(matrix);
	}

	private float offset(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}
}

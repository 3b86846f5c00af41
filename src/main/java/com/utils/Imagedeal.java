package com.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Pinch zoom and drag of the picture of an ImageView whose scale type is MATRIX. The zoom starts
 * from the picture as FIT_XY shows it; set reports true when the fingers are lifted with the
 * picture no larger than that, so the caller can go back to FIT_XY.
 */
public class Imagedeal {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/** Finger spacing (px) below which a pinch is not measured. */
	private static final float MIN_SPACING = 10f;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/** Horizontal scale of the fitted picture; the zoom is measured against it. */
	private float baseScale = 1f;
	/** False until the matrix has been fitted to the view for the current zoom. */
	private boolean started = false;
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;

	/**
	 * A new helper for the view, so a resize starts again from the fitted picture.
	 */
	public static Imagedeal getdeal(ImageView imageView) {
		return new Imagedeal();
	}

	/**
	 * Applies the event to the view's matrix. Returns true when a gesture ends with the picture
	 * at or below its fitted size; the helper then starts afresh next time.
	 */
	public boolean set(ImageView view, MotionEvent event) {
		if (!started) {
			fit(view);
			started = true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > MIN_SPACING) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM && event.getPointerCount() > 1) {
				float newDist = spacing(event);
				if (newDist > MIN_SPACING) {
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			if (getZoom() <= 1f) {
				started = false;
				return true;
			}
			break;
		default:
			break;
		}
		view.setImageMatrix(matrix);
		return false;
	}

	/**
	 * Sets the matrix that stretches the picture over the view, as FIT_XY does.
	 */
	private void fit(ImageView view) {
		matrix.reset();
		baseScale = 1f;
		Drawable drawable = view.getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0 && view.getWidth() > 0
				&& view.getHeight() > 0) {
			float sx = (float) view.getWidth() / drawable.getIntrinsicWidth();
			float sy = (float) view.getHeight() / drawable.getIntrinsicHeight();
			matrix.setScale(sx, sy);
			baseScale = sx;
		}
		view.setImageMatrix(matrix);
	}

	/** Current zoom relative to the fitted picture. */
	private float getZoom() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X] / baseScale;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}

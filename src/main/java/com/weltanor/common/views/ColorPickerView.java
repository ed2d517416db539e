package com.weltanor.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker: a saturation/value square beside a hue bar. Touching or dragging in either one
 * moves the matching part of the colour, so every opaque colour can be reached; each such change
 * is reported to the listener.
 */
public class ColorPickerView extends View
{

	public interface OnColorChangedListener
	{
		void onColorChanged(int color);
	}

	private static final int[] HUE_COLORS = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
			Color.MAGENTA, Color.RED };

	private final float mDensity;
	// hue in degrees 0..360, saturation and value 0..1
	private float mHue = 0f, mSat = 0f, mVal = 1f;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mSatValRect = new RectF();
	private final RectF mHueRect = new RectF();
	// Which part the current gesture started in, so a drag keeps changing that part only.
	private boolean mTrackingHue;

	private OnColorChangedListener mListener;

	public ColorPickerView(Context ct)
	{
		super(ct);
		mDensity = ct.getResources().getDisplayMetrics().density;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener)
	{
		mListener = listener;
	}

	public int getColor()
	{
		return Color.HSVToColor(new float[] { mHue, mSat, mVal });
	}

	/**
	 * Moves the picker to the colour; its alpha is dropped. The listener hears of it only when
	 * callback is true.
	 */
	public void setColor(int color, boolean callback)
	{
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		mSat = hsv[1];
		mVal = hsv[2];
		invalidate();
		if (callback && mListener != null)
		{
			mListener.onColorChanged(getColor());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = resolveSize((int) (260 * mDensity), widthMeasureSpec);
		int height = resolveSize((int) (200 * mDensity), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		float hueWidth = 30 * mDensity;
		float gap = 10 * mDensity;
		mSatValRect.set(0, 0, Math.max(1, w - hueWidth - gap), h);
		mHueRect.set(w - hueWidth, 0, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		RectF sv = mSatValRect;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setShader(new LinearGradient(sv.left, sv.top, sv.right, sv.top, Color.WHITE,
				Color.HSVToColor(new float[] { mHue, 1f, 1f }), Shader.TileMode.CLAMP));
		canvas.drawRect(sv, mPaint);
		mPaint.setShader(new LinearGradient(sv.left, sv.top, sv.left, sv.bottom, Color.TRANSPARENT, Color.BLACK,
				Shader.TileMode.CLAMP));
		canvas.drawRect(sv, mPaint);

		mPaint.setShader(new LinearGradient(mHueRect.left, mHueRect.top, mHueRect.left, mHueRect.bottom, HUE_COLORS,
				null, Shader.TileMode.CLAMP));
		canvas.drawRect(mHueRect, mPaint);
		mPaint.setShader(null);

		// markers: a ring at the picked saturation/value, a line at the picked hue
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * mDensity);
		mPaint.setColor(mVal > 0.5f ? Color.BLACK : Color.WHITE);
		canvas.drawCircle(sv.left + mSat * sv.width(), sv.top + (1f - mVal) * sv.height(), 6 * mDensity, mPaint);
		float hueY = mHueRect.top + mHue / 360f * mHueRect.height();
		mPaint.setColor(Color.BLACK);
		canvas.drawLine(mHueRect.left, hueY, mHueRect.right, hueY, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
		{
			return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
		}
		float x = event.getX(), y = event.getY();
		if (action == MotionEvent.ACTION_DOWN)
		{
			mTrackingHue = x >= mHueRect.left;
		}
		if (mTrackingHue)
		{
			mHue = 360f * clamp((y - mHueRect.top) / mHueRect.height());
		}
		else
		{
			mSat = clamp((x - mSatValRect.left) / mSatValRect.width());
			mVal = 1f - clamp((y - mSatValRect.top) / mSatValRect.height());
		}
		invalidate();
		if (mListener != null)
		{
			mListener.onColorChanged(getColor());
		}
		return true;
	}

	private static float clamp(float f)
	{
		return Math.max(0f, Math.min(1f, f));
	}

}

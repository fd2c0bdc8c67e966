/*
 * Draws span text with the span's RGB colour and an alpha set separately as a 0–1 float,
 * discarding the colour's own alpha. Parceling writes the parent's data and then the float, and
 * the Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.garreria.zjrapp.utils;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/**
 * 可设置透明度的前景色 Span
 */

public class AlphaForegroundColorSpan extends ForegroundColorSpan
{ 
	// Extremely basic Parcelable implementation for this ColorSpan.
	// CharacterStyle is Parcelable so we need to provide these methods
	public static final Parcelable.Creator<AlphaForegroundColorSpan> CREATOR = new Parcelable.Creator<AlphaForegroundColorSpan>()
	{
		@Override
		public AlphaForegroundColorSpan createFromParcel(Parcel in)
		{
			return parseParcel(in);
		}

		@Override
		public AlphaForegroundColorSpan[] newArray(int size)
		{
			return newSpanArray(size);
		}

		public AlphaForegroundColorSpan parseParcel(Parcel in)
		{
			return new AlphaForegroundColorSpan(in);
		}

		public AlphaForegroundColorSpan[] newSpanArray(int size)
		{
			return new AlphaForegroundColorSpan[size];
		}
	};

	/**
	 * Defaults to 0, so text drawn before setAlpha is called is fully transparent.
	 */
	private float alpha;

	public AlphaForegroundColorSpan(int argb)
	{
		super(argb);
	}

	@Override
	public void updateDrawState(TextPaint textPaint)
	{
		// The paint's existing colour and alpha are replaced outright, not blended with.
		textPaint.setColor(getBlendedColor());
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	public float getAlpha()
	{
		return alpha;
	}

	private int getBlendedColor()
	{
		int foreColor = getForegroundColor();

		// Scales 0–1 to 0–255 and truncates, so 0.5 gives 127; nothing here clamps values outside
		// 0–1.
		int alphaInt = (int) (alpha * 255);
		int redInt = Color.red(foreColor);
		int greenInt = Color.green(foreColor);
		int blueInt = Color.blue(foreColor);

		return Color.argb(alphaInt, redInt, greenInt, blueInt);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeFloat(this.alpha);
	}

	protected AlphaForegroundColorSpan(Parcel p)
	{
		super(p);
		this.alpha = p.readFloat();
	}
}

/*
 * Draws the image clipped to a circle. The normal ImageView drawing, which honours scale type and
 * padding, goes into an offscreen bitmap the size of the view. That bitmap then paints a circle
 * centred in the view through a bitmap shader. Without a drawable, or before layout, the view
 * draws like a plain ImageView.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：按 ImageView 原样画出图片，再只显示中间的圆。
 */
public class CircularImage extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap buffer;
	private Canvas bufferCanvas;

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		// The buffer is reused between frames and rebuilt only when the view size changes.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
		}
		// Cleared to transparent so the previous frame does not show through the transparent parts
		// of the image.
		buffer.eraseColor(0);
		// 先按 scaleType、padding 画到缓存，再用它作着色器画圆
		super.onDraw(bufferCanvas);
		paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The radius is half the shorter side: a 200x120 view draws a circle of radius 60 centred
		// at (100, 60).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}

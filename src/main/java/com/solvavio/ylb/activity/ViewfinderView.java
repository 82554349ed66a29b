package com.solvavio.ylb.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvavio.ylb.R;

/**
 * 扫一扫的取景框：中间一个方框，框外蒙一层半透明。
 */
public class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.app_color_org);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The frame is a square 3/5 of the shorter side. For 1080x1920: side 648, left 216, top
		// 636.
		int side = Math.min(width, height) * 3 / 5;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		int right = left + side;
		int bottom = top + side;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// Four mask bands around the frame: top, left, right, bottom. They do not overlap, so the
		// mask never darkens the inside.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		// The 4px stroke is centred on the frame edge, half inside and half over the mask.
		paint.setStrokeWidth(4);
		paint.setColor(frameColor);
		canvas.drawRect(left, top, right, bottom, paint);
	}
}

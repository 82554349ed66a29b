/*
 * Draws the normal ImageView content into an offscreen bitmap, then paints that bitmap through a
 * shader filling a rounded-rectangle or oval path, with an optional stroke along the same path.
 * Corner radii, the oval flag and the border are read once in the constructor and stay fixed
 * afterwards. The buffer bitmap and its canvas persist between draws and are recreated only when
 * the view's size changes, so each frame costs one draw into the buffer and one or two path draws
 * onto the screen.
 */
package com.solvavio.ylb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solvavio.ylb.R;

/**
 * 圆角图片：四个角的半径各自由 sriv_*_corner_radius 给出，sriv_oval 为真时画成椭圆，
 * sriv_border_width / sriv_border_color 画边框。android:scaleType 由 ImageView 本身读取。
 */
public class SelectableRoundedImageView extends ImageView {
	/**
	 * Eight values, an x/y pair per corner, with both halves of each pair set to the same value,
	 * so every corner is a circular arc rather than an elliptical one.
	 */
	private final float[] radii = new float[8];
	private boolean oval;
	private float borderWidth;
	private int borderColor = Color.BLACK;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();
	/**
	 * Offscreen copy of what ImageView would draw, always the size of the view; null until the
	 * first draw that has a drawable and a non-zero size.
	 */
	private Bitmap buffer;
	private Canvas bufferCanvas;

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView, defStyle, 0);
		float lt = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
		float rt = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
		float rb = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
		float lb = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
		// Path 的圆角顺序：左上、右上、右下、左下，各一对 x/y
		radii[0] = radii[1] = lt;
		radii[2] = radii[3] = rt;
		radii[4] = radii[5] = rb;
		radii[6] = radii[7] = lb;
		borderWidth = a.getDimension(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
		borderColor = a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, Color.BLACK);
		oval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
		// Must come after every attribute read above, since the TypedArray cannot be used once
		// recycled.
		a.recycle();

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With no drawable or a zero size the view draws as a plain ImageView with no clipping;
		// this also keeps createBitmap from being asked for a zero width or height, which it
		// rejects.
		if (getDrawable() == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		// Reallocating only on a size change keeps ordinary redraws from allocating a new
		// full-size bitmap each frame.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
		}
		// Clearing to transparent stops the previous frame from showing through where the drawable
		// does not cover the view, for example the margins left by a centring scale type.
		buffer.eraseColor(0);
		super.onDraw(bufferCanvas);
		// Because the buffer matches the view's size, the shader maps buffer pixels one-to-one
		// onto the canvas; CLAMP only matters at the edges.
		paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		// The path is inset by half the border width so a stroke centred on it stays inside the
		// view: with a 4 px border on a 100×100 view the rect is 2..98 and the stroke covers
		// 0..100.
		float half = borderWidth / 2f;
		rect.set(half, half, w - half, h - half);
		path.reset();
		if (oval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, radii, Path.Direction.CW);
		}
		canvas.drawPath(path, paint);
		// A zero width would still draw a one-pixel hairline with a STROKE paint, so the border is
		// skipped entirely.
		if (borderWidth > 0) {
			canvas.drawPath(path, borderPaint);
		}
	}
}

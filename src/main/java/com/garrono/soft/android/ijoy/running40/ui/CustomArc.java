/*
 * Ring progress view. Stroke width, text size and three colours come from layout attributes, with
 * resource defaults. Each draw paints a full background circle, then an arc proportional to a
 * 0–100 percentage starting at 12 o'clock, then the whole-number percentage centred inside.
 * Subclasses pass other default colours through the protected constructor.
 */
package com.garrono.soft.android.ijoy.running40.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garrono.soft.android.ijoy.running40.R;

/**
 * 首页步数的圆环进度条
 */
public class CustomArc extends View {
	private float arcWidth;		// 圆环宽度
	private float rectWidth;	// 中间文字大小
	private int arcColor;		// 进度颜色
	private int rectColor;		// 中间文字颜色
	private int rimColor;		// 底圈颜色
	private double progress;	// 百分比 0~100

	private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CustomArc(Context context) {
		this(context, null);
	}

	public CustomArc(Context context, AttributeSet attrs) {
		this(context, attrs, R.color.home_default_arc_color, R.color.home_default_rect_color, R.color.home_default_rim_color);
	}

	/**
	 * The default colours are resource ids, used where the layout sets no colour attribute.
	 */
	protected CustomArc(Context context, AttributeSet attrs, int defArcColor, int defRectColor, int defRimColor) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomArc);
		arcWidth = a.getDimension(R.styleable.CustomArc_arcWidth, context.getResources().getDimension(R.dimen.default_arc_width));
		rectWidth = a.getDimension(R.styleable.CustomArc_rectWidth, context.getResources().getDimension(R.dimen.default_rect_width));
		arcColor = a.getColor(R.styleable.CustomArc_arcColor, context.getResources().getColor(defArcColor));
		rectColor = a.getColor(R.styleable.CustomArc_rectColor, context.getResources().getColor(defRectColor));
		rimColor = a.getColor(R.styleable.CustomArc_rimColor, context.getResources().getColor(defRimColor));
		// The TypedArray is recycled only after every attribute has been read from it.
		a.recycle();

		// Rim and progress paints share one stroke width, so the arc lies exactly over the rim.
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(arcWidth);
		rimPaint.setColor(rimColor);

		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(arcWidth);
		arcPaint.setColor(arcColor);

		textPaint.setTextSize(rectWidth);
		textPaint.setColor(rectColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke width is subtracted so the stroke stays inside the view. For example, a
		// 200×100 view with arcWidth 10 gives cx 100, cy 50, radius 50 − 5 = 45 and an oval from
		// (55, 5) to (145, 95).
		float radius = Math.min(cx, cy) - arcWidth / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		// 底圈
		canvas.drawCircle(cx, cy, radius, rimPaint);
		// 进度, 从 12 点方向开始
		canvas.drawArc(oval, -90, (float) (progress * 360 / 100), false, arcPaint);
		// 中间的百分比
		float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
		// The cast truncates, so 99.9 shows "99%". textY moves the baseline by half the
		// ascent-plus-descent sum, which centres the glyphs vertically on cy.
		canvas.drawText((int) progress + "%", cx, textY, textPaint);
	}

	public void setProgress(double percent) {
		// The value is stored unclamped, and invalidate schedules a redraw. For example, 25 gives
		// a 25 × 360 / 100 = 90-degree sweep.
		this.progress = percent;
		invalidate();
	}

	public double getProgress() {
		return progress;
	}
}

/*
 * Draws a percentage as a grey ring with a coloured arc from the top and the number in the middle.
 * setProgress stores a clamped value and requests a redraw, and onDraw reads that value. The
 * paint, oval and progress are fields shared between the two methods.
 */
package com.talneren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/*
 * 圆环进度（百分比）
 */
public class RoundProgress extends View {

	private static final int MAX = 100;
	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public RoundProgress(Context context) {
		super(context);
	}

	public RoundProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 可在子线程调用
	public void setProgress(int progress) {
		// Clamped to 0..100, so 150 shows as 100 and -5 as 0.
		this.progress = Math.max(0, Math.min(progress, MAX));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float ringWidth = 6 * density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Half the stroke is subtracted so the ring stays inside the view: a 100×100 view at
		// density 2 has ringWidth 12 and radius 44, so the stroke spans 38 to 50 px from the
		// centre.
		float radius = Math.min(cx, cy) - ringWidth / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.parseColor("#E5E5E5"));
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.parseColor("#5E6EC0"));
		// -90 starts the arc at twelve o'clock, and the sweep grows clockwise with progress; for
		// example, 25 gives a 90-degree arc.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative and descent positive, so subtracting half their sum moves the
		// baseline down far enough to centre the text vertically on cy.
		canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}

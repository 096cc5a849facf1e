/*
 * ImageView that clips its drawing to a rectangle with rounded corners the size of the view.
 */
package com.talneren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * 圆角图片
 */
public class RoundCornerImageView extends ImageView {

	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 圆角半径 6dp
		float radius = 6 * getResources().getDisplayMetrics().density;
		// The path and rect fields are reused and rebuilt from the current size on every draw. The
		// 6 dp radius is 12 px at density 2.
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Clipping has to come before super.onDraw, which then draws the image inside the clipped
		// area only.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}

/*
 * Draws the ball bitmap at a vertical position and keeps redrawing itself, so a change from
 * setBallY shows on the next frame. On the first draw the ball's centre is placed near three
 * quarters of the view's height, and every draw then clamps the centre so the whole ball stays
 * inside the view.
 */
package com.car.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.car.activity.R;

public class GearLever extends View {
	private Bitmap ballBitmap;

	private int yPosition;

	private boolean needsInit = true;

	public GearLever(Context context) {
		super(context);
		ballBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ball)).getBitmap();
	}

	public GearLever(Context context, AttributeSet attrs) {
		super(context, attrs);
		ballBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ball)).getBitmap();
	}

	public GearLever(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ballBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ball)).getBitmap();
	}

	public Bitmap getBitmap() {
		return ballBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// start the ball at three quarters of the view height
		if (needsInit) {
			// Integer division truncates: a height of 330 and a ball of 100 give 330/4 = 82, times
			// 3 = 246, minus 50 plus 10 = 206.
			yPosition = (getHeight() / 4 * 3) - ballBitmap.getHeight() / 2 + 10;
			needsInit = false;
		}

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		if (yPosition < ballBitmap.getHeight() / 2)
			yPosition = ballBitmap.getHeight() / 2;
		if (yPosition > getHeight() - ballBitmap.getHeight() / 2)
			yPosition = getHeight() - ballBitmap.getHeight() / 2;
		canvas.drawBitmap(ballBitmap, 0, (yPosition - (ballBitmap.getHeight() / 2)), null);

		// Requesting another draw at the end of every frame keeps the view animating without any
		// caller invalidating it.
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so the view is always the ball's width wide and 3.3 times
		// that width tall.
		setMeasuredDimension(ballBitmap.getWidth(), (int) (ballBitmap.getWidth() * 3.3));
	}

	public void setBallY(int y) {
		this.yPosition = y;
	}
}

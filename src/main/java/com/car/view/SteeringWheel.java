/*
 * Turns a wheel image as a finger drags around its centre and reports the angle as a steering
 * command. setTouchPoint records where a drag starts. Each rotate then converts the previous and
 * new points to angles about the bitmap's centre, adds the difference in degrees to the wheel
 * angle, clamps it to ±31 and sends the truncated value to CommandRegister.setSteering. onDraw
 * rotates the bitmap by that angle and keeps redrawing, and reset zeroes both the command and the
 * angle.
 */
package com.car.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.car.control.CommandRegister;
import com.car.activity.R;

public class SteeringWheel extends View {
	private float angle;

	private float lastX;
	private float lastY;

	private Matrix rotationMatrix;

	private Bitmap wheelBitmap;

	public SteeringWheel(Context context) {
		super(context);
		rotationMatrix = new Matrix();
		wheelBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.steering_wheel)).getBitmap();
	}

	public SteeringWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotationMatrix = new Matrix();
		wheelBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.steering_wheel)).getBitmap();
	}

	public SteeringWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rotationMatrix = new Matrix();
		wheelBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.steering_wheel)).getBitmap();
	}

	public void reset() {
		CommandRegister.setSteering(0);
		angle = 0;
	}

	/**
	 * Call this at the start of each drag; otherwise the first rotate measures from wherever the
	 * last drag ended.
	 */
	public void setTouchPoint(float x, float y) {
		lastX = x;
		lastY = y;
	}

	public void rotate(float x, float y) {

		float lastAngle = angleOf(lastX, lastY);
		float currentAngle = angleOf(x, y);

		// A last angle of 6.2 rad and a current angle of 0.1 rad give -6.1, which plus 2π is about
		// 0.18, a small clockwise turn.
		float radsDelta = currentAngle - lastAngle;

		// take the short way round when the touch crosses the 0 / 2*PI boundary
		if (radsDelta > Math.PI)
			radsDelta = (float) (radsDelta - 2 * Math.PI);
		else if (radsDelta < -Math.PI)
			radsDelta = (float) (radsDelta + 2 * Math.PI);

		lastX = x;
		lastY = y;

		float degreesDelta = (float) (radsDelta * 360.f / (2 * Math.PI));
		angle += degreesDelta;

		// The angle is held within ±31 degrees, so setSteering receives the truncated values -31 to
		// 31.
		if (angle >= 31) {
			angle = 31f;
		} else if (angle <= -31) {
			angle = -31f;
		}

		setDegrees(angle);
		// The cast truncates toward zero, so 12.9 sends 12 and -0.5 sends 0.
		CommandRegister.setSteering((int) angle);
	}

	public float angleOf(float x, float y) {
		// Atan alone covers only -π/2 to π/2, so the quadrant steps below map results into 0 to
		// 2π. The angle grows clockwise on screen because y points down, which matches the drawn
		// rotation.
		float atan = (float) Math.atan((y - wheelBitmap.getHeight() / 2) / (x - wheelBitmap.getWidth() / 2));

		if (x - wheelBitmap.getWidth() / 2 < 0) {
			atan += Math.PI; // the 3rd and 2nd quadrants
		} else if (y - wheelBitmap.getHeight() / 2 < 0) {
			atan += 2 * Math.PI; // the 4th quadrant
		}

		return atan;
	}

	public Bitmap getBitmap() {
		return wheelBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		rotationMatrix.setRotate(angle, wheelBitmap.getWidth() / 2, wheelBitmap.getHeight() / 2);
		canvas.drawBitmap(wheelBitmap, rotationMatrix, null);
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(wheelBitmap.getWidth(), wheelBitmap.getHeight());
	}

	public void setDegrees(float degrees) {
		this.angle = degrees;
	}
}

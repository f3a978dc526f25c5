/*
 * Shows a bitmap passed in the "BitmapImage" extra and lets the user pinch to zoom it. Touch
 * events reaching the activity go to SGD, whose ScaleListener multiplies the running scale and
 * applies it to dpimage through matrix. Tapping the cross view, pressing back or reaching onStop
 * each finish the activity.
 */
package com.dratara.etsgroup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class OpenImage extends Activity {
	private BitmapDrawable dp;
	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector SGD;
	private ImageView dpimage;
	private ImageView cross;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openimage);
        // Not-touch-modal lets touches outside this window reach windows behind it, not-focusable
        // keeps key focus away, and turn-screen-on wakes the display when the window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        Bitmap bitmap = getIntent().getParcelableExtra("BitmapImage");
        dp = new BitmapDrawable(getResources(),bitmap);
        dpimage = (ImageView) findViewById(R.id.prop);
        dpimage.setImageDrawable(dp);
        SGD = new ScaleGestureDetector(this, new ScaleListener());
        cross = (ImageView) findViewById(R.id.crosss);
        cross.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
        
        
	}
	

	

	@Override
	public boolean onTouchEvent(MotionEvent ev)
    {
	    SGD.onTouchEvent(ev);
	  // Reports every event as consumed, whether or not a scale gesture is in progress.
	  return true;
	 }

	private class ScaleListener extends
	   ScaleGestureDetector.SimpleOnScaleGestureListener
	{
	  @Override
	  public boolean onScale(ScaleGestureDetector detector) {
	    scale *= detector.getScaleFactor();
	    // Keeps the zoom between 0.1x and 5x: at 4.0 a factor of 1.5 gives 6.0, clamped to 5.0.
	    scale = Math.max(0.1f, Math.min(scale, 5.0f));
	    matrix.setScale(scale, scale);
	    // ImageView applies this matrix only when its scale type is matrix.
	    dpimage.setImageMatrix(matrix);
	    return true;
	  }
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop closes the viewer whenever it leaves the screen, so returning to the
		// app never shows it again.
		finish();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	
}

/*
 * Gallery that, after its usual single-tap handling, also passes the same event to onDown and
 * returns the tap's result.
 */
package com.ixbevel.photo.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class DecoderMindCameraSketchGallery extends Gallery { 

	public DecoderMindCameraSketchGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DecoderMindCameraSketchGallery(Context context) {
		super(context);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean flag= super.onSingleTapUp(e);
		this.onDown(e);
		return flag;
	}

}

package com.ixbevel.photo.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Preview of the story photos side by side with a caption; tapping a photo toggles a black frame
 * behind it.
 */
public class DecoderMindCameraMyView extends View {
	// used when inflated from XML
	public DecoderMindCameraMyView(Context context,AttributeSet as)
	{
		super(context,as);
	}
	
	StoryConfig config;// holds the data for the canvas like photo size, margins and text style.
	// whether the images are loaded
	boolean imagesLoaded=false;
	// photos shown in the view
	Bitmap[] bitmaps;
	// caption drawn below the photos
	String text="My Story!!!";
	// paint used to draw the caption
	Paint textPaint;
	/**
	 * All per-photo arrays are sized from config.photoCount, so config must not change count
	 * afterwards.
	 */
	public DecoderMindCameraMyView(Context context,StoryConfig configuration) {
		super(context);
		config=configuration;
	     UNSET=9999;
		//initialize bitmap array.
		bitmaps=new Bitmap[config.photoCount];
		selected=new boolean[config.photoCount];
		
		scaledBitmaps=new Bitmap[config.photoCount];
		scaledFlags=new boolean[config.photoCount];
		positions=new int[config.photoCount];
		//initialize paint object
		textPaint=new Paint();
		textPaint.setColor(config.textColor);
		textPaint.setTextSize(config.textSize);
		textPaint.setTypeface(config.typeface);
		
		
	}// end of constructor
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(config!=null){
		Log.i("check", "measured width w: "+computeWidth()+" h:"+computeHeight());
		// Overrides whatever the parent measured; without config the parent's size stands.
		this.setMeasuredDimension(computeWidth(), computeHeight());
		
		}
		
	
		
	}
	
	//computes the width of the view from the photo layout.
		int computeWidth(){
			int w=-1;
			if(config!=null)
			{
				//total width of view is sum of following
				w=config.marginLeft+config.photoCount*(config.photoSpacing+config.photoWidth)-config.photoSpacing+config.marginRight;
		}
			return w;
		}
		//computes the height of the view from the photo layout.
		int computeHeight(){
			int h=-1;
			if(config!=null)
			 h=(config.marginTop+config.photoHeight+config.captionHeight);
				return h;
		}
	//scaled copies of the photos
		Bitmap scaledBitmaps[];
		boolean scaledFlags[];
		int positions[];
		
		void loadImages(){
			try{
				
		try{
		for(int i=0;i<config.photoCount;i++)
		{
			 bitmaps[i]=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/SplitCamera/TempSplitPhotos/Story0"+i+".png");//creating image from the selected picture
		// Shrinks each photo to three quarters (e.g. 400x300 to 300x225); a null decode throws
		// here, so the null log below never fires and loading is marked failed.
		bitmaps[i]=Bitmap.createScaledBitmap(bitmaps[i], bitmaps[i].getWidth()*3/4, bitmaps[i].getHeight()*3/4, false);
		 scaledBitmaps[i]=bitmaps[i];
		 if(bitmaps[i]==null)
			 Log.i("checkb","null"+i);
			
		}
		imagesLoaded=true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			imagesLoaded=false;	
		}
		
			}
			finally{
		// Redraws only after every photo loaded; a partial load leaves the view unredrawn.
		if(imagesLoaded)
			invalidate();
			}
		}// end of loadimages() method
		
		int selectedIndex=-1;
		int UNSET=0;
		@Override
		public boolean onTouchEvent(MotionEvent event) {
		
			// Without a config (inflated from XML) there are no photos to select.
			if(config==null)
				return super.onTouchEvent(event);
			int x=(int)event.getX();
			int y=(int)event.getY();
			// Only touches inside the photo row count; caption-area touches are consumed but
			// ignored.
			if(y<=(config.photoHeight+config.marginTop))
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					Log.i("touch","Action Down");
					
					// Column from x; with marginLeft 10 and a 105 stride, x=220 gives
					// (220-10)/105=2. Touches in the left margin give 0 by integer division.
					selectedIndex=(x-config.marginLeft)/(config.photoSpacing+config.photoWidth);
				
				}
				if(event.getAction()==MotionEvent.ACTION_UP)
				{
				Log.i("touchu","onTouchEvent called event"+event.getAction()+" x:"+event.getX()+" y:"+event.getY());
				Log.i("num"," bitnum "+selectedIndex);
				
				// Only indices of the photos there are toggled, so taps in the right margin change
				// nothing.
				if(selectedIndex>=0&&selectedIndex<config.photoCount)
			toggleSelection(selectedIndex);
				invalidate();
				}
			}
			return true;
			
		}//end of onTouchEvent(MotionEvent event) method
		boolean selected[];
		
		private void toggleSelection(int index)
		{
			selected[index]=!selected[index];
		}
		//vertical offset of the caption inside the area below the photos
		float computeTextY(float text_size)
		{
			
			// Centres the text vertically in the caption band; the parameter is ignored in favour
			// of config.textSize.
			return (config.captionHeight-config.textSize)/2;
		}
		
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		// Without a config (inflated from XML) there is nothing to lay out.
		if(config==null)
			return;
		
		Paint frame=new Paint();
		frame.setColor(Color.BLACK);
		
		for(int i=0;i<config.photoCount;i++)
		{
			//below variables are for storing horizontal and vertical position of individual photo
			
			int xpos=config.marginLeft+(config.photoSpacing+config.photoWidth)*(i);///x position for drawing photos
			int ypos=config.marginTop;///y position for drawing photos
			if(selected[i])
			{
				// The frame extends 7 px beyond each photo edge; the photo drawn on top leaves a 7
				// px border visible.
				int xposLeft=xpos-7;
				int yposTop=ypos-7;
				int widthFrame=xpos+config.photoWidth+7;
				int heightFrame=ypos+config.photoHeight+7;
				canvas.drawRect(xposLeft, yposTop,widthFrame, heightFrame, frame);
			}
			try{
				// Falls back to the unscaled bitmap, and failing that skips the photo, so a
				// missing image never stops the draw.
				canvas.drawBitmap(scaledBitmaps[i], xpos, ypos, null);
			}catch(Exception e)
			{
				//fall back to the unscaled bitmap.
				try{
				 canvas.drawBitmap(bitmaps[i], xpos, ypos, null);
			 }
			catch (Exception e2) {
				//do nothing
			}
				
			}
			
			//text drawing
				int text_width_init=getMeasuredWidth();
				
				// The caption is centred on the whole view and drawn once per photo at the same
				// spot.
				float text_width=textPaint.measureText(text);// width of text in pixels.
				
				int currentX_pos=text_width_init/2;//current x position from where text will be shown.
				float current_ypos=config.marginTop+config.photoHeight+config.textSize;//current y position from where text will be drawn.
				
				canvas.drawText(text,currentX_pos-(text_width/2),(current_ypos)+computeTextY(config.textSize), textPaint);
				
		}//end of for loop.
		
	}//end of onDraw() method.
}//end of DecoderMindCameraMyView class.

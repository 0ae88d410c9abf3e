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
import android.view.View;

import com.ixbevel.photo.camera.filters.FilterEffect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads the story photos, applies each photo's filter, writes them back and draws them with a
 * caption.
 */
public class DecoderMindCameraSplittedView extends View {
	// used when inflated from XML
	public DecoderMindCameraSplittedView(Context context,AttributeSet as)
	{
		super(context,as);
	}
	//effect code to apply to each photo
	int effects[];
	StoryConfig config;// holds the data for the canvas like photo size, margins and text style.
	// photos shown in the view
	Bitmap[] bitmaps;
	// caption drawn below the photos
	String text="My Story !!!";
	// paint used to draw the caption
	Paint textPaint;
	public DecoderMindCameraSplittedView(Context context,StoryConfig configuration) {
		super(context);
		config=configuration;
		//initialize bitmap array.
		bitmaps=new Bitmap[config.photoCount];
		effects=new int[config.photoCount];
		//initialize paint object
		textPaint=new Paint();
		textPaint.setColor(config.textColor);
		textPaint.setTextSize(config.textSize);
		textPaint.setTypeface(config.typeface);
		// FilterEffect must be initialised with a context before applyEffect uses any filter.
		FilterEffect.initialize(context);
	}// end of constructor
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(config!=null){
		Log.i("check", "measured width w: "+computeWidth()+" h:"+computeHeight());
			this.setMeasuredDimension(computeWidth(), computeHeight());
		}
		
	}
	
	//computes the width of the view from the photo layout.
		int computeWidth(){
			int w=-1;
			if(config!=null){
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
		
		@Override
		protected void onDraw(Canvas canvas) {
			Paint frame=new Paint();
			frame.setColor(Color.BLACK);
			canvas.drawColor(Color.WHITE);
			for(int i=0;i<config.photoCount;i++)
			{
				Log.i("for","chal rha h "+config.photoCount+" times");
				int xpos=config.marginLeft+(config.photoSpacing+config.photoWidth)*(i);///x position for drawing photos
				int ypos=config.marginTop;///y position for drawing photos
				
					// A photo that is missing, unreadable or not loaded yet is left out.
					if(bitmaps[i]!=null)
					canvas.drawBitmap(bitmaps[i], xpos, ypos, null);
					
					float text_width=textPaint.measureText(text);// width of text in pixels.
					
					// Centres the caption on the first photo's width, unlike drawStory, which
					// centres on the whole bitmap.
					int currentX_pos=config.photoWidth/2;//current x position from where text will be shown.
					float current_ypos=config.marginTop+config.photoHeight+config.textSize;//current y position from where text will be drawn.
					
					canvas.drawText(text,currentX_pos-(text_width/2),(current_ypos)+computeTextY(config.textSize), textPaint);
			}
			Log.i("ondraw","split");
			// Requests another frame from inside onDraw, so the view redraws continuously while
			// attached.
			invalidate();
		}//end of onDraw()
		void loadImages(){
			try{
				
		try{
		// Each photo is decoded, filtered, then written back to the same file, so loading twice
		// applies the filter twice. An exception stops the remaining photos, but invalidate still
		// runs.
		for(int i=0;i<config.photoCount;i++)
		{
			 bitmaps[i]=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath()+"/SplitCamera/TempSplitPhotos/Story0"+i+".png");//creating image from the selected picture
		 applyEffect(effects[i],i);
		 saveBitmap(bitmaps[i],i);
		 Log.i("codeeffects","value"+effects[i]);
		 if(bitmaps[i]==null)
			 Log.i("checkb","null"+i); 
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
			}
			finally{
				invalidate();
			}
		}// end  

		
		//vertical offset of the caption inside the area below the photos
		float computeTextY(float text_size)
		{
			
			return (config.captionHeight-config.textSize)/2;
		}
		
		private void saveBitmap(Bitmap b,int index){
			try {
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SplitCamera/TempSplitPhotos/";
			
					File dir=new File(filePath);
					// mkdir creates only the last folder; a missing SplitCamera parent leaves it
					// uncreated and the write fails silently.
					if(!dir.exists())
						dir.mkdir();
					File mediaFile = new File(filePath, "Story0"+index+".png");
					// When the file exists it is deleted and recreated so the write starts from an
					// empty file.
					if(!mediaFile.createNewFile())
					{mediaFile.delete();mediaFile.createNewFile();}
					FileOutputStream fileOutputStream=new FileOutputStream(mediaFile);
					try{
					ByteArrayOutputStream bos=new ByteArrayOutputStream();
					// PNG is lossless; the quality value 100 is ignored for it.
					b.compress(Bitmap.CompressFormat.PNG, 100, bos);
					byte[] b1=bos.toByteArray();
					fileOutputStream.write(b1);
					fileOutputStream.flush();
					}finally{
					fileOutputStream.close();
					}
				
					
			} catch (Exception e) {
			}
			
		}//end of  saveBitmap()
		
		
		private void applyEffect(int effect,int i){
			// In-place filters need a mutable bitmap, so decoded images are copied as ARGB_8888
			// first.
			if(!bitmaps[i].isMutable()){
				bitmaps[i] = bitmaps[i].copy(Bitmap.Config.ARGB_8888, true);
				}
			
			// The code is the effect's gallery position, so the saved render gets the filter that the
			// preview showed.
			EffectList.effects[effect].applyFilterInPlace(bitmaps[i],true);

		}
			
			
			
	
	/**
	 * Paints the whole layout, photos and caption, into the given bitmap and returns that same
	 * bitmap; it must be mutable and at least computeWidth by computeHeight to hold everything.
	 */
	Bitmap drawStory(Bitmap canvasBitmap)
		{	Log.i("oncheckbitmap","onDraw called");
		
		
				
			Canvas canvas=new Canvas(canvasBitmap);		
			
		//below loop is for drawing the photo on new bitmap and drawing text over it 
		canvas.drawColor(Color.WHITE);
			Paint frame=new Paint();
			frame.setColor(Color.BLACK);
			for(int i=0;i<config.photoCount;i++)
			{
				Log.i("for","chal rha h "+config.photoCount+" times");
				int xpos=config.marginLeft+(config.photoSpacing+config.photoWidth)*(i);///x position for drawing photos
				int ypos=config.marginTop;///y position for drawing photos
				
					if(bitmaps[i]!=null)
					canvas.drawBitmap(bitmaps[i], xpos, ypos, null);
					int text_width_init=canvasBitmap.getWidth();
					
					float text_width=textPaint.measureText(text);// width of text in pixels.
					
					int currentX_pos=text_width_init/2;//horizontal centre of the bitmap.
					float current_ypos=config.marginTop+config.photoHeight+config.textSize;//current y position from where text will be drawn.
					
					canvas.drawText(text,currentX_pos-(text_width/2),(current_ypos+computeTextY(config.textSize)), textPaint);
					Log.i("text",config.textColor+"  "+config.textSize+"  "+text+"  "+config.typeface);
					
			}//end of for loop
			
			return canvasBitmap;
			
		}

}//end of class

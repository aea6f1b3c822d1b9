/*
 * An ImageView that can draw its picture with separately rounded corners. The constructors set up
 * a stroke paint and read the rounding flag and four corner sizes from XML attributes. When
 * rounding is on, onDraw scales the bitmap to the view size, clips the canvas to a
 * rounded-rectangle path and draws the bitmap. It then strokes the same path with a shader made
 * from the bitmap; with rounding off it draws as a plain ImageView.
 */
package com.sytetec.livelib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.manager.UIManager;

public class ChatUserImageView extends ImageView{

	private boolean isRoundImage = false;
	private Bitmap mBitmap = null;
	private Path path = new Path();
	private Rect bitmapRect = new Rect();
	private RectF rectf = new RectF();
	/**
	 * Corner radii in pixels. They keep 20 only when built without attributes; init replaces them,
	 * and an attribute left out yields 0.
	 */
	private float corner_leftTop = 20;
	private float corner_leftBottom = 20;
	private float corner_rightTop = 20;
	private float corner_rightBootom = 20;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint();

	
    public ChatUserImageView(Context context)
	{
		super(context);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    paint.setAntiAlias(true);
	}

	public ChatUserImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    paint.setAntiAlias(true);
	    init(attrs);
	}
	
	public void init(AttributeSet attrs){
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ChatUserImageView, 0, 0);
			isRoundImage = a.getBoolean(R.styleable.ChatUserImageView_isRoundImage, false);
			// Each corner is read as a dp float and passed through UIManager.dpToPx.
			corner_leftTop = UIManager.dpToPx(a.getFloat(R.styleable.ChatUserImageView_corner_leftTop, 0));
			corner_leftBottom = UIManager.dpToPx(a.getFloat(R.styleable.ChatUserImageView_corner_leftBottom, 0));
			corner_rightTop = UIManager.dpToPx(a.getFloat(R.styleable.ChatUserImageView_corner_rightTop, 0));
			corner_rightBootom = UIManager.dpToPx(a.getFloat(R.styleable.ChatUserImageView_corner_rightBootom, 0));
			a.recycle();
		}
	}
	
	public ChatUserImageView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    paint.setAntiAlias(true);
	    init(attrs);
	}



	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(isRoundImage){
			// With rounding on, the drawable must be a BitmapDrawable, or this cast throws.
			BitmapDrawable bd = (BitmapDrawable) getDrawable();
			mBitmap = bd.getBitmap();
			if (mBitmap == null)
			{
				super.onDraw(canvas);
			}
			else
			{
				// The bitmap is rescaled to the current view size on every draw, without
				// filtering.
				mBitmap = Bitmap.createScaledBitmap(mBitmap, getWidth(), getHeight(), false);
				bitmapRect.set(0, 0, getWidth(), getHeight()); 
				canvas.save();
				rectf=new RectF(0,0,getWidth(),getHeight());
				// Path.addRoundRect takes x and y radius pairs in the order top-left, top-right,
				// bottom-right, bottom-left; each corner gets equal x and y, so its arc is
				// circular.
				float[] radius = { 
						corner_leftTop, 
						corner_leftTop, 
						corner_rightTop, 
						corner_rightTop, 
						corner_rightBootom, 
						corner_rightBootom, 
						corner_leftBottom, 
						corner_leftBottom };
				// The path is rebuilt for the current size on every draw.
				path.reset();
				path.addRoundRect(rectf, radius, Path.Direction.CW);
				canvas.clipPath(path);
				canvas.drawBitmap(mBitmap, null, bitmapRect, paint);
				canvas.restore();
				BitmapShader mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				paint.setShader(mBitmapShader);
				canvas.drawPath(path, paint);
			}
		}else{
			super.onDraw(canvas);
		}
	}
}

/*
 * Draws a row of equal-width bars with random heights along the bottom of its padded area, like a
 * sound level meter. The constructors read bar color, count and width from attributes and set up
 * the paint and an empty bar list. onLayout refills the list with new random heights and spreads
 * the bars across the width, and onDraw paints them left to right. Heights change only when layout
 * runs again.
 */
package com.weltetia.app.reader.res.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VoisePlayingIcon extends View {

	private Paint paint;
	private int pointerColor=Color.RED;
	private int pointerNum;
	private List<Pointer> pointers;
	private float baseY;
	private float pointerWidth;
	private float barSpacing;
	private float x;
	
	/**
	 * The weak reference lets the view be collected while messages are still queued, and any
	 * message received invalidates the view if it still exists; the no-argument Handler uses the
	 * creating thread's looper.
	 */
	private static class InvalidateHandler extends Handler{
		private WeakReference<VoisePlayingIcon> viewRef;
		public InvalidateHandler(VoisePlayingIcon view) {
			super();
			viewRef=new WeakReference<VoisePlayingIcon>(view);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VoisePlayingIcon view=viewRef.get();
			if (view!=null) {
				view.invalidate();
			}
		}
	}
	
	/**
	 * This constructor leaves pointerNum and pointerWidth at 0, so onLayout adds no bars and
	 * nothing is drawn.
	 */
	public VoisePlayingIcon(Context context) {
		super(context);
		new InvalidateHandler(this);
		initPaint();
	}
	
	public VoisePlayingIcon(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		new InvalidateHandler(this);
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.voisePlayingIconAttr);
		pointerColor=array.getColor(R.styleable.voisePlayingIconAttr_pointer_color, Color.RED);
		pointerNum=array.getInt(R.styleable.voisePlayingIconAttr_pointer_num, 4);
		// The width is read in dp, with a default of 5, and converted through ScreenUtils.dpToPx
		// before it is used as a pixel width.
		pointerWidth=ScreenUtils.dpToPx(getContext(), array.getFloat(R.styleable.voisePlayingIconAttr_pointer_width, 5));
		array.getInt(R.styleable.voisePlayingIconAttr_pointer_speed, 40);
		array.recycle();
		initPaint();
	}
	
	public VoisePlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		new InvalidateHandler(this);
		TypedArray array=context.obtainStyledAttributes(attrs, R.styleable.voisePlayingIconAttr);
		pointerColor=array.getColor(R.styleable.voisePlayingIconAttr_pointer_color, Color.RED);
		pointerNum=array.getInt(R.styleable.voisePlayingIconAttr_pointer_num, 4);
		pointerWidth=ScreenUtils.dpToPx(getContext(), array.getFloat(R.styleable.voisePlayingIconAttr_pointer_width, 5));
		array.getInt(R.styleable.voisePlayingIconAttr_pointer_speed, 40);
		array.recycle();
		initPaint();
	}

	private void initPaint() {
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setColor(pointerColor);
		pointers=new ArrayList<Pointer>();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		x=getPaddingLeft()+0;
		for (int i = 0; i < pointers.size(); i++) {
			canvas.drawRect(x, baseY-pointers.get(i).getHeight(), x+pointerWidth, baseY, paint);
			x+=barSpacing+pointerWidth;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		baseY=getHeight()-getPaddingBottom();
		
		Random r=new Random();
		if (pointers!=null) {
			pointers.clear();
		}
		for (int i = 0; i < pointerNum; i++) {
			// nextInt(10)+1 gives 1 to 10, so each height is 10% to 100% of the content height;
			// with 50 px and a draw of 3, the bar is 0.4 × 50 = 20 px.
			pointers.add(new Pointer((float)((r.nextInt(10)+1)*0.1*(getHeight()-getPaddingBottom()-getPaddingTop()))));
		}
		// The free width is spread over the gaps between bars: 100 px of content with four 10 px
		// bars gives (100-40)/3 = 20, so the bars start at 0, 30, 60 and 90, and the last one ends
		// flush at 100.
		barSpacing=((getWidth()-getPaddingLeft()-getPaddingRight())-pointerWidth*pointerNum)/(pointerNum-1);
	}
	
	public class Pointer{
		private float height;
		public Pointer(float height) {
			super();
			this.height=height;
		}
		
		public float getHeight() {
			return height;
		}
	}
}

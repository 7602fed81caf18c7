package com.weltetia.app.reader.res.views.blur;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.weltetia.app.reader.res.R;

/**
 * Draws a downsampled, Gaussian-blurred copy of the background bitmap scaled back to view size. An
 * optional solid overlay and an optional top-to-bottom three-color gradient are drawn on top.
 */
public class BlurringView extends View {

	/**
	 * A canvas for the buffers.
	 */
	private Canvas canvas;

	/**
	 * If true, the buffers need updating.
	 */
	private boolean dirty;

	/**
	 * Bitmap that stores the downsampled input.
	 */
	private Bitmap inputBitmap;

	/**
	 * Bitmap for storing the blurred output.
	 */
	private Bitmap outputBitmap;

	/**
	 * Buffers need to be updated if the width/height changes.
	 */
	private int bufferWidth, bufferHeight;

	/**
	 * Renderscript context for the blur effect.
	 */
	private RenderScript renderScript;

	/**
	 * Script for the gaussian blur filter.
	 */
	private ScriptIntrinsicBlur blurScript;

	/**
	 * Color for the overlay.
	 */
	private int overlayColor;
	private int overlayStartColor;
	private int overlayMiddleColor;
	private int overlayEndColor;
	/**
	 * Drawable for the overlay.
	 */
	private Drawable overlayDrawable;

	/**
	 * Allocation for the blur script input and output.
	 */
	private Allocation inputAllocation, outputAllocation;

	/**
	 * Downsample factor for the input image.
	 */
	private int downsampleFactor;

	private boolean overlayNeedGradient;

	/**
	 * Last blur radius set, reapplied when the render context is created again.
	 */
	private int blurRadius;

	/**
	 * Constructor for BlurringView.
	 *
	 * @param context Context
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public BlurringView(Context context) {
		this(context, null);
	}

	/**
	 * Constructor for BlurringView.
	 *
	 * @param context Context
	 * @param attrs   AttributeSet
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public BlurringView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources resources = getResources();

		int blurRadius = resources.getInteger(R.integer.default_blur_radius);
		int downsampleFactor = resources.getInteger(R.integer.default_downsample_factor);
		int overlayColor1 = resources.getColor(R.color.default_overlay_start_color);
		int overlayColor2 = resources.getColor(R.color.default_overlay_middle_color);
		int overlayColor3 = resources.getColor(R.color.default_overlay_end_color);

		initRenderScript(context);

		TypedArray a = context.obtainStyledAttributes(attrs,	R.styleable.PxBlurringView);

		// blurScript exists only above JELLY_BEAN, so the radius can be set only there.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			setBlurRadius(a.getInt(R.styleable.PxBlurringView_blurRadius, blurRadius));
		}
		setDownsampleFactor(a.getInt(R.styleable.PxBlurringView_downsampleFactor, downsampleFactor));
		// Default 0 is transparent, so no solid overlay is drawn unless a color is given.
		setOverlayColor(a.getColor(R.styleable.PxBlurringView_overlayColor, 0));
		setOverlayStartColor(a.getColor(R.styleable.PxBlurringView_overlayStartColor, overlayColor1));
		setOverlayMiddleColor(a.getColor(R.styleable.PxBlurringView_overlayMiddleColor, overlayColor2));
		setOverlayEndColor(a.getColor(R.styleable.PxBlurringView_overlayEndColor, overlayColor3));
		overlayNeedGradient = a.getBoolean(R.styleable.PxBlurringView_overlayNeedGradient, false);
		setOverlayDrawable(a.getDrawable(R.styleable.PxBlurringView_overlayDrawable));
		a.recycle();
	}

	private Bitmap backgroundBitmap;

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void initRenderScript(Context context) {
		// On JELLY_BEAN and below, renderScript and blurScript stay null. Any use of them needs
		// this same version check.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			renderScript = RenderScript.create(context);
			blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		}
	}

	/**
	 * Currently a no-op.
	 *
	 * @param blurredView ignored
	 */
	public void setBlurredView(View blurredView) {
	}

	/**
	 * Sets the size of the blur radius.
	 *
	 * @param radius The radius for the blur.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setBlurRadius(int radius) {
		blurRadius = radius;
		blurScript.setRadius(radius);
	}

	/**
	 * Updates the offscreen buffers.
	 *
	 * @return True if successful.
	 */
	protected boolean updateBuffers() {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		// Rebuilds on first use, after the downsample factor changes, or when the measured size
		// changes.
		if (canvas == null || dirty || bufferWidth != w || bufferHeight != h) {
			dirty = false;

			bufferWidth = w;
			bufferHeight = h;
			// For example, width 1080 with factor 8 gives 135, padded to 132 + 4 = 136. An exact
			// multiple such as 128 still gains 4 and becomes 132.
			int scaledWidth = w / downsampleFactor;
			int scaledHeight = h / downsampleFactor;

			// Ensure that the buffer size is a multiple of four.
			scaledWidth = scaledWidth - (scaledWidth % 4) + 4;
			scaledHeight = scaledHeight - (scaledHeight % 4) + 4;

			// Bitmaps are reallocated only when the scaled size changes. The canvas and
			// allocations are rebuilt on every rebuild pass.
			if (outputBitmap == null || outputBitmap.getWidth() != scaledWidth || outputBitmap.getHeight() != scaledHeight) {
				inputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
				if (inputBitmap == null) return false;

				outputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
				if (outputBitmap == null) return false;
			}
			canvas = new Canvas(inputBitmap);
			// With this scale, drawing in view coordinates lands in the smaller buffer.
			canvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
				// Output takes the input's type, so the blur writes a bitmap of exactly the
				// input's dimensions.
				outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
			}
		}
		return true;
	}

	Matrix matrix = new Matrix();

	/**
	 * 实际绘制方法
	 *
	 * @param canvas
	 */

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (updateBuffers()) {
			// Cleared every frame so the last frame's pixels do not show through transparent parts
			// of the background.
			inputBitmap.eraseColor(Color.TRANSPARENT);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && getBackgroudBitmap() != null) {
				// Stretches the background to fill the view before the canvas scale shrinks it.
				// For example, a 540x960 bitmap in a 1080x1920 view is scaled by 2, then by 1/8,
				// filling 135x240 of the buffer.
				matrix.setScale((float)getMeasuredWidth() / (float)getBackgroudBitmap().getWidth(), (float)getMeasuredHeight() / (float)getBackgroudBitmap().getHeight());
				this.canvas.drawBitmap(getBackgroudBitmap(), matrix, null);
				blur();
				canvas.save();
				canvas.translate(0, 0);
				// Scaling up by the factor restores view size. The 4px padding extends past the
				// right and bottom edges.
				canvas.scale(downsampleFactor, downsampleFactor);
				canvas.drawBitmap(outputBitmap, 0, 0, null);
				canvas.restore();
			}
		}

		if (overlayColor != Color.TRANSPARENT) {
			canvas.drawColor(overlayColor);
		}

		if (getMeasuredHeight() > 0 && overlayNeedGradient) {
			final int height = getMeasuredHeight();
			gradientPaint = new Paint();
			// Positions are null, so the three colors are spaced evenly: start at the top, middle
			// at half height, end at the bottom.
			Shader mShader = new LinearGradient(0, 0, 0, height,
					new int[] { getOverlayStartColor(), getOverlayMiddleColor(), getOverlayEndColor()},
					null, Shader.TileMode.CLAMP);
			gradientPaint.setShader(mShader);
			if (gradientPaint != null) {
				canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), gradientPaint);

			}
		}
	}

	private Paint gradientPaint;

	/**
	 * Sets the factor which the entered image will be scaled down.
	 *
	 * @param factor Downscale factor. Has to be greater than 0.
	 */
	public void setDownsampleFactor(int factor) {
		// Zero would make the integer divisions in updateBuffers throw.
		if (factor <= 0) {
			throw new IllegalArgumentException("Downsample factor must be greater than 0.");
		}

		if (downsampleFactor != factor) {
			downsampleFactor = factor;
			// Marks the buffers for rebuilding on the next draw.
			dirty = true;
		}
	}

	/**
	 * Sets the overlay drawable for this blurring view.
	 *
	 * @param drawable Drawable used as an overlay.
	 */
	public void setOverlayDrawable(Drawable drawable) {
		overlayDrawable = drawable;
	}

	/**
	 * Performs gaussian blur using the buffers.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected void blur() {
		// outputBitmap holds the blurred result only after copyTo. The input must be copied in
		// before forEach runs.
		inputAllocation.copyFrom(inputBitmap);
		blurScript.setInput(inputAllocation);
		blurScript.forEach(outputAllocation);
		outputAllocation.copyTo(outputBitmap);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (renderScript == null) {
			initRenderScript(getContext());
			if (blurScript != null) {
				blurScript.setRadius(blurRadius);
			}
			dirty = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (renderScript != null) {
			renderScript.destroy();
			renderScript = null;
			blurScript = null;
			dirty = true;
		}
	}

	public Bitmap getBackgroudBitmap() {
		return this.backgroundBitmap;
	}

	public void setBackgroudBitmap(Bitmap backgroudBitmap) {
		// Invalidates so the new background is blurred on the next draw.
		this.backgroundBitmap = backgroudBitmap;
		invalidate();
	}

	public Drawable getOverlayDrawable() {
		return overlayDrawable;
	}

	public void setOverlayColor(int overlayColor) {
		this.overlayColor = overlayColor;
	}

	public int getOverlayEndColor() {
		return overlayEndColor;
	}

	public void setOverlayEndColor(int overlayEndColor) {
		this.overlayEndColor = overlayEndColor;
	}

	public int getOverlayMiddleColor() {
		return overlayMiddleColor;
	}

	public void setOverlayMiddleColor(int overlayMiddleColor) {
		this.overlayMiddleColor = overlayMiddleColor;
	}

	public int getOverlayStartColor() {
		return overlayStartColor;
	}

	public void setOverlayStartColor(int overlayStartColor) {
		this.overlayStartColor = overlayStartColor;
	}
}

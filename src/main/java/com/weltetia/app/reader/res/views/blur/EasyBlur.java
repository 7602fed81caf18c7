package com.weltetia.app.reader.res.views.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: it is scaled down by the scale factor, box-blurred with the given
 * radius (three passes, or one in fast mode, each pass horizontal then vertical) and scaled back
 * to the input's size. Both builder spellings the app uses are here (with/bitmap/radius/scale/blur
 * and create/setInput/setRadius/setDownsampleFactor/getResult).
 */
public class EasyBlur {

    private Bitmap input;
    private int radius = 10;
    private int scale = 1;
    private boolean recycleInput = false;
    private boolean fastMode = false;

    private EasyBlur() {
    }

    public static EasyBlur with(Context context) {
        return new EasyBlur();
    }

    public static EasyBlur create(Context context) {
        return new EasyBlur();
    }

    public EasyBlur bitmap(Bitmap bitmap) {
        this.input = bitmap;
        return this;
    }

    public EasyBlur setInput(Bitmap bitmap) {
        return bitmap(bitmap);
    }

    public EasyBlur radius(int radius) {
        this.radius = Math.max(0, radius);
        return this;
    }

    public EasyBlur setRadius(int radius) {
        return radius(radius);
    }

    /** The input is scaled down by this factor before blurring; 1 keeps its size. */
    public EasyBlur scale(int scale) {
        this.scale = Math.max(1, scale);
        return this;
    }

    public EasyBlur setDownsampleFactor(int factor) {
        return scale(factor);
    }

    /** Whether the input bitmap is recycled once the result is made. */
    public EasyBlur recycleBitmap(boolean recycle) {
        this.recycleInput = recycle;
        return this;
    }

    /** With useCopy false the input is not needed afterwards and is recycled. */
    public EasyBlur setUseCopy(boolean useCopy) {
        return recycleBitmap(!useCopy);
    }

    public EasyBlur fastMode(boolean fastMode) {
        this.fastMode = fastMode;
        return this;
    }

    public Bitmap getResult() {
        return blur();
    }

    /** The blurred picture at the input's size, or null without an input. */
    public Bitmap blur() {
        if (input == null || input.isRecycled()) {
            return null;
        }
        int width = input.getWidth();
        int height = input.getHeight();
        int smallWidth = Math.max(1, width / scale);
        int smallHeight = Math.max(1, height / scale);
        Bitmap small = Bitmap.createScaledBitmap(input, smallWidth, smallHeight, true);
        if (small == input) {
            small = input.copy(Bitmap.Config.ARGB_8888, true);
        }
        int[] pixels = new int[smallWidth * smallHeight];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        int r = Math.max(1, radius / scale);
        int passes = fastMode ? 1 : 3;
        for (int i = 0; i < passes; i++) {
            boxBlur(pixels, smallWidth, smallHeight, r, true);
            boxBlur(pixels, smallWidth, smallHeight, r, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        small.recycle();
        Bitmap result = blurred;
        if (smallWidth != width || smallHeight != height) {
            result = Bitmap.createScaledBitmap(blurred, width, height, true);
            if (result != blurred) {
                blurred.recycle();
            }
        }
        if (recycleInput && input != result) {
            input.recycle();
        }
        return result;
    }

    /** One running-sum box blur along rows (horizontal) or columns, edges clamped. */
    private static void boxBlur(int[] pixels, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] out = new int[length];
        int window = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = pixels[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[i] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                int leaving = pixels[index(line, clamp(i - r, length), width, horizontal)];
                int entering = pixels[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
            for (int i = 0; i < length; i++) {
                pixels[index(line, i, width, horizontal)] = out[i];
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}

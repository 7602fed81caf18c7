/*
 * Draws a default book cover, made of a scaled background image over a solid color with the title
 * wrapped into at most three lines, and saves it as a PNG. generateCover sets every size, padding
 * and paint field, then calls layoutText, which fills textBuffer and lineSpacing, before drawCover
 * reads them. Each instance is built and used for exactly one cover.
 */
package com.weltetia.app.reader.bookshelf.cover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.io.FileOutputStream;

public class CoverGenerator {
    int coverWidth = 0;
    int coverHeight = 0;
    int colorIndex = 0;
    float lineSpacing = 0f;
    String title = null;
    String lineSeparator = null;
    Paint paint = null;
    Bitmap coverBitmap = null;
    StringBuffer textBuffer = new StringBuffer();

    int paddingLeft = 0;
    int paddingRight = 0;
    int paddingTop = 0;

    /**
     * The line marker is built from fixed hex bytes; layoutText appends it between lines and
     * drawCover splits on it, so both must use this same string.
     */
    public CoverGenerator() {
        byte[] asciiCodes = StringUtil.hexToBytes("c2ad");
        lineSeparator = new String(asciiCodes);
    }

    protected void drawCover(Canvas canvas) {
        int bgColor;
        // Indexes 0 to 4 select a fixed color, and any other value falls to the default.
        switch (colorIndex) {
            case 0:
                bgColor = 0xFFDED5C3;
                break;
            case 1:
                bgColor = 0xFFE4773B;
                break;
            case 2:
                bgColor = 0xFF68B0B4;
                break;
            case 3:
                bgColor = 0xFF68B0B4;
                break;
            case 4:
                bgColor = 0xFF5595AF;
                break;
            default:
                bgColor = 0xFFDED5C3;
                break;
        }
        // The background image is drawn over the color with the text paint. Each line is then
        // drawn left-aligned, with the first baseline one line height below paddingTop and each
        // following baseline one line height lower.
        canvas.drawColor(bgColor);
        canvas.drawBitmap(coverBitmap, 0, 0, paint);

        float initPosY = paddingTop + lineSpacing; //initial draw pos
        String[] seg = textBuffer.toString().split(lineSeparator);
        for (int i = 0; i < seg.length; i++) {
            canvas.drawText(seg[i], paddingLeft, initPosY, paint);
            initPosY += lineSpacing;
        }
    }

    //按宽度折行，最多三行，超出部分以...结尾
    private void layoutText(){
        float[] textWidths = new float[title.length()];
        paint.getTextWidths(title, textWidths);
        Paint.FontMetrics fm = paint.getFontMetrics();
        lineSpacing = fm.descent-fm.ascent;
        float lineWidth = 0;
        int maxCnt = textWidths.length;
        int lineNum = 0;
        int maxNum = 3;
        // Characters are added one by one, and a new line starts when the next character would
        // pass the width between the paddings; e.g. on a 90dp cover with 9.5dp paddings the limit
        // is 71dp.
        for (int i=0; i<maxCnt; i++) {
            if (lineNum < maxNum) {
                lineWidth += textWidths[i];
                textBuffer.append(title.substring(i, i+1));
                if (i+1 < maxCnt && lineWidth+textWidths[i+1] > coverWidth-paddingRight-paddingLeft) {
                    lineNum++;
                    textBuffer.append(lineSeparator);
                    lineWidth = 0;
                }
            } else  {
                if (title.length() >= i) {
                    textBuffer.replace(textBuffer.length()-1, textBuffer.length(), "...");
                }
                break;
            }
        }
    }

    public static String generateCover(String saveFile, String title, @DrawableRes int bgRes) {
        if (TextUtils.isEmpty(saveFile)) {
            return "";
        }
        Bitmap bitmap = null;
        CoverGenerator coverGenerator = new CoverGenerator();
        // The cover is 90 by 120 dp, with a 12dp text size and text starting 30dp from the top.
        coverGenerator.colorIndex = (int) System.currentTimeMillis()%5;
        coverGenerator.coverWidth = ScreenUtils.dp2px(BaseApplication.getJDApplication(), 90f);
        coverGenerator.coverHeight = ScreenUtils.dp2px(BaseApplication.getJDApplication(), 120f);
        coverGenerator.paddingLeft = ScreenUtils.dp2px(BaseApplication.getJDApplication(), 9.5f);
        coverGenerator.paddingRight = coverGenerator.paddingLeft;
        coverGenerator.paddingTop = ScreenUtils.dp2px(BaseApplication.getJDApplication(), 30f);
        coverGenerator.title = title;
        coverGenerator.paint = new Paint();
        coverGenerator.paint.setColor(Color.parseColor("#938d75"));
        coverGenerator.paint.setTextAlign(Paint.Align.LEFT);
        coverGenerator.paint.setTextSize(ScreenUtils.dp2px(BaseApplication.getJDApplication(), 12f));
        coverGenerator.paint.setAntiAlias(true);
        coverGenerator.paint.setSubpixelText(true);
        coverGenerator.layoutText();
        bitmap = BitmapFactory.decodeResource(BaseApplication.getJDApplication().getResources(), bgRes);
        // Scaling the background to the cover size lets drawCover draw it at the origin and fill
        // the whole image.
        coverGenerator.coverBitmap = Bitmap.createScaledBitmap(bitmap, coverGenerator.coverWidth, coverGenerator.coverHeight, true);

        Bitmap coverImage = Bitmap.createBitmap(coverGenerator.coverWidth, coverGenerator.coverHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(coverImage);
        coverGenerator.drawCover(canvas);
        if (coverImage != null) { //生成图片失败，就不再进行下一步
            try {
                // Returns the path after a successful write, or an empty string when writing
                // fails; all three bitmaps are recycled either way.
                FileOutputStream fos = new FileOutputStream(saveFile);
                coverImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                saveFile = "";
            } finally {
                coverImage.recycle();
                coverGenerator.coverBitmap.recycle();
                bitmap.recycle();
            }
        }
        return saveFile;
    }
}

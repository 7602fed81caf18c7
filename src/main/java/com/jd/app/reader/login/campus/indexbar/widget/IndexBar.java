package com.jd.app.reader.login.campus.indexbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.promeg.pinyinhelper.Pinyin;
import com.jd.app.reader.login.campus.entity.SchoolBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The letter column beside the school list: it sorts the schools by the first letter of their
 * names' pinyin (others under "#"), and a touch on a letter scrolls the list to its first school.
 */
public class IndexBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<SchoolBean> sourceDatas;
    private LinearLayoutManager layoutManager;
    private int headerViewCount;
    private boolean needRealIndex;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The index letter of a name: the first letter of its pinyin, or "#". */
    public static String letterOf(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        String first = Pinyin.toPinyin(name.charAt(0)).substring(0, 1).toUpperCase();
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }

    /** Sorts the list in place by index letter, "#" last, keeping the order within a letter. */
    public IndexBar setSourceData(List<SchoolBean> datas) {
        this.sourceDatas = datas;
        if (datas != null) {
            Collections.sort(datas, new Comparator<SchoolBean>() {
                @Override
                public int compare(SchoolBean a, SchoolBean b) {
                    return rank(letterOf(a.getName())) - rank(letterOf(b.getName()));
                }
            });
        }
        return this;
    }

    public List<SchoolBean> getSourceDatas() {
        return sourceDatas;
    }

    public IndexBar setHeaderViewCount(int count) {
        this.headerViewCount = count;
        return this;
    }

    /** When set, only the letters the list holds are shown. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    private static int rank(String letter) {
        return "#".equals(letter) ? LETTERS.length : letter.charAt(0) - 'A';
    }

    private List<String> shownLetters() {
        List<String> letters = new java.util.ArrayList<>();
        for (String letter : LETTERS) {
            if (!needRealIndex || positionOf(letter) >= 0) {
                letters.add(letter);
            }
        }
        return letters;
    }

    private int positionOf(String letter) {
        if (sourceDatas == null) {
            return -1;
        }
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (letter.equals(letterOf(sourceDatas.get(i).getName()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<String> letters = shownLetters();
        if (letters.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<String> letters = shownLetters();
        if (letters.isEmpty() || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        int position = positionOf(letters.get(index));
        if (position >= 0 && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position + headerViewCount, 0);
        }
        return true;
    }
}

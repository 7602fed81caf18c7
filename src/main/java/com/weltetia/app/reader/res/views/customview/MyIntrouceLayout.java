/*
 * Book detail panel showing an editor recommendation and an introduction, both HTML-formatted,
 * that expands and collapses on tap. bindData prefixes each text with a string resource and colors
 * its first four characters. After the next layout pass it measures the line counts and picks one
 * of six layout types. applyLayoutType hides the parts that type does not use. A tap on any of the
 * four listened views calls toggleExpanded, which either grows the views to their measured line
 * counts or shrinks them to three lines and rebinds the stored raw strings so the type is computed
 * again.
 */
package com.weltetia.app.reader.res.views.customview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.res.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.FileUtil;

/**
 * 书籍简介和编辑推荐语的自定义布局，支持展开与收起
 */
public class MyIntrouceLayout extends RelativeLayout implements View.OnClickListener {

    private TextView recommendedTv;
    private TextView introductionInfoTv;
    private RelativeLayout contentLayout;
    private ImageView recommendMoreIv;
    /**
     * Starts false and is flipped only by toggleExpanded, so the first tap always expands.
     */
    private boolean expanded = false;

    /**
     * Holds one of the TYPE constants once the layout listener has run. It is 0 before that, which
     * matches no type, so a tap then only hides the divider.
     */
    private int typeRi;
    /**
     * Line counts read from the TextViews inside the layout listener; they become the line limits
     * used when expanding.
     */
    private int introductionLineCount, recommendedLineCount;

    /**
     * Raw arguments of the last bindData call, passed back to bindData when collapsing.
     */
    private String rawIntroduction;// 这个是html 编码
    private String rawRecommended;

    /**
     * Prefixed versions of the inputs, or empty when the input was empty. introductionText is
     * reused in full when a truncated TYPE5 introduction is expanded.
     */
    private String recommendText;
    private String introductionText;
    /**
     * One span in the main text color, shared by both views to color their first four characters.
     */
    ForegroundColorSpan colorSpan;

    public MyIntrouceLayout(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public TextView getBookdetailIntroductionInfoTv() {
        return introductionInfoTv;
    }

    public TextView getBookdetailRecommendedTv() {
        return recommendedTv;
    }

    public int getIntroductionTextRealLines() {
        return introductionLineCount;
    }

    public int getRecommendedTextRealLines() {
        return recommendedLineCount;
    }

    public int getTYPE_RI() {
        return typeRi;
    }

    @Override
    public void onClick(View v) {
        // All four listened views do the same thing, so a tap anywhere on the panel toggles it.
        int vid = v.getId();
        if (vid == R.id.bookdetail_recommend_and_introduction_layout) {
            toggleExpanded();
        } else if (vid == R.id.recommend_more_iv) {
            toggleExpanded();
        } else if (vid == R.id.bookdetail_recommended_tv) {
            toggleExpanded();
        } else if (vid == R.id.bookdetail_introduction_info_tv) {
            toggleExpanded();
        }
    }

    public void setTYPE_RI(int typeRi) {
        this.typeRi = typeRi;
    }

    public MyIntrouceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    /**
     * Runs at the end of the layout listener and only hides views or adjusts lines. In TYPE1 the
     * introduction is hidden here and shown again only by applyTypeLines on expand.
     */
    private void applyLayoutType(int typeRi) {
        if (typeRi == TYPE0) {
            setViewVisibility(getBookdetailRecommendedTv(), View.GONE);
            setViewVisibility(getBookdetailIntroductionInfoTv(), View.GONE);
            setViewVisibility(recommendMoreIv, View.GONE);
        } else if (typeRi == TYPE1) {
            // With three or fewer recommendation lines the view is sized to exactly that many
            // lines. Longer text keeps the current limit, which is three after a collapse.
            if (getRecommendedTextRealLines() <= 3) {
                getBookdetailRecommendedTv().setLines(getRecommendedTextRealLines());
            }
            setViewVisibility(getBookdetailIntroductionInfoTv(), View.GONE);
        } else if (typeRi == TYPE2) {
            setViewVisibility(getBookdetailIntroductionInfoTv(), View.GONE);
            setViewVisibility(recommendMoreIv, View.GONE);
        } else if (typeRi == TYPE3) {
            setViewVisibility(getBookdetailIntroductionInfoTv(), View.GONE);
        } else if (typeRi == TYPE4) {
            setViewVisibility(getBookdetailRecommendedTv(), View.GONE);
            setViewVisibility(recommendMoreIv, View.GONE);
            // Only the short, introduction-only case adds padding around the panel.
            applyPadding();
        } else if (typeRi == TYPE5) {
            setViewVisibility(getBookdetailRecommendedTv(), View.GONE);
        }
    }

    private void initViews(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated views must be added before the findViewById calls below can find them.
        addView(inflater.inflate(R.layout.my_introuce_layout, null));

        contentLayout = (RelativeLayout) findViewById(R.id.bookdetail_recommend_and_introduction_layout);
        recommendedTv = (TextView) findViewById(R.id.bookdetail_recommended_tv);
        introductionInfoTv = (TextView) findViewById(R.id.bookdetail_introduction_info_tv);
        recommendMoreIv = (ImageView) findViewById(R.id.recommend_more_iv);

        contentLayout.setOnClickListener(this);
        introductionInfoTv.setOnClickListener(this);
        recommendedTv.setOnClickListener(this);
        recommendMoreIv.setOnClickListener(this);
        // The color is resolved once here and reused by every later setText.
        colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_text_color));
    }

    public MyIntrouceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs, defStyle);
    }

    /**
     * The type codes are distinct values compared only by equality against typeRi.
     */
    public final static int TYPE0 = 10000; // 两个全空
    public final static int TYPE1 = 10001; // 两个都有

    public final static int TYPE2 = 10002; // 行数<=3，只有评语
    public final static int TYPE3 = 10003; // 行数>3，只有评语
    public final static int TYPE4 = 10004; // 行数<=3，只有概要
    public final static int TYPE5 = 10005; // 行数>3，只有概要

    public void bindData(String recommendedInfo, String introductionInfo) {
        // The raw inputs are kept so that collapsing can call bindData again with the same
        // content.
        rawIntroduction = introductionInfo;
        rawRecommended = recommendedInfo;
        // TextUtils.isEmpty treats null and empty alike, so either input may be null.
        final boolean recommendTextIsempty = TextUtils.isEmpty(recommendedInfo);
        final boolean introTextIsEmpty = TextUtils.isEmpty(introductionInfo);

        // With both texts empty the panel is hidden and no layout listener is added, so typeRi
        // keeps its previous value.
        if (recommendTextIsempty && introTextIsEmpty) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);

        introductionInfoTv = (TextView) findViewById(R.id.bookdetail_introduction_info_tv);
        recommendMoreIv = (ImageView) findViewById(R.id.recommend_more_iv);

        recommendText = recommendTextIsempty ? "" : getResources().getString(R.string.bookdetail_editor_recommend_prefix)
                + recommendedInfo;
        introductionText = introTextIsEmpty ? "" : getResources().getString(R.string.bookdetail_book_introduction_prefix)
                + introductionInfo;

        final SpannableStringBuilder sbRecommended = new SpannableStringBuilder();
        // recommendText is empty only when the input was. When it is empty the view keeps whatever
        // text it had before.
        if (!TextUtils.isEmpty(recommendText)) {
            sbRecommended.append(formatHtml(recommendText.trim()));
            // The span covers the first four characters of the text after HTML parsing and
            // trimming.
            sbRecommended.setSpan(colorSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            recommendedTv.setText(sbRecommended);
        }
        final SpannableStringBuilder sbIntroduction = new SpannableStringBuilder();
        setIntroductionText(sbIntroduction, introductionText);

        // Line counts are only valid once the views have been laid out, so classification waits
        // for the next global layout pass.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The listener removes itself first, so it runs once per bindData
                            // call; each rebind on collapse registers a fresh one.
                            contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        recommendedLineCount = recommendedTv.getLineCount();
                        introductionLineCount = introductionInfoTv.getLineCount();
                        if (recommendTextIsempty && introTextIsEmpty) { // 两个全空
                            setTYPE_RI(TYPE0);
                        } else if (!recommendTextIsempty && !introTextIsEmpty) { // 两个都有
                            setTYPE_RI(TYPE1);
                        } else if (!recommendTextIsempty) {// 只有评语
                            if (recommendedLineCount > 3) {// 行数>3，只有评语
                                setTYPE_RI(TYPE3);
                            } else { // 行数<=3，只有评语
                                setTYPE_RI(TYPE2);
                            }
                        } else if (!introTextIsEmpty) {// 只有概要
                            if (introductionLineCount > 3) {// 行数>3，只有概要
                                setTYPE_RI(TYPE5);
                                // 只有概要时，截取前三行内容并加省略号
                                int end = introductionInfoTv.getLayout().getLineEnd(2);
                                String text = sbIntroduction.subSequence(0, end - 1) + "...";
                                SpannableStringBuilder sBuilder = new SpannableStringBuilder();
                                // The truncated text goes through setIntroductionText again, which
                                // re-parses it as HTML and recolors its first four characters.
                                setIntroductionText(sBuilder, text);
                            } else { // 行数<=3，只有概要
                                introductionInfoTv.setLines(introductionLineCount);
                                setTYPE_RI(TYPE4);
                            }
                        }
                        // Applied only after the type is set, so visibility follows the measured
                        // case.
                        applyLayoutType(getTYPE_RI());
                    }
                });

    }

    private void applyPadding() {
        try {
            Resources resources = BaseApplication.getInstance().getResources();
            View contentLayout = findViewById(R.id.bookdetail_recommend_and_introduction_layout);
            contentLayout.setPadding(
                    resources.getDimensionPixelSize(R.dimen.default_margin20dp), resources
                            .getDimensionPixelSize(R.dimen.dp_15), resources
                            .getDimensionPixelSize(R.dimen.default_margin20dp), resources
                            .getDimensionPixelSize(R.dimen.dp_15));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expanding uses the line counts and type from the last layout pass. Collapsing hides the
     * divider, resets both views to three lines and rebinds, which re-measures and re-applies the
     * collapsed layout.
     */
    private void toggleExpanded() {
        if (!expanded) {
            expanded = true;
            recommendMoreIv.setImageResource(R.mipmap.icon_more_content_up);
            applyTypeLines(getTYPE_RI());
        } else {
            findViewById(R.id.divider_layout).setVisibility(View.GONE);
            expanded = false;
            recommendMoreIv.setImageResource(R.mipmap.icon_more_content);
            introductionInfoTv.setLines(3);
            recommendedTv.setLines(3);
            bindData(rawRecommended, rawIntroduction);
        }
    }

    private void applyTypeLines(int typeRi) {
        View divider = findViewById(R.id.divider_layout);
        // The divider is hidden first and shown again only for TYPE1, where both texts are visible
        // after expanding.
        divider.setVisibility(View.GONE);
        if (typeRi == TYPE0) { // 两个全空
        } else if (typeRi == TYPE1) { // 两个都有
            // TYPE1 expands both views to their measured counts and reveals the introduction that
            // applyLayoutType hid.
            getBookdetailRecommendedTv().setLines(getRecommendedTextRealLines());
            getBookdetailIntroductionInfoTv().setLines(getIntroductionTextRealLines());
            setViewVisibility(getBookdetailIntroductionInfoTv(), View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else if (typeRi == TYPE2) { // 行数<=3，只有评语
        } else if (typeRi == TYPE3) { // 行数>3，只有评语
            getBookdetailRecommendedTv().setLines(getRecommendedTextRealLines());
        } else if (typeRi == TYPE4) { // 行数<=3，只有概要
        } else if (typeRi == TYPE5) { // 行数>3，只有概要
            int lines = getIntroductionTextRealLines();
            getBookdetailIntroductionInfoTv().setLines(lines);
            SpannableStringBuilder sBuilder = new SpannableStringBuilder();
            // Restores the full, untruncated introduction that the TYPE5 layout pass cut down to
            // three lines.
            setIntroductionText(sBuilder, introductionText);
        }
    }

    private void setIntroductionText(SpannableStringBuilder ssb, String text) {
        // Empty text leaves the view's previous text in place. Otherwise the builder is cleared so
        // it can be reused, and the text is trimmed before HTML parsing.
        if (!TextUtils.isEmpty(text)) {
            ssb.clear();
            ssb.append(formatHtml(text.trim()));
            ssb.setSpan(colorSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            introductionInfoTv.setText(ssb);
        }
    }

    private CharSequence formatHtml(String sequence) {
        // Empty input yields an empty sequence instead of being passed to Html.fromHtml.
        if (FileUtil.isEmpty(sequence)) {
            return "";
        } else {
            // On API 24 and later the overload with a mode flag is required. Legacy mode parses
            // the same way as the older single-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(sequence, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(sequence);
            }
        }
    }

    public void setViewVisibility(View v, int visibility) {
        // Null views are ignored, so callers need not check.
        if (null != v) {
            v.setVisibility(visibility);
        }
    }
}

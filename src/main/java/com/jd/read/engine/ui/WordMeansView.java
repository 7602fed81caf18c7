/*
 * A custom LinearLayout that shows a word lookup result inside an inflated scrolling layout.
 * showResult first clears all earlier rows, then reads the night-mode preference to pick colours
 * and icons. Next it adds rows for local dictionary entries, whose meanings come from a JSON array
 * in each entry. Last it parses the online JSON response and adds either a phonetics-and-meanings
 * block or a single translation line. Every row goes into meansContainer. showMessage writes a
 * hint only while that container is still empty, so local results suppress online failure text.
 * textColor comes from the styled attribute (default black) or from setTextColor, and it colours
 * only those hint lines.
 */
package com.jd.read.engine.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordMeansView extends LinearLayout {
    private Context context;
    private View contentView;
    private LinearLayout meansContainer;
    private ScrollView scrollView;

    private int textColor;

    public WordMeansView(Context context) {
        this(context, null);
    }

    public WordMeansView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WordMeansView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The styled textColor attribute defaults to black, and the TypedArray is recycled as soon
        // as the value is read.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.WordMeansView);
        textColor = attrsArray.getColor(R.styleable.WordMeansView_textColor, Color.BLACK);
        attrsArray.recycle();

        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The layout is inflated without a parent, so its root takes the MATCH_PARENT params
        // passed to addView and fills this view.
        contentView = LayoutInflater.from(context).inflate(R.layout.search_result, null);
        addView(contentView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        meansContainer = contentView.findViewById(R.id.search_means);
        scrollView = contentView.findViewById(R.id.search_result_scroll);
    }

    /**
     * The order matters. Local entries are added before the online part, so if any local row
     * exists, showMessage skips the not-found and network hints. For example, two local entries
     * plus an online status other than "1" show only the local rows.
     */
    public void showResult(String word, List<JDDictionary> dictEntries, String onlineHtml) {
        clearResults();
        boolean isNightMode = SpUtils.getBoolean(context, SpKey.APP_NIGHT_MODE, false);

        showDictEntries(dictEntries, isNightMode);
        showOnlineMeans(onlineHtml, isNightMode);
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private void showDictEntries(List<JDDictionary> dictEntries, boolean isNightMode) {
        // A null or empty list adds nothing.
        if (dictEntries != null && dictEntries.size() != 0) {
            int symbolColor, meansColor;
            int resChId;

            // Night mode uses the colour_878787 and colour_CFCFCF resources and the night "ch"
            // icon. Day mode uses colour_808080, colour_C2C2C2 and the day icon.
            if (isNightMode) {
                symbolColor = context.getResources().getColor(R.color.color_878787);
                meansColor = context.getResources().getColor(R.color.color_CFCFCF);
                resChId = R.drawable.reader_dict_ch_night;
            } else {
                symbolColor = context.getResources().getColor(R.color.color_808080);
                meansColor = context.getResources().getColor(R.color.color_C2C2C2);
                resChId = R.drawable.reader_dict_ch;
            }

            // Stays true until the first pronunciation row is added. That first row gets the title
            // top padding, and each later entry's row gets the smaller "en" top padding.
            boolean isTile = true;
            for (JDDictionary dict : dictEntries) {
                String pronounce = dict.getPronounce();
                if (!TextUtils.isEmpty(pronounce)) {
                    LinearLayout pronounceLayout = new LinearLayout(context);
                    pronounceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    pronounceLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Each entry with a pronunciation gets a row with the "ch" icon followed by
                    // the text wrapped in square brackets.
                    pronounceLayout.setPadding(0, context.getResources().getDimensionPixelOffset(isTile ? R.dimen.search_result_title_padding_bottom : R.dimen.search_result_en_padding_top), 0, 0);
                    ImageView chContent = new ImageView(context);
                    chContent.setBackgroundResource(resChId);
                    pronounceLayout.addView(chContent);
                    TextView to = new SCommonTextView(context);
                    to.setText("    [ " + pronounce + " ]");
                    to.setTextColor(meansColor);
                    pronounceLayout.addView(to);
                    meansContainer.addView(pronounceLayout);
                    isTile = false;
                }

                try {
                    // explainGroup must be a JSON array of objects. A parse failure or an element
                    // that is not an object throws and is caught below. This drops the rest of
                    // that entry's meanings, keeps the rows already added, and moves on to the
                    // next entry.
                    JSONArray meansArr = new JSONArray(dict.getExplainGroup());
                    if (meansArr.length() != 0) {
                        for (int m = 0; m < meansArr.length(); m++) {
                            JSONObject result = (JSONObject) meansArr.get(m);

                            StringBuffer labelContent = new StringBuffer();
                            // Keys named Explain and Example, in any letter case, are kept for
                            // their own rows. Every other value is appended followed by three
                            // spaces. For example, {"pos":"n.","Explain":"x","Example":"y"} at
                            // index 0 gives "[ 1 ]" with "n.   ", then "解释:" with x, then "例子:"
                            // with y.
                            Iterator<String> it = result.keys();
                            String explain = null;
                            String example = null;
                            while (it.hasNext()) {
                                String label = it.next();
                                if ("Explain".equalsIgnoreCase(label)) {
                                    explain = result.getString(label);
                                    continue;
                                }
                                if ("Example".equalsIgnoreCase(label)) {
                                    example = result.getString(label);
                                    continue;
                                }
                                labelContent.append(result.getString(label));
                                labelContent.append("   ");
                            }
                            // The number row is added when any of the three parts exists, even if
                            // the label text is empty. Numbering uses m + 1, so an element that
                            // produced no rows still uses up its number.
                            if (labelContent.length() > 0 || explain != null || example != null) {
                                LinearLayout symbolLayout = new LinearLayout(context);
                                symbolLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                symbolLayout.setOrientation(LinearLayout.HORIZONTAL);
                                symbolLayout.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.search_result_symbol_padding_bottom), 0, 0);
                                TextView labelTo = new SCommonTextView(context);
                                labelTo.setText("[ " + (m + 1) + " ]     ");
                                labelTo.setTextColor(symbolColor);
                                symbolLayout.addView(labelTo);
                                TextView contentTo = new SCommonTextView(context);
                                contentTo.setText(labelContent.toString());
                                contentTo.setTextColor(meansColor);
                                symbolLayout.addView(contentTo);
                                meansContainer.addView(symbolLayout);
                            }

                            // The explanation and example rows use the title top padding, which
                            // sets them apart from the numbered row above.
                            if (explain != null) {
                                LinearLayout symbolLayout = new LinearLayout(context);
                                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                symbolLayout.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.search_result_title_padding_bottom), 0, 0);
                                symbolLayout.setLayoutParams(params);
                                symbolLayout.setOrientation(LinearLayout.HORIZONTAL);
                                TextView labelTo = new SCommonTextView(context);
                                labelTo.setText("解释:   ");
                                labelTo.setTextColor(symbolColor);
                                symbolLayout.addView(labelTo);
                                TextView contentTo = new SCommonTextView(context);
                                contentTo.setText(explain);
                                contentTo.setTextColor(meansColor);
                                symbolLayout.addView(contentTo);
                                meansContainer.addView(symbolLayout);
                            }

                            if (example != null) {
                                LinearLayout symbolLayout = new LinearLayout(context);
                                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                                symbolLayout.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.search_result_title_padding_bottom), 0, 0);
                                symbolLayout.setLayoutParams(params);
                                symbolLayout.setOrientation(LinearLayout.HORIZONTAL);
                                TextView labelTo = new SCommonTextView(context);
                                labelTo.setText("例子:   ");
                                labelTo.setTextColor(symbolColor);
                                symbolLayout.addView(labelTo);
                                TextView contentTo = new SCommonTextView(context);
                                contentTo.setText(example);
                                contentTo.setTextColor(meansColor);
                                symbolLayout.addView(contentTo);
                                meansContainer.addView(symbolLayout);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 显示在线释义
     */
    private void showOnlineMeans(String onlineHtml, boolean isNightMode) {
        // Malformed text throws and is caught at the end of the method, which shows the
        // network-unavailable hint.
        try {
            JSONObject result = new JSONObject(onlineHtml);
            String status = result.optString("status");
            // Only the string status "1" counts as success. Any other status goes to the branch
            // that shows the network-unavailable hint.
            if ("1".equals(status)) {
                // A missing message object throws here, and that also ends in the
                // network-unavailable hint.
                JSONObject content = result.getJSONObject("message");
                JSONObject baseInfo = content.optJSONObject("baseInfo");
                JSONObject meansResult = content.optJSONObject("cc_mean");

                // When baseInfo is absent, cc_mean is only checked for presence. If it alone
                // exists, the early return is skipped and the flow falls to the not-found hint in
                // the final else below.
                if (baseInfo == null && meansResult == null) {
                    showMessage("没有查到相关信息，试试其他查询方式");
                    return;
                }

                if (baseInfo != null) {
                    // 此处根据翻译类型显示结果
                    LinearLayout zhResultLayout = new LinearLayout(context);
                    zhResultLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    zhResultLayout.setOrientation(LinearLayout.HORIZONTAL);
                    zhResultLayout.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.search_result_en_padding_top), 0, 0);
                    ImageView yiImg = new ImageView(context);

                    // 按夜间模式设置图标与文字颜色
                    int meansColor = 0;
                    if (isNightMode) {
                        yiImg.setBackgroundResource(R.drawable.reader_dict_yi_night);
                        meansColor = context.getResources().getColor(R.color.color_CFCFCF);
                    } else {
                        yiImg.setBackgroundResource(R.drawable.reader_dict_yi);
                        meansColor = context.getResources().getColor(R.color.color_C2C2C2);
                    }

                    // 获取翻译类型
                    int translateType = baseInfo.optInt("translate_type");
                    if (translateType == 1) {
                        // 词典结果（可提取音标等结果）
                        LayoutParams yiImgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // A 2dp top margin on the icon lines it up with the first row of the
                        // phonetics block beside it.
                        yiImgParams.setMargins(0, ScreenUtils.dipToPx(getContext(), 2F), 0, 0);
                        yiImg.setLayoutParams(yiImgParams);
                        zhResultLayout.addView(yiImg);

                        JSONArray symbolsArr = baseInfo.optJSONArray("symbols");
                        // The icon row is added to the container only when symbols exist.
                        // Otherwise it is thrown away and only the hint appears.
                        if (symbolsArr != null) {
                            View symView = buildSymbolsView(symbolsArr, meansColor);
                            zhResultLayout.addView(symView);
                            meansContainer.addView(zhResultLayout);
                        } else {
                            showMessage("没有查到相关信息，试试其他查询方式");
                        }
                    } else if (translateType == 2) {
                        // 简单释义
                        zhResultLayout.addView(yiImg);
                        String translateResult = baseInfo.optString("translate_result");
                        // An empty or missing translate_result gives the not-found hint rather
                        // than a row with only the icon.
                        if (!TextUtils.isEmpty(translateResult)) {
                            TextView resultTo = new SCommonTextView(context);
                            resultTo.setText(translateResult);
                            resultTo.setTextColor(meansColor);
                            resultTo.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.search_result_mean_padding_top), 0, 0, 0);
                            zhResultLayout.addView(resultTo);
                            meansContainer.addView(zhResultLayout);
                        } else {
                            showMessage("没有查到相关信息，试试其他查询方式");
                        }
                    } else {
                        // 未知翻译类型
                        showMessage("没有查到相关信息，试试其他查询方式");
                    }
                } else {
                    showMessage("没有查到相关信息，试试其他查询方式");
                }
            } else {
                // 在线接口请求失败
                showMessage("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("");
        }
    }

    /**
     * 在结果区域展示一段提示语
     */
    private void showMessage(String msg) {
        // Returns without adding anything once any row exists. Each of the calls above can
        // therefore add at most one hint, and only when nothing else is shown.
        if (meansContainer.getChildCount() > 0) {
            // 说明之前已经展示过
            return;
        }

        TextView to = new SCommonTextView(context);
        // An empty message stands for an online failure and becomes the network-unavailable text.
        // The leading newline adds a blank line above the hint.
        if (TextUtils.isEmpty(msg)) {
            to.setText("\n当前网络不可用，暂时无法查询");
        } else {
            to.setText("\n" + msg);
        }
        // textColor is read when the hint is created, so setTextColor affects only hints added
        // after it is called.
        to.setTextColor(textColor);
        to.setGravity(Gravity.CENTER_HORIZONTAL);
        meansContainer.addView(to);
    }

    public void clearResults() {
        meansContainer.removeAllViews();
        // Scrolls back to the top so a new result starts at the top of the scroll view.
        scrollView.scrollTo(0, 0);
        invalidate();
    }

    /**
     * 创建显示音标结果视图
     */
    private View buildSymbolsView(JSONArray symbolsArr, int meansColor) {
        // Builds one inflated item for each symbols element inside a shared container. That
        // container is what the caller puts next to the icon.
        View symResult = LayoutInflater.from(context).inflate(R.layout.search_result_means_array, null);
        LinearLayout meansArr = symResult.findViewById(R.id.means_array);
        for (int symbolIndex = 0; symbolIndex < symbolsArr.length(); symbolIndex++) {
            // Each element is parsed in its own try. A bad element skips only itself, and because
            // its item is added at the end, no half-built item is shown.
            try {
                JSONObject symbolInfo = symbolsArr.getJSONObject(symbolIndex);
                if (symbolInfo != null) {
                    View symbolItemView = LayoutInflater.from(context).inflate(R.layout.search_result_means, null);
                    LinearLayout symbolPart = symbolItemView.findViewById(R.id.symbol_part);

                    // 音标开关
                    boolean showSymbol = false;
                    String symbolEn = symbolInfo.optString("ph_en");
                    String symbolAm = symbolInfo.optString("ph_am");
                    String symbolOther = symbolInfo.optString("ph_other");
                    if (!TextUtils.isEmpty(symbolEn)) {
                        TextView symbolResult = new SCommonTextView(context);
                        symbolResult.setText("英[" + symbolEn + "]");
                        symbolResult.setTextColor(meansColor);
                        symbolPart.addView(symbolResult);

                        showSymbol = true;
                    }

                    // The American and other phonetics get side padding only when an earlier
                    // phonetic is already shown, which keeps the labels apart.
                    if (!TextUtils.isEmpty(symbolAm)) {
                        TextView symbolResult = new SCommonTextView(context);
                        symbolResult.setText("美[" + symbolAm + "]");
                        symbolResult.setTextColor(meansColor);
                        if (showSymbol) {
                            symbolResult.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.search_result_symbol_padding_left_right), 0, context.getResources().getDimensionPixelOffset(R.dimen.search_result_symbol_padding_left_right), 0);
                        }
                        symbolPart.addView(symbolResult);

                        showSymbol = true;
                    }

                    if (!TextUtils.isEmpty(symbolOther)) {
                        TextView symbolResult = new SCommonTextView(context);
                        symbolResult.setText("其它[" + symbolOther + "]");
                        symbolResult.setTextColor(meansColor);
                        if (showSymbol) {
                            symbolResult.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.search_result_symbol_padding_left_right), 0, context.getResources().getDimensionPixelOffset(R.dimen.search_result_symbol_padding_left_right), 0);
                        }
                        symbolPart.addView(symbolResult);

                        showSymbol = true;
                    }

                    // The phonetic row is made visible only when at least one of the three
                    // phonetics is non-empty.
                    if (showSymbol) {
                        symbolPart.setVisibility(VISIBLE);
                    }

                    // When a parts array exists, its section is made visible even if the array is
                    // empty.
                    JSONArray parts = symbolInfo.optJSONArray("parts");
                    if (parts != null) {
                        LinearLayout meansPart = symbolItemView.findViewById(R.id.means_part);
                        for (int means = 0; means < parts.length(); means++) {
                            JSONObject meanInfo = parts.getJSONObject(means);
                            if (meanInfo != null) {
                                LinearLayout meanLayout = new LinearLayout(context);
                                LayoutParams meanParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                                meanLayout.setOrientation(LinearLayout.HORIZONTAL);
                                meanLayout.setLayoutParams(meanParams);

                                String part = meanInfo.optString("part");
                                if (!TextUtils.isEmpty(part)) {
                                    TextView meanPartLab = new SCommonTextView(context);
                                    meanPartLab.setText(part + " ");
                                    meanPartLab.setTextColor(meansColor);
                                    meanLayout.addView(meanPartLab);
                                }

                                JSONArray means_arr = meanInfo.optJSONArray("means");
                                if (means_arr != null) {
                                    TextView meanResult = new SCommonTextView(context);
                                    String result = "";
                                    // Joins the meanings with "; " and adds no separator while the
                                    // result is still empty. For example, ["", "b", "c"] gives "b;
                                    // c".
                                    for (int resultIndex = 0; resultIndex < means_arr.length(); resultIndex++) {
                                        if (result.length() > 0) {
                                            result = result + "; " + means_arr.optString(resultIndex);
                                        } else {
                                            result = result + means_arr.optString(resultIndex);
                                        }
                                    }
                                    // The joined text is rendered as HTML, so markup inside the
                                    // meanings is interpreted rather than shown literally.
                                    meanResult.setText(Html.fromHtml(result));
                                    meanResult.setTextColor(meansColor);
                                    meanLayout.addView(meanResult);
                                }

                                meansPart.addView(meanLayout);
                            }
                        }
                        meansPart.setVisibility(VISIBLE);
                    }

                    meansArr.addView(symbolItemView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return symResult;
    }
}

/*
 * Applies the reader's saved display preferences to the native DocView and Engine: font faces with
 * fallbacks, font size level, margins and spacing, background color or texture, text, note and
 * highlight colors, page flip mode, touch ratio and safe-area padding. The constructor reads the
 * double-screen and volume-page flags and caches the current background's colors in static fields
 * that every instance shares. loadSettings is the main entry point; it reads each stored
 * preference through SpUtils and pushes it to the view in a fixed order. The public setters also
 * handle single changes, and applyBackground saves the chosen background after applying it.
 */
package com.jd.read.engine.reader.layout;

import app.reader.font.data.action.FontConstants;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.entity.BackgroundMode;
import com.jd.read.engine.entity.LayoutSettingMode;
import com.jd.read.engine.jni.DocView;
import com.jd.read.engine.jni.Engine;
import com.jd.read.engine.jni.NoteColor;
import com.jd.read.engine.jni.PageMargins;
import com.jd.read.engine.reader.animation.PageAnimMode;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责管理边距，字体大小，字体
 */
public class ReaderDisplaySettings {
    /**
     * Static, so the last instance to write it wins. Written by the constructor,
     * setBackgroundColor and setBackgroundTexture, and read through the static getter.
     */
    private static int bgColor;
    /**
     * Holds -1 after a plain color is applied, or the drawable id after a texture loads. It keeps
     * its old value when a texture resource fails to load and a solid-color image is used instead.
     */
    private static int textureResId;
    /**
     * Written by the constructor and by applyTextColors. Because the field is static, it reflects
     * the most recently applied background.
     */
    private static int textColor;
    EngineReaderActivity activity;
    private Engine engine;
    private DocView docView;
    /**
     * The last value setRowSpacing accepted; a rejected value leaves it unchanged. getItemHeight
     * treats it as a percentage of the font size.
     */
    private int rowSpacing;
    private int paragraphSpacing;
    private int horizontalMargin;
    private int verticalMargin;
    private ReaderSettings layoutConfig;
    private boolean doubleScreen = false;
    private boolean volumePage = false;

    /**
     * Only reads preferences and caches colors here; nothing reaches docView until loadSettings or
     * a setter is called.
     */
    public ReaderDisplaySettings(EngineReaderActivity activity, Engine engine, DocView docView, ReaderSettings layoutConfig) {
        this.activity = activity;
        this.engine = engine;
        this.docView = docView;
        this.layoutConfig = layoutConfig;
        loadDoubleScreen();
        loadVolumePage();
        BackgroundMode mode = this.layoutConfig.getCurrentBackground(activity);
        bgColor = mode.getBgColor();
        textColor = mode.getTextColor();
    }

    /**
     * Builds the fonts directory, a separator, FontConstants.FONT_FILE_PREFIX, the name and
     * ".TTF". For example, "FONT_SYST" gives <fontsDir>/<prefix>FONT_SYST.TTF.
     */
    private String buildFontPath(String name) {
        return PathManager.getFontsDir() + File.separator + FontConstants.FONT_FILE_PREFIX + name + ".TTF";
    }

    public static int getBgColor() {
        return bgColor;
    }

    public static int getTextureResId() {
        return textureResId;
    }

    public static int getTextColor() {
        return textColor;
    }

    /**
     * Converts an older stored font size into a level the first time it runs, then saves the level
     * so later calls skip the conversion. A stored size greater than the number of sizes is looked
     * up as a size value. A size from 0 up to that count is read as a 1-based position into the
     * default sizes, and that size is then looked up. With nothing stored, level 5 is used.
     */
    private void initFontLevel() {
        int fontLevel = SpUtils.getInt(activity, SpKey.READER_FONT_LEVEL, -1);
        if (fontLevel < 0) {
            int fontSize = SpUtils.getInt(activity, SpKey.READER_FONT_SIZE, -1);
            if (fontSize > layoutConfig.getTextSizeCount()) {
                fontLevel = layoutConfig.findTextSizeIndex(fontSize);
            } else if (fontSize >= 0) {
                int lastLevel = layoutConfig.getDefaultTextSize(fontSize - 1);
                fontLevel = layoutConfig.findTextSizeIndex(lastLevel);
            } else {
                fontLevel = 5;
            }
            SpUtils.putInt(activity, SpKey.READER_FONT_LEVEL, fontLevel);
        }
        // setFontLevel ignores levels outside 1..count, so an index that the lookup could not
        // match changes nothing on the view.
        setFontLevel(fontLevel);
    }

    /**
     * 设置字体
     *
     * @param font
     */
    public void setFontFace(String font) {
        // E-ink devices use a different base font file from other devices.
        String fzltxhStr = DeviceUtils.isEInk() ? buildFontPath("FONT_FZLTXH") : buildFontPath("FONT_FZXSS");

        // resolveFontName returns null when the file is missing, so each of these three names may
        // be empty.
        String fzltxh = resolveFontName(fzltxhStr);
        String system = resolveFontName(buildFontPath("FONT_SYST"));
        String syhtStr = resolveFontName(buildFontPath("FONT_SYHT"));
        // In "default" mode the base font becomes the body and status face. The system font file,
        // when present, is the fallback; otherwise the engine's system font is.
        if ("default".equals(font)) {
            if (TextUtils.isEmpty(system)) {
                engine.setFallbackFontFace(Engine.fontSystem.getName());
            } else {
                engine.setFallbackFontFace(system);
            }

            if (!TextUtils.isEmpty(fzltxh)) {
                docView.setDefaultFontFace(fzltxh);
                docView.setStatusFontFace(fzltxh);
            } else {
                // On e-ink devices without the base font, a second font path is tried. It is
                // registered only if no name is mapped for it yet, and the early return skips the
                // built-in font assignment below.
                if (DeviceUtils.isEInk()) {
                    String fontPath = PathManager.getFontLtxhPath();
                    if (new File(fontPath).isFile() && TextUtils.isEmpty(engine.getFontPathKeyNameMap().get(fontPath))) {
                        engine.registerSingleFont(fontPath);
                        String keyName = engine.getFontPathKeyNameMap().get(fontPath);
                        if (!TextUtils.isEmpty(keyName)) {
                            docView.setDefaultFontFace(keyName);
                            docView.setStatusFontFace(keyName);
                            docView.setFontFace("Default");
                            return;
                        }
                    }
                }

                // Used when no base font could be resolved.
                docView.setDefaultFontFace(Engine.fontBuilt.getName());
                docView.setStatusFontFace(Engine.fontBuilt.getName());
            }
            docView.setFontFace("Default");
        } else if ("system".equals(font)) {
            if (TextUtils.isEmpty(system)) {
                engine.setFallbackFontFace(Engine.fontBuilt.getName());
            } else {
                engine.setFallbackFontFace(system);
            }
            docView.setDefaultFontFace(Engine.fontSystem.getName());
            docView.setStatusFontFace(Engine.fontSystem.getName());
            docView.setFontFace(Engine.fontSystem.getName());
        } else {
            // Any other value is treated as a font file path. If it cannot be resolved, the
            // built-in font is used for all three faces.
            String customer = resolveFontName(font);
            if (TextUtils.isEmpty(customer)) {
                docView.setDefaultFontFace(Engine.fontBuilt.getName());
                docView.setStatusFontFace(Engine.fontBuilt.getName());
                docView.setFontFace(Engine.fontBuilt.getName());
            } else {
                docView.setDefaultFontFace(customer);
                docView.setStatusFontFace(customer);
                docView.setFontFace(customer);
            }
            // A font string containing "H" falls back to the SYHT font and any other falls back to
            // the system font. When that fallback is the same name as the chosen face, or is
            // missing, the built-in font is used instead, so the fallback never repeats the main
            // face.
            if (font.contains("H")) {
                if (!TextUtils.isEmpty(syhtStr)) {
                    if (syhtStr.equals(customer)) {
                        engine.setFallbackFontFace(Engine.fontBuilt.getName());
                    } else {
                        engine.setFallbackFontFace(syhtStr);
                    }
                } else {
                    engine.setFallbackFontFace(Engine.fontBuilt.getName());
                }
            } else {
                if (!TextUtils.isEmpty(system)) {
                    if (system.equals(customer)) {
                        engine.setFallbackFontFace(Engine.fontBuilt.getName());
                    } else {
                        engine.setFallbackFontFace(system);
                    }
                } else {
                    engine.setFallbackFontFace(Engine.fontBuilt.getName());
                }
            }
        }
    }

    /**
     * Levels are 1-based: level 1 maps to getTextSize(0) and level getTextSizeCount() maps to the
     * last size. Out-of-range levels are silently ignored and no field is updated.
     */
    public void setFontLevel(int fontLevel) {
        if (fontLevel <= layoutConfig.getTextSizeCount() && fontLevel >= 1)
            docView.setFontSize(layoutConfig.getTextSize(fontLevel - 1));
    }

    //设置左右边距
    public void setHorizontalMargin(int easy) {
        // The same value goes to the right and left margins, and it is stored after the view is
        // updated.
        docView.setPagesMarginsRightLeft(easy, easy);
        this.horizontalMargin = easy;
    }

    /**
     * An index past the end of the preset list falls back to preset 0, unlike applyLayoutIndex,
     * which falls back to 1. Only the margins are applied here; the spacing is left for the
     * caller.
     */
    public LayoutSettingMode selectLayoutMode(int index) {
        int select = index;
        if (index > layoutConfig.getLayoutSettings().size() - 1) {
            select = 0;
        }
        LayoutSettingMode mode = layoutConfig.getLayoutSettings().get(select);
        setHorizontalMargin(mode.getMarginHorizontal());
        setVerticalMargin(mode.getMarginVertical());
        return mode;
    }

    //段间距
    public boolean setParagraphSpacing(int space) {
        // Accepts values from getTopMargin() to getColumnHeight(), inclusive. A rejected value
        // shows a toast and keeps the previous spacing, and the false return lets callers know
        // nothing changed.
        boolean applied = false;
        if (space < layoutConfig.getTopMargin()) {
            ToastUtils.showToast(activity.getApplication(), "段间距已为最小");
        } else if (space > layoutConfig.getColumnHeight()) {
            ToastUtils.showToast(activity.getApplication(), "段间距已为最大");
        } else {
            docView.setParagraphSpacing(space);
            paragraphSpacing = space;
            applied = true;
        }
        return applied;
    }

    public boolean setRowSpacing(int space) {
        // Accepted range is getLeftMargin() to getLineWidth(), inclusive. Out-of-range values
        // are rejected the same way as paragraph spacing.
        boolean applied = false;
        if (space < layoutConfig.getLeftMargin()) {
            ToastUtils.showToast(activity.getApplication(), "行间距已为最小");
        } else if (space > layoutConfig.getLineWidth()) {
            ToastUtils.showToast(activity.getApplication(), "行间距已为最大");
        } else {
            docView.setRowSpacing(space);
            // Stored only when accepted, so getItemHeight never sees a rejected value.
            rowSpacing = space;
            applied = true;
        }
        return applied;
    }

    public int getRowSpacing() {
        return rowSpacing;
    }

    public ReaderSettings getLayoutConfig() {
        return layoutConfig;
    }

    /**
     * Applies the font face first. The background is applied with isChange false, so the
     * controller's onColorChanged is not fired during load; note and highlight colors are
     * therefore set explicitly right after it. The layout runs before initFontLevel.
     */
    public void loadSettings() {
        String fontPath = SpUtils.getString(activity, SpKey.READER_FONT_STYLE_PATH, "default");
        setFontFace(fontPath);
        BackgroundMode mode = layoutConfig.getCurrentBackground(activity);
        applyBackgroundMode(mode, false);
        applyNoteColors(mode.isNight());
        applyHighlightColor(mode);
        docView.setFontGamma("0.9");
        // Index 1 is the default preset. A negative stored index selects the custom values in
        // applyLayoutIndex.
        int layoutModePosition = SpUtils.getInt(activity, SpKey.READER_LAYOUT_SPACE_INDEX, 1);
        applyLayoutIndex(layoutModePosition);
        initFontLevel();
        boolean isTraditional = SpUtils.getBoolean(activity, SpKey.READER_FONT_TRADITIONAL, false);
        // Traditional-character conversion needs both the stored flag and the reader's permission.
        // Otherwise no conversion call is made.
        if (isTraditional && activity.getReaderPermission().isCanTraditional()) {
            setConversionMode(1);
        }
        applyFlipType();
        applyTouchRatio();
        applyAnimAndLabel(7);
    }

    public boolean isDoubleScreen() {
        return doubleScreen;
    }

    public boolean isVolumePage() {
        return volumePage;
    }

    /**
     * The ratio flag is 1 when one-screen touch is enabled and 0 otherwise. The two 0.3f values
     * are fixed.
     */
    public void applyTouchRatio() {
        boolean spaceTurn = SpUtils.getBoolean(activity.getApplicationContext(), SpKey.READER_SETTING_ONE_SCREEN_TOUCH, false);
        int mRatio = 0;
        if (spaceTurn) {
            mRatio = 1;
        }
        docView.SetPageChangeRespondRatio(0.3f, 0.3f, mRatio);
    }

    /**
     * Vertical scrolling takes precedence, and e-ink devices are forced to normal mode. Otherwise
     * the stored mode is used, defaulting to cover. Enum ordinals are passed, so the view depends
     * on PageAnimMode's declaration order.
     */
    public void applyFlipType() {
        boolean isVertical = SpUtils.getBoolean(activity, SpKey.READER_SETTING_ANIM_VERTICAL, false);
        int animation = isVertical ? PageAnimMode.PAGE_MODE_SCROLL.ordinal()
                : DeviceUtils.isEInk() ? PageAnimMode.PAGE_MODE_NORMAL.ordinal()
                : SpUtils.getInt(activity, SpKey.READER_SETTING_ANIM, PageAnimMode.PAGE_MODE_COVER.ordinal());
        docView.setFlipType(animation);
    }

    public void loadDoubleScreen() {
        // Defaults to false when nothing is stored.
        doubleScreen = SpUtils.getBoolean(activity, SpKey.READER_SETTING_SHOW_DOUBLE_SCREEN, false);
    }

    public void loadVolumePage() {
        // Defaults to true when nothing is stored.
        volumePage = SpUtils.getBoolean(activity, SpKey.READER_SETTING_VOLUME_PAGE, true);
    }

    /**
     * Fills a 2x2 RGB_565 bitmap with the color and encodes it as PNG. RGB_565 has no alpha
     * channel, so the color's transparency is dropped. The finally block closes the stream and
     * recycles the bitmap after toByteArray has produced the result.
     */
    private byte[] createSolidColorPng(int color) {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
        bitmap.eraseColor(color);
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public int getFontSize() {
        return docView.getFontSize();
    }

    /**
     * A non-negative index applies a whole preset, and an index past the end falls back to preset
     * 1. A negative index means custom values: the stored margin index picks a preset through
     * selectLayoutMode, then each stored custom value overrides it, with the preset's value as the
     * default.
     */
    public void applyLayoutIndex(int layout) {
        if (layout > -1) {
            int position = layout;
            if (position > layoutConfig.getLayoutSettings().size() - 1) {
                position = 1;
            }
            LayoutSettingMode mode = layoutConfig.getLayoutSettings().get(position);
            setHorizontalMargin(mode.getMarginHorizontal());
            setVerticalMargin(mode.getMarginVertical());
            // These setters range-check their input, so a preset or stored value outside the
            // allowed range shows a toast and keeps the previous spacing.
            setRowSpacing(mode.getLineHeight());
            setParagraphSpacing(mode.getParagraphSpace());
            // The status bar font size comes from getPadding() in both branches.
            docView.setStatusFontSize(layoutConfig.getPadding());
        } else {
            int pos = SpUtils.getInt(activity, SpKey.READER_LAYOUT_MARGIN_INDEX, 1);
            LayoutSettingMode mode = selectLayoutMode(pos);
            int paragraph = SpUtils.getInt(activity, SpKey.READER_LAYOUT_PARAGRAPH, mode.getParagraphSpace());
            int line = SpUtils.getInt(activity, SpKey.READER_LAYOUT_LINE, mode.getLineHeight());
            int marginHorizontal = SpUtils.getInt(activity, SpKey.READER_LAYOUT_MARGIN_HORIZONTAL, mode.getMarginHorizontal());
            // The vertical default comes from getBottomMarginVertical, not getMarginVertical as in
            // the preset branch.
            int marginVertical = SpUtils.getInt(activity, SpKey.READER_LAYOUT_MARGIN_VERTICAL, mode.getBottomMarginVertical());
            setHorizontalMargin(marginHorizontal);
            setVerticalMargin(marginVertical);
            setRowSpacing(line);
            setParagraphSpacing(paragraph);
            docView.setStatusFontSize(layoutConfig.getPadding());
        }
    }

    //上下边距
    public void setVerticalMargin(int vertical) {
        docView.setPagesMarginsTopBottom(vertical, vertical);
        this.verticalMargin = vertical;
    }

    /**
     * Returns null when the file does not exist. On first use the font is registered and the map
     * is read again, so the result can still be empty if registration added no name.
     */
    private String resolveFontName(String path) {
        String name = null;
        if (new File(path).exists()) {
            name = engine.getFontPathKeyNameMap().get(path);
            if (TextUtils.isEmpty(name)) {
                engine.registerSingleFont(path);
                name = engine.getFontPathKeyNameMap().get(path);
            }
        }
        return name;
    }

    /**
     * The label and mark sizes are converted from sp and dp, so they scale with screen density.
     * The type value is passed through unchanged.
     */
    public void applyAnimAndLabel(int type) {
        docView.setAnimatTypes(type);
        docView.setLabelFontSize(ScreenUtils.spToPx(activity, 14.0f));
        docView.setTopMarkMaxHeight(ScreenUtils.dpToPx(activity, 45.0f));
        docView.setTopMarkBgHeight(ScreenUtils.dpToPx(activity, 80.0f));
    }

    public int getHorizontalMargin() {
        return horizontalMargin;
    }

    public int getVerticalMargin() {
        return verticalMargin;
    }

    /**
     * E-ink devices use a single black style. In day mode, background indexes 0 to 3 each pick
     * their own color and handle image, and any other index uses the index-0 style, as night mode
     * does. Each call passes the same color in all four color slots.
     */
    private void applyHighlightColor(BackgroundMode data) {
        if (DeviceUtils.isEInk()) {
            docView.setHighlightColor(0xBF000000, 0xBF000000, "huakuai_1_black.png",0xBF000000,0xBF000000);
        } else {
            if (!data.isNight()) {
                switch (data.getIndex()) {
                    case 0:
                        docView.setHighlightColor(0xBF2078FB, 0xBF2078FB, "huakuaiyuan_1.png",0xBF2078FB,0xBF2078FB);
                        break;
                    case 1:
                        docView.setHighlightColor(0xBF780E09, 0xBF780E09, "huakuaiyuan_2.png",0xBF780E09,0xBF780E09);
                        break;
                    case 2:
                        docView.setHighlightColor(0xBF9D5501, 0xBF9D5501, "huakuaiyuan_3.png",0xBF9D5501,0xBF9D5501);
                        break;
                    case 3:
                        docView.setHighlightColor(0xBF007103, 0xBF007103, "huakuaiyuan_4.png",0xBF007103,0xBF007103);
                        break;
                    default:
                        docView.setHighlightColor(0xBF2078FB, 0xBF2078FB, "huakuaiyuan_1.png",0xBF2078FB,0xBF2078FB);
                }
            } else {
                docView.setHighlightColor(0xBF2078FB, 0xBF2078FB, "huakuaiyuan_1.png",0xBF2078FB,0xBF2078FB);
            }
        }
    }

    public PageMargins getPageMargins() {
        return docView.getPageMargins();
    }

    public int getParagraphSpacing() {
        return paragraphSpacing;
    }

    /**
     * Reads the stored level, not the view's current size. The default of 6 applies only before
     * initFontLevel has stored a level.
     */
    public int getFontLevel() {
        return SpUtils.getInt(activity, SpKey.READER_FONT_LEVEL, 6);
    }

    /**
     * Color mode 2 is used on every e-ink device, whatever the night flag; otherwise 1 for night
     * and 0 for day.
     */
    private void applyColorMode(boolean night) {
        if (DeviceUtils.isEInk()) {
            docView.setColorMode(2);
        } else {
            if (night) {
                docView.setColorMode(1);
            } else {
                docView.setColorMode(0);
            }
        }
    }

    /**
     * 设置背景颜色
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        // Clears a texture only when one is recorded. textureResId starts at 0, so the first call
        // also clears.
        if (textureResId != -1) {
            docView.clearBackgroundTexture();
        }
        bgColor = color;
        textureResId = -1;
        docView.setPageBackgroundColor(color);
    }


    /**
     * Applies the background with isChange true, so note and highlight colors are refreshed and
     * the controller is notified. The index, title, background color and text color are then
     * saved.
     */
    public void applyBackground(BackgroundMode mode) {
        applyBackgroundMode(mode, true);
        SpUtils.putInt(activity, SpKey.READER_SETTING_BACKGROUND_INDEX, mode.getIndex());
        SpUtils.putString(activity, SpKey.READER_SETTING_BACKGROUND_TITLE, mode.getTitle());
        SpUtils.putInt(activity, SpKey.READER_SETTING_BACKGROUND_COLOR, mode.getBgColor());
        SpUtils.putInt(activity, SpKey.READER_SETTING_TEXT_COLOR, mode.getTextColor());
    }

    /**
     * 设置背景
     *
     * @param data
     * @param isChange 颜色是否改变
     */
    public void applyBackgroundMode(BackgroundMode data, boolean isChange) {
        // When false, as in loadSettings, note and highlight colors are not refreshed here and
        // onColorChanged is not fired.
        if (isChange) {
            applyNoteColors(data.isNight());
            applyHighlightColor(data);
        }
        if (data.isTexture()) {
            setBackgroundTexture(data.getResId(), data.getBgColor());
        } else {
            setBackgroundColor(data.getBgColor());
        }
        applyTextColors(data.getTextColor(), data.getStatusColor(), data.isNight(),data.isInBookColor() ,isChange);
    }

    /**
     * 设置背景纹理
     *
     * @param id 图片的ID
     */
    public void setBackgroundTexture(@DrawableRes int id, int color) {
        // bgColor is updated even when a texture is shown. If the resource bytes cannot be loaded,
        // a solid PNG of the color is used instead, and textureResId is left unchanged.
        bgColor = color;
        byte[] bytes = engine.loadResourceBytes(id);
        if (bytes != null) {
            textureResId = id;
            docView.setPageBackgroundTexture(bytes, 0);
        } else {
            bytes = createSolidColorPng(color);
            docView.setPageBackgroundTexture(bytes, 0);
        }
    }

    private void applyTextColors(int textColor, int statusColor, boolean night,boolean forceChangeInBook, boolean isChange) {
        // Qualified with the class name because the parameter shadows the static field.
        ReaderDisplaySettings.textColor = textColor;
        docView.setPageTextColor(night,forceChangeInBook,textColor);
        docView.setPageStatusColor(statusColor);
        docView.setBatteryIconsColor(statusColor);
        applyColorMode(night);
        if (isChange) {
            // Notifies the controller only for an interactive change, never during the initial
            // load.
            activity.getReaderController().onColorChanged();
        }
    }

    /**
     * loadSettings passes 1 to turn on traditional conversion; other values go straight to the
     * view.
     */
    public void setConversionMode(int i) {
        docView.conversion(i);
    }

    /**
     * Does nothing below API 28 or when the relevant inset is 0, so the previous padding stays. In
     * portrait, unless the status setting is on, the top padding is the top inset minus half the
     * top margin; for example, an inset of 80 with a top margin of 40 gives 60.
     */
    public void applyPagePadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Rect displaySafeInsets = ScreenUtils.getSafeInsets(activity);
            PageMargins pageMargins = getPageMargins();
            Configuration config = activity.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (displaySafeInsets.top > 0) {
                    if (!SpUtils.getBoolean(activity.getApplicationContext(), SpKey.READER_SETTING_SETTING_STATUS, false)) {
                        docView.setPagePadding(0, displaySafeInsets.top - pageMargins.top / 2, 0, 0);
                    } else {
                        docView.setPagePadding(0, 0, 0, 0);
                    }
                }
            } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (displaySafeInsets.left > 0) {
                    docView.setPagePadding(displaySafeInsets.left, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Each branch builds four entries whose positions follow the four NOTE_COLORS and
     * NOTE_NIGHT_COLORS entries. On e-ink devices all four are the same black style.
     */
    public void applyNoteColors(boolean night) {
        List<NoteColor> colors = new ArrayList<>();
        if (DeviceUtils.isEInk()) {
            colors.add(new NoteColor(0xFF000000, "biaozhu_5.png","huakuai_1_black.png"));
            colors.add(new NoteColor(0xFF000000, "biaozhu_5.png","huakuai_1_black.png"));
            colors.add(new NoteColor(0xFF000000,"biaozhu_5.png","huakuai_1_black.png"));
            colors.add(new NoteColor(0xFF000000, "biaozhu_5.png","huakuai_1_black.png"));
        } else {
            if (night) {
                colors.add(new NoteColor(JDBookNoteTag.NOTE_NIGHT_COLORS[0], "yejianpizhu_1.png","yhuakuai_1_red.png"));
                colors.add(new NoteColor(JDBookNoteTag.NOTE_NIGHT_COLORS[1], "yejianbiaozhu_2.png","yhuakuai_1_orange.png"));
                colors.add(new NoteColor(JDBookNoteTag.NOTE_NIGHT_COLORS[2], "yejianbiaozhu_3.png","yhuakuai_1_green.png"));
                colors.add(new NoteColor(JDBookNoteTag.NOTE_NIGHT_COLORS[3], "yejianbiaozhu_4.png","yhuakuai_1_blue.png"));
            } else {
                colors.add(new NoteColor(JDBookNoteTag.NOTE_COLORS[0], "biaozhu_red.png", "huakuai_1_red.png"));
                colors.add(new NoteColor(JDBookNoteTag.NOTE_COLORS[1], "biaozhu_2.png","huakuai_1_orange.png"));
                colors.add(new NoteColor(JDBookNoteTag.NOTE_COLORS[2], "biaozhu_3.png","huakuai_1_green.png"));
                colors.add(new NoteColor(JDBookNoteTag.NOTE_COLORS[3], "biaozhu_4.png","huakuai_1.png"));
            }
        }
        docView.setNoteLineColor(colors);
    }

    /**
     * The height of one text line in pixels: the font size grown by the row spacing, a percentage
     * of it. Before any spacing is set the line is the font size.
     */
    public int getItemHeight() {
        // For example, font size 40 with row spacing 150 gives 60. Integer division truncates, so
        // 41 × 150 / 100 gives 61. Before any spacing is accepted, rowSpacing is 0 and Math.max
        // returns the font size.
        return Math.max(getFontSize(), getFontSize() * rowSpacing / 100);
    }
}

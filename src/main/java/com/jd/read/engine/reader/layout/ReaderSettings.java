/*
 * Builds the reader's per-device layout, font-size table and background presets, and the default
 * engine Properties, all in the constructor. The constructor first picks a density bucket, which
 * fills the layout fields and three LayoutSettingMode presets. It then builds the Properties,
 * which reads the third preset, so that order must stay. Background lookup reads shared
 * preferences on every call rather than caching a choice. The active size table is a static field,
 * so each construction can swap the table every instance sees.
 */
package com.jd.read.engine.reader.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.jd.read.engine.entity.BackgroundMode;
import com.jd.read.engine.entity.LayoutSettingMode;
import com.jd.read.engine.jni.Engine;
import com.jd.read.engine.jni.HyphDict;
import com.jd.read.engine.jni.Properties;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ReaderSettings {
    /**
     * Spacing in pixels, set in the constructor as 12 density-independent pixels scaled by screen
     * density, e.g. density 3.0 gives 36.
     */
    private int padding;
    private int columnWidth;
    private int lineHeight;
    /**
     * Package-private, like topMargin, leftMargin and lineWidth, so other classes in this layout
     * package can read or set them directly.
     */
    int columnHeight;
    private int lineSpacing;
    private int fontSize;
    int topMargin;
    int leftMargin;
    int lineWidth;
    private Properties properties;
    /**
     * Filled with exactly three presets by whichever density method applyDensityLayout calls, so
     * index 2 exists once construction reaches createProperties.
     */
    private ArrayList<LayoutSettingMode> layoutSettings = new ArrayList<LayoutSettingMode>();
    /**
     * Preset font sizes in ascending order; findTextSizeIndex depends on that order for its
     * nearest-match search, and each table holds twelve entries.
     */
    private static final int[] textSizesMedium =
            new int[]{30, 40, 45, 50, 55, 60, 65, 70, 85, 100, 115, 130};
    private static final int[] textSizesHighDensity =
            new int[]{24, 28, 32, 36, 40, 46, 48, 52, 60, 70, 82, 94};
    private static final int[] textSizesExtraHigh =
            new int[]{48, 52, 58, 64, 70, 76, 84, 90, 110, 128, 146, 165};
    /**
     * Static, so the table chosen by the most recently constructed instance applies to all
     * instances; density buckets that do not assign it keep whatever was last chosen, starting
     * with the medium table.
     */
    private static int[] textSizes = textSizesMedium;

    private BackgroundMode nightBackground;
    private List<BackgroundMode> backgrounds;

    /**
     * applyDensityLayout must run before createProperties, which reads layoutSettings.get(2) and
     * would throw on an empty list.
     */
    public ReaderSettings(Context context) {
        applyDensityLayout(context);
        this.properties = createProperties(context);
        this.padding = (int) (12 * ScreenUtils.getDisplayMetrics(context).density);
        initBackgrounds(context);
    }

    /**
     * Builds the daytime presets from parallel resource arrays indexed by position, giving each an
     * id equal to that position, then the separate night preset.
     */
    private void initBackgrounds(Context context) {
        backgrounds = new ArrayList<>();
        String[] titles = context.getResources().getStringArray(R.array.reader_background_title);
        // Five icons, matched by position to the entries of the title and colour arrays.
        int[] icons = {R.drawable.menu_read_background_1, R.drawable.menu_read_background_2,
                R.drawable.menu_read_background_3, R.drawable.menu_read_background_4,
                R.drawable.menu_read_background_5};

        int[] bgColors = context.getResources().getIntArray(R.array.reader_background_bg_colors);
        int[] textColors = context.getResources().getIntArray(R.array.reader_background_text_colors);
        int[] statusColors = context.getResources().getIntArray(R.array.reader_background_status_colors);

        int idx = 0;
        for (int i = 0; i < titles.length; i++) {
            backgrounds.add(new BackgroundMode(idx++, titles[i], icons[i], textColors[i], bgColors[i], statusColors[i]));
        }
        // Index 1 is the only preset marked as a texture background, drawn from a bitmap instead
        // of a plain colour.
        BackgroundMode mode = backgrounds.get(1);
        mode.setResId(R.mipmap.read_background_2_texture);
        mode.setTexture(true);
        BackgroundMode lastMode = backgrounds.get(4);
        lastMode.setInBookColor(false);
        lastMode.setNight(false);

        // The night preset takes the next id after the last daytime preset, e.g. 5 when there are
        // five titles, so it never shares an id with them.
        nightBackground = new BackgroundMode(idx, "黑夜", R.drawable.read_background_night, 0xffa0a0a0, 0xff000000, 0xff787878);
        nightBackground.setInBookColor(true);
        nightBackground.setNight(true);
    }

    /**
     * Chooses the active background in priority order: ink-screen mode, then the night-mode
     * preference, then the stored preset index, and finally custom colours.
     */
    public BackgroundMode getCurrentBackground(Context context) {
        // 墨水屏 永远返回与文档书页背景无关的颜色（黑白两色）
        if (DeviceUtils.isInkMode()) {
            return new BackgroundMode(0, "墨水", R.drawable.menu_read_background_1, Color.BLACK, Color.WHITE, Color.BLACK);
        }
        // 黑夜
        if (SpUtils.getBoolean(context, SpKey.APP_NIGHT_MODE, false)) {
            return this.getNightBackground();
        }
        // 白天
        int backgroundIndex = SpUtils.getInt(context, SpKey.READER_SETTING_BACKGROUND_INDEX, 0);
        // An index of 0 or more selects a preset, 0 when nothing is stored; only a negative stored
        // index leads to the custom colours below.
        if (backgroundIndex >= 0) {
            return this.getBackgroundAt(backgroundIndex);
        }
        int bg = SpUtils.getInt(context, SpKey.READER_SETTING_BACKGROUND_COLOR, 0);
        int text = SpUtils.getInt(context, SpKey.READER_SETTING_TEXT_COLOR, 0);
        // Custom mode reuses the text colour as the status colour and gets id -1, which no preset
        // uses.
        return new BackgroundMode(-1, "自定义", R.drawable.menu_read_background_1, text, bg, text);
    }

    private BackgroundMode getBackgroundAt(int backgroundIndex) {
        // Indexes beyond the list fall back to the first preset instead of throwing.
        if (backgroundIndex < 0 || backgroundIndex >= backgrounds.size()) {
            backgroundIndex = 0;
        }
        return backgrounds.get(backgroundIndex);
    }

    // 1-based position of the nearest preset size
    public int findTextSizeIndex(int textSize) {
        // Walks the ascending table and stops at the first entry not smaller than textSize, then
        // rounds to whichever neighbour is closer, ties going up. With the medium table, 43 lands
        // between 40 and 45: 86 is not below 85, so it returns 3 (45); 42 gives 84 < 85 and
        // returns 2 (40). Values under the first entry give 1 and values over the last give the
        // table length.
        int index = textSizes.length;
        for (int idx = 0; idx < index; ++idx) {
            if (textSize == textSizes[idx]) {
                return idx + 1;
            } else if (textSize < textSizes[idx]) {
                if (idx == 0) {
                    return 1;
                } else if (textSize * 2 < textSizes[idx - 1] + textSizes[idx]) {
                    return idx;
                }
                return idx + 1;
            } else if (idx == index - 1) {
                return index;
            }
        }
        // Reached only when the table is empty, which none of the three tables are.
        return 5;
    }

    public int getColumnHeight() {
        return this.columnHeight;
    }

    /**
     * Count of sizes in the active table, so valid 1-based positions run from 1 to this value.
     */
    public int getTextSizeCount() {
        return textSizes.length;
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public int getLineSpacing() {
        return this.lineSpacing;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public int getTopMargin() {
        return this.topMargin;
    }

    public BackgroundMode getNightBackground() {
        return nightBackground;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Returns a view of the first five presets, not a copy, so changes made through it reach the
     * stored list; it leaves out the night preset, which lives in its own field.
     */
    public List<BackgroundMode> getBackgrounds() {
        return backgrounds.subList(0, 5);
    }

    public int getPadding() {
        return padding;
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    /**
     * Assembles the engine's default property set, mostly through applyDefault; keys that must
     * hold a fixed value, such as rotation, display inverse and cache thresholds, use setProperty
     * instead.
     */
    private Properties createProperties(Context context) {
        Properties properties = new Properties();
        properties.applyDefault("app.locale.name", "zh_CN");
        properties.applyDefault("app.ui.theme", "LIGHT");
        properties.applyDefault("app.ui.theme.day", "LIGHT");
        properties.applyDefault("app.ui.theme.night", "DARK");
        properties.applyDefault("font.face.weight.embolden", "0");
        properties.applyDefault("font.gamma", "0.9");
        properties.applyDefault("app.selection.persist", "0");
        properties.applyDefault("app.screen.backlight.lock.enabled", "3");
        // A backlight-lock value of "1" is forced to "3".
        if ("1".equals(properties.getProperty("app.screen.backlight.lock.enabled"))) {
            properties.setProperty("app.screen.backlight.lock.enabled", "3");
        }
        properties.applyDefault("app.browser.fileprops.scan.enabled", "1");
        properties.applyDefault("app.key.backlight.disabled", "0");
        properties.applyDefault("window.landscape.pages", "1");
        // Status locations 1 and 2 are replaced by 3 and every other value is kept, e.g. 2 becomes
        // 3 while 0 stays 0.
        int n = properties.getInt("viewer.status.location", 3);
        properties.setInt("viewer.status.location", (n != 2 && n != 1) ? n : 3);

        // Font faces come from the engine's system and built-in font objects, so those must be
        // available before this runs.
        applyFontDefaults(properties);

        properties.applyDefault("crengine.page.header.font.size", "30");
        properties.applyDefault("font.hinting.mode", "2");
        properties.applyDefault("font.color.default", "#524118");
        properties.applyDefault("font.color.day", "#456A4A");
        properties.applyDefault("font.color.night", "#808080");
        properties.applyDefault("background.color.default", "#FFFFFF");
        properties.applyDefault("background.color.day", "#FFFFFF");
        properties.applyDefault("background.color.night", "#101010");
        properties.applyDefault("crengine.page.header.font.color", "#FF000000");
        properties.applyDefault("crengine.page.header.font.color.day", "#FF000000");
        properties.applyDefault("crengine.page.header.font.color.night", "#80000000");
        properties.setProperty("window.rotate.angle", "0");
        properties.setProperty("crengine.display.inverse", "0");
        properties.applyDefault("app.fullscreen", "1");
        properties.applyDefault("app.view.autoscroll.speed", "1500");
        properties.applyDefault("app.screen.backlight", "-1");
        properties.applyDefault("window.status.battery", "1");
        properties.applyDefault("window.status.bookStartPos.percent", "0");
        properties.applyDefault("window.status.bookStartPos.page.number", "1");
        properties.applyDefault("window.status.bookStartPos.page.count", "1");
        properties.applyDefault("window.status.clock", "1");
        properties.applyDefault("font.antialiasing.mode", "2");
        properties.applyDefault("app.touch.gesture.page.flipping", "1");
        properties.applyDefault("app.browser.coverpage.size", "1");
        properties.applyDefault("app.screen.orientation", "1");
        properties.applyDefault("app.controls.volume.keys.enabled", "1");
        properties.applyDefault("app.tapzone.hilight", "0");
        properties.applyDefault("app.selection.action", "0");
        properties.applyDefault("app.multiselection.action", "0");

        properties.applyDefault("crengine.image.scaling.zoomout.block.mode", "1");
        properties.applyDefault("crengine.image.scaling.zoomin.block.mode", "1");
        properties.applyDefault("crengine.image.scaling.zoomout.inline.mode", "1");
        properties.applyDefault("crengine.image.scaling.zoomin.inline.mode", "1");
        properties.applyDefault("crengine.image.scaling.zoomout.block.scale", "0");
        properties.applyDefault("crengine.image.scaling.zoomin.block.scale", "0");
        properties.applyDefault("crengine.image.scaling.zoomout.inline.scale", "0");
        properties.applyDefault("crengine.image.scaling.zoomin.inline.scale", "0");
        properties.applyDefault("crengine.night.mode", "0");
        properties.applyDefault("app.screen.update.interval", "10");
        // Picks the dark texture only when crengine.night.mode reads true, after its default of
        // "0" has been applied above.
        if (properties.getBool("crengine.night.mode", false)) {
            properties.applyDefault("background.image", "tx_fabric_indigo_fibre_dark");
        } else {
            properties.applyDefault("background.image", "tx_fabric_indigo_fibre");
        }
        properties.applyDefault("background.image.day", "tx_fabric_indigo_fibre");
        properties.applyDefault("background.image.night", "tx_fabric_indigo_fibre_dark");

        properties.applyDefault("font.gamma", "0.9");
        properties.setProperty("crengine.cache.filesize.min", "100000");
        properties.setProperty("crengine.cache.forced.filesize.min", "32768");
        // Hyphens
        properties.applyDefault("crengine.hyphenation.dictionary.code", HyphDict.ENGLISH.toString());
        properties.applyDefault("app.browser.simple.mode", "0");
        properties.applyDefault("viewer.status.location", 3);
        //Top Toolbar
        properties.applyDefault("viewer.toolbar.location2", 0);
        properties.applyDefault("viewer.toolbar.fullscreen.hide", "1");
        properties.applyDefault("crengine.highlight.bookmarks", "1");
        properties.applyDefault("crengine.highlight.selection.color", "#AAAAAA");
        properties.applyDefault("crengine.highlight.bookmarks.color.comment", "#AAAA55");
        properties.applyDefault("crengine.highlight.bookmarks.color.correction", "#C07070");
        properties.applyDefault("crengine.highlight.selection.color.day", "#AAAAAA");
        properties.applyDefault("crengine.highlight.bookmarks.color.comment.day", "#AAAA55");
        properties.applyDefault("crengine.highlight.bookmarks.color.correction.day", "#C07070");
        properties.applyDefault("crengine.highlight.selection.color.night", "#ffffff");
        properties.applyDefault("crengine.highlight.bookmarks.color.comment.night", "#A09060");
        properties.applyDefault("crengine.highlight.bookmarks.color.correction.night", "#906060");
        //default styles
        properties.applyDefault("styles.def.align", "text-align:justify");
        // Uses the third preset for the current density bucket.
        applyLayoutDefaults(properties, layoutSettings.get(2));
        return properties;
    }

    private void applyLayoutDefaults(Properties properties, LayoutSettingMode layoutSetting) {

    }

    private void applyFontDefaults(Properties properties) {
        properties.applyDefault("font.face.default", Engine.fontSystem.getName());
        properties.applyDefault("crengine.page.header.font.face", Engine.fontSystem.getName());
        // fallback font face
        properties.applyDefault("crengine.font.fallback.face", Engine.fontBuilt.getName());
    }

    public int getLineWidth() {
        return this.lineWidth;
    }

    /**
     * Maps densityDpi to a layout bucket using the Android density constants as inclusive upper
     * bounds. For example, 320 takes the XHIGH branch, which sets fontSize 24 and the high-density
     * table, and 640 takes the XXXHIGH branch, which sets fontSize 48 and the extra-high table. A
     * value of 480 uses the 36-unit layout and leaves the size table unchanged, and anything above
     * XXXHIGH also uses that layout.
     */
    private void applyDensityLayout(Context context) {
        int density = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        if (density <= DisplayMetrics.DENSITY_LOW) {
            applySmallLayout();
        } else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            applyMdpiLayout();
        } else if (density <= DisplayMetrics.DENSITY_HIGH) {
            applyHdpiLayout();
        } else if (density <= DisplayMetrics.DENSITY_XHIGH) {
            applyXhdpiTextLayout();
            textSizes = textSizesHighDensity;
        } else if (density <= DisplayMetrics.DENSITY_XXHIGH) {
            applyXhdpiLayout();
        } else if (density <= DisplayMetrics.DENSITY_XXXHIGH) {
            applyXxhdpiLayout();
            textSizes = textSizesExtraHigh;
        } else {
            applyXhdpiLayout();
        }
    }

    /**
     * Each density method below assigns all eight layout fields and appends three presets; the
     * margin getters read back lineSpacing, columnWidth, fontSize and lineHeight, so changing
     * these values also moves those bounds.
     */
    private void applyMdpiLayout() {
        this.lineSpacing = 6;
        this.columnWidth = 45;
        this.fontSize = 12;
        this.lineHeight = 50;
        this.topMargin = 100;
        this.leftMargin = 100;
        this.lineWidth = 200;
        this.columnHeight = 240;
        layoutSettings.add(new LayoutSettingMode(20, 20, 0, 100, 100, 18));
        layoutSettings.add(new LayoutSettingMode(20, 20, 0, 100, 100, 18));
        layoutSettings.add(new LayoutSettingMode(14, 14, 0, 100, 100, 18));
    }

    /**
     * The font size and line values here are 1.5 times those of applyXhdpiTextLayout, e.g. 36
     * against 24 and 150 against 100.
     */
    private void applyXhdpiLayout() {
        this.lineSpacing = 18;
        this.columnWidth = 135;
        this.fontSize = 36;
        this.lineHeight = 150;
        this.topMargin = 85;
        this.leftMargin = 65;
        this.lineWidth = 240;
        this.columnHeight = 300;
        layoutSettings.add(new LayoutSettingMode(100, 100, 0, 140, 190, 60));
        layoutSettings.add(new LayoutSettingMode(76, 66, 0, 115, 180, 60));
        layoutSettings.add(new LayoutSettingMode(44, 44, 0, 100, 130, 60));
    }

    private void applyXxhdpiLayout() {
        this.lineSpacing = 24;
        this.columnWidth = 180;
        this.fontSize = 48;
        this.lineHeight = 200;
        this.topMargin = 85;
        this.leftMargin = 65;
        this.lineWidth = 240;
        this.columnHeight = 300;
        layoutSettings.add(new LayoutSettingMode(131, 131, 0, 140, 250, 78));
        layoutSettings.add(new LayoutSettingMode(106, 98, 0, 120, 220, 78));
        layoutSettings.add(new LayoutSettingMode(71, 71, 0, 100, 190, 78));
    }

    private void applyHdpiLayout() {
        this.lineSpacing = 9;
        this.columnWidth = 68;
        this.fontSize = 18;
        this.lineHeight = 75;
        this.topMargin = 85;
        this.leftMargin = 65;
        this.lineWidth = 240;
        this.columnHeight = 300;
        layoutSettings.add(new LayoutSettingMode(50, 48, 0, 150, 140, 28));
        layoutSettings.add(new LayoutSettingMode(36, 32, 0, 130, 140, 28));
        layoutSettings.add(new LayoutSettingMode(30, 20, 0, 95, 110, 28));
    }

    /**
     * Matches applyMdpiLayout except for a font size of 13 and its own preset values.
     */
    private void applySmallLayout() {
        this.lineSpacing = 6;
        this.columnWidth = 45;
        this.fontSize = 13;
        this.lineHeight = 50;
        this.topMargin = 100;
        this.leftMargin = 100;
        this.lineWidth = 200;
        this.columnHeight = 240;
        layoutSettings.add(new LayoutSettingMode(15, 15, 0, 100, 100, 20));
        layoutSettings.add(new LayoutSettingMode(15, 15, 0, 100, 100, 20));
        layoutSettings.add(new LayoutSettingMode(11, 11, 0, 100, 100, 20));
    }

    private void applyXhdpiTextLayout() {
        this.lineSpacing = 12;
        this.columnWidth = 90;
        this.fontSize = 24;
        this.lineHeight = 100;
        this.topMargin = 85;
        this.leftMargin = 65;
        this.lineWidth = 240;
        this.columnHeight = 300;
        layoutSettings.add(new LayoutSettingMode(68, 68, 0, 145, 165, 40));
        layoutSettings.add(new LayoutSettingMode(52, 50, 0, 120, 135, 40));
        layoutSettings.add(new LayoutSettingMode(28, 28, 0, 100, 115, 40));
    }

    /**
     * Layout always uses a single column.
     */
    public int getColumnCount() {
        return 1;
    }

    public ArrayList<LayoutSettingMode> getLayoutSettings() {
        return layoutSettings;
    }

    /**
     * Always reads the medium table, whatever table is active; the argument is a 0-based index
     * that must fall between 0 and 11.
     */
    public int getDefaultTextSize(int defaultTextSize) {
        return textSizesMedium[defaultTextSize];
    }

    /**
     * Takes a 0-based index into the active table, while findTextSizeIndex returns a 1-based
     * position, so position p maps to getTextSize(p - 1).
     */
    public int getTextSize(int newSize) {
        return textSizes[newSize];
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * The margin bounds in pixels, scaled per density like the presets: vertical margins range
     * from lineSpacing to columnWidth, horizontal ones from fontSize to lineHeight.
     */
    public int getMinVerticalMargin() {
        return lineSpacing;
    }

    public int getMaxVerticalMargin() {
        return columnWidth;
    }

    public int getMinHorizontalMargin() {
        return fontSize;
    }

    public int getMaxHorizontalMargin() {
        return lineHeight;
    }
}

package com.jd.read.engine.entity;

/**
 * A page layout preset: side and top margins, first-line indent, line height and paragraph
 * spacing (percent), and the bottom margin.
 */
public class LayoutSettingMode {
    private int marginHorizontal;
    private int marginVertical;
    private int indent;
    private int lineHeight;
    private int paragraphSpace;
    private int bottomMarginVertical;

    public LayoutSettingMode(int marginHorizontal, int marginVertical, int indent, int lineHeight,
                             int paragraphSpace, int bottomMarginVertical) {
        this.marginHorizontal = marginHorizontal;
        this.marginVertical = marginVertical;
        this.indent = indent;
        this.lineHeight = lineHeight;
        this.paragraphSpace = paragraphSpace;
        this.bottomMarginVertical = bottomMarginVertical;
    }

    public int getMarginHorizontal() { return marginHorizontal; }
    public int getMarginVertical() { return marginVertical; }
    public int getIndent() { return indent; }
    public int getLineHeight() { return lineHeight; }
    public int getParagraphSpace() { return paragraphSpace; }
    public int getBottomMarginVertical() { return bottomMarginVertical; }
}

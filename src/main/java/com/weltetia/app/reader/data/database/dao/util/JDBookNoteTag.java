package com.weltetia.app.reader.data.database.dao.util;

/**
 * Note colours and sort modes. A colour type (0 red, 1 yellow, 2 green, 3 blue) is what the server
 * and the settings keep; the colour is what the reader draws.
 */
public class JDBookNoteTag {

    public static final int NOTE_SORT_CHAPTER_MODE = 0;
    public static final int NOTE_SORT_TIME_MODE = 1;

    /** Day colours, indexed by colour type. */
    public static final int[] NOTE_COLORS = {0xFFE94B3C, 0xFFF5A623, 0xFF3DBE6C, 0xFF3C8CE9};
    /** Night colours, indexed by colour type. */
    public static final int[] NOTE_NIGHT_COLORS = {0xFF8C2E25, 0xFF936416, 0xFF257241, 0xFF25548C};

    /** The default colour type, blue. */
    private static final int DEFAULT_TYPE = 3;

    /**
     * The day colour of a colour type; a type out of range gives the default type's colour.
     */
    public static int getColor(int type) {
        if (type < 0 || type >= NOTE_COLORS.length) {
            type = DEFAULT_TYPE;
        }
        return NOTE_COLORS[type];
    }

    /**
     * The colour type of a day or night colour; a colour of neither set gives the default type.
     */
    public static int getColorType(int color) {
        for (int i = 0; i < NOTE_COLORS.length; i++) {
            if (NOTE_COLORS[i] == color || NOTE_NIGHT_COLORS[i] == color) {
                return i;
            }
        }
        return DEFAULT_TYPE;
    }
}

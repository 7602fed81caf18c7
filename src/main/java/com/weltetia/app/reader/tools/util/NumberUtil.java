package com.weltetia.app.reader.tools.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Rounding and formatting of numbers shown to the user.
 */
public class NumberUtil {
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9\\- ]{2,19}$");

    /**
     * Rounds half up to the given number of decimal places: round(0.3456f, 2) is 0.35f.
     */
    public static float round(float value, int scale) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return 0f;
        }
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static float roundToDecimal(float value, int scale) {
        return round(value, scale);
    }

    /**
     * The value with exactly scale decimals, e.g. formatFloat(1.5f, 2) is "1.50".
     */
    public static String formatFloat(float value, int scale) {
        return String.format(Locale.US, "%." + scale + "f", value);
    }

    public static String formatDecimal(float value, int scale) {
        return formatFloat(value, scale);
    }

    /**
     * A price in yuan with two decimals: formatPrice(12.5) is "12.50".
     */
    public static String formatPrice(double price) {
        return new BigDecimal(Double.toString(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }
}

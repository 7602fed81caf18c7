/*
 * Static string helpers for emptiness tests, hex decoding, emoji and password checks, and
 * rewriting amounts with the 阅豆 suffix as ¥ prices.
 */
package com.weltetia.app.reader.tools.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	public static boolean isNullOrNullString(CharSequence s) {
		// Also true for the literal "null", but only when s is a String; a StringBuilder holding
		// "null" does not match.
		if ((s == null) || (s.length() == 0))
			return true;
		else if (s.equals("null"))
			return true;
		else
			return false;
	}

    public static String formatPrice(String origin_price) {
        return formatPriceText(origin_price, true);
    }

    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Two characters make one byte, high nibble first, and an odd trailing character is
        // dropped. "0aff" gives {0x0A, 0xFF}, and "abc" gives one byte.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static boolean isBlank(String text) {
        return null == text || text.trim().length() == 0;
    }

    public static boolean containsEmoji(String str) {
        // Matches U+1F000–U+1F7FF, written as surrogate-pair ranges, and U+2600–U+27FF. The
        // pattern is recompiled per call, and null input throws.
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    public static boolean isEmpty(String src) {
        return TextUtils.isEmpty(src);
    }

    public static boolean isValidPassword(String pw) {
        if (TextUtils.isEmpty(pw))
            return false;
        final String regex = "([0-9]|[a-z]|[A-Z]|[!@#$%^&*()_+{}\\[\\]:;\"'<,>\\.?/~`\\\\=|-]){6,20}";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(pw);
        // The start and end check makes find behave like a full match. A 21-character password
        // matches only its first 20 and fails, and a character outside the class, such as a space,
        // breaks the run.
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (start == 0 && end == pw.length()) {
                return true;
            }
        }
        return false;
    }

    public static byte hexCharToByte(char c) {
        // Returns -1 for any character outside 0-9 and upper-case A-F.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String formatPriceText(String text, boolean cutZero) {
        if (TextUtils.isEmpty(text))
            return "";
        StringBuffer sb = new StringBuffer(text.length());
        try {
            final Pattern p = Pattern.compile("(\\d+)阅豆");//全部冠以¥符号
            final Matcher m = p.matcher(text);
            while (m.find()) {
                // Each number before the suffix is divided by 100 and rounded half-up to 2 places.
                // "1990阅豆" becomes ¥19.9 with cutZero and ¥19.90 without. "1000阅豆" becomes ¥10
                // with cutZero.
                long price1 = Long.parseLong(m.group(1));
                float price = (float) price1 / 100;
                BigDecimal b = new BigDecimal(price);
                b = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                m.appendReplacement(sb, "¥" + (cutZero ? b.stripTrailingZeros().toPlainString() : b.toPlainString()));
            }
            m.appendTail(sb);
        } catch (Throwable t) {
            t.printStackTrace();
            return text;
        }
        return sb.toString();
    }

    public static boolean isSameString(String string1, String string2) {
        // null and "" count as the same string.
        if (isEmpty(string1) && isEmpty(string2)) {
            return true;
        } else if (string1 != null && string2 != null) {
            if (string1.equals(string2))
                return true;
        }
        return false;
    }

    public static String formatText(String text, boolean cutZero) {
        return formatPriceText(text, cutZero);
    }
}

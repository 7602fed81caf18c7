package com.weltetia.app.reader.tools.util;

import java.util.regex.Pattern;

/**
 * Form checks of the campus sign-up: a mainland mobile number (11 digits starting with 1) and a
 * 4 to 6 digit verification code.
 */
public class ValidateUtil {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValidVerifyCode(String code) {
        return code != null && CODE.matcher(code.trim()).matches();
    }
}

package com.weltetia.app.reader.tools.util;

/**
 * The campus login's name for ValidateUtil.
 */
public class ValidationUtil {
    public static boolean isValidPhone(String phone) {
        return ValidateUtil.isValidPhone(phone);
    }

    public static boolean isValidCode(String code) {
        return ValidateUtil.isValidVerifyCode(code);
    }
}

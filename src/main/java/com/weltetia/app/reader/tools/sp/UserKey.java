package com.weltetia.app.reader.tools.sp;

/**
 * Keys of the signed-in account kept by SpHelper in their own preferences file.
 */
public enum UserKey {
    USER_PIN,
    USER_ACCOUNT,
    USER_PHONE_NUMBER
}

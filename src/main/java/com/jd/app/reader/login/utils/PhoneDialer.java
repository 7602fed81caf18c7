package com.jd.app.reader.login.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.util.NumberUtil;

public class PhoneDialer {

    public static void dial(String phoneNum, Context context) throws Exception {

        // Input starting with "tel" in any case is used as is. A phone number gets "tel:"
        // prefixed. Anything else is silently ignored.
        if (!TextUtils.isEmpty(phoneNum) && (phoneNum.toLowerCase().startsWith("tel") || NumberUtil.isPhoneNumber(phoneNum))) {
            String telephone = !phoneNum.toLowerCase().startsWith("tel") ? "tel:" + phoneNum : phoneNum;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telephone));
            // This flag is needed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

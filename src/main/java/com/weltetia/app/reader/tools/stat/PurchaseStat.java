/*
 * Reports purchase events to StatService as custom key-value events. Every event carries payFrom
 * and payFormat from buildProperties, and the two click events also add payAction. Branch and
 * whole-book purchases each have pay, success and click events. onPayShow, onPayClick and
 * onPaySuccess only forward to the whole-book ones, and nothing is stored between calls.
 */
package com.weltetia.app.reader.tools.stat;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.stat.StatService;

import java.util.Properties;

public class PurchaseStat {

    /**
     * 分支购买支付
     */
    public static void trackBranchPurchasePay(Context context, String payFrom, String payFormat) {
        // Branch and whole-book events differ only in the event name string; both send the same
        // property keys.
        StatService.trackCustomKVEvent(context, "BranchPurchasePay", buildProperties(payFrom, payFormat));
    }

    /**
     * 分支购买购买成功
     */
    public static void trackBranchPurchaseSuccess(Context context, String payFrom, String payFormat) {
        StatService.trackCustomKVEvent(context, "BranchPurchaseSuccess", buildProperties(payFrom, payFormat));
    }

    /**
     * 全本购买支付
     */
    public static void trackFullPurchasePay(Context context, String payFrom, String payFormat) {
        StatService.trackCustomKVEvent(context, "FullPurchasePay", buildProperties(payFrom, payFormat));
    }

    /**
     * 全本购买购买成功
     */
    public static void trackFullPurchaseSuccess(Context context, String payFrom, String payFormat) {
        StatService.trackCustomKVEvent(context, "FullPurchaseSuccess", buildProperties(payFrom, payFormat));
    }


    /**
     * 分支购买点击
     */
    public static void trackBranchPurchaseClick(Context context, String payFrom, String payFormat, String payAction) {
        Properties propertiesBuy = buildProperties(payFrom, payFormat);
        // Added on top of the shared base keys, so click events carry one key more than pay and
        // success events.
        propertiesBuy.setProperty("payAction", payAction);
        StatService.trackCustomKVEvent(context, "BranchPurchaseClick", propertiesBuy);
    }

    /**
     * 全本购买点击
     */
    public static void trackFullPurchaseClick(Context context, String payFrom, String payFormat, String payAction) {
        Properties propertiesBuy = buildProperties(payFrom, payFormat);
        propertiesBuy.setProperty("payAction", payAction);
        StatService.trackCustomKVEvent(context, "FullPurchaseClick", propertiesBuy);
    }


    /**
     * 设置基本属性
     */
    @NonNull
    private static Properties buildProperties(String payFrom, String payFormat) {
        // Properties is a Hashtable and rejects null values, so a null payFrom or payFormat throws
        // NullPointerException here and no event is sent.
        Properties properties = new Properties();
        properties.setProperty("payFrom", payFrom);
        properties.setProperty("payFormat", payFormat);
        return properties;
    }

    /**
     * The whole-book pay page: shown, a button tapped, paid.
     */
    public static void onPayShow(Context context, String payFrom, String payFormat) {
        // Recorded as FullPurchasePay, the same event trackFullPurchasePay sends, so the two calls
        // cannot be told apart in the statistics.
        trackFullPurchasePay(context, payFrom, payFormat);
    }

    public static void onPayClick(Context context, String payFrom, String payFormat, String payAction) {
        trackFullPurchaseClick(context, payFrom, payFormat, payAction);
    }

    public static void onPaySuccess(Context context, String payFrom, String payFormat) {
        trackFullPurchaseSuccess(context, payFrom, payFormat);
    }
}

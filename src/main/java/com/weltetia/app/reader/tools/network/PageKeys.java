/*
 * Names the VIP details web page, the suffix ApiUrls.vipDetailsUrl also appends.
 */
package com.weltetia.app.reader.tools.network;

public class PageKeys {
    public static String vipDetailsPage = "p_vip_details";
}

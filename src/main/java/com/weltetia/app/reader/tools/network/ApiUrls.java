/*
 * Builds the reader's server addresses as static strings, computed once at class initialization by
 * appending paths to prefixes inherited from ServerUrls: jdreadApiUrl and tobApiUrl for API
 * endpoints, jdreadH5Url and tobH5Url for web pages. Entries that contain %d or %s are templates
 * that callers fill in with String.format. Entries ending in "/" or "=" expect the caller to
 * append a value. The upper-case names near the end copy earlier values, so once a prefix or a
 * non-final field is reassigned later, nothing already derived from it changes.
 */
package com.weltetia.app.reader.tools.network;

/**
 * Inherits the prefixes from ServerUrls and uses them by simple name; the class holds fields only
 * and has no methods.
 */
public class ApiUrls extends ServerUrls {
    public static String nowUrl = jdreadApiUrl + "now";
    public static String categoryUrl = jdreadApiUrl + "category";
    /**
     * Template with one integer: String.format(netCategoryEbookUrl, 12) gives jdreadApiUrl
     * followed by "netcategory/12/ebook".
     */
    public static String netCategoryEbookUrl = jdreadApiUrl + "netcategory/%d/ebook";
    /**
     * Same path as userProfileUrl; both end in "user/info", so the two fields hold equal strings.
     */
    public static String userInfoUrl = jdreadApiUrl + "user/info";
    public static String cartDetailUrl = jdreadApiUrl + "cart/detail";
    public static String cartUrl = jdreadApiUrl + "cart";
    public static String orderPayDetailV2Url = jdreadApiUrl + "order/v2/pay/detail";
    public static String orderPayDoneUrl = jdreadApiUrl + "order/pay/done";
    public static String orderPayConfirmUrl = jdreadApiUrl + "order/pay/confirm";
    public static String chapterPayDetailUrl = jdreadApiUrl + "order/chapter/pay/detail";
    public static String chapterPayDoneUrl = jdreadApiUrl + "order/chapter/pay/done";
    public static String rechargePackageUrl = jdreadApiUrl + "recharge/package";
    public static String rechargeAndroidV3Url = jdreadApiUrl + "recharge/android/v3";
    public static String rechargeStatusUrl = jdreadApiUrl + "recharge/status";
    public static String userChannelsUrl = jdreadApiUrl + "user/channels";
    public static String couponReceiveEntranceUrl = jdreadApiUrl + "coupon/receive/entrance";
    /**
     * Takes one integer; String.format(ebookRecommendUrl, 42) ends in "ebook/42/recommend".
     */
    public static String ebookRecommendUrl = jdreadApiUrl + "ebook/%d/recommend";
    public static String rankTypeUrl = jdreadApiUrl + "rank/type";
    /**
     * Ends in a slash, so the caller appends the rest of the path itself.
     */
    public static String rankUrl = jdreadApiUrl + "rank/";
    public static String userMyEbooksUrl = jdreadApiUrl + "user/myebooks";
    public static String userMyEbooksQueryUrl = jdreadApiUrl + "user/myebooks/query";
    public static String userDelBooksUrl = jdreadApiUrl + "user/delbooks";
    public static String userBooksNotesUrl = jdreadApiUrl + "user/books/notes";
    public static String chapterNotesUrl = jdreadApiUrl + "ebook/chapter/notes";
    public static String noteDetailUrl = jdreadApiUrl + "note/detail";
    public static String notePrivateUrl = jdreadApiUrl + "note/private";
    public static String userRecentReadUrl = jdreadApiUrl + "user/recent/read";
    public static String userRecentDeleteUrl = jdreadApiUrl + "user/recent/delete";
    public static String userProfileUrl = jdreadApiUrl + "user/info";
    public static String openScreenModuleUrl = jdreadApiUrl + "channel/module/openscreen";
    public static String userMessageUrl = jdreadApiUrl + "user/message";
    public static String userMessageNewCountUrl = jdreadApiUrl + "user/message/new/count";
    public static String bookshelfOperationInfoUrl = jdreadApiUrl + "bookshelf/operation/info";
    public static String bookshelfEbookUpdateUrl = jdreadApiUrl + "bookshelf/ebook/update";
    public static String bookshelfReadInfoUrl = jdreadApiUrl + "bookshelf/read/info";
    public static String notesSendMailUrl = jdreadApiUrl + "notes/sendmail";
    public static String searchUrl = jdreadApiUrl + "search";
    public static String suggestUrl = jdreadApiUrl + "suggest";
    public static String searchRecommendUrl = jdreadApiUrl + "search/recommend";
    /**
     * Final, unlike the fields above it, so this one cannot be reassigned at run time; the same
     * holds for every final field below.
     */
    public static final String searchEbookCommentUrl = jdreadApiUrl + "search/ebook/comment";
    public static String logsUrl = jdreadApiUrl + "logs";
    public static String accountCustomOrderUrl = jdreadApiUrl + "account/custom/order";
    public static String netAutoBuyListUrl = jdreadApiUrl + "net/auto_buy/list";
    public static String netAutoBuyUrl = jdreadApiUrl + "net/auto_buy";
    public static String versionUrl = jdreadApiUrl + "version";
    public static String userCommentsUrl = jdreadApiUrl + "user/comments";
    /**
     * It is userCommentsUrl's path plus "/%d"; String.format(userCommentUrl, 7) ends in
     * "user/comments/7".
     */
    public static String userCommentUrl = jdreadApiUrl + "user/comments/%d";
    /**
     * Ends with a slash; BOOK_DETAIL_INFO_URL appends "%d" to it to make a template.
     */
    public static String ebookBaseUrl = jdreadApiUrl + "ebook/";
    public static String ebookLiteUrl = jdreadApiUrl + "ebook/lite/%d";
    public static String ebookCommentLikeUrl = jdreadApiUrl + "ebook/comment/like/%d";
    public static String ebookCommentsUrl = jdreadApiUrl + "ebook/%d/comment";
    public static String ebookLowCommentsUrl = jdreadApiUrl + "ebook/%d/comment/low";
    public static String ebookCommentUrl = jdreadApiUrl + "ebook/comment/%d";
    public static String ebookCommentReplyUrl = jdreadApiUrl + "ebook/comment/reply";
    public static String userDeviceCountUrl = jdreadApiUrl + "user/device/count";
    /**
     * This and the next two end in a slash, so a value is appended directly to them.
     */
    public static String downloadNetUrl = jdreadApiUrl + "download/net/";
    public static String downloadComicUrl = jdreadApiUrl + "download/comic/";
    public static String ebookCatalogV2Url = jdreadApiUrl + "ebook/catalog/v2/";
    public static final String downloadEbookInfoUrl = jdreadApiUrl + "download/ebook/info/%d";
    /**
     * Two integers fill it in order: String.format(promoteWindowPopupUrl, 1, 3) ends in
     * "promotewindow/type/1/popuppage/3".
     */
    public static final String promoteWindowPopupUrl = jdreadApiUrl + "promotewindow/type/%d/popuppage/%d";
    public static final String promoteWindowClickUrl = jdreadApiUrl + "promotewindow/click";
    public static final String documentSyncUrl = jdreadApiUrl + "document/sync";
    public static final String documentCloudCheckUrl = jdreadApiUrl + "document/cloud/check";
    public static final String documentCloudSyncUrl = jdreadApiUrl + "document/cloud/sync";
    public static final String readingDataSyncUrl = jdreadApiUrl + "readingdata/sync";
    public static final String ebookNotesUrl = jdreadApiUrl + "ebook/%d/notes";
    public static final String ebookNotesLatestUrl = jdreadApiUrl + "ebook/notes/latest";
    public static final String markerSyncUrl = jdreadApiUrl + "marker/sync";
    public static final String vipReadUrl = jdreadApiUrl + "vip/read";
    public static final String pluginsVersionUrl = jdreadApiUrl + "version/plugins";
    public static final String ebookInternalUrl = jdreadApiUrl + "ebook/internal";
    public static final String userLogoutUrl = jdreadApiUrl + "user/logout";
    public static final String ebookReadUrl = jdreadApiUrl + "ebook/%d/read";
    public static final String userReadDetailTodayUrl = jdreadApiUrl + "user/read/detail/today";
    public static final String bookshelfBookSyncUrl = jdreadApiUrl + "bookshelf/book/sync";
    public static final String bookshelfFolderSyncUrl = jdreadApiUrl + "bookshelf/folder/sync";
    public static final String ebookUpdateRemindUrl = jdreadApiUrl + "ebook/update/remind";
    public static final String bookshelfSortUrl = jdreadApiUrl + "bookshelf/sort";
    public static final String dictSearchUrl = jdreadApiUrl + "dict/search";
    public static final String activitySendAndGetInfoUrl = jdreadApiUrl + "activity/send_and_get/info";
    public static final String activitySendAndGetJoinUrl = jdreadApiUrl + "activity/send_and_get/join";

    /**
     * Copies jdreadBaseUrl's value at initialization; later changes to jdreadBaseUrl do not reach
     * it.
     */
    public static String defaultBaseUrl = jdreadBaseUrl;
    /**
     * Ends with "cid=", so the caller appends the cid value with no separator.
     */
    public static String bookStoreUrl = jdreadH5Url + "p_book_store?cid=";
    public static String phoneTypeUrl = jdreadH5Url + "p_phone_type";
    public static String signInUrl = jdreadH5Url + "p_sign_in";
    public static String searchPageUrl = jdreadH5Url + "p_search";
    //分享页 电子书id,用户名,头像链接
    public static String bookDetailShareUrl = jdreadH5Url + "p_book_detail_share?ebookId=%d&userName=%s&avatar=%s&s=1";
    public static String myExperienceUrl = jdreadH5Url + "p_my_experience";
    /**
     * One integer fills collectId: String.format(compilationUrl, 9) ends in
     * "p_compilation?collectId=9".
     */
    public static String compilationUrl = jdreadH5Url + "p_compilation?collectId=%d";
    public static String vipPrivilegeUrl = jdreadH5Url + "p_vip_privilege";
    public static String myAccountUrl = jdreadH5Url + "p_my_account";
    public static String vipDetailsUrl = jdreadH5Url + "p_vip_details";
    public static String registerBoxUrl = jdreadH5Url + "p_register_box";
    public static String freeModuleUrl = jdreadH5Url + "p_free_module";
    public static String voucherUrl = jdreadH5Url + "p_voucher";
    public static String privacyProtocolUrl = jdreadH5Url + "protocol_privacy";
    public static final String experienceLevelUrl = jdreadH5Url + "p_experience_level";
    public static String labProtocolUrl = jdreadH5Url + "protocol_lab";
    /**
     * An HTTP DNS server by its address. It takes no ServerUrls prefix; only the reader.api.base
     * setting (see ServerUrls) points it at the local server.
     */
    public static String legacyIpUrl = System.getProperty("reader.api.base", "http://203.0.113.10") + "/v1/d";
    /**
     * From here the tob prefixes are used; String.format(libraryChannelModuleUrl, 5) gives
     * tobApiUrl followed by "library/channel/module/5".
     */
    public static final String libraryChannelModuleUrl = tobApiUrl + "library/channel/module/%d";
    public static final String libraryChannelsUrl = tobApiUrl + "library/channels";
    /**
     * The tobH5Url counterpart of bookStoreUrl, also ending in "cid=" for the caller to complete.
     */
    public static String bookStoreAltUrl = tobH5Url + "p_book_store?cid=";
    /**
     * This and recommendMsgEbookUrl end in a slash for an appended value.
     */
    public static final String recommendColumnsEbookUrl = tobApiUrl + "recommend/columns/ebook/";
    public static final String recommendOperateUrl = tobApiUrl + "recommend/operate";
    public static final String recommendMsgEbookUrl = tobApiUrl + "recommend/msg/ebook/";
    public static String categoryListUrl = tobApiUrl + "category/list";
    public static String categoryEbookUrl = tobApiUrl + "category/%d/ebook";
    public static String jpushUrl = tobApiUrl + "jpush";
    public static final String teamExperienceUrl = tobH5Url + "p_team_experience";
    public static final String teamExperienceNewUrl = tobH5Url + "p_team_experience_new";
    public static final String achievementsListUrl = tobH5Url + "p_achievements_list";
    /**
     * Uses %s, which takes any argument and inserts its string form, unlike the %d templates,
     * which need an integer type.
     */
    public static final String collegeRegisterVerifyModeUrl = tobApiUrl + "college/register/verify/mode/%s";
    public static final String collegeRegisterInfoUrl = tobApiUrl + "college/register/info";
    public static final String collegeVerifyCodeUrl = tobApiUrl + "college/verify_code";
    public static final String collegeRegisterVerifyUrl = tobApiUrl + "college/register/verify";
    public static final String collegeRegisterVerifyResultUrl = tobApiUrl + "college/register/verify/result/%s";
    public static final String collegeRegisterUrl = tobApiUrl + "college/register";
    public static final String collegeLoginUrl = tobApiUrl + "college/login";
    public static final String collegeBindUrl = tobApiUrl + "college/bind";
    public static final String teamFeelingsUrl = tobApiUrl + "team/feelings";
    public static final String circleInfoUrl = tobApiUrl + "circle/info";
    public static final String circleUrl = tobApiUrl + "circle/%s";
    public static final String teamSummaryUrl = tobApiUrl + "team/summary";
    /**
     * Takes one integer: String.format(libraryMagazineDownloadUrl, 3) ends in
     * "library/magazine/3/download".
     */
    public static final String libraryMagazineDownloadUrl = tobApiUrl + "library/magazine/%d/download";
    public static final String noteBookSyncUrl = tobApiUrl + "note/book/sync";
    public static final String noteBookListUrl = tobApiUrl + "note/book/list";
    public static final String noteBookContentUrl = tobApiUrl + "note/book/content";

    /* The same addresses under the names other parts of the app use. */
    public static String ACCOUNT_CUSTOM_ORDER_URL = accountCustomOrderUrl;
    public static String BOOKSHELF_SORT_URL = bookshelfSortUrl;
    /** An ebook's detail: formatted with its id. */
    public static String BOOK_DETAIL_INFO_URL = ebookBaseUrl + "%d";
    public static String BookDetailShareUrl = bookDetailShareUrl;
    public static String EBOOK_LITE_URL = ebookLiteUrl;
    public static String EXPERIENCE_URL = teamExperienceUrl;
    /** Notes export by mail. */
    public static String EXPORT_NOTE_URL = notesSendMailUrl;
    /**
     * Not a copy of another field: a page address of its own built from jdreadH5Url.
     */
    public static String NETWORK_DIAGNOSIS_URL = jdreadH5Url + "p_network_diagnosis";
    public static String NET_AUTO_BUY_LIST_URL = netAutoBuyListUrl;
    public static String USER_COMMENTS_URL = userCommentsUrl;
    public static String USER_DEVICE_COUNT_URL = userDeviceCountUrl;
    public static String USER_INFO_URL = userInfoUrl;
    public static String USER_MESSAGE_NEW_COUNT_URL = userMessageNewCountUrl;
    public static String USER_MY_EBOOKS_QUERY_URL = userMyEbooksQueryUrl;
    /**
     * Holds the same string as USER_INFO_URL, because userProfileUrl and userInfoUrl share the
     * "user/info" path.
     */
    public static String USER_PROFILE_URL = userProfileUrl;
    public static String USER_READ_DETAIL_TODAY_URL = userReadDetailTodayUrl;
    /** Web pages opened by name: the name follows this prefix. */
    public static String webJumpUrlPrefix = jdreadH5Url;
}

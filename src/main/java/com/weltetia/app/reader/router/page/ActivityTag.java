package com.weltetia.app.reader.router.page;

/**
 * The screens the code opens, each by its route path in the route tables.
 */
public enum ActivityTag {
    JD_BOOKDETAIL_ACTIVITY("/bookdetail/BookDetailActivity"),
    JD_BOOKREVIEW_DETAIL_LIST_ACTIVITY("/bookdetail/BookDetailBookReviewDetailActivity"),
    JD_BOOKREVIEW_TO_SHARE_ACTIVITY("/bookdetail/BookReviewShareActivity"),
    JD_BOOKREVIEW_TO_WRITE_ACTIVITY("/bookdetail/BookReviewToWriteActivity"),
    JD_BOOK_ENDPAGE_ACTIVITY("/bookdetail/BookAboutPageActivity"),
    JD_BOOKSHELF_ACTIVITY("/bookshelf/bookshelfActivity"),
    JD_BOOKSHELF_OPENBOOK_EXCEPTION_ACTIVITY("/bookshelf/OpenBookExceptionActivity"),
    JD_BOOKSHELF_RECOVER_BOOKS_ACTIVITY("/bookshelf/RecoverBooksActivity"),
    JD_BOOKSTORE_ACTIVITY("/bookstore/BookStoreActivity"),
    JD_BOOKSTORE_EDIT_CHANNEL_ACTIVITY("/bookstore/BSChannelEditorActivity"),
    JD_BOOKSTORE_INNER_MAGAZINE_LIST_ACTIVITY("/bookstore/InnerMagazineListActivity"),
    JD_BOOKSTORE_RANKING_ACTIVITY("/bookstore/BSRankingActivity"),
    JD_BOOKSTORE_SORT_ACTIVITY("/bookstore/BSSortActivity"),
    JD_BOOKSTORE_SORT_SECOND_ACTIVITY("/bookstore/BSSecoundSortActivity"),
    JD_PREFERENCE_SETTING_ACTIVITY("/bookstore/BSPreferenceSettingActivity"),
    JD_SEARCH_ACTIVITY("/bookstore/SearchActivity"),
    JD_COMICS_ACTIVITY("/comics/JdBookComicsActivity"),
    JD_EPUB_READER_ACTIVITY("/epub/EngineReaderActivity"),
    LOCAL_FILE_INPUT_ACTIVITY("/input/LocalFileInputActivity"),
    JD_LOGIN_ACTIVITY("/login/LoginActivity"),
    JD_SCAN_CODE_LOGIN_ACTIVITY("/login/LoginScanCodeActivity"),
    JD_LOGIN_CAPMUS_BIND_SNO_SUCCESS("/login/IdentityAuthenticationSuccessedActivity"),
    JD_LOGIN_CAPMUS_INDETITY_AUTHENTICATION("/login//login/IdentityAuthenticationSuccessedActivity"),
    JD_LOGIN_CAPMUS_INDETITY_AUTHENTICATION_WITH_WV("/login//login/SignUpCampusIdentityAuthenticationWithWVActivity"),
    JD_LOGO_ACTIVITY("/logo/JdLogoActivity"),
    JD_GUIDE_ACTIVITY("/logo/VersionGuideActivity"),
    JD_MAIN_ACTIVITY("/main/JdMainActivity"),
    JD_MEDIAPLAYER_ACTIVITY("/mediaplayer/BookPlayerActivity"),
    JD_NOTEBOOK_CREATE_ACTIVITY("/notebook/NoteBookCreateActivity"),
    JD_NOTEBOOK_LIST_ACTIVITY("/notebook/NoteBookListActivity"),
    JD_PAY_CHECKOUT_COUNTER_ACTIVITY("/pay/CheckoutCounterActivity"),
    JD_PAY_NETNOVEL_ACTIVITY("/pay/PayNetNovelActivity"),
    JD_PAY_PUBLISH_ACTIVITY("/pay/PayActivity"),
    JD_SHOPPINGCART_ACTIVITY("/pay/shoppingCartActivity"),
    JD_PDF_ACTIVITY("/pdf/MuPDFActivity"),
    JD_PERSONALCENTER_ACTIVITY("/personalcenter/PersonalCenterActivity"),
    JD_PERSONALCENTER_EDIT_PROFILE_ACTIVITY("/personalcenter/PersonalCenterEditProfileActivity"),
    JD_PERSONALCENTER_NOTEDETAIL_ACTIVITY("/personalcenter/PersonalCenterNoteDetailActivity"),
    JD_PERSONALCENTER_NOTE_LIST_ACTIVITY("/personalcenter/PersonalCenterNotesListForBookActivity"),
    JD_PERSONALCENTER_NOTIFICATION_ACTIVITY("/personalcenter/PersonalCenterNotificationListActivity"),
    JD_PERSONALCENTER_RECENTLY_READ_ACTIVITY("/personalcenter/PersonalCenterRecentlyReadListActivity"),
    JD_PERSONALCENTER_TODAY_READ_ACTIVITY("/personalcenter/TodayReadShareActivity"),
    JD_PERSONAL_CENTER_SIGNIN_ACTIVITY("/personalcenter/PersonalSignInWebActivity"),
    JD_MY_BOOKCOMMENT_ACTIVITY("/personalcenter/PersonalCenterBookCommentActivity"),
    JD_MY_SEND_MAIL_ACTIVITY("/personalcenter/SendEmailActivity"),
    JD_DIAGNOSIS_NETWORK_ACTIVITY("/personalcenter/PersonalCenterNetworkDiagnosisActivity"),
    JD_DONGDONG_SERVICE_ACTIVITY("/personalcenter/PersonalDongDongActivity"),
    JD_PLUGIN_ACTIVITY("/plugin/JdReaderPluginActivity"),
    JD_TEAM_RECOMMEND_COLUMNS_ACTIVITY("/team/RecommendColumnsActivity"),
    JD_TEAM_SELECT_BOOK_FOR_WRITE_COMMENT("/team/SelectBookForWriteCommentActivity"),
    JD_WEBVIEW_ACHIEVEMENT_ACTIVITY("/tob/JdWebViewAchievementActivity"),
    JD_WEBVIEW_EXP_ACTIVITY("/tob/JdWebViewExpActivity"),
    JD_WEBVIEW_ACTIVITY("/web/WebViewActivity");

    private final String path;

    ActivityTag(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

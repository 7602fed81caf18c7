package androidx.core;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha = 2130968648;
        public static final int font = 2130968914;
        public static final int fontProviderAuthority = 2130968916;
        public static final int fontProviderCerts = 2130968917;
        public static final int fontProviderFetchStrategy = 2130968918;
        public static final int fontProviderFetchTimeout = 2130968919;
        public static final int fontProviderPackage = 2130968920;
        public static final int fontProviderQuery = 2130968921;
        public static final int fontStyle = 2130968922;
        public static final int fontVariationSettings = 2130968923;
        public static final int fontWeight = 2130968924;
        public static final int ttcIndex = 2130969423;

        private attr() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099926;
        public static final int notification_icon_bg_color = 2131099927;
        public static final int ripple_material_light = 2131100052;
        public static final int secondary_text_default_material_light = 2131100058;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165294;
        public static final int compat_button_inset_vertical_material = 2131165295;
        public static final int compat_button_padding_horizontal_material = 2131165296;
        public static final int compat_button_padding_vertical_material = 2131165297;
        public static final int compat_control_corner_material = 2131165298;
        public static final int compat_notification_large_icon_max_height = 2131165299;
        public static final int compat_notification_large_icon_max_width = 2131165300;
        public static final int notification_action_icon_size = 2131165487;
        public static final int notification_action_text_size = 2131165488;
        public static final int notification_big_circle_margin = 2131165489;
        public static final int notification_content_margin_start = 2131165490;
        public static final int notification_large_icon_height = 2131165491;
        public static final int notification_large_icon_width = 2131165492;
        public static final int notification_main_column_padding_top = 2131165493;
        public static final int notification_media_narrow_margin = 2131165494;
        public static final int notification_right_icon_size = 2131165495;
        public static final int notification_right_side_padding_top = 2131165496;
        public static final int notification_small_icon_background_padding = 2131165497;
        public static final int notification_small_icon_size_as_large = 2131165498;
        public static final int notification_subtext_size = 2131165499;
        public static final int notification_top_pad = 2131165500;
        public static final int notification_top_pad_large_text = 2131165501;
        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231247;
        public static final int notification_bg = 2131231248;
        public static final int notification_bg_low = 2131231249;
        public static final int notification_bg_low_normal = 2131231250;
        public static final int notification_bg_low_pressed = 2131231251;
        public static final int notification_bg_normal = 2131231252;
        public static final int notification_bg_normal_pressed = 2131231253;
        public static final int notification_icon_background = 2131231257;
        public static final int notification_template_icon_bg = 2131231258;
        public static final int notification_template_icon_low_bg = 2131231259;
        public static final int notification_tile_bg = 2131231260;
        public static final int notify_panel_notification_icon_bg = 2131231261;
        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131296295;
        public static final int action_divider = 2131296297;
        public static final int action_image = 2131296298;
        public static final int action_text = 2131296304;
        public static final int actions = 2131296306;
        public static final int async = 2131296328;
        public static final int blocking = 2131296378;
        public static final int chronometer = 2131296537;
        public static final int forever = 2131296860;
        public static final int icon = 2131296905;
        public static final int icon_group = 2131296906;
        public static final int info = 2131296922;
        public static final int italic = 2131296926;
        public static final int line1 = 2131297058;
        public static final int line3 = 2131297060;
        public static final int normal = 2131297717;
        public static final int notification_background = 2131297748;
        public static final int notification_main_column = 2131297754;
        public static final int notification_main_column_container = 2131297755;
        public static final int right_icon = 2131298126;
        public static final int right_side = 2131298128;
        public static final int tag_transition_group = 2131298312;
        public static final int tag_unhandled_key_event_manager = 2131298313;
        public static final int tag_unhandled_key_listeners = 2131298314;
        public static final int text = 2131298326;
        public static final int text2 = 2131298327;
        public static final int time = 2131298346;
        public static final int title = 2131298350;
        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361809;
        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131493218;
        public static final int notification_action_tombstone = 2131493219;
        public static final int notification_template_custom_big = 2131493227;
        public static final int notification_template_icon_group = 2131493228;
        public static final int notification_template_part_chronometer = 2131493232;
        public static final int notification_template_part_time = 2131493233;
        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689975;
        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755324;
        public static final int TextAppearance_Compat_Notification_Info = 2131755325;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755327;
        public static final int TextAppearance_Compat_Notification_Time = 2131755330;
        public static final int TextAppearance_Compat_Notification_Title = 2131755332;
        public static final int Widget_Compat_NotificationActionContainer = 2131755509;
        public static final int Widget_Compat_NotificationActionText = 2131755510;
        private style() {}
    }

    public static final class styleable {
        public static final int[] ColorStateListItem = {
                android.R.attr.color, android.R.attr.alpha, 2130968648 };
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = {
                2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921 };
        public static final int[] FontFamilyFont = {
                android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 2130968914, 2130968922, 2130968923, 2130968924, 2130969423 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor = {
                android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type, android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius, android.R.attr.tileMode, android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY };
        public static final int[] GradientColorItem = {
                android.R.attr.color, android.R.attr.offset };
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        private styleable() {}
    }
}

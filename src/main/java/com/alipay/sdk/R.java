package com.alipay.sdk;

/**
 * Android resource IDs generated for {@code com.alipay.sdk}.
 */
public final class R {
    private R() {
    }

    /**
     * Attribute resource IDs.
     */
    public static final class attr {
        public static int alpha = 2130968623;
        public static int font = 2130969074;
        public static int fontProviderAuthority = 2130969076;
        public static int fontProviderCerts = 2130969077;
        public static int fontProviderFetchStrategy = 2130969079;
        public static int fontProviderFetchTimeout = 2130969080;
        public static int fontProviderPackage = 2130969081;
        public static int fontProviderQuery = 2130969082;
        public static int fontStyle = 2130969084;
        public static int fontVariationSettings = 2130969085;
        public static int fontWeight = 2130969086;
        public static int ttcIndex = 2130969780;

        private attr() {
        }
    }

    /**
     * Color resource IDs.
     */
    public static final class color {
        public static int notification_action_color_filter = 2131100416;
        public static int notification_icon_bg_color = 2131100417;
        public static int ripple_material_light = 2131100430;
        public static int secondary_text_default_material_light = 2131100432;

        private color() {
        }
    }

    /**
     * Dimensions used by notification and compatibility UI resources.
     */
    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165270;
        public static int compat_button_inset_vertical_material = 2131165271;
        public static int compat_button_padding_horizontal_material = 2131165272;
        public static int compat_button_padding_vertical_material = 2131165273;
        public static int compat_control_corner_material = 2131165274;
        public static int compat_notification_large_icon_max_height = 2131165275;
        public static int compat_notification_large_icon_max_width = 2131165276;
        public static int notification_action_icon_size = 2131165966;
        public static int notification_action_text_size = 2131165967;
        public static int notification_big_circle_margin = 2131165968;
        public static int notification_content_margin_start = 2131165969;
        public static int notification_large_icon_height = 2131165970;
        public static int notification_large_icon_width = 2131165971;
        public static int notification_main_column_padding_top = 2131165972;
        public static int notification_media_narrow_margin = 2131165973;
        public static int notification_right_icon_size = 2131165974;
        public static int notification_right_side_padding_top = 2131165975;
        public static int notification_small_icon_background_padding = 2131165976;
        public static int notification_small_icon_size_as_large = 2131165977;
        public static int notification_subtext_size = 2131165978;
        public static int notification_top_pad = 2131165979;
        public static int notification_top_pad_large_text = 2131165980;

        private dimen() {
        }
    }

    /**
     * Drawable resource IDs.
     */
    public static final class drawable {
        public static int notification_action_background = 2131231123;
        public static int notification_bg = 2131231124;
        public static int notification_bg_low = 2131231125;
        public static int notification_bg_low_normal = 2131231126;
        public static int notification_bg_low_pressed = 2131231127;
        public static int notification_bg_normal = 2131231128;
        public static int notification_bg_normal_pressed = 2131231129;
        public static int notification_icon_background = 2131231130;
        public static int notification_template_icon_bg = 2131231132;
        public static int notification_template_icon_low_bg = 2131231133;
        public static int notification_tile_bg = 2131231134;
        public static int notify_panel_notification_icon_bg = 2131231135;

        private drawable() {
        }
    }

    /**
     * View ID resources.
     */
    public static final class id {
        public static int action_container = 2131361847;
        public static int action_divider = 2131361849;
        public static int action_image = 2131361850;
        public static int action_text = 2131361856;
        public static int actions = 2131361857;
        public static int async = 2131361873;
        public static int blocking = 2131361884;
        public static int chronometer = 2131361898;
        public static int forever = 2131361982;
        public static int icon = 2131362002;
        public static int icon_group = 2131362003;
        public static int info = 2131362010;
        public static int italic = 2131362015;
        public static int line1 = 2131362025;
        public static int line3 = 2131362026;
        public static int normal = 2131362103;
        public static int notification_background = 2131362104;
        public static int notification_main_column = 2131362105;
        public static int notification_main_column_container = 2131362106;
        public static int right_icon = 2131362153;
        public static int right_side = 2131362154;
        public static int tag_transition_group = 2131362226;
        public static int tag_unhandled_key_event_manager = 2131362227;
        public static int tag_unhandled_key_listeners = 2131362228;
        public static int text = 2131362230;
        public static int text2 = 2131362231;
        public static int time = 2131362247;
        public static int title = 2131362248;

        private id() {
        }
    }

    /**
     * Integer resource IDs.
     */
    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131427398;

        private integer() {
        }
    }

    /**
     * Layout resource IDs.
     */
    public static final class layout {
        public static int notification_action = 2131558497;
        public static int notification_action_tombstone = 2131558498;
        public static int notification_template_custom_big = 2131558499;
        public static int notification_template_icon_group = 2131558500;
        public static int notification_template_part_chronometer = 2131558501;
        public static int notification_template_part_time = 2131558502;

        private layout() {
        }
    }

    /**
     * String resource IDs.
     */
    public static final class string {
        public static int status_bar_notification_info_overflow = 2131821131;

        private string() {
        }
    }

    /**
     * Style resource IDs.
     */
    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131886543;
        public static int TextAppearance_Compat_Notification_Info = 2131886544;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886545;
        public static int TextAppearance_Compat_Notification_Time = 2131886546;
        public static int TextAppearance_Compat_Notification_Title = 2131886547;
        public static int Widget_Compat_NotificationActionContainer = 2131886912;
        public static int Widget_Compat_NotificationActionText = 2131886913;

        private style() {
        }
    }

    /**
     * Styleable attribute arrays and their indices.
     */
    public static final class styleable {
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968623, 2130969179};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081,
                2130969082, 2130969083};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969074, 2130969084,
                2130969085, 2130969086, 2130969780};
        public static int FontFamilyFont_android_font;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColorItem_android_color;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;

        private styleable() {
        }
    }
}

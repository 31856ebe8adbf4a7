package com.syletra.collages;

/**
 * Android resource IDs generated for {@code com.syletra.collages}.
 */
public final class R {
    private R() {
    }

    /**
     * Array resource IDs.
     */
    public static final class array {
        public static int effect_light = 2130903040;
        public static int effect_texture = 2130903041;
        public static int effect_weather = 2130903042;
        public static int filters = 2130903043;
        public static int text_options = 2130903044;

        private array() {
        }
    }

    /**
     * Color resource IDs.
     */
    public static final class color {
        public static int black = 2131099682;
        public static int clr_bg = 2131099697;
        public static int colorAccent = 2131099698;
        public static int colorPrimary = 2131099699;
        public static int colorPrimaryDark = 2131099700;
        public static int hint = 2131099760;
        public static int mainbg = 2131100196;
        public static int overlay = 2131100418;
        public static int reset_bg_normal_color = 2131100427;
        public static int reset_bg_pressed_color = 2131100428;
        public static int transBackground = 2131100443;
        public static int transparent = 2131100444;
        public static int white = 2131100447;
        public static int windowBackground = 2131100448;

        private color() {
        }
    }

    /**
     * Dimension resource IDs.
     */
    public static final class dimen {
        public static int gallery_image_size = 2131165331;
        public static int image_border_size = 2131165339;
        public static int touch_area_interval = 2131165996;

        private dimen() {
        }
    }

    /**
     * String resource IDs.
     */
    public static final class string {
        public static int Admob_AppID = 2131820544;
        public static int Admob_adUnitId = 2131820545;
        public static int _90 = 2131820546;
        public static int app_name = 2131820588;
        public static int background_image = 2131820595;
        public static int black_icon = 2131820604;
        public static int blend = 2131820606;
        public static int border = 2131820613;
        public static int border_blur = 2131820614;
        public static int brightness = 2131820623;
        public static int close = 2131820658;
        public static int crop = 2131820709;
        public static int done = 2131820730;
        public static int done_save = 2131820731;
        public static int effect = 2131820737;
        public static int fb_adid = 2131820773;
        public static int gallery = 2131820782;
        public static int horizontal = 2131820812;
        public static int hue = 2131820815;
        public static int icon = 2131820816;
        public static int light = 2131820830;
        public static int light_effect = 2131820832;
        public static int plus_90 = 2131821053;
        public static int reset = 2131821076;
        public static int resize = 2131821077;
        public static int rotate = 2131821081;
        public static int saturation = 2131821083;
        public static int sticker = 2131821132;
        public static int text = 2131821287;
        public static int texture = 2131821288;
        public static int txt_share = 2131821311;
        public static int vertical = 2131821316;
        public static int waring_out_of_memory = 2131821320;
        public static int weather = 2131821324;

        private string() {
        }
    }
}

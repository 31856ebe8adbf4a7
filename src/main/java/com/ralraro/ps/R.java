package com.ralraro.ps;

/**
 * Android resource IDs generated for {@code com.ralraro.ps}.
 */
public final class R {
    private R() {
    }

    /**
     * Color resource IDs.
     */
    public static final class color {
        public static int background = 2131099677;

        private color() {
        }
    }

    /**
     * Drawable resource IDs.
     */
    public static final class drawable {
        public static int home_banner_1 = 2131230928;
        public static int home_banner_2 = 2131230929;
        public static int home_banner_3 = 2131230930;
        public static int home_icon_cfbl = 2131230931;
        public static int home_icon_ctbj = 2131230932;
        public static int home_icon_cypj = 2131230933;
        public static int home_icon_gszz = 2131230934;
        public static int home_icon_hbss = 2131230935;
        public static int home_icon_jgg = 2131230936;
        public static int home_icon_jxtz = 2131230937;
        public static int home_icon_kth = 2131230938;
        public static int home_icon_ktzp = 2131230939;
        public static int home_icon_lbxf = 2131230940;
        public static int home_icon_ljts = 2131230941;
        public static int home_icon_mbxk = 2131230942;
        public static int home_icon_qsq = 2131230943;
        public static int home_icon_tjsy = 2131230944;
        public static int home_icon_tpys = 2131230945;
        public static int home_icon_wzbj = 2131230946;
        public static int home_icon_xftc = 2131230947;
        public static int home_icon_xj = 2131230948;
        public static int home_icon_xxbj = 2131230949;
        public static int home_icon_zdsc = 2131230950;
        public static int home_icon_zglj = 2131230951;
        public static int home_icon_zptt = 2131230952;
        public static int home_icon_zyxj = 2131230953;
        public static int ic_launcher = 2131230966;
        public static int ic_payment_alipay = 2131230974;
        public static int ic_payment_wechat = 2131230975;
        public static int ic_splash = 2131230977;
        public static int icon_aikt = 2131230978;
        public static int icon_tpbj = 2131230981;
        public static int icon_zncc = 2131230982;
        public static int payment_background = 2131231136;

        private drawable() {
        }
    }

    /**
     * String resource IDs.
     */
    public static final class string {
        public static int app_name = 2131820588;
        public static int company_name = 2131820700;

        private string() {
        }
    }

    /**
     * Style resource IDs.
     */
    public static final class style {
        public static int Theme_Renrevik = 2131886720;
        public static int WechatPayTheme = 2131886838;

        private style() {
        }
    }

    /**
     * XML resource IDs.
     */
    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }
}

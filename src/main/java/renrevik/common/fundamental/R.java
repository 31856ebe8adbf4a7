package renrevik.common.fundamental;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int customer_service_qrcode_general = 2131230917;
        public static int customer_service_qrcode_vip = 2131230918;

        private drawable() {
        }
    }

    public static final class string {
        public static int privacy_text = 2131821059;
        public static int user_text = 2131821315;

        private string() {
        }
    }

    public static final class style {
        public static int WechatPayTheme = 2131886838;

        private style() {
        }
    }
}

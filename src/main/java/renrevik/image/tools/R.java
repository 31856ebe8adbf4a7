package renrevik.image.tools;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int arrow_back_outline = 2131231176;
        public static int download_outline = 2131231177;

        private drawable() {
        }
    }

    public static final class string {
        public static int constant_rate_factor = 2131821360;
        public static int effort = 2131821361;
        public static int quality = 2131821362;
        public static int shades = 2131821363;
        public static int tints = 2131821364;
        public static int tones = 2131821365;
        public static int harmony_complementary = 2131821366;
        public static int harmony_analogous = 2131821367;
        public static int harmony_triadic = 2131821368;
        public static int harmony_split_complementary = 2131821369;
        public static int harmony_tetradic = 2131821370;

        private string() {
        }
    }
}

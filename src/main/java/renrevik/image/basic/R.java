package renrevik.image.basic;

public final class R {
    private R(){}

    public static final class font {
        public static int cuqianjianti = 2131296256;
        public static int cuyuanjianti = 2131296257;
        public static int fangzhengcuhuoyi = 2131296258;
        public static int feifanjianti = 2131296259;
        public static int fzshjt = 2131296260;
        public static int fzsjt = 2131296261;
        public static int fzskjt = 2131296262;
        public static int fzxbsjt = 2131296263;
        public static int fzxs = 2131296264;
        public static int hupojianti = 2131296265;
        public static int jiangnanqingren = 2131296266;
        public static int jianzhijianti = 2131296267;
        public static int katongjianti = 2131296268;

        private font() {
        }
    }

    public static final class raw {
        public static int permission_file_anime = 2131755010;

        private raw() {
        }
    }
}

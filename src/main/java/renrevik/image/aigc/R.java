package renrevik.image.aigc;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int anime_cute = 2131230840;
        public static int anime_hayao = 2131230841;
        public static int anime_jpface = 2131230842;
        public static int anime_portrait_sketch = 2131230843;
        public static int anime_shinkai = 2131230844;

        public static int clothing_0 = 2131230856;
        public static int clothing_1 = 2131230857;
        public static int clothing_10 = 2131230858;
        public static int clothing_11 = 2131230859;
        public static int clothing_12 = 2131230860;
        public static int clothing_13 = 2131230861;
        public static int clothing_14 = 2131230862;
        public static int clothing_15 = 2131230863;
        public static int clothing_16 = 2131230864;
        public static int clothing_17 = 2131230865;
        public static int clothing_18 = 2131230866;
        public static int clothing_19 = 2131230867;
        public static int clothing_2 = 2131230868;
        public static int clothing_20 = 2131230869;
        public static int clothing_21 = 2131230870;
        public static int clothing_22 = 2131230871;
        public static int clothing_23 = 2131230872;
        public static int clothing_24 = 2131230873;
        public static int clothing_25 = 2131230874;
        public static int clothing_26 = 2131230875;
        public static int clothing_27 = 2131230876;
        public static int clothing_28 = 2131230877;
        public static int clothing_29 = 2131230878;
        public static int clothing_3 = 2131230879;
        public static int clothing_30 = 2131230880;
        public static int clothing_31 = 2131230881;
        public static int clothing_32 = 2131230882;
        public static int clothing_33 = 2131230883;
        public static int clothing_34 = 2131230884;
        public static int clothing_35 = 2131230885;
        public static int clothing_36 = 2131230886;
        public static int clothing_37 = 2131230887;
        public static int clothing_38 = 2131230888;
        public static int clothing_39 = 2131230889;
        public static int clothing_4 = 2131230890;
        public static int clothing_5 = 2131230891;
        public static int clothing_6 = 2131230892;
        public static int clothing_7 = 2131230893;
        public static int clothing_8 = 2131230894;
        public static int clothing_9 = 2131230895;

        public static int idphoto_hint_1 = 2131230983;
        public static int idphoto_hint_2 = 2131230984;
        public static int idphoto_hint_3 = 2131230985;
        public static int idphoto_hint_4 = 2131230986;
        public static int idphoto_hint_5 = 2131230987;
        public static int ic_nav_back = 2131231168;
        public static int ic_redo = 2131231169;
        public static int ic_return_ios = 2131231170;
        public static int ic_save = 2131231171;
        public static int ic_undo = 2131231172;

        private drawable() {
        }
    }

    public static final class string {
        public static int action_download = 2131821344;
        public static int action_reset = 2131821345;
        public static int action_super_resolution = 2131821346;
        public static int app_download_tips = 2131821347;
        public static int download = 2131821348;
        public static int remove_background = 2131821349;
        public static int reset = 2131821076;

        private string() {
        }
    }
}

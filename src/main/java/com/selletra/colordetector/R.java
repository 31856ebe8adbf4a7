package com.selletra.colordetector;

/**
 * Android resource IDs generated for {@code com.selletra.colordetector}.
 */
public final class R {
    private R() {
    }

    /**
     * Drawable resource IDs.
     */
    public static final class drawable {
        public static int ic_baseline_add_a_photo_24 = 2131230955;
        public static int ic_baseline_content_copy_24 = 2131230956;

        private drawable() {
        }
    }
}

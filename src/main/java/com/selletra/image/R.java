package com.selletra.image;

/**
 * Android resource IDs generated for {@code com.selletra.image}.
 */
public final class R {
    private R() {
    }

    /**
     * Drawable resource IDs.
     */
    public static final class drawable {
        public static int baseline_swap_horiz_24 = 2131230847;

        private drawable() {
        }
    }
}

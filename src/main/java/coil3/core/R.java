package coil3.core;

/**
 * Resource IDs for {@code coil3.core}.
 */
public final class R {
    private R() {
    }

    /**
     * Resource IDs used as view tags.
     */
    public static final class id {
        public static int coil3_request_manager = 2131361904;

        private id() {
        }
    }
}

package renrevik.common.fundamental;

import renrevik.common.fundamental.constants.Market;

/**
 * Build constants for the {@code renrevik.common.fundamental} module: the market that the app's
 * flavor ("vivo") is published to.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "renrevik.common.fundamental";

  public static final String BUILD_TYPE = "release";

  public static final Market MARKET = Market.VIVO;
}

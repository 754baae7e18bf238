package config;

/**
 * The switch under which NetworkUtils.isNetworkConnected answers its fallback value instead of
 * asking the ConnectivityManager. Off unless turned on.
 */
public final class NetworkOverride {

    private static volatile boolean enabled;

    private NetworkOverride() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}

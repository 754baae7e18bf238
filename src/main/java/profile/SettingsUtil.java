package profile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Helpers for the SDK profile's settings. */
public final class SettingsUtil {
    private SettingsUtil() {
    }

    public static Set toSet(List values) {
        return values == null ? new HashSet() : new HashSet(values);
    }
}

/*
 * Contract for an identified, named channel that builds outgoing Bundles, with or without keys and
 * codes, consumes incoming ones, checks authorization and components, reports whether it needs
 * authentication, and can perform a wipe.
 */
package app.identity;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

public interface Channel {
    Bundle createBundle(int timeout, TimeUnit unit);

    Bundle createBundleWithKeys(int timeout, TimeUnit unit, String[] keys);

    Bundle createExtendedBundle(int timeout, TimeUnit unit, int code, String[] keys);

    ComponentName getComponent(Context context);

    String getId();

    String getName();

    boolean isAuthorized(Context context, String name);

    boolean processBundle(Bundle bundle);

    boolean requiresAuthentication();

    void performWipe();

    boolean validateComponent(ComponentName componentName, Bundle bundle, int code);
}

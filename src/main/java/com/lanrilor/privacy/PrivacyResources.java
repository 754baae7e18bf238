package com.lanrilor.privacy;

/**
 * A literal id, not read from R, so it won't follow regenerated ids.
 */
public abstract class PrivacyResources {

    // Android resource id
    public static final int resourceId = 2131100749;


}

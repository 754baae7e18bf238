package com.lanrilor.sdkprofile;

import com.lanrilor.net.HttpResult;
import kotlin.coroutines.Continuation;

/**
 * ProfileLoader exposes the interface for loading profiles by type and component.
 */
public interface ProfileLoader {

    /**
     * Loads the profiles of the given type and component.
     *
     * @param type type of the profile to load.
     * @param component component of the profile to load.
     */
    public Object loadProfile(Profile.Type type, Profile.Component component,
                              Continuation<? super HttpResult> continuation);
}

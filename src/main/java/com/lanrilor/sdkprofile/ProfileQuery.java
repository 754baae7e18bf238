package com.lanrilor.sdkprofile;

import com.lanrilor.net.HttpResult;

import java.util.List;

/**
 * Interface for pulling profile/component profile information grouped or filtered by {@link Profile.Component}.
 */
public interface ProfileQuery {
    /**
     * Gets the request result for a single profile (uses the type and component to find the desired profile).
     * @param type - the {@link Profile.Type}
     * @param component - the {@link Profile.Component}
     */
    public HttpResult getProfileRequest(Profile.Type type, Profile.Component component);

    /**
     * Gets list of profiles (uses the type, component to filter the profiles)
     * @param type - the {@link Profile.Type}
     * @param component - the {@link Profile.Component}
     * @return list of profiles with these hierarchy
     */
    public List getProfiles(Profile.Type type, Profile.Component component);
}

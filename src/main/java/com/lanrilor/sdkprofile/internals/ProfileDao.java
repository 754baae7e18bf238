package com.lanrilor.sdkprofile.internals;

import com.lanrilor.sdkprofile.Profile;

import java.util.List;

public interface ProfileDao {

    /**
     * Finds stored profiles based on the type and component.
     *
     * @param type - the {@link Profile.Type} to query using
     * @param component - the {@link Profile.Component} to query using
     */
    List<Profile> queryProfiles(Profile.Type type, Profile.Component component);

    /**
     * Returns the number of rows deleted.
     */
    int deleteProfiles(Profile.Type type, Profile.Component component);

    /**
     * Returns the new row ids in the same order as the input list.
     */
    List<Long> insertProfiles(List<Profile> profiles);
}

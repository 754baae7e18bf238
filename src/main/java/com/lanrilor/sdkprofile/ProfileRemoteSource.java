package com.lanrilor.sdkprofile;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * These follow the Kotlin suspend convention. Each call takes a Continuation and returns either
 * the result or a suspension marker.
 */
public interface ProfileRemoteSource {
    /**
     * Pulls a profile down from the remote source.
     * @param type - the {@link Profile.Type} to query using
     * @param component - the {@link Profile.Component} to query using
     */
    public Object fetchProfile(Profile.Type type, Profile.Component component, Continuation<? super List<Profile>> continuation);

    /**
     * Pulls the Components of the Profile down from the remote source.
     * @param type {@link Profile.Type} to query using
     * @param component {@link Profile.Component} to query using
     */
    public Object fetchComponent(Profile.Type type, Profile.Component component, Continuation<? super List<Profile>> continuation);

    /**
     * Pulls profiles down from the remote source.
     * @param list - the entries to fetch profiles for
     */
    public Object fetchProfiles(List list, Continuation<? super List<Profile>> continuation);
}

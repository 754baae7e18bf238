/*
 * Two parallel arrays: the label at index i belongs to the package name at the same index, so both
 * arrays must keep the same length and order.
 */
package com.lanrilor.sdk;

public abstract class LanriLorPackages {
    public static final String[] PACKAGE_NAMES = new String[]{"com.lanrilor.androidagent", "com.lanrilor.vmworkspace",
            "com.lanrilor.androidagent.connect", "com.lanrilor.workspace", "com.lanrilor.workspace.connect",
            "com.lanrilor.androidagent.afwtestdebug", "com.google.android.apps.work.clouddpc"};

    static final String[] PACKAGE_LABELS = new String[]{"Agent", "Workspace ONE", "Agent(Connect)", "Workspace",
            "Workspace(Connect)", "Agent(Hashtag)", "AMAPI(ADP)"};
}

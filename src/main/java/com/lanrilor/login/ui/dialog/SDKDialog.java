package com.lanrilor.login.ui.dialog;

/**
 * The kinds of dialog the SDK screens show; each kind's dialog fragment is found again by its tag.
 */
public final class SDKDialog {

    private SDKDialog() {
    }

    public enum Type {
        INFO,
        ERROR;

        public String getTag() {
            return name();
        }
    }
}

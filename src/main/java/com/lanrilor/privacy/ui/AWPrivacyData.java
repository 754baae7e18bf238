/*
 * Mutable holder passed with a screen callback to describe one row or target: display text, a
 * link, a typeface, the screen type to open and, for device-management rows, which detail category
 * it stands for. The create factory fills only the first five fields. webviewHeader and
 * deviceManagementItemType stay null until their setters are called.
 */
package com.lanrilor.privacy.ui;

import android.graphics.Typeface;

/**
 * No constructor arguments are required; create or the setters fill the fields.
 */
public class AWPrivacyData {
    private String title;
    private String subtitle;
    private String url;
    private Typeface typeface;
    private AWPrivacyFragmentsType fragmentsType;
    /**
     * Read by the main activity as the header of the web screen, and null unless setWebviewHeader
     * was called.
     */
    private String webviewHeader;
    /**
     * Must be set before a DEVICE_MANAGEMENT_DETAILS_FRAGMENT click reaches the main activity,
     * which calls name() on it.
     */
    private DeviceManagementItemType deviceManagementItemType;

    /**
     * The activity sends the chosen constant's name() to the details screen under a bundle key.
     */
    public enum DeviceManagementItemType {
        WHAT_WE_COLLECT ,
        WHAT_WE_CANNOT_SEE ,
        HOW_WE_CAN_PROTECT_YOU
    }

    /**
     * Both webviewHeader and deviceManagementItemType are left unset here.
     */
    public static AWPrivacyData create(String title , String subtitle , String url , Typeface typeface , AWPrivacyFragmentsType fragmentsType) {
        AWPrivacyData privacydataholder = new AWPrivacyData();
        privacydataholder.title = title;
        privacydataholder.subtitle = subtitle;
        privacydataholder.url = url;
        privacydataholder.typeface = typeface;
        privacydataholder.fragmentsType = fragmentsType;
        return privacydataholder;
    }

    public DeviceManagementItemType getDeviceManagementItemType() {
        return deviceManagementItemType;
    }

    public AWPrivacyFragmentsType getFragmentsType() {
        return fragmentsType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public String getUrl() {
        return url;
    }

    public String getWebviewHeader() {
        return webviewHeader;
    }

    public void setDeviceManagementItemType(DeviceManagementItemType deviceManagementItemType) {
        this.deviceManagementItemType = deviceManagementItemType;
    }

    public void setFragmentsType(AWPrivacyFragmentsType fragmentsType) {
        this.fragmentsType = fragmentsType;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebviewHeader(String webviewHeader) {
        this.webviewHeader = webviewHeader;
    }
}

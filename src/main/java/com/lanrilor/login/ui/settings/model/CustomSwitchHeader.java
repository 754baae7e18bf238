/*
 * Extends the settings header with an on/off switch row. It inflates a switch layout, keeps the
 * resulting view so that a tap can toggle it, and picks the summary from on or off text resources
 * based on checked. The checked state and both text resources are added to the Parcel after the
 * base fields.
 */
package com.lanrilor.login.ui.settings.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.core.CoreConstants;
import com.lanrilor.login.ui.settings.views.SdkHeaderSwitchView;

/**
 * extension of the {@link CustomHeader} to show a Switch button
 * to the user so that a setting may be turned on or off by the user.
 *
 */
@SuppressWarnings("PMD")
public class CustomSwitchHeader extends CustomHeader {
    public int offTextRes;
    public int onTextRes;

    private SdkHeaderSwitchView switchView;

    private boolean checked;

    @Override
    protected int getLayoutResId() {
        return CoreConstants.switchHeaderLayout;
    }

    public static final Creator<CustomSwitchHeader> CREATOR = new Creator<CustomSwitchHeader>() {
        @Override
        public CustomSwitchHeader createFromParcel(Parcel source) {
            return new CustomSwitchHeader(source);
        }

        @Override
        public CustomSwitchHeader[] newArray(int size) {
            return new CustomSwitchHeader[size];
        }
    };

    public CustomSwitchHeader() {
    }

    CustomSwitchHeader(Parcel parcel) {
        super(parcel);
    }

    /**
     * Keeps the inflated view for updateSwitchState. This call must happen before any click or
     * updateSwitchState call, or switchView is null.
     */
    @Override
    public View inflate(LayoutInflater inflater, ViewGroup root) {
        switchView = (SdkHeaderSwitchView)super.inflate(inflater, root);
        return switchView;
    }

    /**
     * The checked state selects onTextRes, otherwise offTextRes. If the selected id is 0, the base
     * summary is used. For example, with checked false, offTextRes 0 and onTextRes set, the
     * summary falls back to super.
     */
    @Override
    public CharSequence getSummary(Resources resources) {
        if (onTextRes != 0 || offTextRes != 0) {
            if (checked) {
                if (onTextRes != 0)
                    return resources.getString(onTextRes);
            }
            else {
                if (offTextRes != 0)
                    return resources.getString(offTextRes);
            }
        }
        return super.getSummary(resources);
    }

    /**
     * Appends offTextRes, onTextRes, then checked as 1 or 0. readFromParcel reads them back in
     * that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(offTextRes);
        dest.writeInt(onTextRes);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        offTextRes = in.readInt();
        onTextRes = in.readInt();
        checked = (in.readInt() == 1);
    }

    /**
     * Toggles the view before notifying the listener, so the listener sees the switch already
     * flipped. The checked field changes only through setChecked.
     */
    @Override
    public void onClick(View v) {
        updateSwitchState();
        super.onClick(v);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void updateSwitchState() {
        switchView.toggle();
    }

}

/*
 * Models one row of a settings list. It can be passed through a Parcel, inflates its own view and
 * forwards taps to a HeaderClickListener. The title and summary each come from a string resource
 * when their id is non-zero, and otherwise from the CharSequence that was set. Subclasses change
 * the layout and the summary and add their own parcel fields after the base fields. writeToParcel
 * and readFromParcel must keep the same field order.
 */
package com.lanrilor.login.ui.settings.model;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.core.CoreConstants;
import com.lanrilor.login.ui.settings.views.SdkHeaderView;

import app.util.ObjectUtils;

/**
 * header of the custom settings view.
 *
 */
@SuppressWarnings("PMD")
public class CustomHeader implements Parcelable, View.OnClickListener {

    public int flags;

    public int titleResId;
    private CharSequence title;

    public int summaryResId;
    private CharSequence summary;

    public int viewType;

    /**
     * Class name of the settings pane this header opens.
     */
    public String fragmentName;

    /**
     * Subclasses override this to pick a different layout. inflate casts the inflated root to
     * SdkHeaderView, so any layout returned here must have that view type at its root.
     */
    protected int getLayoutResId() {
        return CoreConstants.headerLayout;
    }

    private boolean disabled;

    private String key;

    private Intent intent;

    private HeaderClickListener clickListener;

    private Bundle savedState;

    private Bundle extras;

    public static final Creator<CustomHeader> CREATOR = new Creator<CustomHeader>() {
        @Override
        public CustomHeader createFromParcel(Parcel source) {
            return new CustomHeader(source);
        }

        @Override
        public CustomHeader[] newArray(int size) {
            return new CustomHeader[size];
        }
    };

    public CustomHeader() {

    }

    CustomHeader(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void setClickListener(HeaderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * Inflates with attachToRoot false, so the caller adds the view itself. Taps are wired to
     * onClick only when the header is not disabled and clickable is true; otherwise the view is
     * made non-clickable.
     */
    public View inflate(LayoutInflater inflater, ViewGroup root) {
        SdkHeaderView headerView = (SdkHeaderView) inflater.inflate(getLayoutResId(), root, false);

        headerView.setHeader(this);

        if (!disabled && clickable) {
            headerView.setOnClickListener(this);
        } else {
            headerView.setClickable(false);
        }

        return headerView;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * A non-zero titleResId takes precedence over a title set through setTitle. A value of 0 means
     * no resource.
     */
    public CharSequence getTitle(Resources resources) {
        if (titleResId != 0) {
            return resources.getText(titleResId);
        }
        return title;
    }

    public CharSequence getSummary(Resources resources) {
        if (summaryResId != 0) {
            return resources.getText(summaryResId);
        }
        return summary;
    }

    public HeaderClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, summary, viewType, key, savedState, an intent presence flag, and extras, in
     * that order. flags, fragmentName, disabled, clickable and the click listener are not written,
     * so a header read back from a Parcel has their default values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleResId);
        TextUtils.writeToParcel(title, dest, flags);

        dest.writeInt(summaryResId);
        TextUtils.writeToParcel(summary, dest, flags);
        dest.writeInt(viewType);
        dest.writeString(key);
        dest.writeBundle(savedState);
        // Writes a 1 or 0 marker first so readFromParcel knows whether Intent data follows.
        if (intent != null) {
            dest.writeInt(1);
            intent.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeBundle(extras);
    }

    /**
     * Public so subclasses can call super first and then read their own fields in the same order
     * they were written. The intent stays null when the marker is 0.
     */
    public void readFromParcel(Parcel in) {
        titleResId = in.readInt();
        title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        summaryResId = in.readInt();
        summary = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        viewType = in.readInt();
        key = in.readString();
        savedState = in.readBundle();
        if (in.readInt() != 0) {
            intent = Intent.CREATOR.createFromParcel(in);
        }
        extras = in.readBundle();
    }

    /**
     * Does nothing when no listener is set.
     */
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onHeaderClick(this);
        }
    }

    public interface HeaderClickListener {
        void onHeaderClick(CustomHeader header);
    }

    /**
     * Compares resource ids, viewType, title, summary, key and intent. It ignores extras,
     * savedState, flags and the listener, and hashCode uses the same set of fields.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        CustomHeader that = (CustomHeader) object;
        return titleResId == that.titleResId && summaryResId == that.summaryResId && viewType == that.viewType && ObjectUtils.equalsNullSafe(title, that.title) && ObjectUtils.equalsNullSafe(summary, that.summary) && ObjectUtils.equalsNullSafe(key, that.key) && ObjectUtils.equalsNullSafe(intent, that.intent);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashAll(titleResId, summaryResId, viewType, title, summary, key, intent);
    }

    /**
     * Defaults to true. In inflate, it works together with disabled to decide whether taps are
     * handled.
     */
    private boolean clickable = true;
}

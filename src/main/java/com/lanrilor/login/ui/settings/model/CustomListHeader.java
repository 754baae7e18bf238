/*
 * Extends the settings header with a list of selectable values. The row's summary shows the
 * display entry that matches the selected value. The entries, values and selected value travel in
 * the Parcel after the base header fields.
 */
package com.lanrilor.login.ui.settings.model;

import android.content.res.Resources;
import android.os.Parcel;

/**
 * extension of the {@link CustomHeader} to provide a list for
 * selection.
 *
 */
@SuppressWarnings("PMD")
public class CustomListHeader extends CustomHeader {

    private String selectedValue;

    private String[] values;

    private String[] entries;

    public static final Creator<CustomListHeader> CREATOR = new Creator<CustomListHeader>() {
        @Override
        public CustomListHeader createFromParcel(Parcel source) {
            return new CustomListHeader(source);
        }

        @Override
        public CustomListHeader[] newArray(int size) {
            return new CustomListHeader[size];
        }
    };

    public CustomListHeader() {
    }

    CustomListHeader(Parcel parcel) {
        super(parcel);
    }


    /**
     * Uses the index of selectedValue within values to pick the entry. For example, with values
     * {"a","b"}, entries {"Alpha","Beta"} and selectedValue "b", the index is 1 and the summary is
     * "Beta". entries must be at least as long as values. Without a match, the base summary is
     * used.
     */
    @Override
    public CharSequence getSummary(Resources resources) {

        int selectedIndex = getSelectedIndex();
        if (selectedIndex >= 0 && entries != null) {
            return entries[selectedIndex];
        }

        return super.getSummary(resources);
    }

    /**
     * The order entries, values, selectedValue must match readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(entries);
        dest.writeStringArray(values);
        dest.writeString(selectedValue);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        entries = in.createStringArray();
        values = in.createStringArray();
        selectedValue = in.readString();
    }

    /**
     * Scans from the end, so when a value appears twice the later index wins. Returns -1 when
     * either field is null or nothing matches. Elements of values must not be null.
     */
    public int getSelectedIndex() {
        if (selectedValue != null && values != null) {
            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i].equals(selectedValue)) {
                    return i;
                }
            }
        }
        return -1;
    }
}

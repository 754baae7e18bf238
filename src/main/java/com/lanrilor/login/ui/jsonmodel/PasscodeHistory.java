/*
 * Wraps the list of earlier passcode entries, stored under the historyList key; the constructor
 * keeps the given list reference as it is.
 */
package com.lanrilor.login.ui.jsonmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("PMD")
public class PasscodeHistory {

    @SerializedName("historyList")
    public List<String> historyList = null;

    public PasscodeHistory(List<String> historyList) {
        this.historyList = historyList;
    }

    @Override
    public String toString() {
        return "PasscodeHistory{" + "historyList=" + historyList + '}';
    }
}

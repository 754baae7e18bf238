package com.lanrilor.login.ui.jsonmodel;

import serialization.JsonKey;

import java.util.List;

/**
 * Serialized by Gson inside AuthMetaData, so the field name is part of the stored JSON.
 */
@SuppressWarnings("PMD")
public class PasscodeHistory {

    @JsonKey("historyList")
    public List<String> historyList = null;

    /**
     * Keeps the given reference; null is allowed.
     */
    public PasscodeHistory(List<String> historyList) {
        this.historyList = historyList;
    }

    @Override
    public String toString() {
        return "PasscodeHistory{" + "historyList=" + historyList + '}';
    }
}

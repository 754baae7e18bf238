package com.lanrilor.feature

/** The release channel a feature ships in; the features screen shows its label. */
enum class FeatureChannel(val label: String) {
    GA("GA"),
    Beta("Beta");

    /** Hands the features screen information about a channel (its host may supply none). */
    interface ChannelInfo
}

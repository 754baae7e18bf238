package com.lanrilor.privacy

import android.os.Parcel

/**
 * Any stored int other than 0 or 1 reads back as null.
 */
fun Parcel.readBooleanCustom(): Boolean? {
    return when (readInt()) {
        0 -> false
        1 -> true
        else-> null
    }
}

/**
 * null is written as -1, so all three states survive a round trip.
 */
fun Parcel.writeBooleanCustom(flag: Boolean?) {
    when (flag) {
        true -> writeInt(1)
        false -> writeInt(0)
        else-> writeInt(-1)
    }
}

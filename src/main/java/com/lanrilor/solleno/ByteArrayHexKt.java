package com.lanrilor.solleno;

import java.math.BigInteger;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public abstract class ByteArrayHexKt {

    public static final String toHex(byte[] digest) {
        Intrinsics.checkNotNullParameter(digest, "<this>");
        // Reads digest as an unsigned number and prints lowercase hex, right-aligned to at least
        // 40 characters with zeros. For example, bytes 0x0a,0xff give 37 zeros then aff.
        String hex = String.format("%040x", Arrays.copyOf(new Object[]{new BigInteger(1, digest)}, 1));
        Intrinsics.checkNotNullExpressionValue(hex, "format(...)");

        return hex;
    }

}

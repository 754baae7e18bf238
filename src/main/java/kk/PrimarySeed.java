package kk;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class PrimarySeed {
    public static int value() {
        return SecureSeed.nextInt();
    }
}

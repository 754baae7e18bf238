package kk;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class CipherKeyD {
    public static int seed() {
        return SecureSeed.nextInt();
    }
}

package kk;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class xN {
    public static int Vh() {
        return SecureSeed.nextInt();
    }
}

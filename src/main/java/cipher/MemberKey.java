package cipher;

import app.loader.SecureSeed;

// String helper: Key source backed by SecureSeed.
public class MemberKey {
    public static int value() {
        return SecureSeed.nextInt();
    }
}

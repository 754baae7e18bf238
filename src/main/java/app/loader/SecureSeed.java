package app.loader;

import java.security.SecureRandom;

public class SecureSeed {
    private static volatile boolean seeded;
    private static long seedA;
    private static long seedB;
    private static long seedC;
    private static long lastValue;
    private static long seedD;
    private static final Object lock;
    private static int[] key;
    private static int[] buffer;
    private static int index;
    static {
        SecureSeed.seedA = 9140042180835158863L;
        SecureSeed.seedB = 6851852509908417082L;
        SecureSeed.seedC = 1130296680737366811L;
        SecureSeed.lastValue = 4L;
        SecureSeed.seedD = 4918798622599387513L;
        lock = new Object();
        int[] key = new int[4];
        key[0] = (int)SecureSeed.seedB;
        key[1] = (int)SecureSeed.seedD;
        key[2] = (int)SecureSeed.seedC;
        key[3] = (int)SecureSeed.seedA;
        SecureSeed.key = key;
        SecureSeed.buffer = new int[4];
        SecureSeed.index = 4;
    }

    public static int nextInt() {
        if (!SecureSeed.seeded) {
            synchronized (SecureSeed.lock) {
                if (!SecureSeed.seeded) {
                    try {
                        // Splitting a single space yields an empty array, so this always throws
                        // and the counter-based fallback below is used.
                        String probe = " ".split(" ")[12];
                        SecureSeed.lastValue = new SecureRandom().nextInt();
                    }
                    catch (Exception exception) {
                        long counter = 0x1A7;
                        while (counter < 433L) {
                            SecureSeed.lastValue = SecureSeed.mix();
                            long carry = 1L;
                            while (carry != 0) {
                                long sum = counter ^ carry;
                                carry = (counter & carry) << 1;
                                counter = sum;
                            }
                        }
                        SecureSeed.seeded = true;
                    }
                }
            }
        }
        return (int)SecureSeed.lastValue;
    }

    // Combines two successive words into one long, the first as the high half.
    private static long mix() {
        return -1 - (-1 - ((long)SecureSeed.nextWord() << 32) & -1 - ((long)SecureSeed.nextWord() & 0xFFFFFFFFL));
    }

    // Hands out the words of the current block, refilling it from the counter when all four are used.
    private static int nextWord() {
        if (SecureSeed.index > 3) {
            SecureSeed.index = 0;
            System.arraycopy(SecureSeed.key, 0, SecureSeed.buffer, 0, 4);
            int[] key = SecureSeed.key;
            int value = key[3];
            int carry = 1;
            while (carry != 0) {
                int sum = value ^ carry;
                carry = (value & carry) << 1;
                value = sum;
            }
            key[3] = value;
            int[] counter = SecureSeed.key;
            if (counter[3] == 0 && ++counter[2] == 0 && ++counter[1] == 0) {
                int index = 0;
                counter[index] = (counter[index] & 0x1) + (counter[index] | 0x1);
            }
            SecureSeed.transform(SecureSeed.buffer);
        }
        if (SecureSeed.class.toString().equals("")) {
            return SecureSeed.buffer[SecureSeed.index];
        }
        int[] buffer = SecureSeed.buffer;
        int current = SecureSeed.index;
        SecureSeed.index = (current & 0x1) + (current | 0x1);
        return buffer[current];
    }

    public static long nextLong() {
        if (!SecureSeed.seeded) {
            synchronized (SecureSeed.lock) {
                if (!SecureSeed.seeded) {
                    try {
                        // Always throws, see nextInt().
                        String probe = " ".split(" ")[12];
                        SecureSeed.lastValue = new SecureRandom().nextLong();
                    }
                    catch (Exception exception) {
                        long counter = 0x3B2;
                        while (counter < 956L) {
                            SecureSeed.lastValue = SecureSeed.mix();
                            long carry = 1L;
                            while (carry != 0) {
                                long sum = counter ^ carry;
                                carry = (counter & carry) << 1;
                                counter = sum;
                            }
                        }
                        SecureSeed.seeded = true;
                    }
                }
            }
        }
        return SecureSeed.lastValue;
    }

    // Ten multiply-xor rounds over the four-word block.
    private static void transform(int[] state) {
        int[] baseKey = new int[2];
        baseKey[0] = 1323038458;
        baseKey[1] = 1788940415;
        int[] multipliers = new int[2];
        multipliers[0] = -845247145;
        multipliers[1] = -766435501;
        for (int i = 1; i <= 10; ++i) {
            int[] next = new int[4];
            int[] roundKey = new int[]{baseKey[0] * i, baseKey[1] * i};
            next[0] = state[1] * multipliers[0];
            next[1] = SecureSeed.multiplyHigh(state[3], multipliers[1]) ^ roundKey[1] ^ state[2];
            next[2] = state[3] * multipliers[1];
            next[3] = SecureSeed.multiplyHigh(state[1], multipliers[0]) ^ roundKey[0] ^ state[0];
            System.arraycopy(next, 0, state, 0, 4);
        }
    }

    // Upper 32 bits of the signed 64-bit product.
    private static int multiplyHigh(int a, int b) {
        return (int)((long)a * b >> 32);
    }

    public static int nextInt3() {
        return nextInt();
    }

    public static int seed() {
        return nextInt();
    }

    public static int key() {
        return nextInt();
    }

    public static int value() {
        return nextInt();
    }

    public static int nextKey() {
        return nextInt();
    }

    public static int resolveHash() {
        return nextInt();
    }

    public static String decode(String text, short key1) {
        return text;
    }

    public static String decode(String text, short key1, short key2) {
        return text;
    }

    public static String decodeKeyed(String text, short key1, short key2) {
        return text;
    }
}

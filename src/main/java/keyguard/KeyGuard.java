package keyguard;

import android.text.Editable;
import android.util.SparseArray;

import app.util.ArrayUtils;
import app.util.Logger2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class KeyGuard {
    private static SparseArray<Set<char[]>> charKeys = new SparseArray<>();
    private static SparseArray<Set<byte[]>> byteKeys = new SparseArray<>();

    public static synchronized void clean(int... exemptKeyHashes) {
        Logger2.debug("KeyGuard", "Cleaning keys");
        if (exemptKeyHashes.length != 0) {
            for (int exempt : exemptKeyHashes) {
                Set<byte[]> keyBytes = byteKeys.get(exempt);
                if (keyBytes != null) {
                    for (byte[] key : keyBytes) {
                        Arrays.fill(key, (byte) 0);
                    }
                }

                Set<char[]> keyChars = charKeys.get(exempt);
                if (keyChars != null) {
                    for (char[] key : keyChars) {
                        Arrays.fill(key, '\u0000');
                    }
                }

                byteKeys.remove(exempt);
                charKeys.remove(exempt);
            }

            Logger2.debug("KeyGuard", "clean() finished");
        }
    }

    public static boolean isAllZero(byte[] array) {
        if (!ArrayUtils.isEmptyBytes(array)) {
            for (byte anArray : array) {
                if (anArray != 0) {
                    return false;
                }
            }
        }

        return true;
    }

    public static synchronized byte[] storeBytes(byte[] passwordBytes, Integer classKeys) {
        if (!ArrayUtils.isEmptyBytes(passwordBytes)) {
            Set<byte[]> passKeys = byteKeys.get(classKeys);
            if (passKeys == null) {
                passKeys = new HashSet<>(1);
            }

            passKeys.add(passwordBytes);
            byteKeys.put(classKeys, passKeys);
        }

        return passwordBytes;
    }

    public static char[] storeEditable(Editable passwordEdit, Integer classKeys) {
        char[] passwordChars = new char[passwordEdit.length()];
        passwordEdit.getChars(0, passwordEdit.length(), passwordChars, 0);
        return storeChars(passwordChars, classKeys);
    }

    public static synchronized char[] storeChars(char[] passwordChars, Integer classKeys) {
        if (!ArrayUtils.isEmptyChars(passwordChars)) {
            Set<char[]> passKeys = charKeys.get(classKeys);
            if (passKeys == null) {
                passKeys = new HashSet<>(1);
            }

            passKeys.add(passwordChars);
            charKeys.put(classKeys, passKeys);
        }

        return passwordChars;
    }
}

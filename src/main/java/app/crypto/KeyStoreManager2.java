/*
 * Extends EncryptedKeyStore with static routines reached through dispatchStatic, which reduces
 * each operation code modulo a runtime value before choosing a branch. One branch reads a stored
 * version from the default preferences, returning 3 when none is stored. Another writes that
 * version. A third, under the class lock, builds an instance from the PuzzleBox master key,
 * retries with unique-id keys when the instance is not ready, and stores version 4 once it is
 * ready. The public static methods pass fixed codes, while the two instance overrides go through
 * dispatchInstance. That method handles two codes itself and forwards the rest to the superclass.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.util.Logger2;

import app.puzzlebox.PuzzleBox;

import keys.AWKeyUtils;

import app.loader.StringTables;
import app.loader.LazyRandom;
import app.loader.SecureEntropy;
import app.loader.CharCursor;
import app.loader.ReflectionUtil;
import app.loader.MersenneTwister;
import app.loader.Transform;
import app.loader.ReflectHelper;
import app.loader.KeyState;
import app.loader.SecureSeed;
import app.loader.LazySequence;

public class KeyStoreManager2 extends EncryptedKeyStore {
    private static final String logTag;

    static {
        int seed = SecureSeed.nextInt3();
        // The two constants are bitwise complements in the low 16 bits, so the expression equals
        // seed ^ 0xFFFFC87C, and after the cast to short only the low 16 bits of that remain.
        logTag = StringTables.shiftDecode("", (short) ((~seed | 0x3783) & (seed | 0xFFFFC87C)));
    }

    public KeyStoreManager2(Context context, byte[] key) {
        super(context, false, key, "", null);
    }

    public KeyStoreManager2(byte[] key, byte[] iv, Context context) {
        super(key, iv, "", context, null);
    }

    // Operation codes are reduced modulo a runtime value before dispatch.
    private Object dispatchInstance(int _op, Object... _args) {
        // Java's % keeps the sign of the dividend and throws ArithmeticException on a zero
        // divisor, so the branch taken depends wholly on the runtime value.
        int op = _op % (KeyState.resolveHash() ^ 0xB8593BD3);
        switch (op) {
            case 20:
                String str = (String) _args[0];
                return true;
            case 26:
                return null;
            default:
                // The reduced code, not the original _op, is what reaches the superclass.
                return super.dispatch(op, _args);
        }
    }

    public static int getKeyStoreVersion(Context context) {
        // Unboxing throws NullPointerException if the dispatched branch returns null, as the
        // default branch does.
        return ((Integer) dispatchStatic(250326, context)).intValue();
    }

    /**
     * The outer synchronized and the inner synchronized block in the instance-building branch lock
     * the same class object; Java locks are reentrant, so the nested lock does not deadlock.
     */
    public static synchronized KeyStoreManager2 getInstance(Context context) {
        return (KeyStoreManager2) dispatchStatic(479699, context);
    }

    public static void upgradeVersion(Context context, int upgradeVersion) {
        dispatchStatic(99151, context, Integer.valueOf(upgradeVersion));
    }

    // Operation codes are reduced modulo a runtime value before dispatch.
    public static Object dispatchStatic(int _op, Object... _args) {
        // Codes whose remainder matches no case fall to default and return null.
        switch (_op % (KeyState.resolveHash() ^ 0xB8593BD3)) {
            case 102:
                Context context = (Context) _args[0];
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                short cached = (short) (LazySequence.nextInt() ^ 0xFFFFE402);
                short cached2 = (short) (LazySequence.nextInt() ^ 0xFFFF8A46);
                int[] codes = new int[17];
                CharCursor cursor = new CharCursor("");
                int n = 0;
                while (cursor.hasNext()) {
                    int c = cursor.nextChar();
                    Transform transform = Transform.forCode(c);
                    codes[n] = transform.decode(transform.keyOf(c) - ((cached2 * n) ^ cached));
                    n++;
                }
                // The default 3 means a store that never recorded a version passes the below-3
                // check in the instance-building branch.
                return Integer.valueOf(sharedPreferences.getInt(new String(codes, 0, n), 3));
            case 103:
                Context context2 = (Context) _args[0];
                synchronized (KeyStoreManager2.class) {
                    // This read re-enters dispatchStatic while the class lock is held, so no other
                    // thread can change the version between this check and the write further down.
                    int keyStoreVersion = getKeyStoreVersion(context2);
                    // Versions below 3 stop the build with a RuntimeException before any key is
                    // read.
                    if (keyStoreVersion < 3) {
                        short cached3 = (short) (LazyRandom.nextInt() ^ 0xFFFFF76C);
                        int[] codes2 = new int[80];
                        CharCursor cursor2 = new CharCursor("");
                        int n2 = 0;
                        while (cursor2.hasNext()) {
                            int c = cursor2.nextChar();
                            Transform transform = Transform.forCode(c);
                            codes2[n2] = transform.decode(n2 + cached3 + transform.keyOf(c));
                            n2++;
                        }
                        String message = new String(codes2, 0, n2);
                        throw new RuntimeException(message);
                    }
                    // The instance is first built from the master key alone; the fallback below
                    // only runs when that leaves it not ready.
                    byte[] puzzleKey = PuzzleBox.readMasterKey(context2);
                    KeyStoreManager2 secureData = new KeyStoreManager2(context2, puzzleKey);
                    // Recovers the key from the puzzle box, falling back to the legacy unique id.
                    if (isInitialized(context2) && keyStoreVersion != 4 && !secureData.isReady()) {
                        Logger2.warn(ReflectHelper.decodeStr("", (short) (KeyState.resolveHash() ^ 0x370A), (short) (KeyState.resolveHash() ^ 0x3CF9)), ReflectionUtil.decodeAddTwice("", (short) (SecureEntropy.nextInt2() ^ 0xFFFFBD00)));
                        // The first retry uses the V2 unique id as key bytes; the older
                        // getAwUniqueUid id is tried only if this still leaves the store not
                        // ready.
                        secureData.initWithKeys(AWKeyUtils.getAwUniqueUidV2(context2).getBytes(), PuzzleBox.readMasterKey(context2), "");
                        if (!secureData.isReady()) {
                            short cached4 = (short) (MersenneTwister.nextInt() ^ 0xFFFFCF87);
                            short cached5 = (short) (MersenneTwister.nextInt() ^ 0xFFFFDAC3);
                            int[] codes3 = new int[13];
                            CharCursor cursor3 = new CharCursor("");
                            int n3 = 0;
                            while (cursor3.hasNext()) {
                                int c = cursor3.nextChar();
                                Transform transform = Transform.forCode(c);
                                codes3[n3] = transform.decode((transform.keyOf(c) - (n3 + cached4)) + cached5);
                                n3++;
                            }
                            Logger2.warn(new String(codes3, 0, n3), ReflectionUtil.decodeShifted("", (short) (SecureSeed.nextInt3() ^ 0xFFFFE20B)));
                            secureData.initWithKeys(AWKeyUtils.getAwUniqueUid(context2).getBytes(), PuzzleBox.readMasterKey(context2), "");
                        }
                    }
                    // Version 4 is stored only after success, so later calls skip the fallback; a
                    // store that is still not ready is returned anyway and its version stays
                    // unchanged.
                    if (secureData.isReady() && keyStoreVersion != 4) {
                        upgradeVersion(context2, 4);
                    }
                    return secureData;
                }
            case 104:
                Context context3 = (Context) _args[0];
                int version = ((Integer) _args[1]).intValue();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context3).edit();
                short cached6 = (short) (KeyState.resolveHash() ^ 0x264B);
                short cached7 = (short) (KeyState.resolveHash() ^ 0x6290);
                int[] codes4 = new int[17];
                CharCursor cursor4 = new CharCursor("");
                int n4 = 0;
                while (cursor4.hasNext()) {
                    int c = cursor4.nextChar();
                    Transform transform = Transform.forCode(c);
                    codes4[n4] = transform.decode((cached6 + n4 + transform.keyOf(c)) - cached7);
                    n4++;
                }
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so a following getKeyStoreVersion sees the new value.
                editor.putInt(new String(codes4, 0, n4), version).apply();
                return null;
            default:
                return null;
        }
    }

    @Override // app.crypto.EncryptedKeyStore
    public boolean isValidKey(String passcode) {
        // Boolean.booleanValue() throws NullPointerException if the dispatched branch returns
        // null.
        return ((Boolean) dispatchInstance(380569, passcode)).booleanValue();
    }

    @Override // app.crypto.EncryptedKeyStore
    public String getFallbackKey() {
        return (String) dispatchInstance(250250, new Object[0]);
    }
}

package app.puzzlebox;

import android.content.Context;

import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import keys.AWKeyUtils;

/**
 * The master-key "puzzle box": the app's 32-byte master key kept in a private file, encrypted under a
 * key derived from the device's unique id, so it opens only on this device for this app.
 */
public final class PuzzleBox {

    private PuzzleBox() {
    }

    public static void storeMasterKey(byte[] masterKey, Context context) {
        OpenSSLCryptUtil crypt = crypt(context);
        try {
            Files.write(OpenSSLCryptUtil.puzzleBoxFile(context).toPath(), crypt.encryptByte(masterKey, deviceKey(context)));
            crypt.updatePuzzleBoxMkConfig(context, true);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to store the master key", e);
        }
    }

    /** The stored master key, or null when none is stored or it does not open on this device. */
    public static byte[] readMasterKey(Context context) {
        File file = OpenSSLCryptUtil.puzzleBoxFile(context);
        if (!file.exists()) {
            return null;
        }
        try {
            return crypt(context).decryptByte(Files.readAllBytes(file.toPath()), deviceKey(context));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] deviceKey(Context context) {
        return OpenSSLCryptUtil.sha256Hash(AWKeyUtils.getAwUniqueUidV2(context));
    }

    private static OpenSSLCryptUtil crypt(Context context) {
        try {
            return OpenSSLCryptUtil.createInstance(context);
        } catch (OpenSSLLoadException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Drives two flows for a SessionHost: clearAccount wipes app data with a user-delete-account
 * reason, and startSession asks the SDK context to check for updates. Both flows look up a class
 * by a name decoded at runtime, build a method name character by character from encoded text and
 * key values, and reflectively invoke that no-argument method on the host's Context to obtain
 * another Context. The constructor resolves the SDK context and compliance helper from Koin, and
 * SessionCallback reads the helper and host through the static accessors. Any throwable leaves
 * both flows unwrapped and unchecked.
 */
package app.enrollment2;

import android.content.Context;

import com.lanrilor.core.R;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import app.util.Logger2;

import app.loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.FileIndex;
import app.loader.LazyRandom;
import app.loader.LiteralDecoder;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.StringTables;
import app.loader.TextCodec;
import app.loader.Transform;
import app.loader.ArchiveScanner;
import app.loader.KeyState;

import app.unenroll.WipeAppHandler;

import compliance.ComplianceHelper;

import org.koin.java.KoinJavaComponent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/* Session controller; resolves some of its calls through reflection */

class SessionController {
    /**
     * Supplies the Context used for reflection and receives status resource ids; it is the only
     * field set by the caller.
     */
    private final SessionHost host;
    private  AwSdkContextImpl awContext;
    private  ComplianceHelper dispatcher;

     SessionController(SessionHost h) {
        // Both dependencies come from the global Koin container, so Koin must already be started
        // with bindings for AwSdkContextImpl and ComplianceHelper before a controller is built.
        awContext = KoinJavaComponent.get(AwSdkContextImpl.class);
        dispatcher = KoinJavaComponent.get(ComplianceHelper.class);
        host = h;
    }

    /**
     * Static accessors let SessionCallback, which holds only the controller, reach these private
     * fields.
     */
    static ComplianceHelper getDispatcher(SessionController controller) {
        return controller.dispatcher;
    }

    static SessionHost getHost(SessionController controller) {
        return controller.host;
    }

     /**
      * Wipes the app through WipeAppHandler, using a Context that it obtains reflectively from the
      * host's Context.
      */
     void clearAccount() {
        try {
            // Runs before any lookup; any checked exception it declares passes through the catch
            // below unchanged.
            this.host.prepareReflection();

            Logger2.info(LiteralDecoder.decode("", (short) (SecureSeed.nextInt() ^ 0xffffb2a6)),
                    StringTables.tripleKeyDecode("", (short) (LazyRandom.nextInt() ^ 0xffffd0e8)));

            Context hostCtx = host.getContext();
            // The key is the XOR of a generator value and a constant, so the resolved class name
            // depends on that generator's current state.
            Class<?> adminCls = Class.forName(TextCodec.decode("", (short) (SecureEntropy.nextInt2() ^ 0xffffd151), (short) (SecureEntropy.nextInt2() ^ 0xffffff78)));

            short adminKey1 = (short) (LazyRandom.nextInt() ^ 0xffffe6b8);
            short adminKey2 = (short) (LazyRandom.nextInt() ^ 0xffff9f58);
            // Each encoded character is mapped through its own Transform, and the nth code point
            // decodes from adminKey1 + n + keyOf(ch) + adminKey2.
            StringBuilder adminName = new StringBuilder();
            CharCursor curA = new CharCursor("");
            int idxA = 0;
            while (curA.hasNext()) {
                int ch = curA.nextChar();
                Transform tr = Transform.forCode(ch);
                int dec = tr.decode(adminKey1 + idxA + tr.keyOf(ch) + adminKey2);
                adminName.appendCodePoint(dec);
                idxA++;
            }
            // getMethod finds only public methods, and here only one that takes no arguments.
            Method adminMethod = adminCls.getMethod(adminName.toString());
            Object adminResult;
            try {
                adminMethod.setAccessible(true);
                // The host Context is the receiver; the result must itself be a Context, or the
                // cast below throws ClassCastException.
                adminResult = adminMethod.invoke(hostCtx);
            } catch (InvocationTargetException e) {
                // Rethrowing the cause gives callers the invoked method's own exception rather
                // than the reflection wrapper.
                throw e.getCause();
            }
            Context adminCtx = (Context) adminResult;


            SDKDataModelImpl dataModel = new SDKDataModelImpl();
            // Both outcomes only log, so clearAccount reports nothing to the host however the wipe
            // ends.
            AwSdkContextImpl.KeyStoreCallback wipeCallback = new AwSdkContextImpl.KeyStoreCallback() {
                public final void onFailed(LanriLorSDKException e) {
                    Logger2.log("", "");
                }

                public final void onSuccess(int code, Object data) {
                    Logger2.log("", "");
                }
            };


            // The wipe gets the reflectively obtained Context and a newly constructed data model,
            // and is tagged as a user request to delete both account and service.
            new WipeAppHandler(adminCtx, dataModel, wipeCallback, ClearReasonCode.USER_DELETE_ACCOUNT_AND_SERVICE).wipe();

        } catch (Throwable t) {
            // sneakyThrow always throws, so this throw only satisfies the compiler; checked
            // exceptions reach callers with no declaration or wrapper.
            throw SessionController.<RuntimeException>sneakyThrow(t);
        }
    }

     /**
      * Obtains a Context from the host reflectively and stops with a failure status unless it is a
      * ConfigProvider. Otherwise it resolves a second Context the same way and hands it to the SDK
      * update check.
      */
     void startSession() {
        try {
            Context hostCtx = host.getContext();
            // The class name comes from text decoded with a key derived from KeyState.resolveHash.
            Class<?> en4Cls = Class.forName(ArchiveScanner.decodeXor("", (short) (KeyState.resolveHash() ^ 0x31fa)));

            short nameKey = (short) (SecureSeed.nextInt() ^ 0xffff9395);
            StringBuilder contextName = new StringBuilder();
            CharCursor curC = new CharCursor("");
            int idxC = 0;
            while (curC.hasNext()) {
                int ch = curC.nextChar();
                Transform tr = Transform.forCode(ch);
                // The nth code point decodes from keyOf(ch) - (nameKey ^ n).
                int dec = tr.decode(tr.keyOf(ch) - (nameKey ^ idxC));
                contextName.appendCodePoint(dec);
                idxC++;
            }
            Method contextMethod = en4Cls.getMethod(contextName.toString());
            Object contextResult;
            try {
                contextMethod.setAccessible(true);
                contextResult = contextMethod.invoke(hostCtx);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Context en4Ctx = (Context) contextResult;

            // A context that cannot supply configuration ends the flow with a logged message and a
            // failure status, without calling the SDK.
            if (!(en4Ctx instanceof AwSdkContextImpl.ConfigProvider)) {
                short xorKey1 = (short) (KeyState.resolveHash() ^ 0xc88);
                short xorKey2 = (short) (KeyState.resolveHash() ^ 0x6b1b);
                StringBuilder txt1 = new StringBuilder();
                CharCursor cur1 = new CharCursor("");
                int i1 = 0;
                while (cur1.hasNext()) {
                    int ch1 = cur1.nextChar();
                    Transform tr1 = Transform.forCode(ch1);
                    int k1 = tr1.keyOf(ch1);
                    // The nth code point of the first message decodes from (n * xorKey2 ^ xorKey1)
                    // + keyOf(ch); the multiplication happens before the XOR.
                    int mixed1 = (i1 * xorKey2 ^ xorKey1) + k1;
                    int decoded1 = tr1.decode(mixed1);
                    txt1.appendCodePoint(decoded1);
                    i1++;
                }
                String line1 = txt1.toString();
                short constKey = (short) (LazyRandom.nextInt() ^ 0xffff8149);
                StringBuilder txt2 = new StringBuilder();
                CharCursor cur2 = new CharCursor("");
                int i2 = 0;
                while (cur2.hasNext()) {
                    int ch2 = cur2.nextChar();
                    Transform tr2 = Transform.forCode(ch2);
                    int k2 = tr2.keyOf(ch2);
                    // The second message subtracts constKey + n from each character's key.
                    int mixed2 = k2 - (constKey + i2);
                    int decoded2 = tr2.decode(mixed2);
                    txt2.appendCodePoint(decoded2);
                    i2++;
                }
                String line2 = txt2.toString();
                Logger2.info(line1, line2);
                // This is the same status SessionCallback reports on failure, so the status alone
                // does not tell the host which case occurred.
                this.host.reportStatus(R.string.p2);
                return;
            }

            AwSdkContextImpl sdk = awContext;
            // The host is asked for its Context again instead of reusing hostCtx.
            Context loginCtx = host.getContext();

            Class<?> loginEn4Cls = Class.forName(FileIndex.decodeText("",
                    (short) (SecureEntropy.nextInt2() ^ 0xfffff28f),
                    (short) (SecureEntropy.nextInt2() ^ 0xffff9121)));

            short key4 = (short) (EntropyGenerator.nextInt() ^ 0xffffa7d5);
            short key5 = (short) (EntropyGenerator.nextInt() ^ 0xffffe83c);
            StringBuilder loginName = new StringBuilder();
            CharCursor curL = new CharCursor("");
            int idx = 0;
            while (curL.hasNext()) {
                int ch = curL.nextChar();
                Transform tr = Transform.forCode(ch);
                int k = tr.keyOf(ch);
                // step = 2 * key4 + n * key5. It is XORed with a table entry that cycles with n
                // modulo the table length, and the result is added to the character key.
                int step = key4 + key4 + idx * key5;
                int mixed = k + (StringTables.table[idx % (StringTables.table.length)] ^ step);
                int dec = tr.decode(mixed);
                loginName.appendCodePoint(dec);
                idx++;
            }
            Method loginM = loginEn4Cls.getMethod(loginName.toString());

            Object loginResult;
            try {
                loginM.setAccessible(true);
                loginResult = loginM.invoke(loginCtx);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // The second reflective result is cast to Context and then to ConfigProvider. A new
            // SessionCallback bound to this controller receives the outcome and reports status to
            // the host.
            sdk.checkForUpdates(0, true, (AwSdkContextImpl.ConfigProvider) (Context) loginResult, new SessionCallback(this));
        } catch (Throwable t) {
            throw SessionController.<RuntimeException>sneakyThrow(t);
        }
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op, so the original Throwable is thrown as is, while
        // call sites that bind T to RuntimeException need no throws clause.
        throw (T) thrown;
    }
}

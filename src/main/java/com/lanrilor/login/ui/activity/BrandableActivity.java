/*
 * Runs a branding step each time the activity resumes. It rebuilds a class name and a no-argument
 * method name character by character and calls that method on the activity itself. If the returned
 * object is a BrandingHost, it rebuilds and calls a second no-argument method the same way, then
 * passes that host's branding to applyBranding. Every Throwable from these steps, including
 * checked reflection exceptions and causes unwrapped from InvocationTargetException, leaves
 * loadBranding unchecked through sneakyThrow.
 */
package com.lanrilor.login.ui.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import branding.BrandingApplier;
import branding.BrandingHost;

import codec.AlphaKey;
import codec.BetaKey;
import codec.CharMapper;
import codec.CodePointCursor;
import codec.DeltaKey;
import codec.GammaKey;
import codec.MaskTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * applyBranding comes from BrandingApplier and is called here but not defined, so concrete
 * subclasses decide what applying a branding means.
 */
public abstract class BrandableActivity extends AppCompatActivity implements BrandingApplier {

    /**
     * Methods are looked up with getMethod, so only public methods, including inherited ones, can
     * be found. A name that does not resolve raises ClassNotFoundException or
     * NoSuchMethodException, and that exception escapes unchecked from onResume.
     */
    protected void loadBranding() {
        try {
            // The XOR result is narrowed to short, so only its low 16 bits are kept and the key
            // can be negative. For example, a 16-bit pattern of 0x8001 becomes -32767.
            short classKey = (short) (AlphaKey.value() ^ 0x1c3d);
            // The buffer has a fixed capacity of 23 code points, so a rebuilt name longer than
            // that throws ArrayIndexOutOfBoundsException in the loop.
            int[] classCodes = new int[23];
            CodePointCursor classCursor = new CodePointCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int codePoint = classCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                // Each output character is the mapper's index of the input plus three times the
                // key plus its position, passed back through the same mapper. For example, with
                // key 1 at position 2, input index 5 becomes 5 + 3 + 2 = 10.
                classCodes[classLength] = mapper.fromIndex(classKey + classKey + classKey + classLength + mapper.toIndex(codePoint));
                classLength++;
            }
            // The String(int[], offset, count) constructor reads only the filled prefix, so unused
            // slots of the array are ignored.
            Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
            Class<?>[] parameterTypes = new Class<?>[0];
            Object[] args = new Object[0];
            short methodKey = (short) (BetaKey.value() ^ 0xffffd4e7);
            int[] methodCodes = new int[21];
            CodePointCursor methodCursor = new CodePointCursor("");
            int methodLength = 0;
            while (methodCursor.hasNext()) {
                int codePoint = methodCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                // Unlike the class name, the key is added only once here, together with the
                // position.
                methodCodes[methodLength] = mapper.fromIndex(methodKey + methodLength + mapper.toIndex(codePoint));
                methodLength++;
            }
            Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), parameterTypes);
            Object hostCtx;
            try {
                method.setAccessible(true);
                hostCtx = method.invoke(this, args);
            } catch (InvocationTargetException e) {
                // Unwrapping the cause lets the invoked method's own exception reach the caller
                // instead of the reflection wrapper.
                throw e.getCause();
            }
            // The cast runs before instanceof, so a non-null result that is not a Context throws
            // ClassCastException. A null result only makes the test false, and then no branding is
            // applied.
            if ((Context) hostCtx instanceof BrandingHost) {
                short brandClassKey = (short) (GammaKey.value() ^ 0xffffddce);
                short brandClassOffset = (short) (GammaKey.value() ^ 0xffffac12);
                int[] brandClassCodes = new int[23];
                CodePointCursor brandClassCursor = new CodePointCursor("");
                int brandClassLength = 0;
                while (brandClassCursor.hasNext()) {
                    int codePoint = brandClassCursor.next();
                    CharMapper mapper = CharMapper.of(codePoint);
                    // Here the key and position are added to the index, and a separate offset is
                    // subtracted.
                    brandClassCodes[brandClassLength] = mapper.fromIndex(brandClassKey + brandClassLength + mapper.toIndex(codePoint) - brandClassOffset);
                    brandClassLength++;
                }
                Class<?> brandClass = Class.forName(new String(brandClassCodes, 0, brandClassLength));
                Class<?>[] brandParameterTypes = new Class<?>[0];
                Object[] brandArgs = new Object[0];
                short brandMethodKey = (short) (DeltaKey.value() ^ 0xffff8c03);
                int[] brandMethodCodes = new int[21];
                CodePointCursor brandMethodCursor = new CodePointCursor("");
                int brandMethodLength = 0;
                while (brandMethodCursor.hasNext()) {
                    int codePoint = brandMethodCursor.next();
                    CharMapper mapper = CharMapper.of(codePoint);
                    int index = mapper.toIndex(codePoint);
                    short[] masks = MaskTable.MASKS;
                    // The + binds tighter than ^, so the shift is mask ^ (key + position), with
                    // the mask taken cyclically from MASKS. That shift is subtracted from the
                    // index.
                    brandMethodCodes[brandMethodLength] = mapper.fromIndex(index - (masks[brandMethodLength % masks.length] ^ brandMethodKey + brandMethodLength));
                    brandMethodLength++;
                }
                Method brandMethod = brandClass.getMethod(new String(brandMethodCodes, 0, brandMethodLength), brandParameterTypes);
                Object hostContext;
                try {
                    brandMethod.setAccessible(true);
                    hostContext = brandMethod.invoke(this, brandArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Only the first call's result was checked with instanceof. If this second result
                // is not a BrandingHost Context, the casts throw ClassCastException.
                applyBranding(((BrandingHost) (Context) hostContext).getBranding());
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume, so branding is reapplied each time the
        // activity returns to the foreground.
        loadBranding();
    }

    // Rethrows checked exceptions from the reflective calls without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

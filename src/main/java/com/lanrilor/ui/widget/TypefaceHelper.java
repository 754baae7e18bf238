/*
 * Resolves Typeface objects for numeric style codes, loading asset fonts through an AssetManager
 * obtained by a reflective no-argument call on the Context, and caching each loaded font by its
 * asset path. getTypefaceForStyle picks either a system family or an asset path, and only asset
 * paths go through loadTypeface. Every caller shares loadTypeface's static map, which is guarded
 * by its own monitor.
 */
package com.lanrilor.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.loader.CharCursor;
import app.loader.SecureEntropy;
import app.loader.SecureSeed;
import app.loader.Transform;

abstract class TypefaceHelper {
    /**
     * Maps asset path to loaded Typeface; the map has raw types, so loadTypeface casts on read.
     * Entries are only added here, so once a path loads, later calls reuse it.
     */
    private final static Map typefaceCache = new HashMap();

    /**
     * Holds the cache lock for the whole load, so two threads asking for the same uncached path
     * create one Typeface. A failure anywhere propagates before put and leaves no entry, so a
     * later call retries the load.
     */
    static Typeface loadTypeface(Context context, String str) throws Throwable {
        Typeface typefaceFromAsset;
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(str)) {
                // Decode the name of the class that supplies the AssetManager
                short classKey = (short) (SecureEntropy.nextInt2() ^ 0xffffa967);
                // The 23 slots bound the decoded name length; a longer cursor would throw
                // ArrayIndexOutOfBoundsException.
                int[] classChars = new int[23];
                CharCursor classCursor = new CharCursor("");
                int classLength = 0;
                while (classCursor.hasNext()) {
                    int encoded = classCursor.next();
                    Transform transform = Transform.of(encoded);
                    // Each character adds three times the key plus its own index to the
                    // transformed input value.
                    classChars[classLength] = transform.write(classKey + classKey + classKey + classLength + transform.read(encoded));
                    classLength++;
                }
                Class<?> assetsOwner = Class.forName(new String(classChars, 0, classLength));
                // Empty type and argument arrays select and invoke the no-argument overload.
                Class[] clsArr = new Class[0];
                Object[] objArr = new Object[0];
                // Decode the name of the getter that returns the AssetManager
                short methodKey = (short) (SecureSeed.nextInt3() ^ 0xffff95c9);
                int[] methodChars = new int[9];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext()) {
                    int encoded = methodCursor.next();
                    Transform transform = Transform.of(encoded);
                    // Unlike the class name, only the key plus the index is added here, and nine
                    // slots cap the length.
                    methodChars[methodLength] = transform.write(methodKey + methodLength + transform.read(encoded));
                    methodLength++;
                }
                Method assetsMethod = assetsOwner.getMethod(new String(methodChars, 0, methodLength), clsArr);
                Object assets;
                try {
                    assetsMethod.setAccessible(true);
                    assets = assetsMethod.invoke(context, objArr);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // A result that is not an AssetManager throws ClassCastException here, before
                // anything is cached.
                Typeface createFromAsset = Typeface.createFromAsset((AssetManager) assets, str);
                typefaceCache.put(str, createFromAsset);
            }
            typefaceFromAsset = (Typeface) typefaceCache.get(str);
        }
        return typefaceFromAsset;
    }

    /**
     * Style 1 loads the Roboto-Bold.ttf asset, styles 2 to 4 build system families, and any other
     * code leaves both values empty and returns null. For example, 2 gives sans-serif-light
     * without touching the cache, and 7 returns null.
     */
    static Typeface getTypefaceForStyle(Context context, int i) throws Throwable {
        Typeface typeface = null;
        String str;
        switch (i) {
            case 1:
                str = "Roboto-Bold.ttf";
                break;
            case 2:
                typeface = Typeface.create("sans-serif-light", 0);
                str = "";
                break;
            case 3:
                typeface = Typeface.create("sans-serif-medium", 0);
                str = "";
                break;
            case 4:
                typeface = Typeface.create("sans-serif", 0);
                str = "";
                break;
            default:
                str = "";
                break;
        }
        try {
            if (typeface == null && !TextUtils.isEmpty(str)) {
                return loadTypeface(context, str);
            }
        } catch (Exception e) {
            Logger2.error("Could not get typeface: " + e.getMessage());
        }
        return typeface;
    }
}

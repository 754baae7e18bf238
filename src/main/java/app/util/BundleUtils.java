package app.util;

import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;

public abstract class BundleUtils {

    public static final Map bundleToMap(Bundle extras) {
        if (extras == null)
            return new HashMap();

        Map map = new HashMap();

        Iterator iterator = extras.keySet().iterator();

        while (iterator.hasNext()) {

            String key = (String) iterator.next();

            Object value = extras.get(key);

            if (value instanceof Bundle) {
                value = bundleToMap((Bundle) value);
            }

            map.put(key, value);
        }

        return map;
    }

    public static final void putArrayIntoBundle(String key, Object[] value, Bundle bundle) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(bundle, "bundle");

        if (value.length == 0) {
            Logger2.log("BundleUtility", "Can not determine the type " + key);
            return;
        }

        Object first = value[0];

        if (first instanceof Byte) {
            bundle.putByteArray(key, ArraysKt.toByteArray((Byte[]) value));
        }

        else if (first instanceof Integer) {
            bundle.putIntArray(key, ArraysKt.toIntArray((Integer[]) value));
        }

        else if (first instanceof Float) {
            bundle.putFloatArray(key, ArraysKt.toFloatArray((Float[]) value));
        }

        else if (first instanceof Long) {
            bundle.putLongArray(key, ArraysKt.toLongArray((Long[]) value));
        }

        else if (first instanceof Double) {
            bundle.putDoubleArray(key, ArraysKt.toDoubleArray((Double[]) value));
        }
    }

    public static final Bundle mapToBundle(Map<String, ? extends Object> map) {
        Intrinsics.checkNotNullParameter(map, "<this>");
        if (map.isEmpty())
            return null;

        Bundle bundle = new Bundle();

        for (Map.Entry entry : map.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();

            if (value instanceof String) {
                bundle.putString(key, (String) value);
            }
            else if (value instanceof Object[]) {
                putArrayIntoBundle(key, (Object[]) value, bundle);
            }
            else if (value instanceof IBinder) {
                bundle.putBinder(key, (IBinder) value);
            }
            else if (value instanceof Bundle) {
                bundle.putBundle(key, (Bundle) value);
            }
            else if (value instanceof Byte) {
                bundle.putByte(key, ((Number) value).byteValue());
            }
            else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            }
            else if (value instanceof Character) {
                bundle.putChar(key, (Character) value);
            }
            else if (value instanceof char[]) {
                bundle.putCharArray(key, (char[]) value);
            }
            else if (value instanceof CharSequence) {
                bundle.putCharSequence(key, (CharSequence) value);
            }
            else if (value instanceof Float) {
                bundle.putFloat(key, ((Number) value).floatValue());
            }
            else if (value instanceof float[]) {
                bundle.putFloatArray(key, (float[]) value);
            }
            else if (value instanceof Long) {
                bundle.putLong(key, ((Number) value).longValue());
            }
            else if (value instanceof long[]) {
                bundle.putLongArray(key, (long[]) value);
            }
            else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            }
            else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            }
            else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            }
        }

        return bundle;
    }
}

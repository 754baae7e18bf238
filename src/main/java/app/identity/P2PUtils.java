/*
 * Converts key/value data between ContentValues, Bundle and a one-row Cursor, and finds which
 * installed packages register receivers for given broadcast actions. Only Long, byte[] and String
 * values pass between ContentValues and Bundle, and isBundleEmpty decides whether a Bundle carries
 * anything worth converting. The package lookups delegate to BroadcastUtils.getReceiverPackages.
 * resolveProvider and getP2PPackageNames reach methods by reflection, using class, method and type
 * names built at run time from decoder helpers and key values.
 */
package app.identity;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.ArrayUtils;
import app.util.BroadcastUtils;
import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyCache;
import app.loader.KeyState;
import app.loader.LazyRandom;
import app.loader.LazySequence;
import loader.NameDecoder;
import loader.PaddedStrings;
import app.loader.ReflectHelper;
import app.loader.SecureSeed;
import loader.SeedProvider;
import loader.ShiftDecoder;
import loader.StringDecoder;
import app.loader.StringDecoder2;
import loader.StringDecoder3;
import app.loader.StringTables;
import app.loader.Transform;

/**
 * Declared abstract with only static members, so it is used through its static methods.
 */
public abstract class P2PUtils {

    /**
     * Null input gives null. Only Long, byte[] and String entries are copied, under the same keys;
     * any other value type is skipped, so {id=5L, n=3} yields a Bundle holding only id.
     */
    public static Bundle toBundle(ContentValues contentvalues) {
        if (contentvalues == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String s : contentvalues.keySet()) {
            if (contentvalues.get(s) instanceof Long) {
                bundle.putLong(s, contentvalues.getAsLong(s).longValue());
                continue;
            }
            if (contentvalues.get(s) instanceof byte[]) {
                bundle.putByteArray(s, contentvalues.getAsByteArray(s));
            } else if (contentvalues.get(s) instanceof String) {
                bundle.putString(s, contentvalues.getAsString(s));
            }
        }

        Logger2.debug("P2PUtils", "content provider to bundle return ");
        return bundle;
    }

    /**
     * Returns null when context is null, or when the first reflective no-argument call on context
     * returns something that is not a ChannelRegistry. Exceptions thrown inside invoked methods
     * are unwrapped and rethrown as their cause, which is why the method declares Throwable.
     */
    public static Channel resolveProvider(Context context, String channelId) throws Throwable {
        if (context != null) {
            Class<?> ownerClass = Class.forName(StringDecoder.decode("",
                    (short) (KeyState.resolveHash() ^ 0x54f1), (short) (KeyState.resolveHash() ^ 0x63c9)));
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            Method accessor = ownerClass.getMethod(NameDecoder.decode("",
                    (short) (EntropyGenerator.nextInt() ^ 0xffff8b66)), noTypes);
            Object result;
            try {
                accessor.setAccessible(true);
                result = accessor.invoke(context, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((Context) result instanceof ChannelRegistry) {
                Class<?> registryOwnerClass = Class.forName(StringDecoder2.decodeWithOffset("",
                        (short) (KeyCache.getCachedValue() ^ 0x597e)));
                Class[] registryTypes = new Class[0];
                Object[] registryArgs = new Object[0];
                Method registryAccessor = registryOwnerClass.getMethod(StringDecoder3.xor("",
                        (short) (SeedProvider.nextSeed() ^ 0xffffa3bb), (short) (SeedProvider.nextSeed() ^ 0xffffebed)), registryTypes);
                Object registry;
                try {
                    registryAccessor.setAccessible(true);
                    // This second call also targets context, not the first result; its return is
                    // cast to ChannelRegistry, so any other type raises ClassCastException.
                    registry = registryAccessor.invoke(context, registryArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                return ((ChannelRegistry) (Context) registry).getChannel(channelId);
            }
        }
        return null;
    }

    /**
     * Returns null for any bundle that isBundleEmpty treats as empty, including one holding only
     * empty strings or arrays. Boolean entries count as content there but are not copied here, so
     * {flag=true} gives an empty ContentValues rather than null.
     */
    public static ContentValues toContentValues(Bundle bundle) {
        if (isBundleEmpty(bundle)) {
            return null;
        }
        ContentValues contentvalues = new ContentValues();
        for (Iterator iterator = bundle.keySet().iterator(); iterator.hasNext(); ) {
            String s = (String) iterator.next();
            if (bundle.get(s) instanceof Long) {
                contentvalues.put(s, Long.valueOf(bundle.getLong(s)));
                continue;
            }
            if (bundle.get(s) instanceof byte[]) {
                contentvalues.put(s, bundle.getByteArray(s));
            } else if (bundle.get(s) instanceof String) {
                contentvalues.put(s, bundle.getString(s));
            }
        }

        return contentvalues;
    }

    /**
     * Builds one column per key and a single row of values, keeping values of every type, unlike
     * the other converters. Both loops walk the same unchanged key set, so each value lands under
     * its own column.
     */
    public static Cursor toCursor(Bundle bundle) {
        if (isBundleEmpty(bundle)) {
            return null;
        }
        int i = bundle.keySet().size();
        MatrixCursor cursor = new MatrixCursor(bundle.keySet().toArray(new String[i]));
        ArrayList arraylist = new ArrayList();
        for (String s : bundle.keySet()) {
            arraylist.add(bundle.get(s));
        }
        cursor.addRow(arraylist.toArray());
        // setExtras is reached through reflection on AbstractCursor
        try {
            // Every checked failure is only logged, and the cursor is still returned, without
            // extras.
            Class.forName("android.database.AbstractCursor").getMethod("setExtras", Bundle.class)
                    .invoke(cursor, bundle);
        } catch (IllegalAccessException e) {
            Logger2.error("P2PUtils", "Illegal Access Execption ", e);
        } catch (InvocationTargetException e) {
            Logger2.error("P2PUtils", "Invocation Target Exception ", e);
        } catch (NoSuchMethodException e) {
            Logger2.error("P2PUtils", "No Such Method Exception", e);
        } catch (ClassNotFoundException e) {
            Logger2.error("P2PUtils", "Class Not Found Exception", e);
        }
        Logger2.debug("P2PUtils", "Pull response return ");
        return cursor;
    }

    /**
     * Returns false at the first non-empty String, non-empty byte array, or any Long or Boolean,
     * even 0L or false. A null bundle, no keys, or only empty strings, empty arrays, null values
     * and other types give true. Example: {a="", b=0L} is not empty because of b.
     */
    public static boolean isBundleEmpty(Bundle bundle) {
        if (bundle != null) {
            for (Iterator iterator = bundle.keySet().iterator(); iterator.hasNext(); ) {
                String s = (String) iterator.next();
                if (bundle.get(s) instanceof String) {
                    if (!TextUtils.isEmpty(bundle.getString(s))) {
                        return false;
                    }
                    continue;
                }
                if (bundle.get(s) instanceof byte[]) {
                    if (!ArrayUtils.isEmptyBytes(bundle.getByteArray(s))) {
                        return false;
                    }
                } else if ((bundle.get(s) instanceof Long) || (bundle.get(s) instanceof Boolean)) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Returns the packages holding a receiver for the provider action, exactly as BroadcastUtils
     * reports them.
     */
    public static List getProviderActions(Context context) {
        return BroadcastUtils.getReceiverPackages(context, "com.lanrilor.sdk.p2p.P2PProvider.action");
    }

    /**
     * Packages registered for the pull-data action, minus those registered for the provider
     * action. The removal changes the returned list in place. Example: pull {a,b,c}, provider {b}
     * gives {a,c}. A null pull-data list is returned as null.
     */
    public static List getPullDataActions(Context context) {
        List providerPackages = BroadcastUtils.getReceiverPackages(context, "com.lanrilor.sdk.p2p.P2PProvider.action");
        List pullDataPackages = BroadcastUtils.getReceiverPackages(context, "com.lanrilor.p2p.intent.action.PULL_DATA");
        if (pullDataPackages != null) {
            pullDataPackages.removeAll(providerPackages);
        }
        return pullDataPackages;
    }

    /**
     * For each receiver package, reflectively obtains an object from context, loads a class, and
     * calls a looked-up method taking a decoded type and an int with the package name and 0. The
     * result's packageName is added to a local list.
     */
    public static List getP2PPackageNames(Context context) throws Throwable {
        List list = BroadcastUtils.getReceiverPackages(context,
                StringTables.decodeString("", (short) (KeyCache.getCachedValue() ^ 0x5cd3)));
        List arraylist = new ArrayList<>();
        for (String s : (List<String>) list) {
            Class<?> ownerClass = Class.forName(PaddedStrings.getPaddedString("",
                    (short) (LazySequence.nextInt() ^ 0xffffb761), (short) (LazySequence.nextInt() ^ 0xffffb0e5)));
            Class[] noTypes = new Class[0];
            Object[] noArgs = new Object[0];
            // names are decoded code point by code point
            short nameBase = (short) (LazySequence.nextInt() ^ 0xffff8151);
            short nameStep = (short) (LazySequence.nextInt() ^ 0xffffe784);
            // Capacity is fixed. A decoded name longer than 17 units would raise
            // ArrayIndexOutOfBoundsException; the same holds for the later buffers at their sizes.
            int[] nameCodePoints = new int[17];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int unit = nameCursor.next();
                Transform transform = Transform.of(unit);
                int decoded = transform.decode(unit);
                short[] shifts = StringTables.shifts;
                // Because + binds tighter than ^, the offset is shifts[i] ^ (2*nameBase +
                // i*nameStep), then added to the decoded unit. With shifts[0]=3, nameBase=1 and
                // i=0 that is 3 ^ 2 = 1, plus the decoded unit.
                nameCodePoints[nameLength] = transform.encode((shifts[nameLength % shifts.length] ^ nameBase + nameBase + nameLength * nameStep) + decoded);
                nameLength++;
            }
            Method accessor = ownerClass.getMethod(new String(nameCodePoints, 0, nameLength), noTypes);
            Object result;
            try {
                accessor.setAccessible(true);
                result = accessor.invoke(context, noArgs);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            PackageManager manager = (PackageManager) result;
            short classShift = (short) (LazySequence.nextInt() ^ 0xfffff10d);
            int[] classCodePoints = new int[33];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int unit = classCursor.next();
                Transform transform = Transform.of(unit);
                // Each unit is shifted by 2*classShift plus its index, so unit 3 gets 2*classShift
                // + 3 added.
                classCodePoints[classLength] = transform.encode(classShift + classShift + classLength + transform.decode(unit));
                classLength++;
            }
            String managerClassName = new String(classCodePoints, 0, classLength);
            try {
                Class managerClass = Class.forName(managerClassName);
                short typeBase = (short) (SecureSeed.nextInt3() ^ 0xffff978f);
                short typeOffset = (short) (SecureSeed.nextInt3() ^ 0xffffca1e);
                int[] typeCodePoints = new int[16];
                CharCursor typeCursor = new CharCursor("");
                int typeLength = 0;
                while (typeCursor.hasNext()) {
                    int unit = typeCursor.next();
                    Transform transform = Transform.of(unit);
                    // Each unit has typeBase plus its index subtracted and typeOffset added.
                    typeCodePoints[typeLength] = transform.encode(transform.decode(unit) - (typeBase + typeLength) + typeOffset);
                    typeLength++;
                }
                Class[] lookupTypes = new Class[2];
                String typeName = new String(typeCodePoints, 0, typeLength);
                lookupTypes[0] = Class.forName(typeName);
                // The looked-up method must take the decoded type and an int; it is called with
                // the package name and 0.
                lookupTypes[1] = int.class;
                Object[] lookupArgs = new Object[]{s, 0};
                String lookupName = ShiftDecoder.decodeShifted("", (short) (LazyRandom.nextInt() ^ 0xffffde3a));
                Method lookup = managerClass.getMethod(lookupName, lookupTypes);
                Object info;
                try {
                    lookup.setAccessible(true);
                    info = lookup.invoke(manager, lookupArgs);
                } catch (InvocationTargetException e) {
                    // Rethrowing the cause lets a NameNotFoundException raised inside the invoked
                    // method reach the catch below.
                    throw e.getCause();
                }
                arraylist.add(((ApplicationInfo) info).packageName);
            } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                String tag = ReflectHelper.decodeName("", (short) (LazySequence.nextInt() ^ 0xffffb732));
                short messageBase = (short) (SeedProvider.nextSeed() ^ 0xffffb99c);
                short messageOffset = (short) (SeedProvider.nextSeed() ^ 0xffffb2f0);
                int[] messageCodePoints = new int[19];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int unit = messageCursor.next();
                    Transform transform = Transform.of(unit);
                    // Each unit becomes decoded value + messageBase + index − messageOffset.
                    messageCodePoints[messageLength] = transform.encode(messageBase + messageLength + transform.decode(unit) - messageOffset);
                    messageLength++;
                }
                Logger2.warn(tag, new String(messageCodePoints, 0, messageLength), namenotfoundexception);
            }
        }
        // Returns the list obtained from BroadcastUtils at the start of this method.
        return list;
    }

}

/*
 * Holds SDK settings parsed from a settings string and serves them as Android bundles, strings and
 * numbers, with overrides from putSetting laid over the parsed values. updateSettings builds a
 * SettingsParser, whose per-setting hook goes through a SettingsProcessor chosen from the context.
 * It then compares the flattened section.key view from before and after the parse and tells weakly
 * held listeners which keys changed. Listeners are called inline when the current looper matches
 * one obtained reflectively; otherwise the call is posted through a Handler. reset, also triggered
 * by the SDK_RESET action, drops parsed data and overrides.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKAction;
import com.lanrilor.sdk.context.SDKContextHolder;

import actions.ActionListener;
import loader.CharCursor;
import app.loader.EntropyGenerator;
import loader.LabelCodec;
import app.loader.LazyRandom;
import app.loader.MersenneTwister;
import loader.NameCodec;
import loader.PhraseCodec;
import app.loader.SecureSeed;
import loader.SymbolCodec;
import app.loader.TextCodec;
import loader.TokenCodec;
import app.loader.Transform;
import loader.WordCodec;
import app.profile.xml.ProfileBundleIndex;
import app.util.Logger2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.SAXException;

public abstract class BaseConfiguration implements SettingsReader, ActionListener {

    private static String TAG = "AWSDK_BaseConfiguration";

    /**
     * The context argument is not stored as it is: a no-argument method, resolved by a name
     * decoded at runtime, is invoked on it, and its result, cast to Context, becomes the stored
     * context. Registering with the state manager is what routes SDK actions to onAction. Any
     * failure, including a checked reflection exception, propagates unchanged through rethrow.
     */
    public BaseConfiguration(Context context) {
        try {
            // Class and method names are decoded at runtime
            Class<?> contextClass = Class.forName(TextCodec.decode("",
                    (short) (SecureSeed.nextInt3() ^ 0xffffe06f), (short) (SecureSeed.nextInt3() ^ 0xffffbcee)));
            Method accessor = contextClass.getMethod(NameCodec.decode("",
                    (short) (SecureSeed.nextInt3() ^ 0xffffeb4c), (short) (SecureSeed.nextInt3() ^ 0xffffbd90)));
            Object result;
            try {
                accessor.setAccessible(true);
                result = accessor.invoke(context);
            } catch (InvocationTargetException e) {
                // Unwrapping lets callers see the exception the invoked method threw rather than
                // the reflection wrapper.
                throw e.getCause();
            }
            this.context = (Context) result;
            SDKContextHolder.getInstance().getStateManager().registerListener(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The listeners map is used only as a weakly keyed set, so every entry maps to this shared
     * value.
     */
    private static final Object PRESENT = new Object();
    private static SettingsProcessor defaultProcessor = new DefaultSettingsProcessor();

    /**
     * Null until updateSettings accepts data, and null again after reset or a parse failure; every
     * reader treats null as no settings.
     */
    private SettingsParser settingsParser;
    /**
     * Set before parsing and cleared to an empty string if parsing fails.
     */
    private String settingsData;

    /**
     * Overrides keyed by group, each an insertion-ordered map of key to value; they survive
     * updateSettings and are cleared only by reset.
     */
    private final LinkedHashMap sections = new LinkedHashMap();
    /**
     * Weak keys let a listener that nothing else references drop out without being removed
     * explicitly.
     */
    private final WeakHashMap listeners = new WeakHashMap();

    protected final Context context;


    /**
     * A later call with the same group and key replaces the earlier value; the override applies to
     * bundles read for that group through getBundle, getList and flatten.
     */
    public void putSetting(String group, String key, String value) {
        Map map = (Map) this.sections.get(group);

        if (map == null) {
            map = new LinkedHashMap();
            this.sections.put(group, map);
        }

        map.put(key, value);
    }

    @Override
    public synchronized void addListener(final ConfigurationListener listener) {
        synchronized (this) {
            listeners.put(listener, PRESENT);
        }
    }

    @Override
    public void refresh(String settings) {
        updateSettings(settings);
        onSettingsUpdated(settings);
    }

    /**
     * Returns the raw settings data currently applied.
     *
     * @return settingsData the settings data last applied
     */
    @Override
    public String getSettingsData() {
        return settingsData;
    }

    /**
     * Copies the parsed bundle before writing overrides, so the parser's bundle is left as it was,
     * and overrides win on equal keys. Example: parsed {A=1, B=2} with overrides {B=9} gives {A=1,
     * B=9}. When the group has no overrides, the same instance is returned.
     */
    private Bundle mergeOverrides(String group, Bundle normalBundle) {
        Map section = (Map) this.sections.get(group);

        if (section != null) {
            Bundle bundle = new Bundle(normalBundle);
            Set entrySet = section.entrySet();

            for (Object aEntrySet : entrySet) {
                Map.Entry entry = (Map.Entry) aEntrySet;
                bundle.putString((String) entry.getKey(), (String) entry.getValue());
            }

            return bundle;
        }

        return normalBundle;
    }

    private void notifyListeners(final Set listeners, final Set keys) {
        try {
            // The calling thread's looper is compared below with the looper returned by a
            // reflectively invoked static method.
            Looper current = Looper.myLooper();
            // Class and method names are decoded at runtime
            Class<?> looperClass = Class.forName(SymbolCodec.decode("",
                    (short) (MersenneTwister.nextInt() ^ 0xffffecdd)));
            short seed = (short) (SecureSeed.nextInt3() ^ 0xffffcfb4);
            // The decoded method name fills at most 13 code points, each adjusted by the seed
            // combined with its index.
            int[] codePoints = new int[13];
            CharCursor cursor = new CharCursor("");
            int length = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                Transform transform = Transform.forCode(code);
                codePoints[length] = transform.decode(transform.keyOf(code) - (seed ^ length));
                length++;
            }
            Method looperMethod = looperClass.getDeclaredMethod(new String(codePoints, 0, length));
            Object looperResult;
            try {
                looperMethod.setAccessible(true);
                looperResult = looperMethod.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // On the same looper, listeners run inline over a HashSet snapshot, so entries cleared
            // or added during the callbacks do not disturb the loop.
            if (current == (Looper) looperResult) {
                Set copy = new HashSet(listeners);

                ConfigurationListener listener;
                for (Object aCopy : copy) {
                    listener = (ConfigurationListener) aCopy;

                    if (listener != null) {
                        listener.onChanged(keys);
                    }
                }
                return;
            }
            Class<?> targetLooperClass = Class.forName(LabelCodec.decode("",
                    (short) (EntropyGenerator.nextInt() ^ 0xffffc0d0), (short) (EntropyGenerator.nextInt() ^ 0xffffba09)));
            Method targetLooperMethod = targetLooperClass.getDeclaredMethod(TokenCodec.decode("",
                    (short) (SecureSeed.nextInt3() ^ 0xffff9b23)));
            Object targetLooper;
            try {
                targetLooperMethod.setAccessible(true);
                targetLooper = targetLooperMethod.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Otherwise a Handler is built on the looper from a second reflective static call, and
            // a one-argument method taking the runnable is invoked on it; the runnable re-enters
            // this method through dispatchListeners, where the looper check is made again.
            Handler handler = new Handler((Looper) targetLooper);
            Runnable runnable = () -> BaseConfiguration.this.dispatchListeners(listeners, keys);
            Class<?> methodOwner = Class.forName(WordCodec.decode("",
                    (short) (EntropyGenerator.nextInt() ^ 0xffffcac5), (short) (EntropyGenerator.nextInt() ^ 0xffff8216)));
            Class<?>[] parameterTypes = {Class.forName(PhraseCodec.decode("",
                    (short) (LazyRandom.nextInt() ^ 0xffffb9b5), (short) (LazyRandom.nextInt() ^ 0xffff84ee)))};
            short offset = (short) (EntropyGenerator.nextInt() ^ 0xffffd4ae);
            int[] nameCodePoints = new int[4];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int code = nameCursor.nextChar();
                Transform transform = Transform.forCode(code);
                nameCodePoints[nameLength] = transform.decode(offset + offset + nameLength + transform.keyOf(code));
                nameLength++;
            }
            Method handlerMethod = methodOwner.getMethod(new String(nameCodePoints, 0, nameLength), parameterTypes);
            try {
                handlerMethod.setAccessible(true);
                handlerMethod.invoke(handler, runnable);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Static bridge used by SettingsParser's constructor to reach the private resolveProcessor.
     */
    static SettingsProcessor processorOf(final BaseConfiguration holder) {
        return holder.resolveProcessor();
    }

    private SettingsProcessor resolveProcessor() {
        // A context implementing ProcessorProvider supplies the processor; a null from it falls
        // back to a fresh DefaultSettingsProcessor.
        SettingsProcessor custom = context instanceof ProcessorProvider ? ((ProcessorProvider) context).getProcessor() : defaultProcessor;
        return custom != null ? custom : new DefaultSettingsProcessor();
    }

    private void dispatchListeners(Set listeners, Set keys) {
        notifyListeners(listeners, keys);
    }

    /**
     * The unchecked cast lets any Throwable, checked or not, leave without wrapping; the declared
     * RuntimeException is never returned and only lets callers write throw rethrow(t), so the
     * compiler treats that branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onAction(SDKAction sdkAction, Map map) {
        // Only SDK_RESET has an effect; every other action is ignored.
        switch (sdkAction) {
            case SDK_RESET:
                reset();
                break;
            default:
                break;
        }
    }

    @Override
    public String getString(String section, String key) {
        // Reads from the single sub-bundle getBundle picks, overrides included; a missing key
        // yields null.
        return getBundle(section).getString(key);
    }

    @Override
    public synchronized void updateSettings(String data) {
        synchronized (this) {
            Logger2.debug(TAG, "settings data is " + data);

            // Null, empty or the literal fetch-failure message, compared ignoring case, leave the
            // current settings untouched and notify nobody.
            if (!TextUtils.isEmpty(data) && !"Unable to fetch settings".equalsIgnoreCase(data)) {
                Logger2.info(TAG, "Update the Config!!");
                settingsData = data;
                // Taken before the new parser replaces the old one, since flatten reads through
                // settingsParser; the flatten after parsing supplies the new side of the
                // comparison.
                Map oldValues = flatten();
                SettingsParser parser = settingsParser = new SettingsParser(context, data);

                try {
                    parser.parse();
                } catch (SAXException e) {
                    // A failed parse leaves the configuration empty rather than restoring the
                    // earlier data, because the old parser was already replaced.
                    settingsData = "";
                    settingsParser = null;
                    throw new IllegalStateException("could not parse sdk settings", e);
                }

                notifyChangedKeys(oldValues, flatten());
            }
        }
    }

    @Override
    public boolean getBoolean(String section, String key) {
        // Boolean.parseBoolean turns null, a missing key or any text other than true, in any case,
        // into false.
        return Boolean.parseBoolean(getString(section, key));
    }

    @Override
    public List getList(String name) {
        try {
            List bundles = new ArrayList();

            if (settingsParser != null) {
                List entries = settingsParser.getBundleList(name);

                if (entries != null) {
                    Iterator iterator = entries.iterator();

                    while (iterator.hasNext()) {
                        Bundle bundle = (Bundle) iterator.next();
                        bundles.add(mergeOverrides(name, bundle));
                    }
                }
            }

            return bundles;
        } catch (SAXException e) {
            throw new IllegalStateException("could not parse sdk settings", e);
        }
    }

    @Override
    public int getInt(String section, String key) {
        try {
            String intString = getString(section, key);
            if (!TextUtils.isEmpty(intString))
                return Integer.parseInt(intString);
        } catch (NumberFormatException ne) {
            //it will happen, if intString is not an integer value.
            Logger2.warn("SDKConfiguration: the value is " + section + "." + key + " is null or not integer formatted returning -1");
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public long getLong(String section, String key) {
        try {
            String longString = getString(section, key);
            if (!TextUtils.isEmpty(longString))
                return Long.parseLong(longString);
        } catch (NumberFormatException ne) {
            Logger2.warn("SDKConfiguration: the value is " + section + "." + key + " is null or not long formatted returning 0");
        }

        return 0;
    }

    @Override
    public Bundle getBundle(final String name) {
        Bundle bundle = getSectionWithOverrides(name);

        if (bundle.isEmpty()) {
            return bundle;
        } else {
            List list = new ArrayList(bundle.keySet());
            String key = (String) list.get(0);
            return bundle.getBundle(key);
        }
    }

    @Override
    public Bundle getRawBundle(String name) {
        try {
            return settingsParser != null ? settingsParser.getEntryBundle(name) : Bundle.EMPTY;
        } catch (SAXException e) {
            throw new IllegalStateException("could not parse sdk settings", e);
        }
    }

    @Override
    public void reset() {
        settingsData = "";
        sections.clear();
        settingsParser = null;
    }

    @Override
    public int size() {
        return keys().size();
    }


    /**
     * Reports keys that are new, changed or gone. Each key seen in newData is removed from the
     * caller's oldData, so what is left are the vanished keys. Example: old {a.x=1, a.y=2, a.w=5}
     * and new {a.x=1, a.y=3, a.z=4} report a.y, a.z and a.w. Nothing is computed while no listener
     * is registered.
     */
    public void notifyChangedKeys(Map oldData, Map newData) {
        if (!this.listeners.keySet().isEmpty()) {
            Set keys = new HashSet();
            Set entrySet = newData.entrySet();
            Set list = entrySet;
            Iterator iterator = list.iterator();

            String key;
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                key = (String) entry.getKey();
                String value = (String) entry.getValue();

                if (!oldData.containsKey(key) || !((String) oldData.get(key)).equals(value)) {
                    keys.add(key);
                }

                oldData.remove(key);
            }

            if (!oldData.isEmpty()) {
                keys.addAll(oldData.keySet());
            }

            if (!keys.isEmpty()) {
                notifyListeners(listeners.keySet(), keys);
            }
        }
    }

    @Override
    public String toString() {
        if (settingsParser != null) {
            Map map = flatten();
            StringBuilder buf = new StringBuilder();
            Set list = map.entrySet();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                buf.append((String) entry.getKey());
                buf.append(" : ");
                buf.append((String) entry.getValue());
                buf.append("\n");
            }

            return buf.toString();
        } else {
            return "The map is empty.";
        }
    }

    /**
     * Values go through string concatenation, so a null becomes the text null and a nested bundle
     * becomes its toString. The order follows sectionBundles' ConcurrentHashMap, which has no
     * fixed order.
     */
    public Map flatten() {
        Map result = new LinkedHashMap();
        Set entrySet = sectionBundles().entrySet();
        for (Object aEntrySet : entrySet) {
            Map.Entry entry = (Map.Entry) aEntrySet;
            String key = (String) entry.getKey();
            Bundle value = (Bundle) entry.getValue();
            Set bundleSet = value.keySet();
            for (Object aBundleSet : bundleSet) {
                String name = (String) aBundleSet;
                result.put(key + '.' + name, "" + value.get(name));
            }
        }

        return result;
    }

    /**
     * Maps each group name the parser knows to the bundle getBundle picks for it, overrides
     * included; the map is empty when nothing is parsed.
     */
    public Map sectionBundles() {
        try {
            if (settingsParser != null) {
                Set names = settingsParser.getGroupNames();
                Map map = new ConcurrentHashMap(names.size());
                Set set = names;
                for (Object aSet : set) {
                    String name = (String) aSet;
                    Bundle bundle = getBundle(name);
                    map.put(name, bundle);
                }
                return map;
            } else {
                return Collections.emptyMap();
            }
        } catch (SAXException e) {
            throw new IllegalStateException("could not parse sdk settings", e);
        }
    }

    public Set keys() {
        Set result = new LinkedHashSet();
        Set entrySet = sectionBundles().entrySet();
        for (Object aEntrySet : entrySet) {
            Map.Entry entry = (Map.Entry) aEntrySet;
            String sectionName = (String) entry.getKey();
            Bundle bundle = (Bundle) entry.getValue();
            Set bundleSet = bundle.keySet();
            Iterator iterator = bundleSet.iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                result.add(sectionName + '.' + key);
            }
        }

        return result;
    }

    /**
     * Replaces each sub-bundle with a copy carrying the group's overrides; with no parser,
     * Bundle.EMPTY has no keys, so nothing is written to it.
     */
    public Bundle getSectionWithOverrides(String name) {
        try {
            Bundle output = settingsParser != null ? settingsParser.getBundles(name) : Bundle.EMPTY;

            for (String key : output.keySet()) {
                output.putBundle(key, mergeOverrides(name, output.getBundle(key)));
            }

            return output;
        } catch (SAXException e) {
            throw new IllegalStateException("could not parse sdk settings", e);
        }
    }

    /**
     * Inner class, so its constructor can pick the processor from the enclosing configuration; the
     * processor stays fixed for the parser's lifetime.
     */
    class SettingsParser extends ProfileBundleIndex {
        private final SettingsProcessor processor;

        SettingsParser(Context context, String input) {
            super(context, input);
            this.processor = BaseConfiguration.processorOf(BaseConfiguration.this);
        }

        @Override
        protected void applySetting(Bundle bundle, String name, String value, String m) {
            this.processor.applySetting(BaseConfiguration.this, bundle, name, value, m);
        }
    }
}

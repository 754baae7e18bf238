// Stand-in for the native settings engine (settings_jni), which can't be had here: named settings
// instances holding keyed values in process; a key under a configured path is first put to the
// providers attached for that path, in order, and falls to the held values when none answers.
package com.ws1.xsw.settings;

import com.ws1.xsw.settings.providers.Context;
import com.ws1.xsw.settings.providers.Provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Settings {
    private static final Map<String, Settings> INSTANCES = new HashMap<>();

    private final Map<String, Value> values = new HashMap<>();
    private final Map<String, Provider> providers = new HashMap<>();
    private final Map<String, List<String>> paths = new HashMap<>();

    public static synchronized Settings getByName(String name) {
        Settings settings = INSTANCES.get(name);
        if (settings == null) {
            settings = new Settings();
            INSTANCES.put(name, settings);
        }
        return settings;
    }

    public synchronized void attach(String id, Provider provider) {
        providers.put(id, provider);
    }

    /**
     * The register's providers live in the native engine, which is not served here: the id stays
     * unattached, so keys under a path configured with it fall to the held values.
     */
    public synchronized void attachFromRegister(String id, String registerName) {
    }

    public synchronized void configure(String path, List<String> ids) {
        paths.put(path, new ArrayList<>(ids));
    }

    public synchronized boolean exists(String key) {
        Request request = dispatch("exists", key, null);
        if (request != null) return request.result != null && request.result.getBoolean();
        return values.containsKey(key);
    }

    public synchronized String getString(String key, String defaultValue) {
        Request request = dispatch("get", key, null);
        Value value = request != null ? request.result : values.get(key);
        return value == null || value.getType() != ValueType.STRING ? defaultValue : value.getString();
    }

    public synchronized void setString(String key, String value) {
        Value setting = Value.createWithString(value);
        if (dispatch("set", key, setting) == null) values.put(key, setting);
    }

    /** Sets the value, then tells the callback the write is done. */
    public void setStringWithCallback(String key, String value, Runnable callback) {
        setString(key, value);
        callback.run();
    }

    public synchronized void custom(String command, String key, Value value) {
        if (dispatch(command, key, value) == null) values.put(key, value);
    }

    /** Puts the request to the providers of the longest configured path holding the key; null when none answered. */
    private Request dispatch(String command, String key, Value value) {
        String base = null;
        for (String path : paths.keySet()) {
            if ((key.equals(path) || key.startsWith(path + ".")) && (base == null || path.length() > base.length())) base = path;
        }
        if (base == null) return null;
        for (String id : paths.get(base)) {
            Provider provider = providers.get(id);
            if (provider == null) continue;
            Request request = new Request(command, key, base, value);
            try {
                switch (command) {
                    case "get": provider.get(request); break;
                    case "set": provider.set(request); break;
                    case "exists": provider.exists(request); break;
                    default: provider.custom(request); break;
                }
            } catch (Exception e) {
                request.setError(0, id, String.valueOf(e.getMessage()));
            }
            if (request.state == ResultState.ERROR) throw new IllegalStateException(request.error);
            if (request.state == ResultState.RESULT) return request;
        }
        return null;
    }

    /** The request context handed to a provider. */
    private final class Request extends Context {
        private final String command;
        private final String keypath;
        private final String base;
        private final Value value;
        private ResultState state = ResultState.NONE;
        private Value result;
        private String error;

        Request(String command, String keypath, String base, Value value) {
            this.command = command;
            this.keypath = keypath;
            this.base = base;
            this.value = value;
        }

        @Override public String getPrincipal() { return ""; }
        @Override public String getSpecifier() { return ""; }
        @Override public String getCommand() { return command; }
        @Override public String getKeypath() { return keypath; }
        @Override public Settings getSettings() { return Settings.this; }
        @Override public String getBaseSchema() { return base; }
        @Override public boolean hasMetadataIndicator() { return false; }
        @Override public boolean hasValue() { return value != null; }
        @Override public ValueType getExpectedType() { return value != null ? value.getType() : ValueType.STRING; }
        @Override public boolean hasArrayIndexing() { return false; }
        @Override public short getArrayIndex() { return 0; }
        @Override public boolean hasError() { return state == ResultState.ERROR; }
        @Override public ResultState getResultState() { return state; }
        @Override public Value getResult() { return value != null && state != ResultState.RESULT ? value : result; }
        @Override public void setUnmodifiedResult() { state = ResultState.UNMODIFIED; }
        @Override public void setResult(Value value) { state = ResultState.RESULT; result = value; }
        @Override public void setError(int code, String domain, String message) {
            state = ResultState.ERROR;
            error = domain + " " + code + ": " + message;
        }
    }
}

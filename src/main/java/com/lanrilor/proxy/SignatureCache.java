/*
 * Keeps string values per key for one minute, stamping each entry with SystemClock.elapsedRealtime
 * and dropping it lazily on the first read after it expires. Entries are stored in a
 * ConcurrentHashMap as the time, "@-@" and the value, and split back apart on read.
 */
package com.lanrilor.proxy;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignatureCache {
    private static SignatureCache instance;
    private Map cache;
    private static final long TIMEOUT = 1 * 1000 * 60;

    private SignatureCache() {
        cache = new ConcurrentHashMap<String, String>();
    }

    public static SignatureCache getInstance() {
        if (instance == null) {
            instance = new SignatureCache();
        }
        return instance;
    }

    public void clear() {
        cache.clear();
    }

    public String get(String key) {
        if (key == null) {
            return null;
        }
        String value = (String) cache.get(key);
        if (value == null) {
            return null;
        }
        String[] tokens = value.split("@-@");
        long savedTime = Long.parseLong(tokens[0]);
        // An entry stored at 1,000 ms and read at 62,000 ms is 61,000 ms old, above the 60,000 ms
        // limit, so it is removed and null is returned. Read at 61,000 ms it is exactly 60,000 ms
        // old and is still returned.
        if (SystemClock.elapsedRealtime() - savedTime > TIMEOUT) {
            cache.remove(key);
            return null;
        }
        return tokens[1];
    }

    public void put(String key, String value) {
        String time = SystemClock.elapsedRealtime() + "";
        String timeValue = time + "@-@" + value;
        // ConcurrentHashMap rejects a null key with NullPointerException, whereas get simply
        // returns null for one.
        cache.put(key, timeValue);
    }
}

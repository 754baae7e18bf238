/*
 * Keeps one user name per host for integrated authentication, keyed by the SHA-1 hex of the
 * normalized host rather than the host itself. The singleton loads the whole map from shared
 * preferences once, on first use, and each add or remove rewrites the full JSON string with a
 * synchronous commit. Reads after that come from the in-memory map, so preference edits made
 * elsewhere are not seen.
 */
package com.lanrilor.gateway.clients.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.sdk.context.SDKContextHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import common.HostUtils;

import org.json.JSONObject;

/*
 * Wrapper for IA user/credential map that hashes the host
 * on insertion and removal from shared preferences.
 */
public class IAAuthCache {

    private static IAAuthCache instance;
    private Map userHostMap;
    private SharedPreferences preferences;

    private IAAuthCache() {
        preferences = SDKContextHolder.getInstance().getPreferences();
        userHostMap = loadMap();
    }

    private Map loadMap() {
        Map map;
        String tempmap = preferences.getString("iaUserHostMap", "");
        // An absent or empty string, as written by clearAll, starts an empty map.
        if (TextUtils.isEmpty(tempmap)) {
            map = new HashMap();
        } else {
            Type mapType = new TypeToken<Map<String, String>>() {}.getType();
            Gson gson = new Gson();
            // Gson reads a JSON object of string keys and string values.
            map = gson.fromJson(tempmap, mapType);
        }
        return map;
    }

    private void saveMap() {
        // JSONObject writes the same string-to-string object shape that loadMap parses.
        JSONObject json = new JSONObject(userHostMap);
        String map = json.toString();
        preferences.edit().putString("iaUserHostMap", map).commit();
    }

    public synchronized static IAAuthCache getInstance() {
        if (instance == null) {
            instance = new IAAuthCache();
        }
        return instance;
    }

    public synchronized void add(String host, String user) {
        String normalizedHost = HostUtils.normalizeHost(host);
        // Hosts that do not normalize are ignored and nothing is saved.
        if (normalizedHost == null) {
            return;
        }
        String shaHost = Sha1Util.sha1Hex(normalizedHost);
        userHostMap.put(shaHost, user);
        saveMap();
    }

    public synchronized void clearAll() {
        userHostMap.clear();
        preferences.edit().putString("iaUserHostMap", "").commit();
    }

    public synchronized String get(String url) {
        String normalizedUrl = HostUtils.normalizeHost(url);
        if (normalizedUrl == null) {
            return null;
        }
        String shaUrl = Sha1Util.sha1Hex(normalizedUrl);
        return (String) userHostMap.get(shaUrl);
    }

    public synchronized void remove(String host) {
        synchronized (userHostMap) {
            // The host is hashed as given, without normalizing, so it matches an entry only when
            // passed already in its normalized form.
            String shaHost = Sha1Util.sha1Hex(host);
            userHostMap.remove(shaHost);
            saveMap();
        }
    }

}

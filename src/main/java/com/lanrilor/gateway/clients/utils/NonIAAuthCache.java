/*
 * Remembers the user name and password used for each host outside integrated authentication,
 * persisted in shared preferences as Gson JSON. Keys are the SHA-1 hex of the normalized host;
 * passwords are encrypted to text with the key store from the SDK context before storing, and
 * decrypted into a fresh Credentials2 on each get. The singleton loads the map once and rewrites
 * it with a synchronous commit after every add or remove.
 */
package com.lanrilor.gateway.clients.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrilor.login.Credentials2;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.crypto.EncryptedKeyStore;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.util.ByteConverter;
import common.HostUtils;

/*
 * Maps the host passed in with the credentials used to authenticate.
 * Hosts are stored hashed and passwords encrypted with the key manager.
 */
public class NonIAAuthCache {

    private static NonIAAuthCache instance;

    private Map userHostMap;
    private SharedPreferences preferences;
    private EncryptedKeyStore keyManager;

    private NonIAAuthCache() {
        preferences = SDKContextHolder.getInstance().getPreferences();
        keyManager = SDKContextHolder.getInstance().getKeyProvider();
        userHostMap = loadMap();
    }

    private Map loadMap() {
        Map map;
        // An absent or empty string, as written by clearAll, starts an empty map.
        String tempMap = preferences.getString("noniaUserHostMap", "");
        if (TextUtils.isEmpty(tempMap)) {
            map = new HashMap();
        } else {
            Type mapType = new TypeToken<Map<String, Credentials2>>() {}.getType();
            Gson gson = new Gson();
            map = gson.fromJson(tempMap, mapType);
        }
        return map;
    }

    /**
     * The explicit type makes Gson serialize the values as Credentials2.
     */
    private void saveMap() {
        Type mapType = new TypeToken<Map<String, Credentials2>>() {}.getType();
        Gson gson = new Gson();
        String map = gson.toJson(userHostMap, mapType);
        preferences.edit().putString("noniaUserHostMap", map).commit();
    }

    public synchronized static NonIAAuthCache getInstance() {
        if (instance == null) {
            instance = new NonIAAuthCache();
        }
        return instance;
    }

    public synchronized void add(String host, String user, char[] password) {
        String normalizedHost = HostUtils.normalizeHost(host);
        if (normalizedHost == null) {
            return;
        }
        String shaHost = Sha1Util.sha1Hex(normalizedHost);
        // Password chars become bytes, then encrypted text; the stored Credentials2 holds that
        // ciphertext as its password.
        byte[] temp = ByteConverter.toBytes(password);
        String toStore = keyManager.encryptToText(temp);
        // An existing entry for the same hashed host is replaced.
        userHostMap.put(shaHost, new Credentials2(user, toStore.toCharArray()));
        saveMap();
    }

    public synchronized void clearAll() {
        userHostMap.clear();
        preferences.edit().putString("noniaUserHostMap", "").commit();
    }

    /**
     * Returns a new Credentials2 holding the decrypted password. Returns null for hosts that
     * cannot be normalized or have no entry.
     */
    public synchronized Credentials2 get(String host) {
        String normalizedHost = HostUtils.normalizeHost(host);
        if (normalizedHost == null) {
            return null;
        }
        Credentials2 credentials = null;
        String shaHost = Sha1Util.sha1Hex(normalizedHost);
        Credentials2 tempCredential = (Credentials2) userHostMap.get(shaHost);

        if (tempCredential != null) {
            // The stored password field is ciphertext; a null decrypt result is handed on to
            // ByteConverter as null bytes.
            String decrypted = keyManager.decryptText(new String(tempCredential.getPassword()));
            byte[] password = decrypted != null ? decrypted.getBytes() : null;
            char[] finalPass = ByteConverter.toChars(password);
            credentials = new Credentials2(tempCredential.getUsername(), finalPass);
        }
        return credentials;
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

    /**
     * Replaces the key store for later encrypt and decrypt calls; entries already stored keep the
     * ciphertext made with the previous one.
     */
    public void setKeyManager(EncryptedKeyStore keyManager) {
        this.keyManager = keyManager;
    }
}

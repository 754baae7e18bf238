/*
 * Caches revocation-check responses per role and certificate alias, backed by a content provider
 * and fronted by an in-memory map. The constructor resolves the provider URI and a ContentResolver
 * through reflection on the given context, so both are fixed before any lookup runs. getResponse
 * reads the map first and falls back to a provider query. putResponse inserts or updates the
 * provider row and then the map, so the map only holds responses this instance stored itself.
 */
package com.lanrilor.revocationcheck;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.util.IoUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import app.loader.Gz;
import app.loader.Kj;
import app.loader.Lz;
import app.loader.Ql;
import app.loader.Sj;
import app.loader.WG;
import app.loader.Yj;
import app.loader.dY;
import app.loader.rY;
import app.loader.tl_2;
import app.loader.uA;
import app.loader.uG;

public final class RevocationCheckCache {

    private final ContentResolver resolver;
    /**
     * Keyed by cacheKey and filled only by putResponse; nothing in this class removes entries, so
     * a stored response is served from memory for the life of the instance.
     */
    private final Map responseCache;
    private final Uri uri;

    public RevocationCheckCache(Context context) {
        try {
            this.responseCache = new LinkedHashMap();
            // The provider URI and the content resolver are both obtained reflectively.
            Class<?> contextClass = Class.forName(tl_2.jh("", (short) (uA.Vh() ^ 0x640e)));
            Class[] argClassT = new Class[0];
            Object[] argObjT = new Object[0];
            // Looks up a public no-argument method on the loaded class and calls it on the
            // context; its String result is joined into the provider URI below.
            Method stringGetter = contextClass.getMethod(uG.Fh("", (short) (Kj.Vh() ^ 0xffffd40e),
                    (short) (Kj.Vh() ^ 0xfffff5e6)), argClassT);
            Object obj;
            try {
                stringGetter.setAccessible(true);
                obj = stringGetter.invoke(context, argObjT);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the called method's own exception reaches the
                // outer catch instead of InvocationTargetException.
                throw e.getCause();
            }
            String str = ((String) obj) + WG.Jh("", (short) (uA.Vh() ^ 0x1e36));
            // The URI is the parsed prefix followed by the fetched string and its suffix, with one
            // more path segment appended.
            Uri build = Uri.parse(tl_2.Ih("", (short) (Sj.Vh() ^ 0xffffa549),
                    (short) (Sj.Vh() ^ 0xffffe375)) + str).buildUpon()
                    .appendPath(Gz.ih("", (short) (dY.Vh() ^ 0xfffff66e))).build();
            this.uri = build;
            short s2 = (short) (Lz.Vh() ^ 0x2c82);
            // Fixed buffer for at most 23 code points of the class name built in the loop below.
            int[] codePoints = new int[23];
            Yj charCursor = new Yj("");
            int length = 0;
            while (charCursor.Wd()) {
                int nextChar = charCursor.od();
                rY transform = rY.ih(nextChar);
                // Each code point is shifted down by three times s2 plus its position, so the
                // shift grows by one per character; with s2 = 10, the first character is lowered
                // by 30 and the second by 31.
                codePoints[length] = transform.UE(transform.qE(nextChar) - (s2 + s2 + s2 + length));
                length++;
            }
            Class<?> resolverOwnerClass = Class.forName(new String(codePoints, 0, length));
            Class[] argClassT2 = new Class[0];
            Object[] argObjT2 = new Object[0];
            Method resolverGetter = resolverOwnerClass.getMethod(Ql.Wh("", (short) (uA.Vh() ^ 0x22b8),
                    (short) (uA.Vh() ^ 0x385b)), argClassT2);
            Object obj2;
            try {
                resolverGetter.setAccessible(true);
                // Invoked on the same context; the result is cast to ContentResolver and used for
                // every query, insert and update in this class.
                obj2 = resolverGetter.invoke(context, argObjT2);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ContentResolver contentResolver = (ContentResolver) obj2;
            this.resolver = contentResolver;
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so checked exceptions from reflection
            // leave the constructor without being wrapped.
            throw rethrow(thrown);
        }
    }

    private String cacheKey(int i, String sha1Alias) {
        // Joins role and alias with a slash, so role 2 and alias "ab12" give "2/ab12"; an int
        // never contains a slash, so distinct pairs give distinct keys.
        return i + "/" + sha1Alias;
    }

    /**
     * Returns the in-memory response if present. Otherwise it builds one from the first provider
     * row matching alias and role, or returns null when the cursor is null or empty. A provider
     * hit is not added to the map.
     */
    public final RevocationCheckResponse getResponse(int i, String sha1Alias) {
        String ckey = cacheKey(i, sha1Alias);
        boolean containsKey = this.responseCache.containsKey(ckey);
        if (containsKey) {
            return (RevocationCheckResponse) responseCache.get(ckey);
        }
        String[] projection = {"subject", "nextUpdate", "revocationStatus", "nonceVerified", "responseVerification", "usagePolicyErrors"};
        // The alias is compared with LIKE and the role as its decimal string, the same selection
        // putResponse uses to find and update rows.
        Cursor cursor = this.resolver.query(this.uri, projection, "sha1Alias  LIKE ? AND role = ?", new String[]{sha1Alias, String.valueOf(i)}, null);
        RevocationCheckResponse rcResponse = cursor != null && cursor.moveToFirst() ? RevocationCheckResponse.Companion.fromCursor(cursor) : null;
        // Runs after the row has been read, on both the hit and the miss path; the helper receives
        // the cursor even when it is null.
        IoUtils.closeCursor(cursor);
        return rcResponse;
    }

    /**
     * Writes the response row for this alias and role, then records it in the map so later
     * getResponse calls skip the provider.
     */
    public final void putResponse(int i, String sha1Alias, RevocationCheckResponse response) {
        ContentValues cv = new ContentValues();
        cv.put("subject", response.getSubject());
        cv.put("nextUpdate", response.getNextUpdate());
        cv.put("revocationStatus", response.getRevocationStatus());
        // Booleans are stored as 1 or 0, and retryCount is reset to zero on every write.
        cv.put("nonceVerified", response.getNonceVerified() ? 1 : 0);
        cv.put("retryCount", 0);
        cv.put("responseVerification", response.getResponseVerification() ? 1 : 0);
        cv.put("role", i);
        cv.put("usagePolicyErrors", response.getUsagePolicyErrors().getError());
        // Serves only as an existence check: the cursor decides between insert and update and is
        // never read.
        Cursor cursor = this.resolver.query(this.uri, null, "sha1Alias LIKE ? AND role = ?", new String[]{sha1Alias, String.valueOf(i)}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            // sha1Alias is added only for a new row; an update matches the row by the selection
            // and leaves the alias as it is.
            cv.put("sha1Alias", sha1Alias);
            this.resolver.insert(this.uri, cv);
        } else {
            this.resolver.update(this.uri, cv, "sha1Alias LIKE ? AND role = ?", new String[]{sha1Alias, String.valueOf(i)});
        }
        this.responseCache.put(cacheKey(i, sha1Alias), response);
        IoUtils.closeCursor(cursor);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

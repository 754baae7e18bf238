/*
 * Turns JSON strings into file restriction, IxraRia, search engine, short link prefix and dexData
 * models through one shared Moshi instance. Each adapter is built by a Kotlin lazy delegate on
 * first use and reused afterwards. Every public parse method goes through fromJsonSafely. Callers
 * therefore get either the parsed value or null, never an exception, and must check for null.
 */
package app.browser.util2;

import com.lanrilor.browser.config.ixraria.MSIxraRiaModel;
import com.lanrilor.browser.config.filerestrictions.FileRestrictionModel;
import com.lanrilor.browser.config.searchengine.AddSearchEngineModel;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import kotlin.collections.SetsKt;

import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;


public final class JsonUtility {
    public static final JsonUtility INSTANCE = new JsonUtility();
    private static final String TAG = LogTagBuilder.tagFor("JsonUtility");

    /**
     * No custom adapters or factories are registered on this instance.
     */
    private static final Moshi moshi = new Moshi.Builder().build();

    /**
     * Kotlin's lazy with no mode argument synchronizes the first getValue, so concurrent first
     * parses still build the adapter only once.
     */
    private static final Lazy fileRestrictionAdapter = LazyKt.lazy(() -> {
        return JsonUtility.createFileRestrictionAdapter();
    });

    private static final Lazy ixraRiaAdapter = LazyKt.lazy(() -> {
        return JsonUtility.createIxraRiaAdapter();
    });

    private static final Lazy searchEngineAdapter = LazyKt.lazy(() -> {
        return JsonUtility.createSearchEngineAdapter();
    });

    private static final Lazy shortLinkPrefixAdapter = LazyKt.lazy(() -> {
        return JsonUtility.createShortLinkPrefixAdapter();
    });

    private static final Lazy dexDataAdapter = LazyKt.lazy(() -> {
        return JsonUtility.createDexDataAdapter();
    });

    private JsonUtility() {
    }

    private static final JsonAdapter createFileRestrictionAdapter() {
        return moshi.adapter(FileRestrictionModel.class);
    }

    private final JsonAdapter<FileRestrictionModel> getFileRestrictionAdapter() {
        return (JsonAdapter) fileRestrictionAdapter.getValue();
    }

    private static final JsonAdapter createIxraRiaAdapter() {
        return moshi.adapter(MSIxraRiaModel.class);
    }

    private final JsonAdapter<MSIxraRiaModel> getIxraRiaAdapter() {
        return (JsonAdapter) ixraRiaAdapter.getValue();
    }

    private static final JsonAdapter createSearchEngineAdapter() {
        // A List<AddSearchEngineModel> type is needed because the JSON is a top-level array; the
        // empty set means no qualifier annotations apply.
        return moshi.adapter(Types.newParameterizedType(List.class, AddSearchEngineModel.class), SetsKt.emptySet());
    }

    private final JsonAdapter<List<AddSearchEngineModel>> getSearchEngineAdapter() {
        return (JsonAdapter) searchEngineAdapter.getValue();
    }

    private static final JsonAdapter createShortLinkPrefixAdapter() {
        // lenient lets this adapter accept JSON that strict parsing rejects, such as unquoted
        // strings.
        return moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet()).lenient();
    }

    private final JsonAdapter<List<String>> getShortLinkPrefixAdapter() {
        return (JsonAdapter) shortLinkPrefixAdapter.getValue();
    }

    private static final JsonAdapter createDexDataAdapter() {
        // Because Object is the value type, values come back as Moshi's generic forms: maps,
        // lists, strings, doubles, booleans or null.
        return moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class), SetsKt.emptySet()).lenient();
    }

    private final JsonAdapter<Map<String, Object>> getDexDataAdapter() {
        return (JsonAdapter) dexDataAdapter.getValue();
    }

    public final FileRestrictionModel parseFileRestriction(String json) {
        return fromJsonSafely(json, getFileRestrictionAdapter(), "Unable to parse file restriction");
    }

    public final MSIxraRiaModel parseIxraRia(String json) {
        return fromJsonSafely(json, getIxraRiaAdapter(), "Unable to parse MSConditional Access");
    }

    public final List<AddSearchEngineModel> parseSearchEngines(String json) {
        return fromJsonSafely(json, getSearchEngineAdapter(), "Unable to parse search engine entries");
    }

    public final List<String> parseShortLinkPrefixes(String json) {
        return fromJsonSafely(json, getShortLinkPrefixAdapter(), "Unable to parse short link prefix");
    }

    public final Map<String, Object> parseDexData(String json) {
        return fromJsonSafely(json, getDexDataAdapter(), "Unable to parse dexData");
    }

    /** Parses the JSON, logging and returning null on failure. */
    private final <T> T fromJsonSafely(String json, JsonAdapter<T> adapter, String errorMessage) {
        // Catching Throwable turns malformed JSON, type mismatches and any other failure into a
        // null result.
        try {
            return adapter.fromJson(json);
        } catch (Throwable th2) {
            // Logged at VERBOSE, so Logger2 records it only when logging is enabled or the
            // platform allows VERBOSE for its tag, and even then only in RingLogger.
            Logger2.logVerboseWithThrowable(TAG, errorMessage, th2, new Object[0]);
            return null;
        }
    }
}

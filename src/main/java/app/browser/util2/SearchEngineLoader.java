/*
 * Builds the selectable search engines as an ordered map from search URL to display name. Built-in
 * SearchEngine values come first, followed by entries from the AddSearchEngines setting. It also
 * offers a blocking reachability probe for a URL.
 */
package app.browser.util2;

import com.lanrilor.browser.config.searchengine.AddSearchEngineModel;
import com.lanrilor.browser.config.searchengine.SearchEngine;
import com.lanrilor.gateway.clients.AWOkHttpClient;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.text.StringsKt;

import app.browser.settings.BrowserSetting;

import app.search.SearchEngineValidator;

public final class SearchEngineLoader {
    public static final SearchEngineLoader INSTANCE = new SearchEngineLoader();

    /**
     * Shared probe client: it follows redirects, waits at most 30 seconds to connect, and does not
     * retry a failed connection.
     */
    private static final okhttp3.OkHttpClient REACHABILITY_CLIENT = new okhttp3.OkHttpClient.Builder().followRedirects(true).connectTimeout(30L, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();

    public boolean isReachable(String url) throws java.io.IOException {
        okhttp3.Request request = new okhttp3.Request.Builder().get().url(url).build();
        // Blocks the calling thread and returns true only for a 2xx final status. Network errors
        // propagate as IOException, and try-with-resources closes the response.
        try (okhttp3.Response response = AWOkHttpClient.newCall(REACHABILITY_CLIENT, request).execute()) {
            return response.isSuccessful();
        }
    }

    public Map getSearchEngines() {
        LinkedHashMap searchEngineMap = new LinkedHashMap();
        for (SearchEngine value : SearchEngine.values()) {
            Pair<CharSequence, CharSequence> pair = TuplesKt.to(value.getUrl(), value.name());
            searchEngineMap.put(pair.getFirst(), pair.getSecond());
        }
        List<AddSearchEngineModel> searchEngines = (List) BrowserSetting.AddSearchEngines.INSTANCE.getParsedValue();
        if (searchEngines != null) {
            for (AddSearchEngineModel model : searchEngines) {
                if (model != null && !SearchEngineValidator.isValidSearchEngine(model)) {
                    // Because putIfAbsent is used with a trimmed key, a custom entry never
                    // replaces a built-in or earlier entry with the same URL; the first one stays.
                    searchEngineMap.putIfAbsent(StringsKt.trim((CharSequence) model.getSearchUrl()).toString(), StringsKt.trim((CharSequence) model.getName()).toString());
                }
            }
        }
        return searchEngineMap;
    }

    private SearchEngineLoader() {
    }
}

package app.search;

import android.webkit.URLUtil;

import com.lanrilor.browser.config.searchengine.AddSearchEngineModel;

import kotlin.text.StringsKt;

public abstract class SearchEngineValidator {
    // True when the name or URL is blank, or the trimmed URL is neither http nor https.
    public static final boolean isValidSearchEngine(AddSearchEngineModel addSearchEngineModel) {
        return StringsKt.isBlank(addSearchEngineModel.getName()) || StringsKt.isBlank(addSearchEngineModel.getSearchUrl()) || !(URLUtil.isHttpsUrl(StringsKt.trim(addSearchEngineModel.getSearchUrl()).toString()) || URLUtil.isHttpUrl(StringsKt.trim(addSearchEngineModel.getSearchUrl()).toString()));
    }
}

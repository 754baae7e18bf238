package app.browser.util2;

import java.util.Map;

/**
 * This is URL to RegexPattern cache map. This is used for storing converted regex string to regex
 * pattern object
 */
public class ListedUrlRegexMap {
    private static final String TAG = LogTagBuilder.tagFor("ListedUrlRegexPatternMap");
    private final Map patterns;

    public ListedUrlRegexMap(final Map patterns) {
        this.patterns = patterns;
    }
}

/*
 * Reports whether an HTML page declares a web app manifest by looking for link elements with
 * rel=manifest inside the head. One variant parses a raw string with jsoup; the other checks a
 * Document that is already parsed.
 */
package app.pwa;

import app.browser.util2.LogTagBuilder;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public final class ManifestDetector {

    @NotNull public static final ManifestDetector INSTANCE = new ManifestDetector();

    @NotNull private static final String TAG =
            LogTagBuilder.tagFor("PwaParser");

    private ManifestDetector() {}

    /**
     * The baseUri only sets the base for resolving relative URLs. It does not change which links
     * match.
     */
    private static final Elements selectManifestLinks(String html, String baseUri) {
        return org.jsoup.Jsoup.parse(html, baseUri)
                .head()
                .select("link[rel=manifest]");
    }

    /**
     * Parses the whole string on every call, so pass an existing Document to hasManifestInDocument
     * when one is at hand.
     */
    public static final boolean hasManifestAt(@NotNull String html, @NotNull String baseUri) {
        return !selectManifestLinks(html, baseUri).isEmpty();
    }

    public static final boolean hasManifestInDocument(@NotNull Document document) {
        return !document.head().select("link[rel=manifest]").isEmpty();
    }

}

/*
 * Finds a favicon URL in an HTML page with Jsoup. findFavIconUrl parses the text against the page
 * URL, parseDocument selects icon link elements from the head, and findBestIconUrl ranks them by
 * the area in their sizes attribute. Every failure path yields an empty string, never null or an
 * exception. As a side effect, parseDocument logs and records an analytics event when the document
 * contains a manifest.
 */
package app.favicon;

import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;

import analytics.WebAnalyticsTracker;

import app.browser.util2.Logger2;
import app.matcher.RequestHandler;
import app.pwa.ManifestDetector;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;

import kotlin.text.StringsKt;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class FavIconParser implements RequestHandler {
    @Override
    public String findFavIconUrl(String originalUrl, String htmlContent) {
        // Stays empty for null or zero-length HTML. It also stays empty when parsing or analytics
        // tracking throws, since both run inside the try.
        String resultUrl = "";
        if (htmlContent != null) {
            try {
                if (htmlContent.length() != 0) {
                    // Passing the page URL as base URI lets abs:href later resolve relative icon
                    // links into absolute ones.
                    Document jsoupDocument = Jsoup.parse(htmlContent, originalUrl);
                    resultUrl = parseDocument(jsoupDocument);
                }
            } catch (Exception e) {
                Logger2.logError("FavIconParser", "Caught Exception occurred while parsing the html page " + e);
            }
        }
        Logger2.logDebug("FavIconParser", "Parsed url " + resultUrl);
        return resultUrl;
    }

    public final String parseDocument(Document document) {
        String faviconUrl = "";
        Element head = document.head();
        boolean isPwa = true;
        if (head != null) {
            // Only the head is searched, so icon links placed in the body are ignored.
            Elements elementsMatchingFaviconPatterns = head.select("link[rel=apple-touch-icon], link[rel=shortcut icon], link[rel=icon], link[rel=alternate icon]");
            boolean hasIcons = !elementsMatchingFaviconPatterns.isEmpty();
            if (hasIcons) {
                faviconUrl = findBestIconUrl(elementsMatchingFaviconPatterns);
            }
            faviconUrl = faviconUrl != null ? faviconUrl : "";
        }
        // This check runs even when there is no head, so the PWA event can fire for a page whose
        // icon result is empty.
        if (!ManifestDetector.hasManifestInDocument(document)) {
            isPwa = false;
        }
        if (isPwa) {
            Logger2.logDebug("FavIconParser", "Parsed html is a PWA ");
            WebAnalyticsTracker.track(WebAnalyticsFlow.PWA_LOADED);
        }
        return faviconUrl;
    }

    // Picks the icon with the largest declared size; unparsable sizes count as 0.
    private String findBestIconUrl(Elements elements) {
        SortedMap iconsBySize = MapsKt.sortedMapOf();
        String[] selectors = {"link[rel=apple-touch-icon]", "link[rel=shortcut icon]", "link[rel=icon]", "link[rel=alternate icon]"};
        for (String selector : selectors) {
            Elements matchingElements = elements.select(selector);
            for (Element element : matchingElements) {
                // Jsoup returns an empty string here when the link has no href or it cannot be
                // made absolute.
                String iconUrl = element.attr("abs:href");
                // The suffix check is case-sensitive, so a URL ending in .SVG is kept.
                if (StringsKt.endsWith(iconUrl, ".svg", false)) {
                    continue;
                } else {
                    String sizesAttribute = element.attr("sizes");
                    int size;
                    try {
                        // Splits case-insensitively on x and multiplies the parts, so 32x32 gives
                        // 1024 and 180X180 gives 32400. A value like any, a missing attribute or a
                        // list such as 16x16 32x32 makes parseInt throw, and the size becomes 0.
                        Iterable sizeValues = StringsKt.split(sizesAttribute, new String[]{"x"}, true, 0);
                        ArrayList parsedSizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(sizeValues, 10));
                        for (Object obj : sizeValues) {
                            parsedSizes.add(Integer.parseInt((String) obj));
                        }
                        Iterator iterator = parsedSizes.iterator();
                        if (iterator.hasNext()) {
                            Object previous = iterator.next();
                            while (iterator.hasNext()) {
                                int current = ((Number) iterator.next()).intValue();
                                previous = Integer.valueOf(((Number) previous).intValue() * current);
                            }
                            size = ((Number) previous).intValue();
                        } else {
                            throw new UnsupportedOperationException("Empty collection can't be reduced.");
                        }
                    } catch (Throwable throwable) {
                        size = 0;
                    }
                    // An equal size overwrites the earlier entry, so the last element seen wins.
                    // Because selectors run in the listed order, on a tie an alternate icon beats
                    // an apple-touch-icon.
                    iconsBySize.put(size, iconUrl);
                }
            }
        }
        Object lastEntryUrl;
        try {
            // An empty map makes lastKey throw, which the catch turns into an empty string.
            lastEntryUrl = iconsBySize.get((Integer) iconsBySize.lastKey());
            if (lastEntryUrl == null) {
                lastEntryUrl = "";
            }
        } catch (Throwable throwable) {
            lastEntryUrl = "";
        }
        return (String) lastEntryUrl;
    }
}

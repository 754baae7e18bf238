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

import kotlin.Result;
import kotlin.text.i_2;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import parsing.HtmlParser;

public final class FavIconParser implements RequestHandler {
    @Override
    public String findFavIconUrl(String originalUrl, String htmlContent) {
        String resultUrl = "";
        if (htmlContent != null) {
            try {
                if (htmlContent.length() != 0) {
                    // originalUrl is passed with the content so that abs:href can resolve relative
                    // icon links.
                    Document jsoupDocument = HtmlParser.parse(htmlContent, originalUrl);
                    resultUrl = parseDocument(jsoupDocument);
                }
            } catch (Exception e) {
                // Parse errors are logged and swallowed, so callers see only an empty result.
                Logger2.logError("FavIconParser", "Caught Exception occurred while parsing the html page " + e);
            }
        }
        Logger2.logDebug("FavIconParser", "Parsed url " + resultUrl);
        return resultUrl;
    }

    public final String parseDocument(Document document) {
        String faviconUrl = "";
        Element head = document.h1();
        // Starts as true and is cleared when no manifest is found. The PWA check runs even when no
        // icon links exist.
        boolean isPwa = true;
        if (head != null) {
            Elements elementsMatchingFaviconPatterns = head.U0("link[rel=apple-touch-icon], link[rel=shortcut icon], link[rel=icon], link[rel=alternate icon]");
            boolean hasIcons = !elementsMatchingFaviconPatterns.isEmpty();
            if (hasIcons) {
                faviconUrl = findBestIconUrl(elementsMatchingFaviconPatterns);
            }
            // Keeps the return value non-null.
            faviconUrl = faviconUrl != null ? faviconUrl : "";
        }
        if (!ManifestDetector.hasManifestInDocument(document)) {
            isPwa = false;
        }
        if (isPwa) {
            Logger2.logDebug("FavIconParser", "Parsed html is a PWA ");
            WebAnalyticsTracker.trackFlow(WebAnalyticsFlow.PWA_LOADED);
        }
        return faviconUrl;
    }

    // Picks the icon with the largest declared size; unparsable sizes count as 0.
    private String findBestIconUrl(Elements elements) {
        SortedMap iconsBySize = MapsKt.sortedMapOf();
        // Order matters. Icons of equal size share one map key, so a later selector overwrites an
        // earlier one, and alternate icon wins over apple-touch-icon.
        String[] selectors = {"link[rel=apple-touch-icon]", "link[rel=shortcut icon]", "link[rel=icon]", "link[rel=alternate icon]"};
        for (String selector : selectors) {
            Elements matchingElements = elements.m(selector);
            for (Element element : matchingElements) {
                // abs:href yields an empty string when the link cannot be made absolute.
                String iconUrl = element.c("abs:href");
                // Links that match the .svg test are skipped and never ranked.
                if (i_2.A(iconUrl, ".svg", false, 2, null)) {
                    continue;
                } else {
                    String sizesAttribute = element.c("sizes");
                    Object result;
                    try {
                        Result.a_2 companion = Result.b;
                        Iterable sizeValues = (Iterable) i_2.M0(sizesAttribute, new String[]{"x"}, true, 0, 4, null);
                        ArrayList parsedSizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(sizeValues, 10));
                        // Any part that is not a number throws here and drops to the catch block.
                        for (Object obj : sizeValues) {
                            parsedSizes.add(Integer.parseInt((String) obj));
                        }
                        Iterator iterator = parsedSizes.iterator();
                        if (iterator.hasNext()) {
                            Object previous = iterator.next();
                            while (iterator.hasNext()) {
                                int current = ((Number) iterator.next()).intValue();
                                // Multiplies the parts, so 32 and 32 give 1024. int overflow
                                // wraps, so very large declared sizes can become negative and rank
                                // lowest.
                                previous = Integer.valueOf(((Number) previous).intValue() * current);
                            }
                            result = Result.b(Integer.valueOf(((Number) previous).intValue()));
                        } else {
                            throw new UnsupportedOperationException("Empty collection can't be reduced.");
                        }
                    } catch (Throwable throwable) {
                        Result.a_2 companion = Result.b;
                        result = Result.b(kotlin.c_2.a(throwable));
                    }
                    int size = (Integer) (Result.g(result) ? 0 : result);
                    iconsBySize.put(size, iconUrl);
                }
            }
        }
        Object lastEntryUrl;
        try {
            Result.a_2 companion = Result.b;
            // Integer keys sort naturally, so lastKey is the largest size. An empty map throws
            // NoSuchElementException, which is caught and gives an empty string.
            lastEntryUrl = iconsBySize.get((Integer) iconsBySize.lastKey());
            if (lastEntryUrl == null) {
                lastEntryUrl = "";
            }
            lastEntryUrl = Result.b(lastEntryUrl);
        } catch (Throwable throwable) {
            Result.a_2 companion = Result.b;
            lastEntryUrl = Result.b(kotlin.c_2.a(throwable));
        }
        return (String) (Result.g(lastEntryUrl) ? "" : lastEntryUrl);
    }
}

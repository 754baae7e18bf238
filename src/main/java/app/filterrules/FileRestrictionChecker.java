/*
 * Decides whether a download is permitted by a restriction model. The extension resolved from the
 * URL is checked against the model's extension patterns, and the whole URL against its MIME-type
 * patterns. Any match is then either required, for ALLOW models, or forbidden, for every other
 * type.
 */
package app.filterrules;

import com.lanrilor.browser.config.download.DownloadUtility;
import com.lanrilor.browser.config.filerestrictions.FileRestrictionModel;
import com.lanrilor.browser.config.filerestrictions.FileRestrictionType;

import java.util.Iterator;
import java.util.List;

import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

public abstract class FileRestrictionChecker {

    // Each pattern may use '*' as a wildcard and is matched ignoring case
    private static final boolean matchesAnyPattern(List patterns, String target) {
        // A null pattern list matches nothing, so the method falls through and returns false.
        if (patterns != null) {
            Iterable iterable = (Iterable)patterns;
            Iterator iterator = iterable.iterator();

            while(iterator.hasNext()) {
                Object element = iterator.next();
                String rawPattern = (String)element;
                // Only '*' is turned into ".*". matches() must cover the whole target, so "p*"
                // matches "pdf" and "PDF" but not "xpdf".
                Regex regex = new Regex(StringsKt.replace(rawPattern, "*", ".*", false), RegexOption.IGNORE_CASE);
                if (regex.matches((CharSequence)target)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static final boolean isFileAllowed(FileRestrictionModel model, String http_url) {
        String extension = DownloadUtility.resolveExtension(http_url, "");
        // The check short-circuits, so the MIME-type patterns are tried only when no extension
        // pattern matched. They are tested against the whole URL string.
        boolean matches = matchesAnyPattern(model.getFileExtensions(), extension) || matchesAnyPattern(model.getFileMimeTypes(), http_url);
        // A model with no patterns at all gives matches == false. Such a model allows nothing when
        // its type is ALLOW and allows everything for any other type.
        return (model.getType() == FileRestrictionType.ALLOW) ? matches : !matches;
    }
}

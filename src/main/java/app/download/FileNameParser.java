/*
 * Works out the local file name for a download from the Content-Disposition header, the URL and
 * the MIME type, then gets a unique file for it in the app's files directory. buildFile first
 * tries the header's filename* and filename parameters through parseContentDisposition and falls
 * back to URLUtil.guessFileName. It then strips any path, keeps a name only if it has an
 * extension, and otherwise builds a default name from the MIME type. The two parameter parsers
 * share the same trim-and-strip-quotes step; only the plain filename value also goes through
 * encoded-word decoding.
 */
package app.download;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.lanrilor.browser.config.download.DownloadUtility;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.state.AppState;


import java.io.File;
import java.util.List;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;

import kotlin.text.MatchResult;

import kotlin.collections.CollectionsKt;

public final class FileNameParser {

    public static final FileNameParser INSTANCE = new FileNameParser();
    private final static String logTag = LogTagBuilder.tagFor("FileNameParser");

    private FileNameParser() {
    }

    /**
     * Keeps only the last path segment. For example, "dir/a.txt" gives "a.txt".
     */
    public static final String getFileName(String contentDisp) {
        return new File(contentDisp).getName();
    }

    public static final File buildFile(String contentDisposition, String url, String mimeType) {
        String fileName = "";

        // The header is parsed only when splitting on '.' or '=' gives more than one piece,
        // meaning it contains at least one of them.
        if (contentDisposition != null && contentDisposition.length() != 0
                && StringsKt.split(contentDisposition, new String[]{".", "="}, false, 0).size() > 1) {
            fileName = INSTANCE.parseContentDisposition(contentDisposition);
        }

        // "AwBrowserDownload" is the value parseContentDisposition returns when nothing was found,
        // so it also triggers the URL-based guess.
        if (fileName.length() == 0 || Intrinsics.areEqual(fileName,"AwBrowserDownload")) {
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }

        // Drops any directory parts, so "../x/report.pdf" becomes "report.pdf".
        fileName = new File(fileName).getName();

        // find returns the leftmost match, and the greedy ".+" backs off to the last dot followed
        // by letters or digits. "name.pdf extra" gives "name.pdf". "README" does not match and
        // becomes "".
        MatchResult regexMatch = new Regex(".+\\.[a-zA-Z0-9]+").find(fileName, 0);

        String fileName2 = (regexMatch != null ? regexMatch.getValue() : null);
        if (fileName2 != null) {
            fileName = fileName2;
        } else {
            fileName = "";
        }

        if (fileName.length() == 0) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            fileName = "AwBrowserDownload" + "." + ext;
        } else if(StringsKt.contains(fileName,"downloadfile", false)) {
            fileName = StringsKt.replace(fileName,"downloadfile","AwBrowserDownload", false);
        }
        return DownloadUtility.getUniqueFile(AppState.getInstance().getContext().getFilesDir(), fileName);
    }

    /**
     * Splits at the first '=' only, trims characters up to ' ', removes every double quote and
     * decodes MIME encoded words. An empty result or a decoding exception gives "". For example, '
     * filename="a b.txt" ' gives "a b.txt".
     */
    private final String parseFilenameParam(String disposition) {
        List splitted = new Regex("=").split(disposition, 2);


        if (splitted.size() != 2) {
            return "";
        }

        String rawFileName = (String) CollectionsKt.last((List) splitted);

        // trim characters <= ' ' from both ends
        int startIndex = 0;
        int endIndex = rawFileName.length() - 1;
        boolean startFound = false;

        // The loop first moves startIndex past leading characters up to ' ', then moves endIndex
        // back past trailing ones. "  ab " ends with start 2 and end 3, giving "ab". An
        // all-whitespace value ends with start past end, giving "".
        while (startIndex <= endIndex) {
            int index = !startFound ? startIndex : endIndex;
            char startChar = rawFileName.charAt(index);
            boolean isWhitespace = Intrinsics.compare((int) startChar, 32) <= 0;

            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                } else {
                    startIndex++;
                }
            } else {
                if (!isWhitespace) {
                    break;
                }
                endIndex--;
            }
        }
        String trimmed = rawFileName.subSequence(startIndex, endIndex + 1).toString();
        String fileName = StringsKt.replace(trimmed, "\"", "", false);

        try {
            String decoded = DecoderUtil.decodeEncodedWords(fileName, DecodeMonitor.SILENT);
            if (decoded.length() > 0) {
                return decoded;
            }
        } catch (Exception ex) {
            Logger2.logErrorWithThrowable(logTag, "Invalid encoded content disposition", ex);
        }

        return "";
    }

    /**
     * The whole header is percent-decoded before splitting on ';'. filename* is tested before
     * filename because any "filename*" part also contains "filename". Both tests ignore case, and
     * the first non-empty result wins.
     */
    private final String parseContentDisposition(String disposition) {

        String decoded = Uri.decode(disposition);
        List<String> parts = StringsKt.split(decoded, new String[]{";"}, false, 0);
        for (String header : parts) {
            String fileName;

            if (StringsKt.contains(header, "filename*", true)) {
                fileName = parseExtendedFilename(header);
            } else if (StringsKt.contains(header, "filename", true)) {
                fileName = parseFilenameParam(header);
            } else {
                fileName = "";
            }

            if (fileName.length() > 0) {
                return fileName;
            }
        }
        return "AwBrowserDownload";
    }

    /**
     * Splits on every '=', so a value that itself contains '=' gives more than two pieces and "".
     * The value must hold "''". For example, "UTF-8''report.pdf" gives "report.pdf", and the
     * charset is dropped. A form with a language tag, such as "UTF-8'en'x", has no "''" and gives
     * "".
     */
    private final String parseExtendedFilename(String disposition) {
        List<String> splitted = StringsKt.split(disposition, new String[]{"="}, false, 0);

        if (splitted.size() != 2) {
            return "";
        }

        CharSequence rawFileName = (CharSequence) CollectionsKt.last((List) splitted);

        List<String> splittedFileName = new Regex("\'\'").split(rawFileName, 0);

        if (splittedFileName.size() == 2) {
            String rawFileName2 = (String) CollectionsKt.last((List) splittedFileName);
            // trim characters <= ' ' from both ends
            int startIndex = 0;
            int endIndex = rawFileName2.length() - 1;
            boolean startFound = false;
            while (startIndex <= endIndex) {
                int index = !startFound ? startIndex : endIndex;
                char startChar = rawFileName2.charAt(index);
                boolean isWhitespace = Intrinsics.compare((int) startChar, 32) <= 0;

                if (!startFound) {
                    if (!isWhitespace) {
                        startFound = true;
                    } else {
                        startIndex++;
                    }
                } else {
                    if (!isWhitespace) {
                        break;
                    }
                    endIndex--;
                }
            }
            String trimmed = rawFileName2.subSequence(startIndex, endIndex + 1).toString();
            String fileName = StringsKt.replace(trimmed, "\"", "", false);
            return fileName;
        }
        return "";
    }
}

package text;

/**
 * Turns the console's entity-escaped EULA markup back into the HTML the EULA screen shows.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(String content) {
        if (content == null) {
            return null;
        }
        // &amp; last, so "&amp;lt;" stays the literal text "&lt;".
        return content.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
    }
}

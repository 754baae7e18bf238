package app.landerel;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Takes a configured URL, which may contain '*' wildcards matching zero or more characters, converts it into a regular
 * expression that describes a host, and matches it against a host name.
 */
public class HostMatcher
{
    private String url;

    /**
     * The url is kept as given; trimming, lowercasing and building the expression happen again on
     * every matchesHost call.
     */
    public HostMatcher(String url){
        this.url = url;
    }

    // We create a regular expression from the configured url by stripping the protocol and a leading "www",
    // keeping only the host portion and converting each '*' into a character class repetition.
    // A pattern that starts or ends with '*' or contains '.' is used as typed. Any other string is wrapped
    // in a leading and trailing '*' so that it matches host names containing it, e.g. "hotels".
    public boolean matchesHost(String host){
        String.format("Host name verification for : %s", host);

        // A fixed locale keeps the lowercasing independent of the device language.
        String processedUrl = url.trim().toLowerCase(Locale.ENGLISH);

        // Remove any protocol specifications before we process the host
        if( processedUrl.startsWith("http://")){
            processedUrl = processedUrl.substring(7);
        } else if (processedUrl.startsWith("https://")){
            processedUrl = processedUrl.substring(8);
        } else if (processedUrl.startsWith("ftp://")) {
            processedUrl = processedUrl.substring(6);
        } else if (processedUrl.startsWith("ftps://")) {
            processedUrl = processedUrl.substring(7);
        }
        // Strip a leading "www." or "www" followed by a digit and a dot, e.g. "www7.example.com".
        // Wildcards are added below if needed.
        if(processedUrl.matches("^www[0-9]\\..*")) {
            // "www7.example.com" loses five characters and becomes "*.example.com".
            processedUrl = "*." + processedUrl.substring(5);
        } else if (processedUrl.matches("^www\\..*")){
            processedUrl = "*." + processedUrl.substring(4);
        }

        // Keep only the host portion of the url
        String hostPortionOfUrl;
        if( processedUrl.contains("/")){
            hostPortionOfUrl = processedUrl.split("/")[0];
        } else{
            hostPortionOfUrl = processedUrl;
        }

        // Collapse ".*" into a single '*'; "*." keeps its dot boundary below
        String toBeMatched = hostPortionOfUrl.replaceAll("\\.\\*", "*");
        if (toBeMatched.isEmpty()) {
            return false;
        }

        // Adjust the string we match against, if the user typed something such as "google" as a string, then we automatically
        // wildcard the string.  If they used foo.com we treat it as an exact domain.
        if( ! (toBeMatched.startsWith("*") || toBeMatched.endsWith("*") || toBeMatched.contains(".") )){
            toBeMatched = "*" + toBeMatched + "*";
        }
        // Replace each '*' with a character class repetition, match all other characters literally
        // and anchor the start of the expression.
        // The whole host has to match, so serviceurl.com will not match customserviceurl.com.
        StringBuilder regExp = new StringBuilder("^");
        // The limit -1 keeps trailing empty parts: "*hotels*" splits into "", "hotels" and "",
        // which gives two repetitions. Without the limit the trailing wildcard would be lost.
        String[] literalParts = toBeMatched.split("\\*", -1);
        for (int i = 0; i < literalParts.length; i++) {
            String literal = literalParts[i];
            if (i > 0 && literal.startsWith(".")) {
                // "*." matches nothing or whole labels followed by a dot.
                regExp.append("(([-.:\\w0-9a-zA-Z/])*\\.)?");
                literal = literal.substring(1);
            } else if (i > 0) {
                regExp.append("([-.:\\w0-9a-zA-Z/])*");
            }
            if (!literal.isEmpty()) {
                // Quoting keeps '.' and other regex characters literal.
                regExp.append(Pattern.quote(literal));
            }
        }

        String.format("console url: '%s' processed url for regix: %s", url, regExp);

        // matches() needs the whole host to match, which anchors the end as well.
        return Pattern.compile(regExp.toString()).matcher(host).matches();

    }
}

package ixraria;

import com.lanrilor.browser.config.ixraria.MSIxraRiaModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public abstract class IxraRiaUtils {

    /**
     * Checks the non-blank domains of the model against the given target URL.
     */
    public static final boolean matchesAnyRule(MSIxraRiaModel model, String targetUrl) {
        List<String> domains = model.getDomains();
        if (domains != null) {
            List<String> nonBlank = new ArrayList<>();
            for (String domain : domains) {
                // Trimming only decides blankness; the untrimmed entry is kept and compared, so "
                // a.com" does not equal "a.com".
                if (StringsKt.trim(domain).toString().length() > 0) {
                    nonBlank.add(domain);
                }
            }
            if (nonBlank.isEmpty()) {
                return false;
            }
            Iterator<String> iterator = nonBlank.iterator();
            while (iterator.hasNext()) {
                // ignoreCase is false, so letter case must match exactly.
                if (StringsKt.equals(iterator.next(), targetUrl, false)) {
                    return true;
                }
            }
        }
        return false;
    }

}

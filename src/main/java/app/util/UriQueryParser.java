/*
 * Parses a URI string into KeyValuePair entries, one for each distinct query parameter name. Null
 * or empty input gives an empty list.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import model.KeyValuePair;

public abstract class UriQueryParser {

    public static List parseQueryParams(String data) {
        List keyValuePairList = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            Uri uri = Uri.parse(data);
            try {
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                if (queryParameterNames.size() != 0) {
                    for (String name : queryParameterNames) {
                        // For a repeated key, getQueryParameter returns only the first value, so
                        // later values are dropped.
                        keyValuePairList.add(new KeyValuePair(name, uri.getQueryParameter(name)));
                    }
                }
            } catch (UnsupportedOperationException e) {
                // Opaque URIs such as "mailto:x" make Uri throw here; the error is logged and
                // whatever entries were already collected are returned.
                Log.e("UriUtility", "Exception while parsing parameters from uri" + e);
            }
        }
        return keyValuePairList;
    }
}

/*
 * Callback receiving either a scan error or a result with its data.
 */
package app.scan;

import com.lanrilor.core.security.cdd.ErrorCode;

import java.util.List;
import java.util.Map;

public interface ScanCallback {
    void onError(ErrorCode errorCode);

    void onResult(String str, Map map, ErrorCode errorCode, List list);
}

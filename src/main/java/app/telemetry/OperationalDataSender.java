/*
 * Forwards report entries to OperationalData.reportFeatures under the base class's package name,
 * only for event types 1 and 2.
 */
package app.telemetry;

import com.ws1.xsw.opdata.OperationalData;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;

public final class OperationalDataSender extends ReportSender {
    @Override
    protected boolean shouldReport(int eventType) {
        // Types other than 1 and 2 are dropped; for example type 3 makes dispatch skip sendReport.
        return eventType == 1 || eventType == 2;
    }

    @Override
    protected void sendReport(List<Pair<String, Object>> list) {
        Collection collection = list;
        // An empty list sends nothing, so no empty feature report is made.
        if (collection.isEmpty()) {
            return;
        }
        OperationalData operationalData = OperationalData.INSTANCE;
        String packageName = getPackageName();
        // The entries become a Pair array, and a same-length copy of it is what reportFeatures
        // receives.
        Pair[] pairArr = (Pair[]) collection.toArray(new Pair[0]);
        operationalData.reportFeatures(packageName, (Pair[]) Arrays.copyOf(pairArr, pairArr.length));
    }
}

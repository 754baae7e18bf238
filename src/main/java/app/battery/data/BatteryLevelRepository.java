package app.battery.data;

import android.content.Context;

import com.ws1.telemetrysdk.storage.database.battery.BatteryLevelDatabase;

import app.battery.dao.BatteryLevelDao;
import app.battery.model.BatteryLevelReading;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import yo.z_2;

public final class BatteryLevelRepository {
    private final Context context;
    private final BatteryLevelDao dao;

    public BatteryLevelRepository(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        // The DAO comes from the database singleton once, when the repository is constructed.
        this.dao = BatteryLevelDatabase.Companion.getInstance(context).getBatteryLevelDao();
    }

    public final Object deleteOlderThan(long retentionDays, Continuation continuation) {
        // Long arithmetic avoids int overflow; for example, 7 days gives 7 × 86,400,000 =
        // 604,800,000 ms before now.
        long cutoffMillis = System.currentTimeMillis() - (retentionDays * 24 * 60 * 60 * 1000);
        Object result = this.dao.deleteBefore(cutoffMillis, continuation);
        // The suspended marker is passed back so the caller suspends; a finished call returns
        // z_2.a instead of the DAO's value.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : z_2.a;
    }

    public final Object insertRecord(BatteryLevelReading batteryLevelReading, Continuation continuation) {
        Object result = this.dao.insert(batteryLevelReading, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : z_2.a;
    }

    public final Object queryLevels(long startMillis, long endMillis, boolean primaryQuery, Continuation continuation) {
        // The DAO result, including the suspended marker, is returned unchanged.
        return primaryQuery
            ? this.dao.queryPrimary(startMillis, endMillis, continuation)
            : this.dao.querySecondary(startMillis, endMillis, continuation);
    }
}

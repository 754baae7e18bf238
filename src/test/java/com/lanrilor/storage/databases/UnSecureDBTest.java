package com.lanrilor.storage.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.lanrilor.storage.entity.PinSource;
import com.lanrilor.storage.entity.PinVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pinning.HostRecord;

@RunWith(RobolectricTestRunner.class)
public class UnSecureDBTest {

    @Test
    public void storedHostSurvivesClosingAndReopeningTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Room refuses queries on the main thread, so the store is used from a worker as in the app.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        worker.submit(() -> UnSecureDB.Companion.getDatabase(context).getSolleNoHostDao()
                .insert(new HostRecord("pinned.example", PinSource.AUTODISCOVERY, PinVersion.V1))).get();
        UnSecureDB.closeDatabase();

        UnSecureDB reopened = UnSecureDB.Companion.getDatabase(context);
        assertEquals(PinSource.AUTODISCOVERY,
                worker.submit(() -> reopened.getSolleNoHostDao().findByHost("pinned.example")).get().getPinSource());
        assertNull(worker.submit(() -> reopened.getSolleNoHostDao().findByHost("other.example")).get());
        UnSecureDB.closeDatabase();
        worker.shutdown();
    }
}

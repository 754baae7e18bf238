package com.lanrilor.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lanrilor.storage.SessionDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.anchor.events.FreshWorkManager;

/** The session-data workers: one stores its input under a name in the process's store, the other hands it back. */
@RunWith(RobolectricTestRunner.class)
public class SessionDataWorkersTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FreshWorkManager.start(context);
    }

    @After
    public void tearDown() throws Exception {
        SessionDataStore.getInstance().storeData(context, "vpn-session", null);
    }

    private WorkInfo run(Class<? extends androidx.work.ListenableWorker> worker, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(worker).setInputData(input).build();
        WorkManager.getInstance(context).enqueue(request);
        for (int i = 0; i < 250; i++) {
            WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
            if (info != null && info.getState().isFinished()) return info;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("session data work did not finish");
    }

    @Test
    public void storedSessionDataComesBackUnderItsNameWithoutTheNameEntry() throws Exception {
        WorkInfo set = run(SetSessionDataWorker.class, new Data.Builder().putString("name", "vpn-session")
                .putString("token", "a1b2").putInt("ttl", 300).putBoolean("sso", true).build());
        assertEquals(WorkInfo.State.SUCCEEDED, set.getState());

        WorkInfo get = run(GetSessionDataWorker.class, new Data.Builder().putString("name", "vpn-session").build());
        assertEquals(WorkInfo.State.SUCCEEDED, get.getState());
        assertEquals("vpn-session", get.getOutputData().getString("name"));
        assertEquals("a1b2", get.getOutputData().getString("token"));
        assertEquals(300, get.getOutputData().getInt("ttl", 0));
        assertEquals(true, get.getOutputData().getBoolean("sso", false));

        WorkInfo other = run(GetSessionDataWorker.class, new Data.Builder().putString("name", "mail-session").build());
        assertEquals(WorkInfo.State.SUCCEEDED, other.getState());
        assertNull(other.getOutputData().getString("token"));
    }
}

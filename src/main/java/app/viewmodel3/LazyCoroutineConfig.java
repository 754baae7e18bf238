package app.viewmodel3;

import app.coroutines.h0_2;
import app.coroutines.v0_2;
import app.coroutines.y1_2;

import kotlin.coroutines.d_2;

import kotlinx.coroutines.CoroutineStart;

import yo.i_2;
import yo.j_2;

public class LazyCoroutineConfig {

    /**
     * Each value is created on the first getter call, not at construction.
     */
    private final i_2 mainContext = j_2.b(() -> createMainContext());
    private final i_2 ioContext = j_2.b(() -> createIoContext());
    private final i_2 mainJob = j_2.b(() -> createMainJob());
    private final i_2 startMode = j_2.b(() -> createStartMode());

    private static final h0_2 createMainContext() {
        return v0_2.a();
    }

    private static final h0_2 createIoContext() {
        return v0_2.b();
    }

    private static final CoroutineStart createStartMode() {
        return CoroutineStart.LAZY;
    }

    /**
     * Uses the same v0_2.c source as DefaultCoroutineDispatchers.getMainDispatcher.
     */
    private static final y1_2 createMainJob() {
        return v0_2.c();
    }

    public d_2 getMainContext() {
        return (d_2)mainContext.getValue();
    }

    public d_2 getIoContext() {
        return (d_2) ioContext.getValue();
    }

    /**
     * LAZY start means coroutines launched with it don't run until started or joined.
     */
    public CoroutineStart getStartMode() {
        return (CoroutineStart)startMode.getValue();
    }

    public d_2 getMainJob() {
        // Every getter casts; a created value that isn't the cast type throws there.
        return (d_2)mainJob.getValue();
    }
}

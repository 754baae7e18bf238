package app.coroutines2;

import app.coroutines.h0_2;
import app.coroutines.v0_2;
import app.coroutines.y1_2;

import kotlin.coroutines.d_2;

import kotlinx.coroutines.CoroutineStart;

import yo.i_2;
import yo.j_2;

public class DispatcherProvider {

	private final i_2 defaultDispatcher = j_2.b(() -> createDefaultDispatcher());

	private final i_2 ioDispatcher = j_2.b(() -> createIoDispatcher());

	private final i_2 mainContext = j_2.b(() -> createMainJob());

	private final i_2 startMode = j_2.b(() -> createLazyStart());

	private static final h0_2 createDefaultDispatcher() {
		return v0_2.a();
	}

	private static final h0_2 createIoDispatcher() {
		return v0_2.b();
	}

	private static final y1_2 createMainJob() {
		return v0_2.c();
	}

	private static final CoroutineStart createLazyStart() {
		return CoroutineStart.LAZY;
	}

	public d_2 getIoDispatcher() {
		return (d_2) ioDispatcher.getValue();
	}

	public CoroutineStart getStartMode() {
		return (CoroutineStart) startMode.getValue();
	}

	public d_2 getMainContext() {
		return (d_2) mainContext.getValue();
	}
}

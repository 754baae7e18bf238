/*
 * Runs a looper thread that owns the DecodeHandler, with hints that restrict decoding to QR codes
 * and forward candidate points to the given callback. The latch lets other threads block in
 * getHandler until run() has created the handler.
 */
package com.lanrilor.qrcode;

import android.os.Handler;
import android.os.Looper;

import com.lanrilor.qrcode.ui.QRCodeCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread
{

	private final QRCodeCaptureActivity activity;
	private final Map hints;
	protected CountDownLatch handlerInitLatch;
	private Handler handler;

	DecodeThread(QRCodeCaptureActivity activity, ResultPointCallback resultPointCallback)
	{
		this.activity = activity;
		handlerInitLatch = new CountDownLatch(1);

		Collection decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
		decodeFormats.addAll(EnumSet.of(BarcodeFormat.QR_CODE));

		hints = new EnumMap(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	Handler getHandler()
	{
		try
		{
			// If the wait is interrupted, the handler is returned as it stands, which may still be
			// null.
			handlerInitLatch.await();
		}
		catch (InterruptedException ie)
		{
			// continue
		}
		return handler;
	}

	@Override
	public void run()
	{
		// The handler must be created after Looper.prepare so it binds to this thread's looper.
		// The latch is released before loop() because loop blocks until QUIT.
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}

}

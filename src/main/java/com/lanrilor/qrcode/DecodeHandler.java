/*
 * Decodes preview frames on the decode thread's looper and reports the outcome to the activity's
 * handler. A DECODE message carries the frame bytes in obj, the width in arg1 and the height in
 * arg2. Each frame yields either DECODE_SUCCEEDED, with the result and a rendered bitmap, or
 * DECODE_FAILED. QUIT stops the looper, and any message handled after it is ignored.
 */
package com.lanrilor.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.qrcode.ui.QRCodeCaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

import app.util.Logger2;

import java.util.Map;

import binarizer.FrameBinarizer;

import camera.PreviewLuminanceSource;

public final class DecodeHandler extends Handler {

	private final QRCodeCaptureActivity activity;
	private boolean running = true;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(QRCodeCaptureActivity activity, Map hints) {
		multiFormatReader = new MultiFormatReader();
		// The hints come from DecodeThread and limit decoding to QR codes with a result-point
		// callback.
		multiFormatReader.setHints(hints);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// Messages still queued after QUIT are dropped here.
		if (! running) { return; }
		int what = message.what;
		if (what == CaptureConstants.DECODE) {
			decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
		} else if (what == CaptureConstants.QUIT) {
			running = false;
			Looper.myLooper().quit();
		}
	}

	private void decodeFrame(byte[] data, int width, int height){
		long start = System.currentTimeMillis();

		// Prepare to decode
		PreviewLuminanceSource source = activity.getCameraManager()
				.buildLuminanceSource(data, width, height);
		Result rawResult = decodeBarcode(source, multiFormatReader);

		Handler handler = activity.getHandler();
		if (rawResult != null){
			Logger2.verbose("Found barcode in " + (System.currentTimeMillis() - start) + " ms");
			// With no activity handler the outcome is dropped and no message is sent, so no
			// further frame is requested through the failure path.
			if (handler != null) {
				Message message = Message.obtain(handler, CaptureConstants.DECODE_SUCCEEDED, rawResult);
				Bundle bundle = new Bundle();
				// The key "barcode_bitmap" is what CaptureActivityHandler reads back.
				bundle.putParcelable("barcode_bitmap", source.renderBitmap());
				message.setData(bundle);
				message.sendToTarget();
			}
		} else {
			if (handler != null) {
				Message message = Message.obtain(handler, CaptureConstants.DECODE_FAILED);
				message.sendToTarget();
			}
		}

	}

	/**
	 * Returns null for a null source or when the reader finds no code; reset runs in every case,
	 * so the shared reader keeps no state between frames.
	 */
	public static Result decodeBarcode(LuminanceSource source, MultiFormatReader reader) {
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new FrameBinarizer(source));
			try {
				return reader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// continue
			} finally {
				reader.reset();
			}
		}
		return null;
	}

}

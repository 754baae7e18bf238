/*
 * Drives the scan on the thread that created it, as a small state machine. The constructor starts
 * a DecodeThread and the camera preview, then asks for the first frame, which the camera manager
 * delivers to the decode thread's handler. The decode side answers with DECODE_SUCCEEDED or
 * DECODE_FAILED: a failure requests the next frame, and a success hands the result to the activity
 * and waits for RESTART_PREVIEW. Auto-focus is re-requested only while the state is PREVIEW.
 * quitSynchronously moves to DONE, so neither auto-focus nor a restart runs again.
 */
package com.lanrilor.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanrilor.core.CaptureConstants;
import com.lanrilor.qrcode.ui.QRCodeCaptureActivity;
import com.google.zxing.Result;

import app.util.Logger2;

import camera.CameraManager2;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler
{

    private final QRCodeCaptureActivity activity;
    protected DecodeThread decodeThread;
    protected State state;
    private final CameraManager2 cameraManager;


    /**
     * PREVIEW means a frame is being decoded, SUCCESS means a result was delivered and a restart
     * is allowed, and DONE blocks both.
     */
    protected enum State
    {
        PREVIEW,
        SUCCESS,
        DONE
    }


    public CaptureActivityHandler(QRCodeCaptureActivity activity, CameraManager2 cameraManager)
    {
        this.activity = activity;
        // Start ourselves capturing previews and decoding.
        decodeThread = new DecodeThread(activity, new ViewfinderResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and
        // request the first frame.
        state = State.SUCCESS;

        // Start camera preview
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message.what == CaptureConstants.AUTO_FOCUS)
        {
            // When one auto focus pass finishes, start another while previewing.
            if (state == State.PREVIEW)
            {
                cameraManager.requestAutoFocus(this, CaptureConstants.AUTO_FOCUS);
            }
        }
        else if (message.what == CaptureConstants.RESTART_PREVIEW)
        {
            Logger2.debug("CaptureActivityHndlr", "Got restart preview message");
            restartPreviewAndDecode();
        }
        else if (message.what == CaptureConstants.DECODE_SUCCEEDED)
        {
            Logger2.debug("CaptureActivityHndlr", "Got decode succeeded message");
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            // The key must match the one DecodeHandler uses when it attaches the rendered frame.
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
            activity.handleDecode((Result) message.obj, barcode);
        }
        else if (message.what == CaptureConstants.DECODE_FAILED)
        {
            // Got a bad decode, try again
            state = State.PREVIEW;
            // getHandler waits until the decode thread has created its handler, so the frame
            // request always has a target.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), CaptureConstants.DECODE);
        }
        else if (message.what == CaptureConstants.RETURN_SCAN_RESULT)
        {
            // Return the scan result and finish the QR scanner
            Logger2.debug("CaptureActivityHndlr", "Got return scan result message");
            // The message object is used as the result Intent for the caller, and the scanner
            // activity then closes.
            activity.setResult(Activity.RESULT_OK, (Intent)message.obj);
            activity.finish();
        }
    }

    public void quitSynchronously()
    {
        state = State.DONE;
        cameraManager.stopPreview();
        // The decode thread's handler sets its running flag to false and quits its looper on QUIT,
        // so later frames are ignored.
        Message quit = Message.obtain(decodeThread.getHandler(), CaptureConstants.QUIT);
        quit.sendToTarget();
        try
        {

            // Waits at most 500 ms; if the thread is still running or the wait is interrupted,
            // shutdown continues anyway.
            decodeThread.join(500L);
        }
        catch (InterruptedException e1)
        {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        this.removeMessages(CaptureConstants.DECODE_SUCCEEDED);
        this.removeMessages(CaptureConstants.DECODE_FAILED);

    }

    /**
     * Runs only from SUCCESS: a second restart while previewing does nothing, and after DONE no
     * restart happens.
     */
    private void restartPreviewAndDecode()
    {
        if (state == State.SUCCESS)
        {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), CaptureConstants.DECODE);
            cameraManager.requestAutoFocus(this, CaptureConstants.AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

}

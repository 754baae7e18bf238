/*
 * Opens the back camera in portrait, feeds frames to a QR analyzer on a background executor, and
 * hands the first decoded text back to the caller. The text goes back as an Intent extra with
 * RESULT_OK, after which the activity finishes. The log tag, the executor and the extra key are
 * all built when the activity is constructed, from values returned by KeyState, SecureSeed and
 * SecureEntropy. onCreate must set up the view binding and the BeepManager before startScanning,
 * because the analyzer callback uses both. onDestroy shuts the executor down.
 */
package com.lanrilor.qrcode.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.camera.core.CameraSelector
import androidx.camera.view.LifecycleCameraController
import androidx.fragment.app.FragmentActivity

import com.google.zxing.MultiFormatReader

import preview.layout.PreviewLayoutBinding

import loader.CharCursor
import app.loader.KeyState
import app.loader.ReflectionUtil
import app.loader.SecureEntropy
import app.loader.SecureSeed
import app.loader.Transform

import scanner.BeepManager
import scanner.QRCodeAnalyzer

import app.util.Logger2

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutorService

/**
 * A FragmentActivity for scanning QR Code
 * Sets the result intent as QRCode data
 */
class QRCodeScannerActivity : FragmentActivity() {

    private val logTag =  ReflectionUtil.decodeAddTwice("", (SecureEntropy.nextInt2() xor 0xffffcaa4.toInt()).toShort())
    private lateinit var mCameraController: LifecycleCameraController

    // Executor for the analyzer, obtained by reflection from encoded class and method names
    private val analyzerExecutor: ExecutorService = run {
        // Each character's Transform index is moved by classOffset minus (classShift plus its
        // position), then mapped back to a character. With classShift 5 and classOffset 2, the
        // character at position 1 moves by 2-5-1 = -4.
        val classShift = (KeyState.resolveHash() xor 0x6579).toShort()
        val classOffset = (KeyState.resolveHash() xor 0x17e8).toShort()
        // The result can hold at most 30 characters.
        val classChars = IntArray(30)
        val classCursor = CharCursor("")
        var classLength = 0
        while (classCursor.hasNext()) {
            val code = classCursor.next()
            val transform = Transform.forChar(code)
            classChars[classLength] = transform.fromIndex(transform.toIndex(code) - (classShift + classLength) + classOffset)
            classLength++
        }
        val executorClass = Class.forName(String(classChars, 0, classLength))

        // Here each index moves forward by three times methodShift plus the character's position.
        val methodShift = (SecureSeed.value() xor 0xfffffc93.toInt()).toShort()
        val methodChars = IntArray(23)
        val methodCursor = CharCursor("")
        var methodLength = 0
        while (methodCursor.hasNext()) {
            val code = methodCursor.next()
            val transform = Transform.forChar(code)
            methodChars[methodLength] = transform.fromIndex(methodShift + methodShift + methodShift + methodLength + transform.toIndex(code))
            methodLength++
        }
        // The lookup asks for a method with no parameters, and it is invoked with a null receiver,
        // so it must be static.
        val factoryMethod = executorClass.getDeclaredMethod(String(methodChars, 0, methodLength))

        val executor = try {
            factoryMethod.isAccessible = true
            factoryMethod.invoke(null)
        } catch (e: InvocationTargetException) {
            // Rethrows the factory's own exception rather than the reflection wrapper.
            throw e.cause!!
        }
        executor as ExecutorService
    }

    // Intent extra key for the scanned code, decoded at runtime
    private val resultExtraKey: String = run {
        // Each index moves by keyShift plus the position, minus keyOffset.
        val keyShift = (KeyState.resolveHash() xor 0x5c8a).toShort()
        val keyOffset = (KeyState.resolveHash() xor 0x4088).toShort()
        val keyChars = IntArray(11)
        val keyCursor = CharCursor("")
        var keyLength = 0
        while (keyCursor.hasNext()) {
            val code = keyCursor.next()
            val transform = Transform.forChar(code)
            keyChars[keyLength] = transform.fromIndex(keyShift + keyLength + transform.toIndex(code) - keyOffset)
            keyLength++
        }
        String(keyChars, 0, keyLength)
    }

    private lateinit var mViewBinding: PreviewLayoutBinding

    private lateinit var mBeepManager: BeepManager

    private fun startScanning() {
        Logger2.info(logTag, "Starting Scanning for QR Code")
        val previewView = mViewBinding.previewView

        mCameraController = LifecycleCameraController(baseContext)

        try {
            // A bind failure is only logged, and the rest of the camera setup still runs.
            mCameraController.bindToLifecycle(this)
        } catch (e: IllegalStateException) {
            // Lifecycle issues can occur
            Logger2.warn(logTag, "Failed to bind to lifecycle: ${e.message}")
        }

        // Decoding runs on analyzerExecutor, and the callback hops to the UI thread. Clearing the
        // analyzer after the result is set stops later frames from calling returnScanResult again.
        mCameraController.setImageAnalysisAnalyzer(analyzerExecutor, QRCodeAnalyzer(MultiFormatReader(), { qrCode ->
            runOnUiThread {
                returnScanResult(qrCode)
                mCameraController.clearImageAnalysisAnalyzer()
            }
        }))

        mCameraController.cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        previewView.setController(mCameraController)
    }

    fun returnScanResult(qrCode: String) {
        Logger2.info(logTag, "Setting Result for scanned QR Code")
        mBeepManager.playBeep()
        val resultIntent = Intent().apply {
            putExtra(resultExtraKey, qrCode)
        }
        // Callers must read the scanned text using the same key held in resultExtraKey.
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is fixed so the camera preview does not restart on rotation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mViewBinding = PreviewLayoutBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        // Must be set before startScanning, since returnScanResult calls playBeep.
        mBeepManager = BeepManager(this)
        startScanning()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.info(logTag, "Shutting down Analyzer Executor")
        // The check avoids shutting down an executor that is already shut down.
        if (!analyzerExecutor.isShutdown)
            analyzerExecutor.shutdown()
    }
}

/*
 * Runs a QR scanner on the legacy Camera API. The camera opens only when two conditions hold
 * together: the preview surface exists and the camera permission is granted. Both onResume and
 * surfaceCreated call startCamera, and its guards make the order of those callbacks irrelevant.
 * onPause and surfaceDestroyed release the camera. Each preview frame is decoded as grayscale. The
 * first successful decode stops the camera and returns its text as an OK result.
 */
package com.dy.yirenyibang.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dy.yirenyibang.R;
import com.dy.yirenyibang.activity.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * 二维码扫描: shows the back camera's preview and decodes its frames; the first QR code read is
 * handed back to the caller as the "result" extra.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code passed to requestPermissions.
     */
    private static final int REQUEST_CAMERA = 1;
    private SurfaceHolder holder;
    /**
     * Set only between surfaceCreated and surfaceDestroyed; startCamera refuses to open without
     * it.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * Preview frame size, saved when the camera opens; onPreviewFrame needs it to read the raw
     * bytes.
     */
    private int previewWidth;
    private int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
        findViewById(R.id.capture_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission, a request is made and the camera stays closed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array (an interrupted request) or a denial closes the scanner.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera for other apps while this screen is in
        // the background.
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // A no-op if onResume has not granted the permission yet, or if the camera is already
        // open.
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // Clearing the flag first keeps a later onResume from opening the camera without a
        // surface.
        stopCamera();
    }

    /**
     * Opens the camera once the preview surface exists and the permission is granted.
     */
    private void startCamera() {
        // The camera != null check keeps the two callers from opening the camera twice.
        if (camera != null || !hasSurface
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the device lists it, because setParameters rejects
        // unsupported values.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The parameters are read again after the focus change; the preview size gives the
        // dimensions of every later frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Rotates only the on-screen preview; the bytes passed to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
            // Without a display surface the preview cannot run, so the screen closes.
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes the Y plane of an NV21 frame; a frame with no readable QR code waits for the next.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Uses the first width*height bytes, the luminance plane, over the whole frame and
        // unmirrored; e.g. a 640x480 preview reads 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        try {
            // Throws a ReaderException subclass when no code is found, or when the checksum or
            // format fails, so such frames are skipped.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Stopped before finishing so no further frame is decoded and no second result is set.
            stopCamera();
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // no QR code in this frame
        }
    }
}

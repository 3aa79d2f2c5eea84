/*
 * The camera follows the activity lifecycle. onResume opens it once permission is held, asking
 * first if it isn't. onPause stops and releases it, and surfaceCreated attaches the preview once
 * its surface exists. Every preview frame is tried whole as a brightness image, and the first
 * successful decode sets the result and finishes.
 */
package com.google.zxing.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.brivara.global.eltetro.R;
import cn.brivara.global.umap39.imgselect.Constant;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The QR scanner: a camera preview whose frames are decoded with zxing; on a hit it finishes
 * with RESULT_OK and the text under Constant.INTENT_EXTRA_KEY_QR_SCAN.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first run the request is shown instead, and the grant arrives in
        // onRequestPermissionsResult, which starts the preview.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, Constant.REQ_PERM_CAMERA);
        } else {
            startPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Constant.REQ_PERM_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPreview();
            } else {
                // Refusal finishes with the activity's default result, RESULT_CANCELED.
                finish();
            }
        }
    }

    private void startPreview() {
        // Both onResume and the permission callback can reach this point; the guard keeps the
        // camera from being opened twice.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        try {
            // If the surface doesn't exist yet, surfaceCreated attaches the display again later.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping so no frame arrives for a released camera;
            // releasing frees the camera, and onResume reopens it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Preview frames are NV21 by default, and their first width×height bytes are the
        // brightness plane; a 1280×720 frame uses its first 921,600 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // A frame without a readable code throws a ReaderException, so only a hit reaches
            // setResult.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra(Constant.INTENT_EXTRA_KEY_QR_SCAN, text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Reset clears reader state between frames whether or not decoding succeeded.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The camera may already be open from onResume before the surface exists, so the display
        // is attached here once it does.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}

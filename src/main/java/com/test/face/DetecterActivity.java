/*
 * Face check screen that opens a camera, shows its preview and uses the camera's built-in face
 * detection. The first detected face ends the screen with result "success". A camera that fails to
 * open or start ends it with "fail". Preview and detection can start only once the SurfaceView's
 * surface exists, so they run from surfaceCreated, and onDestroy releases the camera. Leaving with
 * Back sets no result.
 */
package com.test.face;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.test.dianming.R;

import java.io.IOException;

/**
 * 人脸验证：打开 extra "Camera" 指定的摄像头，用摄像头自带的人脸检测，
 * 检测到人脸后返回 "result" = "success"；摄像头打不开返回 "fail"
 */
public class DetecterActivity extends Activity {

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detecter);
        try {
            // The extra selects the camera id, defaulting to 0. Camera.open throws
            // RuntimeException when that camera is missing or busy.
            camera = Camera.open(getIntent().getIntExtra("Camera", 0));
        } catch (RuntimeException e) {
            finishWith("fail");
            return;
        }
        camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                // The listener can fire repeatedly, and the isFinishing check keeps the result
                // from being set twice.
                if (faces.length > 0 && !isFinishing()) {
                    finishWith("success");
                }
            }
        });
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                    // Face detection can only start after startPreview, so the order of these
                    // three calls matters.
                    camera.startFaceDetection();
                } catch (IOException | RuntimeException e) {
                    finishWith("fail");
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    private void finishWith(String result) {
        // RESULT_OK is used for both outcomes; the caller tells them apart by the result extra.
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    @Override
    protected void onDestroy() {
        // camera is null when open failed, so release runs only for a camera that was opened.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }
}

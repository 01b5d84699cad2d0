/*
 * Scans QR codes from the camera preview and asks the server to turn the text into a coupon code,
 * which goes back to the caller as CASH_CODE. The camera is opened in onResume and released in
 * onPause. Preview starts once both the camera and the surface exist, whichever comes first. Each
 * frame is decoded with ZXing, and the first readable code sets decoding, so later frames are
 * skipped. Server success finishes the screen; failure resumes scanning.
 */
package com.dg11185.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.HttpClient;
import com.dg11185.carkeeper.net.HttpIn;
import com.dg11185.carkeeper.net.support.DecodeHttpIn;
import com.dg11185.carkeeper.net.support.DecodeHttpOut;
import com.dg11185.carkeeper.util.Tools;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描团购券二维码：识别预览画面中的二维码，经服务器解密后返回券号 CASH_CODE
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Lets onResume and surfaceCreated agree on which of them starts the preview.
     */
    private boolean hasSurface;
    /*正在解密已识别的二维码*/
    private boolean decoding;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // The preview callback is removed before release so no frame reaches a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Tools.showToast("无法打开相机");
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoding) {
            return;
        }
        // The luminance source covers the whole frame and reads its leading width*height bytes,
        // the brightness plane of the default NV21 preview format.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // getText yields the raw QR content, which decrypt sends form-encoded as qrCode.
            decrypt(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            // 这一帧没有可识别的二维码，继续扫描
        } finally {
            reader.reset();
        }
    }

    private void decrypt(String text) {
        decoding = true;
        DecodeHttpIn in = new DecodeHttpIn();
        in.addData("qrCode", text, true);
        in.setActionListener(new HttpIn.ActionListener<DecodeHttpOut>() {
            @Override
            public void onSuccess(DecodeHttpOut result) {
                setResult(RESULT_OK, new Intent().putExtra("CASH_CODE", result.code));
                finish();
            }

            @Override
            public void onFailure(String errInfo) {
                // NOT_FOUND is the fixed text HttpClient passes when Tools.isNotFound accepts the
                // reply status.
                Tools.showToast(errInfo.equals("NOT_FOUND") ? "无法识别的二维码" : errInfo);
                // Cleared only on failure, so frames that arrive during the request are ignored
                // and scanning resumes after the toast.
                decoding = false;
            }
        });
        HttpClient.post(in);
    }
}

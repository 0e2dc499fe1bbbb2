/*
 * Stand-in for CaptureActivity of the app's modified copy of zxing-android-embedded
 * (com.journeyapps.barcodescanner), in place of the served 4.3.0 class of the same name, which
 * the build leaves out. The served CaptureManager and DecoratedBarcodeView still do the camera
 * and decoding; this activity only adds the copy's onResult hook: each scan is handed to
 * onResult, and scanning goes on unless onResult finishes the activity. By default onResult
 * returns the text as the served activity does (Intents.Scan.RESULT) and finishes.
 */
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.zxing.client.android.Intents;
import com.google.zxing.client.android.R;

public class CaptureActivity extends Activity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeScannerView = initializeContent();
        capture = new CaptureManager(this, barcodeScannerView) {
            @Override
            protected void returnResult(BarcodeResult rawResult) {
                onResult(Activity.RESULT_OK, rawResult.getText());
                if (!isFinishing()) {
                    barcodeScannerView.resume();
                    decode();
                }
            }
        };
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.zxing_capture);
        return findViewById(R.id.zxing_barcode_scanner);
    }

    /** A scan: state is Activity.RESULT_OK and result the decoded text. */
    public void onResult(int state, String result) {
        setResult(state, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, result));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}

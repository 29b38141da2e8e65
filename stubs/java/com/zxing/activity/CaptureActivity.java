package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the camera QR scanner (a device, not rebuilt): no camera. The scanned text is
 * taken from this activity's own intent extra "result", else from the system property
 * zxing.scan.result; with a text it finishes with RESULT_OK and the text in the extra "result",
 * without one it finishes cancelled.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        if (result == null)
            result = System.getProperty("zxing.scan.result");
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result", result));
        }
        finish();
    }
}

/*
 * Runs the runtime permission request in its own activity, so the caller only has to read a result
 * code. Callers start it through the static startActivityForResult with the permissions to ask
 * for. onCreate answers at once when nothing is missing; otherwise the system dialog's answer
 * arrives in onRequestPermissionsResult. allDone then sets the result and finishes.
 */
package com.branenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.branenia.utils.PermissionsChecker;

/**
 * Asks the system for the permissions its caller passes, and answers PERMISSIONS_GRANTED (0) when
 * all are granted or PERMISSIONS_DENIED (1) otherwise.
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "com.branenia.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // Passing no permissions at all counts as granted.
        if (permissions == null || !new PermissionsChecker(this).lacksPermissions(permissions)) {
            allDone(PERMISSIONS_GRANTED);
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single refusal ends the loop with PERMISSIONS_DENIED, whatever the other results are.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allDone(PERMISSIONS_DENIED);
                return;
            }
        }
        // An empty grantResults, as when the request is interrupted, is treated as denied.
        allDone(grantResults.length > 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
    }

    private void allDone(int result) {
        setResult(result);
        finish();
    }
}

/*
 * Splash screen that asks for the runtime permissions the app needs and opens the main screen once
 * all of them are held. A button click collects the permissions not yet granted and requests them
 * in one batch. The results arrive in onRequestPermissionsResult, which only shows toasts and does
 * not start the main screen, so the user presses the button again after granting.
 */
package com.cybenor.adas;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.muheda.idas.MainActivityNew;
import com.md.x5web.R;

import java.util.ArrayList;
import java.util.List;

public final class PermissionCheckActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The request codes tell single and batch requests apart in the result callback; only the
     * batch code is used when requesting here.
     */
    private static final int REQUEST_CODE_SINGLE = 1;
    private static final int REQUEST_CODE_MULTIPLE = 2;
    private String logTag = "SplashActivity";
    private String[] requiredPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.RECORD_AUDIO};
    /**
     * Refilled on each click; whether it is empty decides if the main screen opens.
     */
    private List<String> deniedPermissions = new ArrayList<>();

    /**
     * Does the work of onCreate. It calls super.onCreate first, then inflates the layout and makes
     * this activity the button's click listener.
     */
    private void initView(Bundle bundle) {
        Log.v(logTag, "onCreate");
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission_check);
        findViewById(com.md.smartcarchain.R.id.btn_permission_check).setOnClickListener(this);
    }

    private void handlePermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_SINGLE) {
            // For a single request only the first result is checked.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.showToast("权限已申请");
            } else {
                this.showToast("权限已拒绝");
            }
        } else if (requestCode == REQUEST_CODE_MULTIPLE) {
            for (int i = 0; i < grantResults.length; ++i) {
                // A toast appears only for denials where the system would still show a rationale;
                // permissions denied with "don't ask again" pass without a message.
                if ((grantResults[i] != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))) {
                    this.showToast("权限未申请");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onClick(View view) {
        // Below API 23 permissions are granted at install, so the list is never filled and the
        // main screen opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            this.deniedPermissions.clear();
            int i;
            for (i = 0; i < this.requiredPermissions.length; ++i) {
                if (ContextCompat.checkSelfPermission(this, this.requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    this.deniedPermissions.add(this.requiredPermissions[i]);
                }
            }

            if (this.deniedPermissions.isEmpty()) {
                Toast.makeText(this, "已经授权", Toast.LENGTH_LONG).show();
            } else {
                List<String> perList = this.deniedPermissions;
                ActivityCompat.requestPermissions(this, perList.toArray(new String[perList.size()]), REQUEST_CODE_MULTIPLE);
            }
        }

        // After a request has been sent the list is not empty, so the main screen opens only on a
        // later click when nothing is denied.
        if (this.deniedPermissions.isEmpty()) {
            this.startActivity(new Intent(this, MainActivityNew.class));
        }
    }

    private void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }
}

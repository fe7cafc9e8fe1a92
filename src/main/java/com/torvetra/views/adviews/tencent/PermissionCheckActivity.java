/*
 * Runs a runtime permission check before a screen goes on, and hands control to a subclass through
 * onPermissionReady. initData starts the check. On API 23 and above it asks only for those of the
 * phone-state, external-storage-write and fine-location permissions that are not yet granted.
 * Older releases go straight to onPermissionReady. When every requested permission is granted the
 * subclass continues; otherwise the user is sent to this app's system settings page and the
 * activity finishes.
 */
package com.torvetra.views.adviews.tencent;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.torvetra.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 在开屏一开始就判断权限。没权限时，让用户配置。
 */

public abstract class PermissionCheckActivity extends BaseActivity {

    public void checkPermissions() {
        // Below API 23 permissions are granted at install time, so there is nothing to request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 申请缺少的权限
            requestMissingPermissions();
        } else {
            // 准备完成
            onPermissionReady();
        }
    }

    protected abstract void onPermissionReady();

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        List<String> permissionList = new ArrayList<>();
        if (checkSelfPermission(
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // If all three are already granted, no dialog is shown and the subclass continues at once.
        if (permissionList.size() == 0) {
            onPermissionReady();
        } else {
            String[] permissionArray = new String[permissionList.size()];
            permissionList.toArray(permissionArray);
            // 1024 must match the request code checked in onRequestPermissionsResult, or even a
            // full grant takes the failure branch.
            requestPermissions(permissionArray, 1024);
        }
    }

    @Override
    protected void onStopWaiting() {}

    /**
     * Returns true for an empty array, since no entry there is DENIED; results of [0, -1] return
     * false at the second entry.
     */
    private boolean allGranted(int[] grantResults) {
        for (int grant : grantResults) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1024 && allGranted(grantResults)) {
            // 权限申请成功
            onPermissionReady();

        } else {
            // 权限申请失败，引导手动配置权限
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG)
                    .show();
            // The failure path opens the system detail page for this package so the permissions
            // can be switched on by hand, then finishes this activity.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:"+ getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {
        checkPermissions();
    }

}

/*
 * Requests runtime permissions through a short-lived screen. checkPermission either reports that
 * every permission is already granted or launches this activity with the permissions and hint as
 * extras. onCreate asks the system, and onRequestPermissionsResult shows the hint on any denial
 * before closing. The grant outcome is not passed back, so callers have to check again later.
 */
package com.garvalio.baseframe.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

/**
 * 申请权限的透明页面：申请 EXTRA_PERMISSIONS，被拒绝时提示 EXTRA_HINT 后关闭。
 */
public class PermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_HINT = "hint";
    private static final int REQUEST_CODE = 0;

    /**
     * 已有全部权限时返回 true；否则打开本页申请权限并返回 false
     */
    public static boolean checkPermission(Context context, String hint, String[] permissions) {
        // Returns early without opening any screen; a true result is the only case where the
        // caller can go ahead at once.
        if (!PermissionsChecker.lacksPermissions(context, permissions)) {
            return true;
        }
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_HINT, hint);
        // Starting an activity from a non-activity context, such as an application or service,
        // requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied entry is enough to show the hint, and it is shown once; an empty results
        // array, as when the request is interrupted, shows nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getIntent().getStringExtra(EXTRA_HINT), Toast.LENGTH_SHORT).show();
                break;
            }
        }
        // The screen closes whatever the outcome.
        finish();
    }
}

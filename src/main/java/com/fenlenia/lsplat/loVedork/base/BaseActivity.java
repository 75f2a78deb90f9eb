/*
 * Gives each screen a lazily made progress dialog, a permission flow and error toasts that can be
 * called from any thread, because each of them posts its UI work through runOnUiThread. The
 * permission flow is a two-step handshake: checkThePermisson either runs doAction at once or asks
 * Android and stores the reason, and onRequestPermissionsResult rechecks and then runs doAction
 * with the same request code or toasts that reason. Subclasses supply the work by overriding
 * doAction and tell requests apart only by their codes. Registration with EventBus spans onCreate
 * to onDestroy.
 */
package com.fenlenia.lsplat.loVedork.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenlenia.lsplat.loVedork.R;
import com.fenlenia.lsplat.loVedork.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The screens' base: a progress dialog, permission checks that end in doAction, error toasts, and
 * EventBus registration for the screens with @Subscribe methods.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Made on the first showProgressDialog and reused after that; it is only read or written
     * inside Runnables on the UI thread.
     */
    private ProgressDialog progressDialog;
    /**
     * Reason saved by the latest checkThePermisson that had to ask Android; the refusal toast
     * shows it.
     */
    private String permissionWhy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // EventBus throws when neither the class nor its supers declare an @Subscribe method,
            // so the catch lets such screens start normally.
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethods) {
            // a screen without @Subscribe methods has nothing to receive
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // onDestroy runs on the UI thread, so runOnUiThread dismisses the dialog at once, before
        // the window goes away.
        dismissProgressDialog();
        super.onDestroy();
    }

    public void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setMessage(getString(R.string.loading));
                }
                progressDialog.show();
            }
        });
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Calls doAction(requestCode) once every permission is granted; a refusal shows why. The app's
     * own storage folders need no storage permission from Android 10 on.
     */
    public void checkThePermisson(Context context, String[] permissions, int requestCode, String why) {
        if (granted(context, permissions)) {
            doAction(requestCode);
        } else {
            permissionWhy = why;
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * True only when every listed permission is granted, with WRITE_EXTERNAL_STORAGE skipped on
     * Android 10 and later; an empty array gives true. E.g. CAMERA and WRITE_EXTERNAL_STORAGE on
     * Android 11 with CAMERA granted gives true.
     */
    public static boolean granted(Context context, String[] permissions) {
        for (String permission : permissions) {
            boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission);
            if (!scoped && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the live state rather than grantResults, so the storage rule in granted applies
        // here as well.
        if (granted(this, permissions)) {
            doAction(requestCode);
        } else {
            ToastUtils.ToastMessage(this, permissionWhy);
        }
    }

    public void doAction(int actionID) {
    }

    /** Tells the user that cmd failed: the server's message when there is one, else the code. */
    public void handleError(int code, int cmd, Object obj) {
        // A non-String or empty obj falls back to request_failed formatted with code, e.g. code
        // 404 and obj null give that text with 404.
        final String message = obj instanceof String && !((String) obj).isEmpty()
                ? (String) obj : getString(R.string.request_failed, code);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.ToastMessage(BaseActivity.this, message);
            }
        });
    }
}

/*
 * Drives a LocationHelper with itself as both permission requester and result listener. onCreate
 * builds the helper for the type named in the intent and starts its request. The helper registers
 * a callback per request code, and the system's permission answer is routed back to that callback.
 * The helper's verdict then sets the activity result and finishes the screen.
 */
package com.velvoro.timer.services.source;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;

import location.LocationHelper;

/**
 * Asks for the permission kind named by the "request_permission" extra (a
 * {@link LocationHelper.LocationType}) and finishes with RESULT_OK when it is granted, otherwise
 * RESULT_CANCELED.
 */
public class PermissionActivity extends Activity
        implements LocationHelper.PermissionRequester, LocationHelper.LocationResultListener {

    /**
     * Keyed by request code; a second registration with the same code replaces the first.
     */
    public final HashMap<Integer, ActivityCompat.OnRequestPermissionsResultCallback> callbacks = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object type = getIntent().getSerializableExtra("request_permission");
        // A missing extra, or one of another type, ends the activity at once as cancelled, with no
        // request made.
        if (!(type instanceof LocationHelper.LocationType)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LocationHelper helper = new LocationHelper(this, (LocationHelper.LocationType) type, this);
        helper.autoRequest = true;
        helper.request();
    }

    @Override
    public void registerPermissionCallback(int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityCompat.OnRequestPermissionsResultCallback callback = callbacks.get(requestCode);
        // Answers for a code with no registered callback are dropped, and the activity stays open.
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onGeoTagPermissionResult(int permissionCode, LocationHelper.LocationType locationType, boolean granted) {
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}

package location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests one kind of runtime permission for a screen, and reports the answer.
 */
public class LocationHelper implements ActivityCompat.OnRequestPermissionsResultCallback {

    /** The kinds of permission the app asks for, each with its own request code. */
    public enum LocationType {
        /**
         * Each type needs its own request code, since results are routed to the helper registered
         * for that code.
         */
        CAMERA(101, Manifest.permission.CAMERA),
        EXTERNAL_STORAGE(102, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        /**
         * Location asks for fine and coarse together; the type counts as granted only when both
         * are.
         */
        LOCATION(103, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        public final int requestCode;
        public final String[] permissions;

        LocationType(int requestCode, String... permissions) {
            this.requestCode = requestCode;
            this.permissions = permissions;
        }
    }

    /** A screen that routes permission results to the callback registered for their code. */
    public interface PermissionRequester {
        void registerPermissionCallback(int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback);
    }

    /** Told whether the permission was granted. */
    public interface LocationResultListener {
        void onGeoTagPermissionResult(int permissionCode, LocationType locationType, boolean granted);
    }

    public final Activity activity;
    public final LocationType locationType;
    public final LocationResultListener listener;
    /** When set, {@link #request()} asks the user; otherwise it only reports the current state. */
    public boolean autoRequest;

    public LocationHelper(Activity activity, LocationType locationType, LocationResultListener listener) {
        this.activity = activity;
        this.locationType = locationType;
        this.listener = listener;
        // Without a PermissionRequester the activity never passes results here, so a prompted
        // request reports nothing to the listener.
        if (activity instanceof PermissionRequester) {
            ((PermissionRequester) activity).registerPermissionCallback(locationType.requestCode, this);
        }
    }

    /** Whether every permission of the type is granted. */
    public static boolean hasPermission(Context context, LocationType locationType) {
        // An empty permission list would count as granted.
        for (String permission : locationType.permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permission when it is missing; the answer reaches the listener. */
    public void request() {
        boolean granted = hasPermission(activity, locationType);
        // With autoRequest off, a missing permission is reported as not granted without prompting
        // the user.
        if (granted || !autoRequest) {
            listener.onGeoTagPermissionResult(locationType.requestCode, locationType, granted);
            return;
        }
        ActivityCompat.requestPermissions(activity, locationType.permissions, locationType.requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty results, which count as denied rather than as
        // granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onGeoTagPermissionResult(requestCode, locationType, granted);
    }
}

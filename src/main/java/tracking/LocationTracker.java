/*
 * Listens to the GPS and network providers while enabled and keeps the newest fix in lastLocation,
 * which is first seeded from a provider's last known location. setEnabled registers or removes
 * this listener and clears the fix when the tracker is turned off. Updates arrive on the main
 * looper.
 */
package tracking;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Follows the device's location while enabled, so a picture can carry where it was taken.
 */
public class LocationTracker implements LocationListener {
    private static final String TAG = "LocationTracker";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public final LocationManager locationManager;
    public boolean enabled;
    public Location lastLocation;

    public LocationTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setEnabled(boolean enable) {
        // Repeating the current state does nothing, so updates are not registered twice.
        if (enable == enabled || locationManager == null) {
            return;
        }
        enabled = enable;
        if (!enable) {
            locationManager.removeUpdates(this);
            // Clearing the fix makes the next enable seed from the providers' last known
            // locations.
            lastLocation = null;
            return;
        }
        for (String provider : PROVIDERS) {
            try {
                // Asks for updates at most every 1000 ms, with no minimum distance.
                locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                // GPS is tried first, so its last known fix wins over the network's.
                if (known != null && lastLocation == null) {
                    lastLocation = known;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A missing permission or an absent provider skips only that provider.
                Log.w(TAG, "No location from " + provider, e);
            }
        }
    }

    /** The newest location while enabled, else null. */
    public Location getLastLocation() {
        return enabled ? lastLocation : null;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

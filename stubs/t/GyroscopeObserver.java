package t;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.gjiazhe.panoramaimageview.PanoramaImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PanoramaImageView's GyroscopeObserver (not served): adds up the gyroscope's turn
 * rate about the device's upright axis and pans the panorama views it feeds by that turn.
 */
public class GyroscopeObserver implements SensorEventListener {
    private static final double NANOS_PER_SECOND = 1e9;

    /** The largest rotation, in radians, that pans the image from one edge to the other. */
    public double e = Math.PI / 2;

    private final List<PanoramaImageView> views = new ArrayList<>();
    private SensorManager sensorManager;
    private long lastTimestamp;
    private double rotation;

    public void addView(PanoramaImageView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void removeView(PanoramaImageView view) {
        views.remove(view);
    }

    /** Starts listening to the gyroscope, if the device has one. */
    public void register(Context context) {
        if (sensorManager != null) {
            return;
        }
        SensorManager manager = (SensorManager) context.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null
                && manager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME)) {
            sensorManager = manager;
            lastTimestamp = 0;
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0) {
            rotation += event.values[1] * (event.timestamp - lastTimestamp) / NANOS_PER_SECOND;
            rotation = Math.max(-e, Math.min(e, rotation));
            for (PanoramaImageView view : views) {
                view.updateProgress((float) (rotation / e));
            }
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The turn rate is used as it comes.
    }
}

/*
 * Opens ObfuxActivity with a gyroscope present and checks what its start-up puts on screen. The
 * crop view and the panorama view should both be shown. The crop view's image loads should run to
 * completion and leave no drawable. The panorama view's GyroscopeObserver should be the only
 * sensor listener registered.
 */
package com.velvoro.pack.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sweet.camera.selfie.R;
import t.GyroscopeObserver;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObfuxActivityTest {

    @Test
    public void opensCropAndPanoramaAndLoadsTheUri() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // Without a gyroscope in the shadow sensor manager the panorama view has nothing to
        // register with, and the listener count below would be zero.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));

        // setup runs create, start and resume, so the layout is inflated and visible before the
        // asserts.
        ObfuxActivity activity = Robolectric.buildActivity(ObfuxActivity.class).setup().get();

        CropImageView crop = activity.findViewById(R.id.cropImageView);
        assertTrue(crop.isShown());
        assertTrue(activity.findViewById(R.id.panorama_image_view).isShown());
        ThreadPoolExecutor loads = (ThreadPoolExecutor) crop.O;
        // shutdown lets the queued tasks finish but accepts no new ones, so the completed count
        // can be read once awaitTermination returns true; two finished loads are expected.
        loads.shutdown();
        assertTrue(loads.awaitTermination(10, TimeUnit.SECONDS));
        assertEquals(2, loads.getCompletedTaskCount());
        // Idling the main looper runs any results the loads posted back, so the null drawable is
        // checked after they are applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(crop.getDrawable());

        // The panorama view registered its observer with the gyroscope once shown.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // The single listener is cast to GyroscopeObserver, which fails the test if any other kind
        // of listener registered.
        GyroscopeObserver observer = (GyroscopeObserver) shadowOf(sensors).getListeners().get(0);
        assertEquals(0.349, observer.e, 0.001);
    }
}

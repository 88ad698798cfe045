package rotation;

/**
 * How far a picture must turn to stand upright, from the device orientation and the camera
 * sensor's mounting angle.
 */
public class RotationState {
    /** Added to the UI orientation to give the device orientation (90 when the UI lags a turn). */
    public final int offset;
    /** The camera sensor's angle, from its camera info. */
    public int sensorOrientation;
    /** The turn for a picture from a back camera, and from a front (mirrored) one. */
    public int rotation;
    public int mirroredRotation;

    public RotationState(int offset) {
        this.offset = offset;
    }

    /** A front camera turns the other way, since its picture is mirrored. */
    public int compute(int deviceOrientation, boolean mirrored) {
        if (mirrored) {
            // Adding 360 keeps the result non-negative, since % keeps the sign: sensor 90, device
            // 270 gives 180.
            return (sensorOrientation - deviceOrientation + 360) % 360;
        }
        // Sensor 90, device 270 gives 0.
        return (sensorOrientation + deviceOrientation) % 360;
    }
}

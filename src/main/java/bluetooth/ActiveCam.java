package bluetooth;

import java.util.ArrayList;

/**
 * A camera the radar tracks: a copy of the database camera with its detection score, whether it
 * is detected and announced, and the limits and average-speed section role read from its data.
 */
public class ActiveCam extends Camera {
    public float score;
    public boolean detected = false;
    public boolean announced = false;

    public ActiveCam(Camera camera, float score) {
        super(camera);
        this.score = score;
    }

    /** The limit announced for the vehicle type: the current limit, else the average-speed one. */
    public short getSpeedLimit(byte vehicleType) {
        short[] limits = getSpeedLimits(vehicleType);
        // Limits {0, 80} give 80; {60, 80} give 60; {0, 0} give 0.
        return limits[0] > 0 ? limits[0] : limits[1];
    }

    /** Takes the speed controls of the database camera, after a database update. */
    public void setLimits(ArrayList<SpeedControl> controls) {
        // Replaces the controls rather than merging, so controls dropped from the database camera
        // go as well.
        getSpeedControls().clear();
        getSpeedControls().addAll(controls);
    }

    /**
     * Speeds and tolerance in m/s. The current speed is checked against the current limit and, on
     * a checkpoint or end camera of a running section, the section's average speed against the
     * average limit: before a section runs, and at its first camera, the average is of the drive
     * before it.
     */
    public boolean isOverSpeed(float speed, float averageSpeed, boolean sectionRunning, byte vehicleType, float tolerance) {
        short[] limits = getSpeedLimits(vehicleType);
        // km/h, or mph for units 2, to m/s
        float toMetresPerSecond = getUnits() == 2 ? 1.609344f / 3.6f : 1.0f / 3.6f;
        // The comparison is strict, so exactly limit plus tolerance is not over.
        if (limits[0] > 0 && speed > limits[0] * toMetresPerSecond + tolerance) {
            return true;
        }
        // A section start is skipped because the average there covers the drive before the
        // section.
        return sectionRunning && isAverageSpeedCam() && !isSectionStart() && limits[1] > 0 && averageSpeed > limits[1] * toMetresPerSecond + tolerance;
    }

    public boolean isAverageSpeedCam() {
        return getAvgSpeedType() != 0;
    }

    public boolean isSectionStart() {
        return getAvgSpeedType() == 1;
    }

    public boolean isSectionCheckpoint() {
        return getAvgSpeedType() == 2;
    }

    public boolean isSectionEnd() {
        return getAvgSpeedType() == 3;
    }

    /** Drops the camera's average-speed section role (the setting for sections is off). */
    public void clearSectionFlags() {
        // After this, all four section checks return false.
        setAvgSpeedType((byte) 0);
    }

    /** A camera that checks a speed limit at all times, rather than only something else. */
    public boolean isPermanent() {
        // Any control with a speed counts, average-speed ones included; an empty list gives false.
        for (SpeedControl control : getSpeedControls()) {
            if (control.getSpeed() > 0) {
                return true;
            }
        }
        return false;
    }
}

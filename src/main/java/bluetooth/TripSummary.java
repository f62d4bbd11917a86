package bluetooth;

import java.util.ArrayList;
import java.util.Date;

/**
 * One radar trip: its id (the time it started, in ms), start and end dates, the overspeed
 * tolerance it ran with (m/s), the cameras detected on it and when it was last saved.
 */
public class TripSummary {
    private long id;
    private Date startDate;
    private Date endDate;
    /**
     * Stays 0 until set, so overspeeds are then counted with no tolerance.
     */
    private float overspeedTolerance;
    private long lastSaveTime;
    private ArrayList<CamDetection> detections = new ArrayList<>();

    public TripSummary() {
        // Taken when the object is built; two trips made in the same millisecond share an id.
        this.id = new Date().getTime();
    }

    public long getId() { return id; }

    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }

    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }

    public void setOverspeedTolerance(float overspeedTolerance) { this.overspeedTolerance = overspeedTolerance; }

    public long getLastSaveTime() { return lastSaveTime; }
    public void setLastSaveTime(long lastSaveTime) { this.lastSaveTime = lastSaveTime; }

    public void addDetection(CamDetection detection) { this.detections.add(detection); }

    public int getDetectionCount() { return detections.size(); }

    /**
     * Returns the live list, so changes to it change the trip.
     */
    public ArrayList<CamDetection> getDetections() { return detections; }

    /** The detections passed faster than their limit (km/h) and the trip's tolerance. */
    public int getOverSpeedingCount() {
        int count = 0;
        for (CamDetection detection : detections) {
            // The limit is read as km/h. A limit of 60 is 16.67 m/s; with a tolerance of 2, only
            // speeds above 18.67 m/s count. A limit of 0 never counts.
            if (detection.speedLimit > 0 && detection.speed > detection.speedLimit / 3.6f + overspeedTolerance) count++;
        }
        return count;
    }
}

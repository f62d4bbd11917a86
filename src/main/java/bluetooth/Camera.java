package bluetooth;

import java.util.ArrayList;

/**
 * A camera of the database (base file, user cameras, ambushes): position, type, heading and view
 * zone, with its speed controls. Gson writes and reads it as is in user_cams.json.
 */
public class Camera {
    private int id;
    private short type;
    private double latitude;
    private double longitude;
    // id of the camera that continues an average-speed section
    private int next;
    // heading the camera looks along, and its direction type (0 none, 1 one way, 2 both ways, ...)
    private int direction;
    private byte dirType;
    // width of the view zone in degrees, its length ahead and to the side in metres
    private int angle;
    private int distance;
    private int revDistance;
    private double rank;
    private boolean newbie;
    // 1 km/h, 2 mph
    private int units = 1;
    // 0 none, 1 begin, 2 middle, 3 end of an average-speed section
    private byte avgSpeedType;
    private ArrayList<SpeedControl> speedControls = new ArrayList<>();
    // free text about the camera, shown in its notification (null when the data has none)
    private String description;
    // set by the camera editor: 18 for a camera the user added there
    private int source;
    /**
     * Neither field is copied by the copy constructor, so a copy has source 0 and userAdded false.
     */
    private boolean userAdded;

    public Camera() {
    }

    public Camera(Camera other) {
        this.id = other.id;
        this.type = other.type;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.next = other.next;
        this.direction = other.direction;
        this.dirType = other.dirType;
        this.angle = other.angle;
        this.distance = other.distance;
        this.revDistance = other.revDistance;
        this.rank = other.rank;
        this.newbie = other.newbie;
        this.units = other.units;
        this.avgSpeedType = other.avgSpeedType;
        // The list is new but its SpeedControl objects are shared, so setSpeed on a copy's control
        // changes the original's too.
        this.speedControls = new ArrayList<>(other.speedControls);
        this.description = other.description;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public short getType() { return type; }
    /**
     * Narrowed to short: values above 32767 wrap, so 65537 becomes 1.
     */
    public void setType(int type) { this.type = (short) type; }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }

    public int getNext() { return next; }
    public void setNext(int next) { this.next = next; }

    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }

    public byte getDirectionType() { return dirType; }
    /**
     * Narrowed to byte: 200 becomes -56.
     */
    public void setDirType(int dirType) { this.dirType = (byte) dirType; }

    public int getAngle() { return angle; }
    public void setAngle(int angle) { this.angle = angle; }

    public int getDistance() { return distance; }
    public void setDistance(int distance) { this.distance = distance; }

    public int getReverseDistance() { return revDistance; }
    public void setRevDistance(int revDistance) { this.revDistance = revDistance; }

    public double getRank() { return rank; }
    public void setRank(double rank) { this.rank = rank; }

    public boolean isNewbie() { return newbie; }
    public void setNewbie(boolean newbie) { this.newbie = newbie; }

    public int getUnits() { return units; }
    public void setUnits(int units) { this.units = units; }

    public byte getAvgSpeedType() { return avgSpeedType; }
    public void setAvgSpeedType(byte avgSpeedType) { this.avgSpeedType = avgSpeedType; }

    // the names RoadApiClient's sync queue reads
    public int getDir() { return direction; }
    public byte getDirType() { return dirType; }
    public double getLat() { return latitude; }
    public double getLng() { return longitude; }
    public short getTypeId() { return type; }

    public ArrayList<SpeedControl> getSpeedControls() { return speedControls; }
    public void addControl(SpeedControl control) { this.speedControls.add(control); }

    public String getDescription() { return description; }

    /**
     * The current and the average-speed limit that apply to the vehicle type (1 car, 2 bike,
     * 3 truck), in the camera's units; 0 where none.
     */
    public short[] getSpeedLimits(byte vehicleType) {
        // A fresh array each call, so callers may keep or change it.
        short[] limits = new short[2];
        for (SpeedControl control : getSpeedControls()) {
            // && binds tighter than ||, so each vehicle test pairs with its own flag.
            boolean applies = !control.hasVehicleTypes()
                    || vehicleType == 1 && control.isCar()
                    || vehicleType == 2 && control.isBike()
                    || vehicleType == 3 && control.isTruck();
            // Any type other than 2 fills the current-limit slot.
            int slot = control.getSpeedType() == 2 ? 1 : 0;
            // The first applying control per slot wins. For a truck, [all vehicles 90, truck 70]
            // gives 90, so list order matters.
            if (applies && limits[slot] == 0) {
                limits[slot] = (short) control.getSpeed();
            }
        }
        return limits;
    }
    // the camera editor's calls
    /** A new camera: a temporary id below 0 until the server gives its own (changeCamId). */
    public void initDefaults() { this.id = -(int) (System.currentTimeMillis() / 1000); }
    public void setSource(int source) { this.source = source; }
    public void markUserAdded() { this.userAdded = true; }
    /**
     * The index must already exist in the list, or this throws IndexOutOfBoundsException.
     */
    public void setSpeedLimitAt(int index, int speed) { speedControls.get(index).setSpeed(speed); }
    public void setSpeedModeAt(int index, int type) { speedControls.get(index).setType(type); }
    public void clearSpeedControls() { speedControls.clear(); }

    /** Shifts the position by the file's coordinate scale, the same way CameraParser does. */
    public void scale(float coordsScale) {
        // Both coordinates move by the same amount. Direction 90 and scale 0.0001 take 0.045 off
        // each.
        this.latitude = this.latitude - coordsScale * (this.direction + 360);
        this.longitude = this.longitude - coordsScale * (this.direction + 360);
    }
}

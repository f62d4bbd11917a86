package bluetooth;

/** One speed limit a camera checks: its type (1 current, 2 average), the limit and the vehicles it is for. */
public class SpeedControl {
    /**
     * Defaults to 1. getSpeedLimits treats every type but 2 as a current limit.
     */
    private int type = 1;
    private int speed;
    private boolean car;
    private boolean truck;
    private boolean bike;

    public int getSpeedType() { return type; }
    public void setType(int type) { this.type = type; }

    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }

    public boolean isCar() { return car; }
    public boolean isTruck() { return truck; }
    public boolean isBike() { return bike; }
    /**
     * The marks only set flags; nothing here clears one.
     */
    public void markCar() { this.car = true; }
    public void markTruck() { this.truck = true; }
    public void markBike() { this.bike = true; }

    /** A control that names no vehicle applies to all. */
    public boolean hasVehicleTypes() { return car || truck || bike; }
}

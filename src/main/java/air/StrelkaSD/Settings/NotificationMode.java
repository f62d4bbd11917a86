package air.StrelkaSD.Settings;

/**
 * How a camera type is announced: the per-type mode kept in SettingsClass.notificationModes.
 * Declared in the order of the settings' labels, which pick a mode by its ordinal.
 */
public enum NotificationMode {
    /**
     * Keep this order: the settings' labels map to modes by ordinal.
     */
    always,
    always_with_beeper,
    always_except_low_speed,
    overspeed,
    visualonly,
    never
}

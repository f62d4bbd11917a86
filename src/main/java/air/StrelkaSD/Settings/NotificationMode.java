package air.StrelkaSD.Settings;

/** How a camera type is announced: the per-type mode kept in SettingsClass.notificationModes. */
public enum NotificationMode {
    never,
    visualonly,
    overspeed,
    always_except_low_speed,
    always,
    always_with_beeper
}

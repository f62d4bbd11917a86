package air.StrelkaSD.Settings;

/** The navigator apps the settings offer: each key is the saved navigatorLaunch value and the name of its label string. */
public final class NavigatorList {
    /**
     * Renaming a key changes both the saved navigatorLaunch value and the label string it looks
     * up.
     */
    public static final String[] navigatorKeys = {"NAVIGATOR_NONE", "NAVIGATOR_YANDEX", "NAVIGATOR_GOOGLE"};
}

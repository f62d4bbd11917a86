package analytics;

/** The fuel prices page's FUEL_API_IS_IMPORTANT flag, as DispatchAdapter kind 11 last set it. */
public final class DisplayFlags {
    /**
     * Java's default false holds until the flag is first set.
     */
    public static boolean fuelApiImportant;
    public static boolean dirty;
}

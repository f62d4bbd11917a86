package air.StrelkaSD.Settings;

/**
 * The settings' int-coded values: onboard computer slots (codes 1..9, saved by name) and voices
 * (speaker 1 or 2), plus the builder the settings hashes start from.
 */
public final class OnboardSlots {
    private static final String[] SLOT_NAMES = {
            "cur_time", "cur_speed", "max_speed", "trip_time", "cams_count",
            "database", "avg_speed", "path_length", "satellites"};

    /** The code of a saved slot name; an unknown name reads as the first slot. */
    public static int slotFromName(String name) {
        for (int i = 0; i < SLOT_NAMES.length; i++) {
            // Codes are 1-based, so index i is code i + 1; for example, "max_speed" gives 3.
            if (SLOT_NAMES[i].equals(name)) return i + 1;
        }
        // A null or unknown name falls back to code 1 (cur_time).
        return 1;
    }

    /** The codes of the first count slots, in their order. */
    public static int[] all(int count) {
        int[] slots = new int[count];
        // all(9) gives {1, ..., 9}; a count of 0 gives an empty array.
        for (int i = 0; i < count; i++) slots[i] = i + 1;
        return slots;
    }

    public static String slotName(int slot) {
        // Only codes 1..9 are valid; 0 or 10 throws ArrayIndexOutOfBoundsException.
        return SLOT_NAMES[slot - 1];
    }

    /** The 0-based ordinal of a 1-based code: a slot or a voice (speaker) number. */
    public static int ordinalOf(int code) {
        // For example, speaker 2 or slot code 2 gives list position 1.
        return code - 1;
    }

    public static StringBuilder newHashBuilder(String start) {
        return new StringBuilder(start);
    }
}

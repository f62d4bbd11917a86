package storage;

/** The name of a country's camera database file, in the files folder and in assets/database. */
public final class FileNames {
    /**
     * There is no check: a null country gives "null.json".
     */
    public static String fileNameOf(String country) {
        return country + ".json";
    }
}

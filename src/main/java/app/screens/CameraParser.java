/*
 * Reads a JSON object holding an "objects" array of camera records and an optional "meta" object,
 * and turns it into a list of CameraEntry values. Each record's lat, lng, size, dir, sev and act
 * values are copied into a new CameraEntry. A record is dropped if any of these values throws
 * NumberFormatException when parsed, and keys that are not listed are skipped. Once meta.build has
 * been read, the latitude and longitude of each kept camera are both shifted by an amount computed
 * from the build number and that camera's direction.
 */
package app.screens;

import bluetooth.CameraEntry;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.ArrayList;
import java.util.List;

public class CameraParser extends TypeAdapter<Object> {
    /**
     * Walks the top-level object one name at a time. The camera list and the shift state are local
     * to this call, so each read starts empty and unshifted. The result is an ArrayList of
     * CameraEntry, returned as Object to fit TypeAdapter<Object>.
     */
    @Override
    public final Object read(JsonReader in) throws java.io.IOException {

        // set from meta.build; shifts every camera's coordinates
        float coordsScale = 0;

        List<CameraEntry> cams = new ArrayList<>();

        // Becomes true only after meta.build parses as an int. Cameras read before that point are
        // never revisited, so if "meta" comes after "objects" in the input, no camera is shifted.
        boolean scale = false;

        in.beginObject();
        while (in.hasNext()) {
            if (in.peek() == JsonToken.END_DOCUMENT) break;
            switch (in.peek()) {
                // Inside an object every pending token is a name, so NAME is the only case
                // handled.
                case NAME:
                    String name = in.nextName();
                    switch (name) {
                        case "objects":
                            in.beginArray();
                            while (in.hasNext()) {
                                // A new entry is made for each array element; keys missing from
                                // the record leave those fields as the CameraEntry constructor set
                                // them.
                                CameraEntry cam = new CameraEntry();
                                in.beginObject();
                                // Cleared by any field that fails to parse. The rest of the record
                                // is still read, so the reader ends on its closing brace.
                                boolean valid = true;
                                while (in.hasNext()) {
                                    switch (in.nextName()) {
                                        case "lat":
                                            try {
                                                // The double is narrowed to float. nextDouble also
                                                // accepts a quoted number, and a repeated key
                                                // overwrites the earlier value.
                                                cam.latitude = (float) in.nextDouble();
                                            }
                                            catch(NumberFormatException e){
                                                valid = false;
                                                // The failed value is still pending after the
                                                // exception, so skipping it keeps the next nextName
                                                // lined up.
                                                in.skipValue();
                                            }
                                            break;
                                        case "lng":
                                            try {
                                                cam.longitude = (float) in.nextDouble();
                                            }
                                            catch(NumberFormatException e){
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "size":
                                            try {
                                                // The cast to byte keeps only the low 8 bits, so 300
                                                // is stored as 44 and 200 as -56.
                                                cam.size = (byte) in.nextInt();
                                            }
                                            catch(NumberFormatException e){
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "dir":
                                            try {
                                                // The cast to short keeps values up to 32767
                                                // unchanged, so a bearing such as 270 survives as
                                                // is.
                                                cam.direction = (short) in.nextInt();
                                            }
                                            catch(NumberFormatException e){
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "sev":
                                            try {
                                                cam.severity = (byte) in.nextInt();
                                            }
                                            catch(NumberFormatException e){
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "act":
                                            try {
                                                cam.action = (byte) in.nextInt();
                                            }
                                            catch(NumberFormatException e){
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        // Unlisted keys are skipped whole, including nested
                                        // objects and arrays.
                                        default:
                                            in.skipValue();
                                    }
                                }
                                in.endObject();
                                if (valid) {
                                    if (scale) {
                                        // Both coordinates get the same offset, coordsScale *
                                        // (direction + 360). For example, with coordsScale 0.001
                                        // and dir 90, both drop by 0.45. A record without dir uses
                                        // the entry's default direction.
                                        cam.latitude = cam.latitude - coordsScale * (cam.direction + 360);
                                        cam.longitude = cam.longitude - coordsScale * (cam.direction + 360);
                                    }

                                    cams.add(cam);
                                }
                            }

                            in.endArray();
                            break;
                        case "meta":
                            in.beginObject();
                            while (in.hasNext()) {
                                switch (in.nextName()) {
                                    case "build":
                                        try {
                                            int b = in.nextInt();
                                            // coordsScale = sin(b) * cos(3*b*b) / 180 * 0.2, where
                                            // b*b*3 is computed in int arithmetic. For b = 0, sin
                                            // 0 = 0 gives a factor of 0, so scale is true but the
                                            // offset is zero.
                                            coordsScale = (float) (Math.sin(b) * Math.cos(b*b*3)/180*0.2);
                                            scale = true;
                                        }
                                        catch (NumberFormatException e){
                                            // A non-integer build leaves scale and coordsScale as
                                            // they were.
                                            in.skipValue();
                                        }
                                        break;

                                    default:
                                        in.skipValue();
                                }
                            }
                            in.endObject();
                            break;
                        default:
                            // Other top-level keys are skipped whole.
                            in.skipValue();
                    }
            }


        }

        in.endObject();



        return cams;
    }

    @Override
    public final void write(JsonWriter out, Object value) {

    }
}

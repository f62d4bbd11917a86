/*
 * Reads a JSON object holding an "objects" array of speed-camera records and an optional "meta"
 * object, and turns it into a list of Camera values. Each record's fields go through Camera
 * setters. The string codes for units and average-speed position become small integers, and a
 * nested "speedControls" array becomes SpeedControl objects attached to the camera. A record is
 * dropped if any of its fields, including those inside its controls, throws NumberFormatException;
 * the error is logged under the tag HUD_Speed. Unknown keys are skipped. Once meta.build has been
 * read, kept cameras go through Camera.scale with a factor derived from the build number.
 */
package app.screens;

import android.util.Log;

import bluetooth.Camera;
import bluetooth.SpeedControl;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.util.ArrayList;
import java.util.List;

public class SpeedParser extends TypeAdapter<Object> {
    /**
     * Makes a single pass over the top-level object. The camera list and the scaling state are
     * local, so each call starts with an empty list and no scaling. The result is an ArrayList of
     * Camera, typed as Object to fit TypeAdapter<Object>.
     */
    @Override
    public final Object read(JsonReader in) throws java.io.IOException {

        // set from meta.build; shifts every camera's coordinates
        float coordsScale = 0;
        // Becomes true only once meta.build parses as an int, and cameras read before then are not
        // revisited. So if "meta" comes after "objects" in the input, none of them are scaled.
        boolean scale = false;

        List<Camera> cams = new ArrayList<>();

        in.beginObject();
        while (in.hasNext()) {
            if (in.peek() == JsonToken.END_DOCUMENT) break;
            // Inside an object only names are pending, so NAME is the only token handled.
            switch (in.peek()) {
                case NAME:
                    String name = in.nextName();
                    switch (name) {
                        case "objects":
                            in.beginArray();
                            while (in.hasNext()) {
                                // A new Camera is made for each array element; keys missing from
                                // the record leave whatever the Camera constructor set.
                                Camera cam = new Camera();
                                in.beginObject();
                                // Cleared by a parse failure in any field, nested controls
                                // included. Parsing of the record continues, so the reader still
                                // ends on its closing brace.
                                boolean valid = true;
                                while (in.hasNext()) {
                                    // Holds the value of each string-coded field below and is
                                    // reused within a record.
                                    String str_value;
                                    switch (in.nextName()) {
                                        case "lat":
                                            try {
                                                // Passed on as a double. nextDouble also parses a
                                                // quoted number, and a repeated key calls the setter
                                                // again with the later value.
                                                cam.setLatitude(in.nextDouble());
                                            }
                                            catch(NumberFormatException e){
                                                // After the error is logged, the value is still
                                                // pending, so skipValue consumes it and the next
                                                // nextName lines up.
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "lng":
                                            try {
                                                cam.setLongitude(in.nextDouble());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        // The int fields id, type, next, dir, angle, distance,
                                        // revDistance and dirType all follow this pattern. nextInt
                                        // rejects a fractional value such as 3.5 with
                                        // NumberFormatException, and that drops the whole record.
                                        case "id":
                                            try {
                                                cam.setId(in.nextInt());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "type":
                                            try {
                                                cam.setType(in.nextInt());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "next":
                                            try {
                                                cam.setNext(in.nextInt());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "dir":
                                            try {
                                                cam.setDirection(in.nextInt());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "angle":
                                            try {
                                                cam.setAngle(in.nextInt());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "distance":
                                            try {
                                                cam.setDistance(in.nextInt());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "revDistance":
                                            try {
                                                cam.setRevDistance(in.nextInt());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "rank":
                                            try {
                                                // rank is read as a double, unlike the int fields
                                                // around it.
                                                cam.setRank(in.nextDouble());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "isNewbie":
                                            try {
                                                cam.setNewbie(in.nextBoolean());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "units":
                                            try {
                                                str_value = in.nextString();
                                                // Only the exact string "mph" gives 2. Any other
                                                // string, such as "kmh" or "MPH", gives 1, and so
                                                // does a number, since nextString returns it as
                                                // text.
                                                switch (str_value){
                                                    case "mph":
                                                        cam.setUnits(2);
                                                        break;
                                                    default:
                                                        cam.setUnits(1);
                                                }
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "avgSpeedType":
                                            try {
                                                str_value = in.nextString();
                                                // begin, mid and end map to 1, 2 and 3; any other
                                                // string, such as "none", maps to 0.
                                                switch (str_value){
                                                    case "begin":
                                                        cam.setAvgSpeedType((byte)1);
                                                        break;
                                                    case "mid":
                                                        cam.setAvgSpeedType((byte)2);
                                                        break;
                                                    case "end":
                                                        cam.setAvgSpeedType((byte)3);
                                                        break;
                                                    default:
                                                        cam.setAvgSpeedType((byte)0);
                                                }
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        case "speedControls":
                                            // Each element must be an object and becomes one
                                            // SpeedControl.
                                            in.beginArray();
                                            while (in.hasNext()) {
                                                // A new control is made for each element and is
                                                // filled from type, speed and vehicles.
                                                SpeedControl sc = new SpeedControl();
                                                in.beginObject();
                                                while (in.hasNext()) {
                                                    switch (in.nextName()) {
                                                        case "type":
                                                            try {
                                                                str_value = in.nextString();
                                                                // average maps to 2; current and any other string
                                                                // map to 1.
                                                                switch (str_value) {
                                                                    case "average":
                                                                        sc.setType(2);
                                                                        break;
                                                                    case "current":
                                                                        sc.setType(1);
                                                                        break;
                                                                    default:
                                                                        sc.setType(1);

                                                                }
                                                            }
                                                            catch(NumberFormatException e){
                                                                Log.e("HUD_Speed", e.getMessage());
                                                                valid = false;
                                                                in.skipValue();
                                                            }
                                                            break;
                                                        case "speed":
                                                            try {
                                                                // A fractional speed fails the read and drops the
                                                                // whole camera, not just this control.
                                                                sc.setSpeed(in.nextInt());
                                                            }
                                                            catch(NumberFormatException e){
                                                                Log.e("HUD_Speed", e.getMessage());
                                                                valid = false;
                                                                in.skipValue();
                                                            }
                                                            break;
                                                        case "vehicles":
                                                            in.beginArray();
                                                            // Each string marks one vehicle class on the
                                                            // control. A repeated string marks it again, and any
                                                            // unmatched string is ignored without failing the
                                                            // record.
                                                            while (in.hasNext()) {
                                                                try {
                                                                    str_value = in.nextString();
                                                                    switch (str_value) {
                                                                        case "car":
                                                                            sc.markCar();
                                                                            break;
                                                                        case "truck":
                                                                            sc.markTruck();
                                                                            break;
                                                                        case "bike":
                                                                            sc.markBike();
                                                                            break;
                                                                    }
                                                                }
                                                                catch(NumberFormatException e){
                                                                    Log.e("HUD_Speed", e.getMessage());
                                                                    valid = false;
                                                                    in.skipValue();
                                                                }
                                                            }
                                                            in.endArray();
                                                            break;
                                                        default:
                                                            // Other control keys are skipped whole.
                                                            in.skipValue();
                                                    }
                                                }
                                                in.endObject();
                                                // The control is attached even if one of its fields
                                                // failed; the camera is still dropped below because
                                                // valid is false.
                                                cam.addControl(sc);
                                            }
                                            in.endArray();
                                            break;
                                        case "dirType":
                                            try {
                                                cam.setDirType(in.nextInt());
                                            }
                                            catch(NumberFormatException e){
                                                Log.e("HUD_Speed", e.getMessage());
                                                valid = false;
                                                in.skipValue();
                                            }
                                            break;
                                        default:
                                            // Unknown keys are skipped whole, whatever their value
                                            // type.
                                            in.skipValue();
                                    }
                                }
                                in.endObject();
                                // Only valid cameras are scaled and kept; a dropped camera leaves
                                // nothing in the result except its log line.
                                if (valid) {
                                    if (scale) {
                                        // The shift itself is done by Camera.scale. This method
                                        // only supplies coordsScale, which is the same for every
                                        // camera.
                                        cam.scale(coordsScale);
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
                                            // 0 = 0 makes the factor 0, so scale is true yet
                                            // cameras are scaled by 0.
                                            coordsScale = (float) (Math.sin(b) * Math.cos(b*b*3)/180*0.2);
                                            scale = true;
                                        }
                                        catch (NumberFormatException e){
                                            // A non-integer build is logged and skipped, and scale
                                            // and coordsScale keep their earlier values.
                                            Log.e("HUD_Speed", e.getMessage());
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

        // Consumes the top-level closing brace, leaving the reader past the whole object.
        in.endObject();



        return cams;
    }

    @Override
    public final void write(JsonWriter out, Object value) {

    }
}

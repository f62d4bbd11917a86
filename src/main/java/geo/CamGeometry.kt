/*
 * Decides whether a GPS fix relates to a camera or point by turning the distance and bearing
 * between them into forward and lateral offsets in meters. isInZone tests a plain radius.
 * isInDirectionalZone projects the fix onto the camera's direction and tests a cone; isPassed and
 * isInSector project onto the fix's own course instead. Every method measures with
 * AppUtils.distanceMeters, an int in meters, and only isInZone skips AppUtils.bearingBetween,
 * whose result is in degrees.
 */
package geo

import app.hud.AppUtils
import bluetooth.Camera
import bluetooth.GpsFix

/**
 * The radar's zone geometry: whether a position is near a camera, inside its view cone, past it,
 * or whether a point lies in a sector ahead of the course.
 */
class CamGeometry {
    companion object {
        @JvmStatic
        fun isInZone(camera: Camera, gpsFix: GpsFix, range: Int): Boolean {
            val distance: Int = AppUtils.distanceMeters(camera.latitude, camera.longitude, gpsFix.latitude.toDouble(), gpsFix.longitude.toDouble())
            // A range of 0 means the camera's own distance is used, and either radius gets a 10%
            // margin: with distance 500 the fix counts up to 549 m, and with range 300 up to 329
            // m.
            return if (distance < ((if (range == 0) camera.distance else range) * 1.1)) {
                true
            } else {
                false
            }
        }

        @JvmStatic
        fun isInDirectionalZone(camera: Camera, gpsFix: GpsFix, range: Int): Boolean {
            val distance: Int = AppUtils.distanceMeters(camera.latitude, camera.longitude, gpsFix.latitude.toDouble(), gpsFix.longitude.toDouble())
            val distanceD = distance.toDouble()
            val maxRange = Math.max(camera.distance.toDouble(), camera.reverseDistance.toDouble()) * 1.1
            var inRange = false
            // Returns early when the fix is too far away. With range 0 the limit is 1.1 times the
            // larger of distance and reverseDistance; an explicit range is used with no margin.
            if (distanceD > maxRange && range == 0 || distance > range && range != 0) {
                return false
            }
            val viewAngle = camera.angle
            val bearing: Int = AppUtils.bearingBetween(camera.latitude, camera.longitude, gpsFix.latitude.toDouble(), gpsFix.longitude.toDouble())
            // 0.017453 converts degrees to radians
            val angle = (bearing - camera.direction) * 0.017453
            // The offset is split into a lateral part and a forward part along the camera's
            // direction. For example, at a distance of 100 m and an angle of 30°, lateral is 50
            // and forward is 87.
            val lateral = Math.round(Math.sin(angle) * distanceD).toInt()
            val forward = Math.round(Math.cos(angle) * distanceD).toInt()
            // Sets how far below zero forward may go and still count: 5 m for most cameras, and
            // the full reverseDistance for direction types 3 and 4.
            val minForward: Int = if (camera.directionType.toInt() != 3 && camera.directionType.toInt() != 4) {
                -5
            } else {
                camera.reverseDistance * -1
            }
            val maxForward = if (range == 0) camera.distance else range
            val halfAngle = viewAngle / 2.0f * 0.017453
            // Gives the cone's half-width at this forward distance, plus 3 m and never under 10 m.
            // With a 20° view at 100 m this is 17.6 + 3, truncated to 20; at 20 m, 6.5 is raised
            // to 10.
            val halfWidth = Math.max(Math.tan(halfAngle) * Math.abs(forward).toDouble() + 3.0, 10.0).toInt()
            if (Math.abs(lateral) < halfWidth && forward < maxForward && forward > minForward) {
                inRange = true
            }
            // type 2 cameras are also checked in the opposite direction
            if (camera.directionType.toInt() == 2 && !inRange) {
                // Adding 180° flips the sign of both offsets, which turns the same test toward the
                // rear. The rear limit is reverseDistance unless a range is given, and minForward
                // and the half-angle stay the same.
                val rearAngle = (bearing - camera.direction + 180) * 0.017453
                val rearLateral = Math.round(Math.sin(rearAngle) * distanceD).toInt()
                val rearForward = Math.round(Math.cos(rearAngle) * distanceD).toInt()
                val rearMaxForward = if (range == 0) camera.reverseDistance else range
                val rearHalfWidth = Math.max(Math.tan(halfAngle) * Math.abs(rearForward).toDouble() + 3.0, 10.0).toInt()
                if (Math.abs(rearLateral) < rearHalfWidth && rearForward < rearMaxForward && rearForward > minForward) {
                    return true
                }
            }
            return inRange
        }

        @JvmStatic
        fun isPassed(latitude: Double, longitude: Double, type: Int, sideRange: Int, gpsFix: GpsFix): Boolean {
            val distance: Int = AppUtils.distanceMeters(latitude, longitude, gpsFix.latitude.toDouble(), gpsFix.longitude.toDouble())
            // Projects the offset onto the fix's course and reports passed once that value falls
            // below -5, or below -sideRange for types 3 and 4. At a distance of 10 m and a
            // relative angle of 180° the value is -10, so the result is true; at 4 m the value is
            // -4, so the result is false.
            return Math.round(Math.cos((-gpsFix.course + AppUtils.bearingBetween(latitude, longitude, gpsFix.latitude.toDouble(), gpsFix.longitude.toDouble())) * 0.017453) * distance).toInt() <
                (if (type != 3 && type != 4) -5 else sideRange * -1)
        }

        @JvmStatic
        fun isInSector(latitude: Double, longitude: Double, range: Int, viewAngle: Int, gpsFix: GpsFix): Boolean {
            val distance: Int = AppUtils.distanceMeters(latitude, longitude, gpsFix.latitude.toDouble(), gpsFix.longitude.toDouble())
            // The range bound is inclusive here, unlike in isInDirectionalZone.
            if (distance <= range) {
                val relativeBearing = -gpsFix.course + AppUtils.bearingBetween(latitude, longitude, gpsFix.latitude.toDouble(), gpsFix.longitude.toDouble())
                val distanceD = distance.toDouble()
                val angle = relativeBearing * 0.017453
                val forward = Math.round(Math.cos(angle) * distanceD).toInt()
                // Points slightly behind still count, down to -10% of range: with range 300, a
                // forward value of -30 passes and -31 does not.
                if (!(forward < range * -0.1)) {
                    val lateral = Math.abs(Math.round(Math.sin(angle) * distanceD)).toInt()
                    val forwardD = Math.abs(forward).toDouble()
                    // The sector widens with forward distance plus a fixed 20 m. With a 60° view
                    // at 100 m, lateral must stay under 57.7 + 20 = 77.7.
                    if (Math.tan(viewAngle / 2.0f * 0.017453) * forwardD + 20.0 > lateral) {
                        return true
                    }
                }
            }
            return false
        }
    }
}

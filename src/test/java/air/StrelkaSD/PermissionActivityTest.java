/*
 * Checks PermissionActivity's list of six permission rows, in which each row states whether its
 * permission is granted and a tap asks for it. Three paths are covered. A runtime location request
 * is granted through the shadow. The overlay permission is granted on its settings page and read
 * again when the result comes back. A refused Bluetooth request shows an explanation dialog, and
 * the row stays not granted.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Returns the text of the row at this index; each child of the list is cast to a TextView.
     */
    private static String row(PermissionActivity activity, int row) {
        return ((TextView) activity.list.getChildAt(row)).getText().toString();
    }

    @Test
    public void eachRowShowsItsStateAndATapAsksForIt() {
        // The overlay permission starts refused, so row 3 first reads as not granted.
        ShadowSettings.setCanDrawOverlays(false);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(6, activity.list.getChildCount());
        assertEquals("Location: not granted: tap to allow", row(activity, 0));

        // location: the system's question, which the shadow grants
        activity.list.getChildAt(0).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The shadow's grant changes what later permission checks return, and
        // onRequestPermissionsResult is called by hand to deliver the answer; a result of 0 is
        // PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals("Location: granted", row(activity, 0));

        // over other apps: its settings page, then the row again on the way back
        activity.list.getChildAt(3).performClick();
        // The overlay page is started for a result, and receiveResult replays the return to the
        // activity, which then reads the state again and updates row 3.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("Display over other apps: granted", row(activity, 3));

        // Bluetooth refused: the explanation, which Got it closes
        activity.list.getChildAt(5).performClick();
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, asked.requestedPermissions[0]);
        // A result of -1 is PERMISSION_DENIED, so the activity shows its dialog; after the
        // positive button closes it, the row still reads not granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertTrue(activity.dialog.isShowing());
        HelpActivityTest.click(activity.dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.dialog.isShowing());
        assertEquals("Bluetooth devices: not granted: tap to allow", row(activity, 5));
    }
}

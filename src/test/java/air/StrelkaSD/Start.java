package air.StrelkaSD;

import air.StrelkaSD.API.ApiCalls;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.Backend;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: starts the backend stand-in (stubs/server) and points the server setting at it, runs
 * the app in Robolectric as Android would (application, then the launcher activity), prints the
 * texts on its screen and writes a screenshot to target/screen.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static Backend backend;

    // before the application is created
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        ApiCalls.serverOverride = backend.start();
        System.out.println("backend stand-in: " + ApiCalls.serverOverride);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so later test classes do not call a stopped server.
        ApiCalls.serverOverride = null;
    }

    @Test
    public void start() throws Exception {
        // visible() attaches the window, so views are measured and the screenshot has a size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " ==");
        printTexts(root);
        // createBitmap rejects a zero width or height, so at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with all its children, GONE or INVISIBLE alike.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

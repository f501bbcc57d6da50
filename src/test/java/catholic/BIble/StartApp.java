/*
 * Finds the launcher activity by asking the package manager for a MAIN/LAUNCHER intent in this
 * package and builds it. It then builds the screen that activity asked to start and waits for its
 * loaders. Only after that does it read the grid labels and draw the window, because before then
 * they have no content.
 */
package catholic.BIble;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as the host would: the launcher activity of the manifest opens
 * the home screen, whose book names are printed and whose screen is saved as target/home.png.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("catholic.BIble");
        // The first match is taken; with no launcher activity in the manifest, get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, and the launcher must
        // request its next screen during these steps.
        Activity splash = Robolectric.buildActivity(launcherClass, main).setup().get();

        // This takes the oldest intent the launcher started; if it started none, this is null and
        // the next line fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs the main looper until no resumed activity has running loaders, for at most 10
        // seconds, so the grid has been filled.
        TestSupport.idle();

        GridView grid = home.findViewById(R.id.lambitiInclin);
        StringBuilder books = new StringBuilder();
        // Only cells the grid has created as child views are read, which need not be every adapter
        // item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            books.append(((TextView) grid.getChildAt(i).findViewById(R.id.tspringFortr)).getText()).append('\n');
        }
        System.out.println("Home screen books:\n" + books);

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }
}

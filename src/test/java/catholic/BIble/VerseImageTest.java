/*
 * Drives PowerCapture through TestSupport.start with intent extras and checks the texts it shows
 * and the screens and shares it starts. Each test begins with TestSupport.reset, so singletons,
 * FileProvider paths, the snackbar manager and the paid flag left by an earlier test do not leak
 * in. Started intents come back one at a time from Robolectric's queue, so each click is followed
 * by taking its intent before the next click. Sharing is checked through the wrapped share intent,
 * the JPEG written to the cache folder and the package each button targets. Ads run against stubs
 * that post a failure for every load.
 */
package catholic.BIble;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import catholic.BIble.annamibzd.OpenedChange;
import catholic.BIble.annamibzd.PowerCapture;
import catholic.BIble.construseizi.BibleDatabase;
import utils.AppUtils;

import static catholic.BIble.TestSupport.idle;
import static catholic.BIble.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerseImageTest {
    private static final String VERSE = "And God said: Be light made. And light was made.";
    /**
     * Robolectric's application, used both for intents and for the cache folder and preferences
     * the screen writes to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Among other things, this clears the BibleDatabase singleton and the FileProvider path
        // cache, so share URIs map to this test's cache folder.
        TestSupport.reset();
    }

    /** The verse image of Genesis 1:3 as the reader's "share as image" opens it. */
    private PowerCapture genesis13() {
        // Verse mode with book 1, chapter 1, verse 3 and a chapter count of 2. start idles until
        // loaders finish, so the views are filled when get() returns.
        return start(PowerCapture.class, new Intent(app, PowerCapture.class).putExtra("eterrorsJoyful", "Verse")
                .putExtra("v_text", VERSE).putExtra("b_name", "Genesis").putExtra("v_number", 3).putExtra("c_number", 1)
                .putExtra("b_id", 1).putExtra("ChapQuant", 2).putExtra("imgBg", 2)).get();
    }

    @Test
    public void showsTheVerseFromExtrasAndTapOpensItsChapter() {
        PowerCapture image = genesis13();
        // The verse is shown wrapped in quotes, and the reference is built as name, chapter,
        // colon, verse: "Genesis" 1 3 gives "Genesis 1:3".
        assertEquals("\"" + VERSE + "\"", ((TextView) image.findViewById(R.id.relectSabba)).getText().toString());
        assertEquals("Genesis 1:3", ((TextView) image.findViewById(R.id.dprevaiBegan)).getText().toString());

        image.findViewById(R.id.relectSabba).performClick();
        Intent chapter = shadowOf(image).getNextStartedActivity();
        assertEquals(OpenedChange.class.getName(), chapter.getComponent().getClassName());
        // getIntExtra returns 0 for a missing key, so the expected list [1, 1, 3, 2, 1] shows the
        // screen passes every key, with Daily set to 1.
        assertEquals(Arrays.asList(1, 1, 3, 2, 1), Arrays.asList(chapter.getIntExtra("Book", 0), chapter.getIntExtra("Chap", 0),
                chapter.getIntExtra("Ver", 0), chapter.getIntExtra("ChapQuant", 0), chapter.getIntExtra("Daily", 0)));

        image.findViewById(R.id.xhwnjBasins).performClick();
        // getNextStartedActivity removes the intent it returns, so this gets the second click's
        // screen and not the chapter again.
        assertEquals(CdhbaThirste.class.getName(), shadowOf(image).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void randomVerseReloadsWithANewBackgroundAndItsOwnChapterCountAndFileName() throws Exception {
        // Random mode gives no verse extras, so the verse and reference come from the database.
        PowerCapture image = start(PowerCapture.class, new Intent(app, PowerCapture.class).putExtra("eterrorsJoyful", "Random")).get();
        View background = image.findViewById(R.id.icontinuDistur);
        BibleDatabase database = BibleDatabase.getInstance(app);
        image.findViewById(R.id.dprevaiBegan).performClick();
        String first = String.valueOf(shadowOf(image).getNextStartedActivity().getExtras()), shown = first, name = "";
        // The loop makes at least 200 passes and keeps going while the last reference still equals
        // the first one, so it ends on a different verse.
        for (int i = 0; i < 200 || shown.equals(first); i++) {
            Drawable before = background.getBackground();
            image.findViewById(R.id.prighteGuard).performClick();
            // assertNotSame compares identity, so each reload must set a new Drawable object, not
            // merely a different image.
            assertNotSame(before, background.getBackground());
            image.findViewById(R.id.dprevaiBegan).performClick();
            Intent chapter = shadowOf(image).getNextStartedActivity();
            int book = chapter.getIntExtra("Book", 0);
            String reference = ((TextView) image.findViewById(R.id.dprevaiBegan)).getText().toString();
            // The shown reference must agree with the chapter intent built from the same pick,
            // with the name looked up by book id.
            assertEquals(database.getBookName(book) + " " + chapter.getIntExtra("Chap", 0) + ":" + chapter.getIntExtra("Ver", 0), reference);
            // The chapter count must be the database's count for the picked book, not the value
            // from another verse.
            assertEquals(database.getChapterCount(book), chapter.getIntExtra("ChapQuant", 0));
            shown = String.valueOf(chapter.getExtras());
            // Book, chapter and verse are joined with no separators; book 1, chapter 1, verse 3
            // gives catholic.BIble_113.jpg. Only the last pick is kept, so the share must name the
            // verse shown now.
            name = "catholic.BIble_" + book + chapter.getIntExtra("Chap", 0) + chapter.getIntExtra("Ver", 0) + ".jpg";
        }
        installWhatsapp();
        image.findViewById(R.id.rfountaiAdversa).performClick();
        // The started intent wraps the share intent under EXTRA_INTENT, so the real share is read
        // from there.
        Intent share = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(name, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void randomVerseWithoutExtrasStillDrawsNewVersesAfterRotation() {
        // No extras at all. recreate() destroys and rebuilds the activity as rotation does, so
        // views are read from controller.get() afterwards.
        ActivityController<PowerCapture> controller = start(PowerCapture.class, new Intent(app, PowerCapture.class));
        controller.recreate();
        idle();
        TextView reference = controller.get().findViewById(R.id.dprevaiBegan);
        String first = reference.getText().toString();
        // This stops at the first click that changes the reference, and allows up to 100 clicks
        // because a random pick can repeat.
        for (int i = 0; i < 100 && reference.getText().toString().equals(first); i++) {
            controller.get().findViewById(R.id.prighteGuard).performClick();
        }
        assertNotEquals(first, reference.getText().toString());
    }

    /** Installs an app that takes shared images. */
    private void installWhatsapp() throws Exception {
        // CATEGORY_DEFAULT is added because implicit activity matches require it, and without it
        // no handler for image shares would resolve.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        packages.installPackage(whatsapp);
        ComponentName target = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        packages.addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(target, filter);
    }

    @Test
    public void shareAttachesTheRenderedImageAndPicksTheApp() throws Exception {
        installWhatsapp();
        PowerCapture image = genesis13();
        image.findViewById(R.id.rfountaiAdversa).performClick();
        Intent share = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // EXTRA_TEXT must start with the verse, a newline and the reference; anything may follow.
        assertEquals("image/jpeg", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(VERSE + "\nGenesis 1:3"));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is catholic.BIble.fileprovider and the "images" path, and the file is read
        // back from the cache folder, so that path maps there.
        assertEquals("content://catholic.BIble.fileprovider/images/catholic.BIble_113.jpg", stream.toString());
        try (FileInputStream jpeg = new FileInputStream(new File(app.getCacheDir(), "catholic.BIble_113.jpg"))) {
            // The file must begin with the JPEG start-of-image marker, so it is really JPEG data
            // and not just named .jpg.
            assertEquals(0xFF, jpeg.read());
            assertEquals(0xD8, jpeg.read());
        }
        // The general share names no package, so any app that accepts images is offered.
        assertNull(share.getPackage());

        image.findViewById(R.id.dfourteePrecep).performClick();
        // With com.whatsapp installed, this button sends the share to that package.
        assertEquals("com.whatsapp", ((Intent) shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        image.findViewById(R.id.zcalvesThirtys).performClick();
        assertNull("no Facebook app, so every app is offered",
                ((Intent) shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    @Test
    public void adChainEndsInTheWebBannerUnlessThereIsNoBanner() {
        PowerCapture image = genesis13();
        // Each stubbed ad load posts its failure to the main looper, so every idle round lets the
        // chain take another step before the banner is checked.
        for (int i = 0; i < 8; i++) {
            idle();
        }
        WebView banner = image.findViewById(R.id.pmilleIdumea);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The shadow records the last URL the WebView was asked to load.
        assertEquals("http://localhost/a/catholic.BIble.banner.html", shadowOf(banner).getLastLoadedUrl());

        // apply() updates the in-memory preferences at once, so the next screen already sees
        // noBanner.
        AppUtils.getPrefs(app).edit().putBoolean("noBanner", true).apply();
        PowerCapture none = genesis13();
        idle();
        // A null last URL means the second screen never loaded any page into the banner view.
        assertNull(shadowOf((WebView) none.findViewById(R.id.pmilleIdumea)).getLastLoadedUrl());
    }
}

/*
 * Robolectric tests of the book home screen CdhbaThirste. They start it through the TestSupport
 * helpers and then check three kinds of result: the book names in its grid adapter, the
 * shared-preference keys it writes, and the activities, intents and dialogs it opens. The
 * "eterrorsJoyful" extra tells a splash start from a main start. That choice decides whether runs
 * are counted and the daily verse and prompts appear. Assertions on counts such as numRun expect
 * the state that TestSupport.reset leaves before each test.
 */
package catholic.BIble;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.graphics.ColorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import catholic.BIble.annamibzd.AllianRwien;
import catholic.BIble.annamibzd.BecausInstruc;
import catholic.BIble.annamibzd.EntireMammo;
import catholic.BIble.annamibzd.OpenedChange;
import catholic.BIble.annamibzd.PowerCapture;
import catholic.BIble.annamibzd.ServantKenite;
import catholic.BIble.annamibzd.VisitedThings;
import catholic.BIble.construseizi.EternitReturn;
import utils.AppUtils;

import static catholic.BIble.TestSupport.idle;
import static catholic.BIble.TestSupport.start;
import static catholic.BIble.TestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Shared with the activity under test, so preferences written through prefs are seen by it and
     * its writes can be asserted here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppUtils.getPrefs(app);

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private Intent home(String source) {
        return new Intent(app, CdhbaThirste.class).putExtra("eterrorsJoyful", source);
    }

    /**
     * Each adapter item is a Cursor row, and column 1 holds the book name, as the asserted names
     * show.
     */
    private static List<String> books(CdhbaThirste home) {
        ListAdapter adapter = ((GridView) home.findViewById(R.id.lambitiInclin)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Cursor) adapter.getItem(i)).getString(1));
        }
        return names;
    }

    @Test
    public void launcherOpensHomeAsSplashStartWithAllBooks() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        SplashActivity splash = start(SplashActivity.class, main).get();
        assertTrue(splash.isFinishing());
        CdhbaThirste home = startNext(splash, CdhbaThirste.class).get();
        assertEquals(Arrays.asList("Genesis", "Exodus", "Psalms", "Matthew", "John", "Romans"), books(home));
        // One splash-to-home start counts a single run.
        assertEquals(1, prefs.getInt("numRun", 0));
    }

    @Test
    public void tabsByTapAndSwipeAreRememberedAcrossStarts() {
        CdhbaThirste home = start(CdhbaThirste.class, home("Main")).get();
        home.findViewById(R.id.mspokenDestru).performClick();
        idle();
        assertEquals(Arrays.asList("Genesis", "Exodus", "Psalms"), books(home));

        TestSupport.swipe(home.findViewById(R.id.lambitiInclin), -300);
        idle();
        assertEquals(Arrays.asList("Matthew", "John", "Romans"), books(home));
        TestSupport.swipe(home.findViewById(R.id.lambitiInclin), 300);
        TestSupport.swipe(home.findViewById(R.id.lambitiInclin), 300);
        idle();
        assertEquals(6, books(home).size());
        TestSupport.swipe(home.findViewById(R.id.lambitiInclin), 300);
        idle();
        assertEquals("kcrossKnowled", prefs.getString("lastTab", null));

        assertEquals(Arrays.asList("Matthew", "John", "Romans"), books(start(CdhbaThirste.class, home("Main")).get()));
    }

    @Test
    public void bookOpensItsChaptersAndAChapterOpensTheReader() {
        CdhbaThirste home = start(CdhbaThirste.class, home("Main")).get();
        GridView grid = home.findViewById(R.id.lambitiInclin);
        // Grid positions start at 0 but book numbers at 1, so position 1 (Exodus) is stored as
        // lastBook 2.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        assertEquals(2, prefs.getInt("lastBook", 0));

        ServantKenite chapters = startNext(home, ServantKenite.class).get();
        GridView chapterGrid = chapters.findViewById(R.id.chapter_grid);
        assertEquals(2, chapterGrid.getAdapter().getCount());
        // The same offset applies to chapters: position 1 opens chapter 2 of the two chapters
        // Exodus has.
        chapterGrid.performItemClick(chapterGrid.getChildAt(1), 1, 1);

        Intent reader = shadowOf(chapters).getNextStartedActivity();
        assertEquals(OpenedChange.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra("Book", 0));
        assertEquals(2, reader.getIntExtra("Chap", 0));
        assertEquals(2, reader.getIntExtra("ChapQuant", 0));
        assertEquals("Exodus", reader.getStringExtra("BookName"));
    }

    @Test
    public void menuItemsStartTheirScreensAndIntents() {
        CdhbaThirste home = start(CdhbaThirste.class, home("Main")).get();
        Object[][] screens = {{R.id.menu_fav, VisitedThings.class}, {R.id.menu_notes, BecausInstruc.class},
                {R.id.menu_high, AllianRwien.class}, {R.id.menu_random, PowerCapture.class}, {R.id.menu_daily, PowerCapture.class},
                {R.id.menu_settings, EternitReturn.class}, {R.id.menu_ads, EntireMammo.class}};
        // getNextStartedActivity removes the intent it returns, so each pass sees only the
        // activity its own click started.
        for (Object[] screen : screens) {
            shadowOf(home).clickMenuItem((Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        Object[][] intents = {{R.id.menu_rateus, "market://details?id=catholic.BIble"},
                {R.id.menu_more, app.getString(R.string.vexultatPlunde)},
                {R.id.menu_store, app.getString(R.string.feature_store_url)},
                {R.id.menu_video, app.getString(R.string.feature_video_url)}};
        for (Object[] intent : intents) {
            shadowOf(home).clickMenuItem((Integer) intent[0]);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(intent[1], started.getDataString());
        }
        shadowOf(home).clickMenuItem(R.id.menu_feedback);
        // Feedback and share go through a chooser, whose EXTRA_INTENT extra carries the real mail
        // or text intent.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        shadowOf(home).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=catholic.BIble"));
    }

    @Test
    public void splashStartsCountRunsSaveTheDailyVerseAndPrompt() {
        // A splash start saves the daily verse as an eight-item list. The menu then passes item 1
        // as the text and item 4, parsed, as the number.
        CdhbaThirste first = start(CdhbaThirste.class, home("Splash")).get();
        List<String> daily = new AppUtils().getSavedList(app, "dailyVerse");
        assertEquals(8, daily.size());
        shadowOf(first).clickMenuItem(R.id.menu_daily);
        Intent image = shadowOf(first).getNextStartedActivity();
        assertEquals(PowerCapture.class.getName(), image.getComponent().getClassName());
        assertEquals(daily.get(1), image.getStringExtra("v_text"));
        assertEquals(Integer.parseInt(daily.get(4)), image.getIntExtra("v_number", 0));
        assertFalse(new AppUtils().needsStartupCheck(app));

        // A main start does not count a run, so numRun stays 1.
        start(CdhbaThirste.class, home("Main"));
        assertEquals(1, prefs.getInt("numRun", 0));

        // The second splash start shows the tools dialog. Its negative button records rateMeTool =
        // 1, which lets the third start show the rate dialog instead.
        start(CdhbaThirste.class, home("Splash"));
        AlertDialog tools = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tools.isShowing());
        tools.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, prefs.getInt("rateMeTool", 0));

        CdhbaThirste third = start(CdhbaThirste.class, home("Splash")).get();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, prefs.getInt("rateMeNow", 0));
        assertEquals("market://details?id=catholic.BIble", shadowOf(third).getNextStartedActivity().getDataString());

        // The latest dialog is cleared first, so null here shows that a fourth splash start, with
        // both prompts answered, opens no dialog.
        ShadowDialog.reset();
        start(CdhbaThirste.class, home("Splash"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOpensTheExitDialogWhoseButtonsDoWhatTheySay() {
        CdhbaThirste home = start(CdhbaThirste.class, home("Main")).get();
        // Each back press opens a new exit dialog. The no and ubonesJosiah buttons only close it,
        // while the more button opens the vexultatPlunde link and finishes the screen.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ubonesJosiah).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        home.onBackPressed();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.more)).performClick();
        assertEquals(app.getString(R.string.vexultatPlunde), shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());

        CdhbaThirste again = start(CdhbaThirste.class, home("Main")).get();
        // After an exit through the dialog, the next start of the home screen finishes at once.
        assertTrue("a screen coming back after exit closes", again.isFinishing());
    }

    @Test
    public void titleOpensTheRateDialogAndNotificationsAreAsked() {
        CdhbaThirste home = start(CdhbaThirste.class, home("Main")).get();
        // Starting the home screen asks for the notification permission.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.POST_NOTIFICATIONS));
        home.getSupportActionBar().getCustomView().performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pendingShortcutOpensItsScreenOnce() {
        // A pending shortcut stored under ExtraData opens its screen and is cleared to "", so the
        // pause and resume that follow do not open it again.
        prefs.edit().putString("ExtraData", "Settings").apply();
        ActivityController<CdhbaThirste> controller = start(CdhbaThirste.class, home("Main"));
        assertEquals(EternitReturn.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("ExtraData", null));
        controller.pause().resume();
        assertFalse(TestSupport.started(controller.get()).contains(EternitReturn.class.getName()));
    }

    @Test
    public void nightModeSwitchesAndSurvivesTheRecreate() {
        ActivityController<CdhbaThirste> controller = start(CdhbaThirste.class, home("Main"));
        shadowOf(controller.get()).clickMenuItem(R.id.menu_night);
        // modType 2 stands with night mode on, and the default night mode is global, so the next
        // start keeps it.
        assertEquals(2, prefs.getInt("modType", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        CdhbaThirste again = start(CdhbaThirste.class, home("Main")).get();
        Menu menu = new MenuBuilder(again);
        again.onCreateOptionsMenu(menu);
        assertEquals(app.getString(R.string.skisseScourge), menu.findItem(R.id.menu_night).getTitle().toString());
        TextView cell = ((GridView) again.findViewById(R.id.lambitiInclin)).getChildAt(0).findViewById(R.id.tspringFortr);
        // 4.5 is the WCAG contrast minimum for normal text, checked on the first book cell in the
        // night colours.
        assertTrue(ColorUtils.calculateContrast(cell.getCurrentTextColor(), ((ColorDrawable) cell.getBackground()).getColor()) >= 4.5);
        shadowOf(again).clickMenuItem(R.id.menu_night);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}

/*
 * Robolectric checks of three small rules, each set up directly rather than through menus: the
 * day's verse is set up through stored preferences, the background rule through a hand-built
 * PowerCapture intent, and the swipe rule through raw touch moves on the reader's list. Each test
 * resets shared state first, then asserts on AppUtils results, a view's background, started
 * intents or control visibility.
 */
package catholic.BIble;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import catholic.BIble.annamibzd.OpenedChange;
import catholic.BIble.annamibzd.PowerCapture;
import utils.AppUtils;

import static catholic.BIble.TestSupport.chapter;
import static catholic.BIble.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: the day's verse, unknown backgrounds and what counts as a swipe. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One AppUtils instance serves every test; getPrefs is called statically, while the list and
     * check methods are instance methods.
     */
    private final AppUtils appUtils = new AppUtils();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void theDaysVerseIsPickedAgainWhenItIsNotTodaysOrUnreadable() {
        // A stored value that does not parse as a list reads back empty, and an empty list means
        // the startup check is needed.
        AppUtils.getPrefs(app).edit().putString("dailyVerse", "not a list").apply();
        assertTrue(appUtils.getSavedList(app, "dailyVerse").isEmpty());
        assertTrue(appUtils.needsStartupCheck(app));

        // A readable list is still stale when it is not today's; running the check replaces it,
        // after which no check is needed.
        AppUtils.getPrefs(app).edit().putString("dailyVerse", "[\"2\",\"text\",\"1\",\"Genesis\",\"1\",\"1\",\"20000101\",\"1\"]").apply();
        assertTrue(appUtils.needsStartupCheck(app));
        appUtils.runStartupCheck(app);
        assertFalse(appUtils.needsStartupCheck(app));
    }

    @Test
    public void anUnknownBackgroundShowsTheFirstOne() {
        // eterrorsJoyful names the background; "Verse" is not a known one, yet the image view
        // still gets a background.
        PowerCapture image = start(PowerCapture.class, new Intent(app, PowerCapture.class).putExtra("eterrorsJoyful", "Verse")
                .putExtra("v_text", "text").putExtra("b_name", "Genesis").putExtra("v_number", 1).putExtra("c_number", 1)
                .putExtra("b_id", 1).putExtra("ChapQuant", 2)).get();
        assertNotNull(image.findViewById(R.id.icontinuDistur).getBackground());
    }

    @Test
    public void shortMovesAreNoSwipeAndVerticalMovesHideAndShowTheControls() {
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        View list = reader.findViewById(android.R.id.list);
        // A 60-pixel sideways move is under the swipe distance, so no chapter is started.
        TestSupport.swipe(list, -60);
        assertNull(shadowOf(reader).getNextStartedActivity());

        // Dragging up hides ahadadezProceed, and dragging down shows it again.
        TestSupport.drag(list, 0, -200);
        assertEquals(View.GONE, reader.findViewById(R.id.ahadadezProceed).getVisibility());
        TestSupport.drag(list, 0, 200);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ahadadezProceed).getVisibility());
    }
}

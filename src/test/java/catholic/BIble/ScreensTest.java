/*
 * Robolectric tests of the screens the menus open: the favourite, note and marked verse lists, the
 * settings screen and the remove-ads screen. Data goes straight into BibleDatabase, the preference
 * fragment or Billing. Each screen is then started with no intent and checked by its rows, by the
 * intents it starts, by the settings the read-aloud engine receives, and by the purchase message
 * and ad visibility. The three lists are VerseListActivity screens, so one pair of helpers reads
 * the list and a row's text in any of them.
 */
package catholic.BIble;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Locale;

import catholic.BIble.annamibzd.AllianRwien;
import catholic.BIble.annamibzd.BecausInstruc;
import catholic.BIble.annamibzd.EntireMammo;
import catholic.BIble.annamibzd.OpenedChange;
import catholic.BIble.annamibzd.VerseListActivity;
import catholic.BIble.annamibzd.VisitedThings;
import catholic.BIble.construseizi.BibleDatabase;
import catholic.BIble.construseizi.EternitReturn;
import utils.AppUtils;
import utils.Billing;

import static catholic.BIble.TestSupport.chapter;
import static catholic.BIble.TestSupport.messages;
import static catholic.BIble.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists, settings and remove-ads screens that the menus open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Each list screen here keeps its verses in R.id.verse_list.
     */
    private static ListView list(VerseListActivity screen) {
        return screen.findViewById(R.id.verse_list);
    }

    /**
     * Takes the child view at a laid-out position and reads one TextView in it, such as the
     * reference or the text.
     */
    private static String rowText(VerseListActivity screen, int position, int view) {
        return ((TextView) list(screen).getChildAt(position).findViewById(view)).getText().toString();
    }

    @Test
    public void listsShowWhatTheReaderStoredAndOpenTheVerse() {
        BibleDatabase database = BibleDatabase.getInstance(app);
        // Book 5, chapter 1 is John 1; position 2 is verse 3, whose id in column 0 is the key for
        // the favourite, the mark and the note.
        Cursor john = database.getVerses(5, 1);
        john.moveToPosition(2);
        String id = john.getString(0);
        database.toggleFavorite(id);
        // Mark 8 is the colour the marked list later shows as btalentTheir.
        database.setMark(id, 8);
        // saveNote takes the id as an int, while the other two calls take it as a string.
        database.saveNote(john.getInt(0), "All things through the Word");

        // The list screens are started without any extras.
        VisitedThings favorites = start(VisitedThings.class, null).get();
        assertEquals("John 1:3", rowText(favorites, 0, R.id.row_ref));
        assertTrue(rowText(favorites, 0, R.id.row_text).startsWith("All things were made by him"));
        // Clicking a favourite opens the reader at that verse: John, chapter 1 of 2, verse 3.
        list(favorites).performItemClick(list(favorites).getChildAt(0), 0, 0);
        Intent verse = shadowOf(favorites).getNextStartedActivity();
        assertEquals(OpenedChange.class.getName(), verse.getComponent().getClassName());
        assertEquals(Arrays.asList(5, 1, 3, 2, "John"), Arrays.asList(verse.getIntExtra("Book", 0), verse.getIntExtra("Chap", 0),
                verse.getIntExtra("Ver", 0), verse.getIntExtra("ChapQuant", 0), verse.getStringExtra("BookName")));

        // The notes list shows the note text where the favourites list shows the verse.
        assertEquals("All things through the Word", rowText(start(BecausInstruc.class, null).get(), 0, R.id.row_text));
        AllianRwien marked = start(AllianRwien.class, null).get();
        assertEquals(ContextCompat.getColor(app, R.color.btalentTheir),
                ((ColorDrawable) list(marked).getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void anEmptyListShowsAsEmpty() {
        // With nothing stored, the adapter is empty and the empty view is shown.
        VisitedThings favorites = start(VisitedThings.class, null).get();
        assertEquals(0, list(favorites).getAdapter().getCount());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.verse_list_empty).getVisibility());
    }

    @Test
    public void settingsChangeWhatReadAloudUses() {
        EternitReturn settings = start(EternitReturn.class, null).get();
        // The settings are a preference fragment placed in android.R.id.content; changing values
        // through it sets what the reader uses when listening starts.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) fragment.findPreference("pref_audio_lang")).setValue("es");
        ((ListPreference) fragment.findPreference("pref_audio_voices")).setValue("es-es-x-eea-local;es_ES;400;200;false;[]");
        ((SeekBarPreference) fragment.findPreference("pref_audio_speed")).setValue(15);

        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        shadowOf(reader).clickMenuItem(R.id.listen);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Initialisation is completed by hand, and the language and voice show up on the engine
        // after that success.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("es"), shadowOf(engine).getCurrentLanguage());
        assertEquals("es-es-x-eea-local", shadowOf(engine).getCurrentVoice().getName());
        assertEquals(new Locale("es", "ES"), shadowOf(engine).getCurrentVoice().getLocale());
    }

    @Test
    public void removeAdsIsAnsweredUnpaidAndTheAdsStay() {
        // Billing starts unpaid, so buying reports unpaid, isPurchased stays false and a new
        // reader keeps its ad container.
        EntireMammo screen = start(EntireMammo.class, null).get();
        screen.findViewById(R.id.buy_button).performClick();
        assertTrue(messages(screen).contains(app.getString(R.string.purchase_unpaid)));
        assertFalse(AppUtils.getPrefs(app).getBoolean("isPurchased", false));
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.glesseCubits).getVisibility());

        // Once Billing answers paid, the purchase succeeds and the next reader hides the ads.
        Billing.setPaid(true);
        screen.findViewById(R.id.buy_button).performClick();
        assertTrue(messages(screen).contains(app.getString(R.string.purchase_done)));
        OpenedChange paid = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        assertEquals(View.GONE, paid.findViewById(R.id.glesseCubits).getVisibility());
    }
}

/*
 * Robolectric tests that drive the chapter reader screen OpenedChange the way a user would, and
 * check what it leaves behind: the intents it starts, the messages it shows, the preferences and
 * database rows it writes, and the views it lays out. Each test starts from TestSupport.reset and
 * an opened BibleDatabase, then builds a screen with TestSupport.start from a chapter intent.
 * Helpers find the verse list, a row's view holder, the dialog a tap opens and the titles of the
 * long-press menu, so tests can act on verses by position. The expected texts are those of the
 * Genesis, Exodus, John and Romans chapters the database holds.
 */
package catholic.BIble;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.VerseAdapter;
import catholic.BIble.annamibzd.AllianRwien;
import catholic.BIble.annamibzd.BecausInstruc;
import catholic.BIble.annamibzd.EntireMammo;
import catholic.BIble.annamibzd.OpenedChange;
import catholic.BIble.annamibzd.PowerCapture;
import catholic.BIble.annamibzd.VisitedThings;
import catholic.BIble.construseizi.BibleDatabase;
import catholic.BIble.construseizi.EternitReturn;
import utils.AppUtils;

import static catholic.BIble.TestSupport.chapter;
import static catholic.BIble.TestSupport.idle;
import static catholic.BIble.TestSupport.messages;
import static catholic.BIble.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * The application context that screens are started in and that string resources are read from
     * for comparison.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read through AppUtils.getPrefs, the same call used to set isPurchased before a screen
     * starts; tests read back keys such as showComments, lastExodus and fontSize here.
     */
    private final SharedPreferences prefs = AppUtils.getPrefs(app);
    /**
     * Assigned in setUp; tests query it for marked verses and favourites after acting on the
     * screen.
     */
    private BibleDatabase database;

    @Before
    public void setUp() throws Exception {
        // Reset comes before the database is fetched, so each test begins from what reset leaves
        // and not from state a previous test left.
        TestSupport.reset();
        // The first start of the app creates the database.
        database = BibleDatabase.getInstance(app);
        // Opening it here makes that creation happen in setUp rather than inside the first screen
        // under test.
        database.getReadableDatabase();
    }

    /**
     * The reader's verse list is the view with android.R.id.list.
     */
    private static ListView list(OpenedChange reader) {
        return reader.findViewById(android.R.id.list);
    }

    /**
     * The position is a child index of the laid-out list, not an adapter position, so it only
     * reaches rows on screen; each row's ViewHolder is kept as that view's tag.
     */
    private static VerseAdapter.ViewHolder row(OpenedChange reader, int position) {
        return (VerseAdapter.ViewHolder) list(reader).getChildAt(position).getTag();
    }

    /**
     * Clicks the row with its real adapter id so the reader's item listener gets the verse id,
     * lets posted work run, and returns the newest dialog: the verse sheet, or an older dialog
     * when the tap opens none, as when it clears a mark.
     */
    private static Dialog tapVerse(OpenedChange reader, int position) {
        ListView list = list(reader);
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Long-presses a verse and gives the titles of its menu. */
    private static List<String> menuOf(OpenedChange reader, int position) {
        // Robolectric shows the context menu as an AlertDialog whose list adapter holds the
        // MenuItems, which is where the titles are read.
        list(reader).showContextMenuForChild(list(reader).getChildAt(position));
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Long-presses a verse and picks an item of its menu by title. */
    private static void longPress(OpenedChange reader, int position, int title) {
        // Items are found by their displayed title rather than by index because the menu differs
        // per verse: a verse without commentary lacks the commentary and WhatsApp items.
        int index = menuOf(reader, position).indexOf(reader.getString(title));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /**
     * Clicks a dialog list entry directly with no row view; the position also serves as the item
     * id.
     */
    private static void pick(AlertDialog dialog, int position) {
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    @Test
    public void chapterShowsHeadingsCommentaryAndNumbersWithTheirToggles() {
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        // Genesis 1 gives five rows in the list.
        assertEquals(5, list(reader).getAdapter().getCount());
        VerseAdapter.ViewHolder first = row(reader, 0);
        assertEquals("1", first.verseNumber.getText().toString());
        assertEquals("The creation of the world", first.heading.getText().toString());
        assertEquals("Heaven and earth: all that is, seen and unseen.", first.commentary.getText().toString());
        // A verse with no heading hides that view with GONE, so it takes no space.
        assertEquals(View.GONE, row(reader, 1).heading.getVisibility());

        // Both toggles act on the rows already shown: commentary is removed with GONE, while
        // numbers become INVISIBLE and keep their space.
        reader.findViewById(R.id.comments).performClick();
        reader.findViewById(R.id.numbers).performClick();
        idle();
        assertEquals(View.GONE, row(reader, 0).commentary.getVisibility());
        assertEquals(View.INVISIBLE, row(reader, 0).verseNumber.getVisibility());
        // The commentary toggle is stored under showComments, whose default here is true.
        assertFalse(prefs.getBoolean("showComments", true));

        // With no notes stored, the notes toggle only shows a message and leaves showNotes as it
        // was.
        reader.findViewById(R.id.notes).performClick();
        assertTrue(messages(reader).contains(app.getString(R.string.qappearJerimo)));
        assertTrue("notes stay on while there are none", prefs.getBoolean("showNotes", true));
    }

    @Test
    public void nextAndPreviousMoveByButtonAndSwipeAcrossBooks() {
        // Chapter 2 is the last of Genesis's two, so next crosses into book 2 at chapter 1.
        OpenedChange last = start(OpenedChange.class, chapter(1, 2, 2, "Genesis")).get();
        last.findViewById(R.id.next).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // was started after it.
        Intent next = shadowOf(last).getNextStartedActivity();
        assertEquals(Arrays.asList(2, 1, 2, "Exodus"), Arrays.asList(next.getIntExtra("Book", 0), next.getIntExtra("Chap", 0),
                next.getIntExtra("ChapQuant", 0), next.getStringExtra("BookName")));
        // Moving into Exodus also stores its chapter, as text, under lastExodus.
        assertEquals("1", prefs.getString("lastExodus", null));

        // Starting from the recorded intent shows that the extras the reader sends are enough to
        // open the next screen.
        OpenedChange exodus = start(OpenedChange.class, next).get();
        // Going back from the first chapter of Exodus lands on chapter 2, the last chapter of
        // Genesis.
        exodus.findViewById(R.id.prev).performClick();
        Intent previous = shadowOf(exodus).getNextStartedActivity();
        assertEquals(Arrays.asList(1, 2, "Genesis"), Arrays.asList(previous.getIntExtra("Book", 0), previous.getIntExtra("Chap", 0),
                previous.getStringExtra("BookName")));

        // A leftward swipe of 300 pixels acts as next (Exodus 2) and a rightward one as previous
        // (book 1, Genesis).
        TestSupport.swipe(list(exodus), -300);
        assertEquals(2, shadowOf(exodus).getNextStartedActivity().getIntExtra("Chap", 0));
        TestSupport.swipe(list(exodus), 300);
        assertEquals(1, shadowOf(exodus).getNextStartedActivity().getIntExtra("Book", 0));

        // At either end of the data, Genesis 1 and Romans 2 of 2, the buttons start nothing.
        OpenedChange first = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        first.findViewById(R.id.prev).performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
        OpenedChange end = start(OpenedChange.class, chapter(6, 2, 2, "Romans")).get();
        end.findViewById(R.id.next).performClick();
        assertNull(shadowOf(end).getNextStartedActivity());
    }

    @Test
    public void sheetMarksAndTappingAMarkedVerseClearsIt() {
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        // The row's adapter id, as a string, is the key isFavorite takes.
        String id = String.valueOf(list(reader).getAdapter().getItemId(0));
        // The sheet's yellow button marks the verse, and the row background turns to that colour.
        tapVerse(reader, 0).findViewById(R.id.yellow).performClick();
        TestSupport.settle();
        assertEquals(ContextCompat.getColor(reader, R.color.aimpropePlann),
                ((ColorDrawable) list(reader).getChildAt(0).getBackground()).getColor());
        assertTrue(messages(reader).contains(app.getString(R.string.jyouRepro)));
        // getMarkedVerses returns a cursor; moveToFirst is true only when at least one marked
        // verse exists.
        assertTrue(database.getMarkedVerses().moveToFirst());

        // Tapping a verse that is already marked clears the mark, and a message says so.
        tapVerse(reader, 0);
        assertFalse(database.getMarkedVerses().moveToFirst());
        assertTrue(messages(reader).contains(app.getString(R.string.fcanticMustar)));

        // Green is applied on the first pass, and the second pass ends with no marked verse.
        tapVerse(reader, 0).findViewById(R.id.green).performClick();
        tapVerse(reader, 0).findViewById(R.id.green).performClick();
        assertFalse("the same mark again clears it", database.getMarkedVerses().moveToFirst());
        // Marking does not add the verse to favourites.
        assertFalse(database.isFavorite(id));
    }

    @Test
    public void favouriteNoteAndMarkFromTheSheetStayAfterReopening() {
        // The controller is kept so the intent the reader starts after saving a note can be
        // delivered back to this same screen.
        ActivityController<OpenedChange> controller = start(OpenedChange.class, chapter(1, 1, 2, "Genesis"));
        OpenedChange reader = controller.get();
        // Row 1 is made a favourite from the sheet.
        tapVerse(reader, 1).findViewById(R.id.txt_favorites).performClick();
        assertTrue(messages(reader).contains(app.getString(R.string.fsurrounNoxdz)));

        // The note dialog's EditText is found by type and filled, then saved with the positive
        // button.
        tapVerse(reader, 2).findViewById(R.id.txt_note).performClick();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.find(note.getWindow().getDecorView(), EditText.class).setText("Light before the sun");
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Saving starts an activity whose intent carries eterrorsJoyful set to 1; feeding it back
        // through newIntent makes the reader show the saved message.
        Intent saved = shadowOf(reader).getNextStartedActivity();
        assertEquals(1, saved.getIntExtra("eterrorsJoyful", 0));
        controller.newIntent(saved);
        TestSupport.settle();
        assertTrue(messages(reader).contains(app.getString(R.string.ctemptaIntrica)));

        // Row 0 gets the pink mark.
        tapVerse(reader, 0).findViewById(R.id.pink).performClick();
        TestSupport.settle();

        // A fresh reader for the same chapter must rebuild all three from the database: the pink
        // background on row 0, the note shown under row 2, and row 1 still a favourite.
        OpenedChange again = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        assertEquals(ContextCompat.getColor(again, R.color.jjosephLikew),
                ((ColorDrawable) list(again).getChildAt(0).getBackground()).getColor());
        assertEquals("Light before the sun", row(again, 2).note.getText().toString());
        assertEquals(View.VISIBLE, row(again, 2).note.getVisibility());
        assertTrue(database.isFavorite(String.valueOf(list(again).getAdapter().getItemId(1))));
    }

    @Test
    public void sheetCopiesSharesAndOpensTheVerseImage() {
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        // Row 2 is Genesis 1:3.
        String verse = "And God said: Be light made. And light was made.";
        tapVerse(reader, 2).findViewById(R.id.txt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy from the sheet puts the bare verse text on the clipboard, without its reference.
        assertEquals(verse, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(messages(reader).contains(app.getString(R.string.bsimeonGathere)));

        tapVerse(reader, 2).findViewById(R.id.rfountaiAdversa).performClick();
        // Share starts a chooser; the send intent sits inside it as EXTRA_INTENT, and its text is
        // the verse, a line break, then the reference.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(verse + "\nGenesis 1:3"));

        tapVerse(reader, 2).findViewById(R.id.txt_img).performClick();
        // The image button opens PowerCapture with the verse text, verse 3, chapter 1, book 1 and
        // the book's chapter count of 2.
        Intent image = shadowOf(reader).getNextStartedActivity();
        assertEquals(PowerCapture.class.getName(), image.getComponent().getClassName());
        assertEquals(Arrays.asList(verse, 3, 1, 1, 2), Arrays.asList(image.getStringExtra("v_text"), image.getIntExtra("v_number", 0),
                image.getIntExtra("c_number", 0), image.getIntExtra("b_id", 0), image.getIntExtra("ChapQuant", 0)));
    }

    @Test
    public void longPressMenuActsOnTheVerse() {
        // John 1 is used because its first verse has a commentary and its second has none.
        OpenedChange reader = start(OpenedChange.class, chapter(5, 1, 2, "John")).get();
        longPress(reader, 0, R.string.menu_add_favorite);
        assertTrue(database.isFavorite(String.valueOf(list(reader).getAdapter().getItemId(0))));
        // Copy commentary copies only the commentary text, not the verse.
        longPress(reader, 0, R.string.menu_copy_commentary);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("The Word is the Son of God, who was with the Father before all things.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Plain copy from the menu gives the verse followed by its reference, as share does.
        longPress(reader, 1, R.string.menu_copy);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("The same was in the beginning with God.\nJohn 1:2"));

        List<String> titles = menuOf(reader, 1);
        assertFalse("no commentary, no WhatsApp", titles.contains(app.getString(R.string.menu_copy_commentary))
                || titles.contains(app.getString(R.string.menu_whatsapp)));
        // Favourite and the gtongueDebased item are still offered for the verse without
        // commentary.
        assertTrue(titles.contains(app.getString(R.string.menu_add_favorite)) && titles.contains(app.getString(R.string.gtongueDebased)));

        // gtongueDebased opens a colour sheet like the one a tap opens; its violet button marks
        // the verse.
        longPress(reader, 2, R.string.gtongueDebased);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.violet).performClick();
        assertTrue(database.getMarkedVerses().moveToFirst());

        // Share image from the menu sends row 2's text, John 1:3.
        longPress(reader, 2, R.string.menu_share_image);
        assertEquals("All things were made by him: and without him was made nothing that was made.",
                shadowOf(reader).getNextStartedActivity().getStringExtra("v_text"));
    }

    @Test
    public void facebookShareFromTheMenuAndTheRowIconGivesQuoteAndStoreLink() {
        // The Facebook SDK's INTERNET permission and init provider are set up before the reader
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "catholic.BIble.FacebookInitProvider");
        OpenedChange reader = start(OpenedChange.class, chapter(5, 1, 2, "John")).get();

        longPress(reader, 0, R.string.menu_facebook);
        // The share goes through FacebookActivity; its extras, turned into one string, must hold
        // the verse as the quote and a store link with this package id and a referrer parameter.
        Intent dialog = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", dialog.getComponent().getClassName());
        String args = String.valueOf(dialog.getExtras());
        assertTrue(args, args.contains("In the beginning was the Word") && args.contains("details?id=catholic.BIble&referrer="));

        // The share icon on row 1 starts the same kind of share with that verse's text.
        row(reader, 1).share.performClick();
        args = String.valueOf(shadowOf(reader).getNextStartedActivity().getExtras());
        assertTrue(args, args.contains("The same was in the beginning with God."));
    }

    @Test
    public void searchWithTwoLettersNarrowsAndOneLetterShowsAll() throws Exception {
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        // The query is passed straight to the listener method rather than typed into a search
        // view.
        reader.onQueryTextChange("light");
        assertEquals(3, filtered(reader, 3));
        // A single letter does not filter, so all five rows come back.
        reader.onQueryTextChange("l");
        assertEquals(5, filtered(reader, 5));
    }

    /**
     * Filtering finishes later than the call, so this polls up to 100 times, 20 ms apart (about 2
     * seconds), idling the main looper each time; it returns the last count even if the expected
     * one never arrives, so the assertion shows what was there.
     */
    private static int filtered(OpenedChange reader, int expected) throws InterruptedException {
        for (int i = 0; i < 100 && list(reader).getAdapter().getCount() != expected; i++) {
            Thread.sleep(20);
            idle();
        }
        return list(reader).getAdapter().getCount();
    }

    /** An engine that is speaking from its first utterance until it is stopped. */
    @Implements(TextToSpeech.class)
    public static class SpeakingEngine extends ShadowTextToSpeech {
        /**
         * With an empty spoken list or after stop it reports idle, otherwise busy; this is what
         * lets the sound button below stop and then restart reading.
         */
        @Implementation
        protected boolean isSpeaking() {
            return !getSpokenTextList().isEmpty() && !isStopped();
        }
    }

    @Test
    @Config(shadows = SpeakingEngine.class)
    public void listenQueuesTheChapterOrAVerseAndListenAgainStops() throws Exception {
        // The screen's controller is kept so it can be paused, stopped and restarted later.
        ActivityController<OpenedChange> screen = start(OpenedChange.class, chapter(1, 2, 2, "Genesis"));
        OpenedChange reader = screen.get();
        shadowOf(reader).clickMenuItem(R.id.listen);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Initialisation is completed by hand with SUCCESS, and the chapter is queued after that.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Five utterances: the chapter title, the heading, then each of the three verses.
        List<String> chapter = Arrays.asList("Genesis 2", "The seventh day",
                "So the heavens and the earth were finished, and all the furniture of them.",
                "And on the seventh day God ended his work which he had made: and he rested on the seventh day from all his work which he had done.",
                "And he blessed the seventh day, and sanctified it: because in it he had rested from all his work which God created and made.");
        assertEquals(chapter, shadowOf(engine).getSpokenTextList());
        assertTrue(messages(reader).contains(app.getString(R.string.mindeeCuati)));

        // The engine finishes the header and the pauses, and is stopped before the first verse ends.
        UtteranceProgressListener progress = shadowOf(engine).getUtteranceProgressListener();
        // The ids reported done are the header and two pauses, which leaves the engine busy on the
        // first verse.
        for (String done : new String[]{"Header", "Silence", "Silence"}) {
            progress.onDone(done);
        }
        // The first click stops reading because the engine is still speaking.
        reader.findViewById(R.id.sound).performClick();
        assertTrue(shadowOf(engine).isStopped());
        // The second click starts again, so the list now has ten entries and entries five to nine
        // repeat the chapter.
        reader.findViewById(R.id.sound).performClick();
        assertEquals("read again from the start", chapter, shadowOf(engine).getSpokenTextList().subList(5, 10));
        // The third click stops that second reading.
        reader.findViewById(R.id.sound).performClick();

        // Listening to one verse queues its reference, "Genesis 2 2", and then the verse, the same
        // text as entry 3 of the first reading.
        longPress(reader, 1, R.string.menu_listen);
        List<String> spoken = shadowOf(engine).getSpokenTextList();
        assertEquals(Arrays.asList("Genesis 2 2", spoken.get(3)), spoken.subList(10, 12));
        // Moving to the next chapter stops speech.
        reader.findViewById(R.id.next).performClick();
        assertTrue(shadowOf(engine).isStopped());

        // Back from the next chapter, whose screen shut the shared engine down, listen builds a new one.
        screen.pause().stop();
        ActivityController<OpenedChange> next = start(OpenedChange.class, shadowOf(reader).getNextStartedActivity());
        next.get().onBackPressed();
        next.pause().stop().destroy();
        screen.restart().resume();
        reader.findViewById(R.id.sound).performClick();
        // A new TextToSpeech object means the reader did not reuse the engine that was shut down.
        assertNotSame(engine, ShadowTextToSpeech.getLastTextToSpeechInstance());

        // The engine reports an error on its own thread; the message is shown on the main thread.
        Throwable[] thrown = new Throwable[1];
        // The listener is called off the main thread; the handler records anything thrown there,
        // and null means the call did not fail.
        Thread engineThread = new Thread(() -> progress.onError("Chapter"));
        engineThread.setUncaughtExceptionHandler((thread, error) -> thrown[0] = error);
        engineThread.start();
        engineThread.join();
        assertNull(thrown[0]);
        // Idling runs what the error posted, after which the toast holds the first entry of
        // sspeakinNatio.
        idle();
        assertEquals(app.getResources().getStringArray(R.array.sspeakinNatio)[0], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chapterAndTextSizeDialogsReopenTheChapter() {
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        // The action bar's custom view opens the chapter list; entry 1 is chapter 2, one more than
        // its index.
        reader.getSupportActionBar().getCustomView().performClick();
        pick((AlertDialog) ShadowDialog.getLatestDialog(), 1);
        assertEquals(2, shadowOf(reader).getNextStartedActivity().getIntExtra("Chap", 0));

        // Entry 3 of the text size list is stored as fontSize 3, and the reader then finishes and
        // restarts itself.
        reader.findViewById(R.id.text).performClick();
        pick((AlertDialog) ShadowDialog.getLatestDialog(), 3);
        assertEquals(3, prefs.getInt("fontSize", 0));
        assertTrue(reader.isFinishing());
        OpenedChange reopened = start(OpenedChange.class, shadowOf(reader).getNextStartedActivity()).get();
        // The restarted screen runs with a font scale of 1.3 for that size.
        assertEquals(1.3f, reopened.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        // Each pair is a menu id and the screen class it must start; each click's intent is
        // consumed before the next.
        Object[][] screens = {{R.id.init, CdhbaThirste.class}, {R.id.favorites, VisitedThings.class}, {R.id.notes, BecausInstruc.class},
                {R.id.highlighted, AllianRwien.class}, {R.id.menu_random, PowerCapture.class}, {R.id.menu_ads, EntireMammo.class},
                {R.id.menu_settings, EternitReturn.class}};
        for (Object[] screen : screens) {
            shadowOf(reader).clickMenuItem((Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        }
        // The daily item needs the day's verse saved first; runStartupCheck stores it as a list
        // whose entry 1 is the verse text.
        new AppUtils().runStartupCheck(app);
        shadowOf(reader).clickMenuItem(R.id.menu_daily);
        assertEquals(new AppUtils().getSavedList(app, "dailyVerse").get(1), shadowOf(reader).getNextStartedActivity().getStringExtra("v_text"));
    }

    @Test
    public void tenthBackOpensTheExitDialog() {
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        // The count is a static field, so it carries from one reader to the next: from 8, this
        // press finishes the screen, and the press on the next screen opens the exit dialog
        // instead.
        WyfxbSprinkl.backPressCount = 8;
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        OpenedChange next = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        next.onBackPressed();
        assertFalse(next.isFinishing());
        // Choosing no resets the count to 0 and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(0, WyfxbSprinkl.backPressCount);
        assertTrue(next.isFinishing());
    }

    @Test
    public void adChainEndsInTheWebBannerUnlessAdsAreRemoved() {
        OpenedChange reader = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        // The loop idles repeatedly so that each posted step of the ad chain gets to run.
        for (int i = 0; i < 8; i++) {
            idle();
        }
        // At the end of the chain the WebView banner is visible and showing the local banner page.
        WebView banner = reader.findViewById(R.id.pmilleIdumea);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("http://localhost/a/catholic.BIble.banner.html", shadowOf(banner).getLastLoadedUrl());

        // With isPurchased set before start, the ad container is gone and the banner loads
        // nothing.
        prefs.edit().putBoolean("isPurchased", true).apply();
        OpenedChange paid = start(OpenedChange.class, chapter(1, 1, 2, "Genesis")).get();
        idle();
        assertEquals(View.GONE, paid.findViewById(R.id.glesseCubits).getVisibility());
        assertNull(shadowOf((WebView) paid.findViewById(R.id.pmilleIdumea)).getLastLoadedUrl());
    }
}

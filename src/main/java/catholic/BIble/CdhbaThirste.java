/*
 * Shows the home screen, a grid of books filled from one of three content URIs that three tabs and
 * left or right swipes switch between, and routes the options menu, the back key and deferred
 * launch requests to other screens. selectTab sets the shared field currentUri and posts a delayed
 * scroll toward the saved lastBook. onCreateLoader reads currentUri, so every tab change calls
 * selectTab before initLoader or restartLoader with loader id 112. onLoadFinished then hands the
 * new cursor to the grid's adapter. Saved preferences carry the last tab, the last book, the night
 * mode, the run count and a one-shot ExtraData request that onResume consumes.
 */
package catholic.BIble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import catholic.BIble.annamibzd.AllianRwien;
import catholic.BIble.annamibzd.BecausInstruc;
import catholic.BIble.annamibzd.EntireMammo;
import catholic.BIble.annamibzd.OpenedChange;
import catholic.BIble.annamibzd.PowerCapture;
import catholic.BIble.annamibzd.ServantKenite;
import catholic.BIble.annamibzd.VisitedThings;
import catholic.BIble.construseizi.BookUris;
import catholic.BIble.construseizi.EternitReturn;

import java.util.ArrayList;
import java.util.List;

import adapters.BookCursorAdapter;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import utils.SwipeTouchListener;

/**
 * Acts as its own loader callback for the book cursor and as the EasyPermissions callback for the
 * notification permission request made at the end of onCreate.
 */
public class CdhbaThirste extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, EasyPermissions.PermissionCallbacks {
    private GridView bookGrid;
    private BookCursorAdapter bookAdapter;
    private AppCompatActivity hostActivity;
    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private TextView titleView;
    private TextView selectedBookName;
    /**
     * Holds the "eterrorsJoyful" extra of the launching intent, or "nulo" when that extra is
     * missing or empty, so the equals checks in onCreate never meet null.
     */
    private String launchSource = "nulo";
    /**
     * Saved font preference; onResume turns it into a scale factor by text concatenation rather
     * than arithmetic.
     */
    private int fontSize;

    private Dialog exitDialog;
    private Dialog rateDialog;
    private Dialog toolDialog;
    /**
     * Adapter item id of the last book opened from the grid, saved under "lastBook"; selectTab
     * uses it to pick the row each tab scrolls to.
     */
    private int lastBook;
    /**
     * One-shot request read from the "ExtraData" preference in onCreate; onResume starts the
     * matching screen, then clears both this field and the preference so it runs only once.
     */
    private String extraData;
    /**
     * Current night mode, loaded from "modType" and toggled by the night menu item; it also
     * decides the night item's title.
     */
    private int modType;
    private SharedPreferences.Editor prefsEditor;
    private BookCursorAdapter.Listener cursorListener;
    /**
     * The URI the grid currently shows; it is compared by reference in navigateTab, so it must be
     * one of the three BookUris fields.
     */
    private Uri currentUri;
    /**
     * Number of books in the first part, parsed from a string resource; it is static and public so
     * other classes can read it after this screen has been created.
     */
    public static int firstPartBookCount;
    /**
     * Only the most recently posted scroll task is kept here, so that onPause and onDestroy can
     * cancel it.
     */
    private Runnable scrollRunnable;

    /**
     * Maps the cursor column "nombre" to the text view that the grid click handler later reads as
     * the book name.
     */
    final private String[] columnNames = new String[] { "nombre" };
    final private int[] viewIds = new int[] { R.id.tspringFortr };


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flesh_tetrarc);
        hostActivity = this;

        appUtils.applyWindowStyle(context, getWindow());

        // Views
        firstTab = findViewById(R.id.yfdjgvKnives);
        secondTab = findViewById(R.id.mspokenDestru);
        thirdTab = findViewById(R.id.kcrossKnowled);

        // Integer.parseInt throws if this string resource is not a plain integer, so the resource
        // must hold a whole number.
        firstPartBookCount = Integer.parseInt(context.getString(R.string.tenlightSancti));

        LinearLayout bannerWrapper = findViewById(R.id.ssparingAdvance);

        // Hides the banner container when the first part has fewer than 30 books; for example a
        // count of 27 hides it and 46 keeps it.
        if (firstPartBookCount < 30) {
            bannerWrapper.setVisibility(View.GONE);
        }

        // Get preferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);



        // The theme name is read from the inherited prefs, while the permission flags below go to
        // the default preferences held in pref.
        final String themeName = prefs.getString("sambassCrocodi", "DEFAULT");
        WyfxbSprinkl.themeName = themeName;

        //
        fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.lmorningSignal)));

        // Get last book and tab name
        lastBook = prefs.getInt("lastBook", 0);
        // The saved tab name is passed unchanged to selectTab, which treats any unknown value as
        // the all-books tab.
        String lastTab = prefs.getString("lastTab", "yfdjgvKnives");

        // Get number of session and alarm state
        int numRun = prefs.getInt("numRun", 0);
        prefs.getInt("isAlarm", 0);
        // Defaults to MODE_NIGHT_NO when nothing is saved, and is applied globally further down
        // through setDefaultNightMode.
        modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);

        pref.getString("verTime", appUtils.getDefaultVerTime());

        // Get extra data
        extraData = prefs.getString("ExtraData", "");

        // Number of rates
        int rateMeNow = prefs.getInt("rateMeNow", 0);
        int rateMeTools = prefs.getInt("rateMeTool", 0);

        // Get permissions
        boolean accessCoarseLocation = EasyPermissions.hasPermissions(hostActivity.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        // The current grant state of location, phone state and overlay permissions is written to
        // the default preferences on every creation, so those entries always match the state at
        // the last launch.
        boolean readPhoneState = EasyPermissions.hasPermissions(hostActivity.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        boolean drawOverlay = false;

        // Settings.canDrawOverlays exists only from API 23, so older devices always record false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (Settings.canDrawOverlays(context)) {
                drawOverlay = true;
            }
        }

        pref.edit().putBoolean("pref_perm_location", accessCoarseLocation).apply();
        pref.edit().putBoolean("pref_perm_state", readPhoneState).apply();
        pref.edit().putBoolean("pref_perm_overlay", drawOverlay).apply();

        // Add the default shared preferences
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);

        // To save information on the shared preferences
        prefsEditor = prefs.edit();

        // Set default mode
        AppCompatDelegate.setDefaultNightMode(modType);


        // Get extras
        Bundle extras = getIntent().getExtras();

        // An intent with no extras or an empty bundle leaves launchSource at its "nulo" default.
        if(extras != null) {
            if(!extras.isEmpty()) {
                launchSource = extras.getString("eterrorsJoyful");
            }
        }

        // getString returns null when the key is absent, so this restores the default for that
        // case and for an empty value.
        if(launchSource == null || launchSource.isEmpty()) {
            launchSource = "nulo";
        }

        // Enable analytics event for home fragment
        if(analytics != null) {
            analytics.logScreen(this, "Home");
        }

        // Only launches coming from the splash or intro screens count as a run, so returning from
        // other screens leaves the run counter unchanged.
        if (launchSource.equals("Splash") || launchSource.equals("IntroActivity")) {

            // Add runs
            numRun = numRun + 1;

            // Save the number of runs
            prefs.edit().putInt("numRun", numRun).apply();

            if(appUtils.needsStartupCheck(context)){
                appUtils.runStartupCheck(context);
            }

            // The tool prompt comes up on every even run (2, 4, 6, ...) as long as the saved
            // "rateMeTool" flag is still 0.
            if (numRun >= 2 && numRun % 2 == 0) {
                if (rateMeTools == 0) {
                    toolDialog = appUtils.showPromptDialog(context,"tool");
                }
            }

            // The rate dialog is tried only on the listed run numbers from 3 to 45 while
            // "rateMeNow" is 0; for example run 9 skips it and run 11 tries it.
            if(rateMeNow == 0 && (numRun == 3 || numRun == 5 || numRun == 7 || numRun == 11 || numRun == 15 || numRun == 19 || numRun == 23 || numRun == 27 || numRun == 33 || numRun == 39
                    || numRun == 45)) {
                // Even on a listed run, the dialog needs canShowRateDialog to agree and analytics
                // to be present.
                if (appUtils.canShowRateDialog(context)) {
                    if (launchSource != null && analytics != null) {
                        rateDialog = appUtils.showRateDialog(context, hostActivity);
                    }
                }
            }

        }

        // Set actionbar
        ActionBar ab = getSupportActionBar();
        // The custom title view exists only when there is an action bar; the title click listener
        // set further down depends on it.
        if (ab != null) {

            View actionView;
            actionView = LayoutInflater.from(this).inflate(R.layout.uproote_causing, null);
            titleView = actionView.findViewById(R.id.pprophWithdre);

            ab.setDisplayShowTitleEnabled(false);
            ab.setCustomView(actionView);
            ab.setDisplayShowCustomEnabled(true);
            ab.setElevation(0);

            titleView.setText(getResources().getString(R.string.otreatMourne));
        }


        // Single choice mode together with setSelected in the click handler lets the grid mark the
        // book that was opened.
        bookGrid = findViewById(R.id.lambitiInclin);
        bookGrid.setTextFilterEnabled(true);
        bookGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        // Select last tab
        selectTab(lastTab, bookGrid);

        // Prepare the loader (id 112)
        LoaderManager.getInstance(hostActivity).initLoader(112, null, this);
        // The adapter starts with no cursor; onLoadFinished supplies one once the loader delivers.
        // The final argument is passed straight to the adapter constructor as its flags.
        bookAdapter = new BookCursorAdapter(context, R.layout.libati_fortif, null, columnNames, viewIds, 2) {
        };
        // Set the adapter
        bookGrid.setAdapter(bookAdapter);


        // On tab one click
        firstTab.setOnClickListener(new OnClickListener() {
            // Every tab listener runs the same steps: animate the grid, save the tab name, set the
            // URI and scroll through selectTab, then restart loader 112 so a new CursorLoader
            // queries the new URI.
            public void onClick(View v) {
                appUtils.animateView(bookGrid, 1000);
                prefsEditor.putString("lastTab", "yfdjgvKnives").apply();
                selectTab("yfdjgvKnives", bookGrid);
                LoaderManager.getInstance(hostActivity).restartLoader(112, null, CdhbaThirste.this);
            }
        });

        // On tab two click
        secondTab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appUtils.animateView(bookGrid, 1000);
                prefsEditor.putString("lastTab", "mspokenDestru").apply();
                selectTab("mspokenDestru", bookGrid);
                LoaderManager.getInstance(hostActivity).restartLoader(112, null, CdhbaThirste.this);
            }
        });

        // On tab three click
        thirdTab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                appUtils.animateView(bookGrid, 1000);
                prefsEditor.putString("lastTab", "kcrossKnowled").apply();
                selectTab("kcrossKnowled", bookGrid);
                LoaderManager.getInstance(hostActivity).restartLoader(112, null, CdhbaThirste.this);
            }
        });

        // Click on gridview
        bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the tapped book in ServantKenite, passing the adapter item id as "Book", the
            // text shown in the cell as "BookName", and "Main" as the launch source.
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position,
                                    long id) {
                selectedBookName = clickedView.findViewById(R.id.tspringFortr);
                String bkName = selectedBookName.getText().toString();
                // The id is saved right away, so a later selectTab scrolls back to this book even
                // if the app is closed in the meantime.
                lastBook = (int) id;
                prefsEditor.putInt("lastBook", lastBook);
                prefsEditor.apply();

                clickedView.setSelected(true);
                Intent i = new Intent(CdhbaThirste.this, ServantKenite.class);
                i.putExtra("Book", (int) id);
                i.putExtra("BookName", bkName);
                i.putExtra("eterrorsJoyful", "Main");
                startActivity(i);
            }

        });


        // On title click
        titleView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Enable analytics event for home title
                analytics.logEvent(context, "Home title", "Click", "Play");

                // Tapping the title always opens the rate dialog; the run counters and rate flags
                // checked in the launch path play no part here.
                rateDialog = appUtils.showRateDialog(context, CdhbaThirste.this);
            }
        });

        // Swipes on the grid go through navigateTab, which clicks the neighbouring tab, so a swipe
        // follows the same path as a tab tap.
        bookGrid.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipePrevious() {
                navigateTab("prev");
            }

            @Override
            public void onSwipeNext() {
                navigateTab("next");
            }
        });

        appUtils.init(WyfxbSprinkl.getInstance());
        appUtils.setMainActive(true, this);

        // The notification permission is a runtime permission only from API 33, so it is requested
        // only there, and only while it is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!EasyPermissions.hasPermissions(context, Manifest.permission.POST_NOTIFICATIONS)) {
                EasyPermissions.requestPermissions(simpleRequest(20, Manifest.permission.POST_NOTIFICATIONS));
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items for features that appUtils reports as disabled stay hidden, and in night mode
        // the night item gets the alternative title.
        MenuCompat.setGroupDividerEnabled(menu, true);
        getMenuInflater().inflate(R.menu.child_shoul, menu);
        MenuItem nightItem = menu.findItem(R.id.menu_night);
        MenuItem storeItem = menu.findItem(R.id.menu_store);
        MenuItem videoItem = menu.findItem(R.id.menu_video);

        // Hide the items whose feature is not available
        if (!appUtils.isFeatureEnabled(context, "str")) {
            storeItem.setVisible(false);
        }
        if (!appUtils.isFeatureEnabled(context, "vid")) {
            videoItem.setVisible(false);
        }
        if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
            nightItem.setTitle(getResources().getString(R.string.skisseScourge));
        }
        return true;
    }


    /**
     * Handles the options menu selections.
     *
     * @param item The menu item that was selected.
     *
     * @return boolean Always true.
     *
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Branches that set i fall through to the single startActivity at the end; branches that
        // act directly, or have nothing to start, return true first so startActivity never gets a
        // null intent.
        int id = item.getItemId();

        // Stays null for the early-return branches and for unknown item ids.
        Intent i = null;
        if (id == R.id.menu_fav)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Favorites");
            }
            i = new Intent(this, VisitedThings.class);
        }
        else if (id == R.id.menu_notes)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Notes");
            }
            i = new Intent(this, BecausInstruc.class);
        }
        else if (id == R.id.menu_high)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Marked");
            }
            i = new Intent(this, AllianRwien.class);
        }
        else if (id == R.id.menu_daily)
        {
            // Enable analytics event for chapter menu
            if(analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Daily");
            }

            // Get saved daily verse
            ArrayList<String> dailyVerse = appUtils.getSavedList(context, "dailyVerse");

            // The saved daily verse list must hold at least eight entries, with entries 0, 2, 5
            // and 7 numeric, or get or parseInt throws; entry 6 is never read. An empty list opens
            // a random chapter instead.
            if(dailyVerse.size() > 0) {

                int dailyChapQuant = Integer.parseInt(dailyVerse.get(0));
                String dailyVerseText = dailyVerse.get(1);
                int dailyBid = Integer.parseInt(dailyVerse.get(2));
                String dailyBname = dailyVerse.get(3);
                String dailyVerseNumber = dailyVerse.get(4);
                int dailyChapNumber = Integer.parseInt(dailyVerse.get(5));
                int dailyImageBg = Integer.parseInt(dailyVerse.get(7));

                // Here the verse number is passed as text, whereas the "Daily" path in onResume
                // parses it to an int.
                appUtils.shareAsImage(context, "Main", dailyChapQuant, dailyVerseText, dailyBname, dailyVerseNumber, dailyChapNumber, dailyBid, dailyImageBg);
                return true;
            }
            else {
                i = new Intent(this, PowerCapture.class);
                i.putExtra("eterrorsJoyful", "Random");
            }
        }
        else if (id == R.id.menu_random)
        {
            // Enable analytics event for chapter menu
            if(analytics != null) {
                analytics.logEvent(context, "Chapter menu", "Click", "Random");
            }
            i = new Intent(this, PowerCapture.class);
            i.putExtra("eterrorsJoyful", "Random");
        }
        else if (id == R.id.menu_night)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Night");
            }
            // Night mode on turns off, off turns on, and any other saved value is reset to off.
            if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = AppCompatDelegate.MODE_NIGHT_NO;

            }
            else if (modType == AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                modType = AppCompatDelegate.MODE_NIGHT_YES;
            }
            else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = AppCompatDelegate.MODE_NIGHT_NO;
            }
            
            // The new mode is saved before recreate, so the rebuilt activity reads it back in
            // onCreate and shows the matching night item title.
            prefs.edit().putInt("modType", modType).apply();
            // recreate is skipped while the activity is finishing; the saved mode still takes
            // effect on the next launch.
            if(hostActivity != null && !hostActivity.isFinishing()) {
                hostActivity.recreate();
            }

            return true;

        }
        else if (id == R.id.menu_rateus)
        {
            // Enable analytics event for home menu
            if (analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Rate Us");
            }

            appUtils.rateApp(context);

            return true;
        }
        else if (id == R.id.menu_more) {
            // Enable analytics event for home menu
            if (analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "More apps");
            }

            // Opens the URI stored in this string resource with ACTION_VIEW, the same target as
            // the exit dialog's "More" button.
            Uri uri = Uri.parse(getResources().getString(R.string.vexultatPlunde));

            i = new Intent(Intent.ACTION_VIEW, uri);

        }
        else if (id == R.id.menu_feedback)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Feedback");
            }

            // The message/rfc822 type limits the chooser to apps that handle email, with the
            // package name appended to the subject.
            i = new Intent(android.content.Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[] {getResources().getString(R.string.uyudqiEleva)});
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.otroubleNeigh) + ": " + getPackageName());
            i.setType("message/rfc822");
            i = Intent.createChooser(i, getResources().getString(R.string.emeetRavens));
        }
        else if (id == R.id.menu_settings)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Settings");
            }
            i = new Intent(this, EternitReturn.class);
        }

        else if (id == R.id.menu_ads)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Remove ads");
            }

            // The ads screen opens only when both string resources are non-empty; otherwise the
            // item does nothing.
            if(!getResources().getString(R.string.uestimaDrinki).equals("") && !getResources().getString(R.string.etheyParen).equals("")) {
                i = new Intent(this, EntireMammo.class);
            }
            else {
                return true;
            }

        }

        else if (id == R.id.menu_share)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Share app");
            }

            // Shares a plain-text message made of a string resource followed by a store link built
            // from this app's package name.
            i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.crooftopRenewed));
            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.wseizedRehoboa) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            i.setType("text/plain");
            i = Intent.createChooser(i, getResources().getString(R.string.tspiritExcell));
        }

        else if (id == R.id.menu_store)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Store");
            }

            // Store and video items hand off to appUtils.openFeature, which receives the same
            // feature keys that onCreateOptionsMenu checks.
            appUtils.openFeature(context, "str");
            return true;

        }

        else if (id == R.id.menu_video)
        {
            // Enable analytics event for home menu
            if(analytics != null) {
                analytics.logEvent(context, "Home menu", "Click", "Video");
            }

            appUtils.openFeature(context, "vid");
            return true;


        }

        else {
            // Unhandled ids are consumed without starting anything, because i is still null here.
            return true;
        }

        // Reached only by branches that assigned a non-null intent.
        startActivity(i);

        return true;
    }

    /**
     * Pauses your activity. This call is always preceded by a call to {@link #onResume}.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending delayed scroll so it does not run against the grid while the screen is
        // paused.
        if (bookGrid  != null && scrollRunnable != null) {
            bookGrid.removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Replaces the default back behaviour: super is never called, so back never closes the screen
     * by itself and always opens the exit dialog.
     */
    @Override
    public void onBackPressed() {
        // Uses the same dialog style as the permission rationale in simpleRequest.
        exitDialog = new Dialog(this, R.style.tizhtuFacin);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setCancelable(true);

        // The buttons are looked up in the inflated layout before it becomes the dialog's content;
        // their listeners are attached after show, which works because clicks arrive only later.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.israe_shall, null);

        Button exitButton = ll.findViewById(R.id.yes);
        Button moreButton = ll.findViewById(R.id.more);
        Button cancelButton = ll.findViewById(R.id.no);
        ImageView closeDialog = ll.findViewById(R.id.ubonesJosiah);


        exitDialog.setContentView(ll);

        // Check if there is no activity or it's finishing to avoid crash
        if(hostActivity != null && !hostActivity.isFinishing()) {
            exitDialog.show();
        }

        // Marks the app inactive through appUtils, then finishAffinity finishes this activity and
        // every activity below it in the task with the same affinity.
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();
                appUtils.setAppActive(getApplicationContext(), false);
                finishAffinity();
            }
        });

        // Opens the URI from the string resource and then closes the app the same way the exit
        // button does.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitDialog.cancel();

                analytics.logEvent(context, "Exit menu", "Button", "More");

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.vexultatPlunde)));
                startActivity(i);
                appUtils.setAppActive(getApplicationContext(), false);
                finishAffinity();

            }
        });

        // Cancel and the close icon only dismiss the dialog and leave the app running.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });


        closeDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(exitDialog != null) {
                    exitDialog.dismiss();
                }
            }
        });
    }

    /**
     * Highlights the chosen tab, sets currentUri to that tab's URI and schedules a scroll toward
     * lastBook mapped into that tab's rows. It neither loads nor restarts the cursor, so callers
     * must restart loader 112 afterwards.
     */
    public void selectTab(String tabName, GridView gridView) {

        switch(tabName){
            // Any name other than the two cases below also lands here, so an unknown saved tab
            // shows all books.
            case "yfdjgvKnives":
            default:

                firstTab.setBackgroundResource(R.drawable.blemish_water);
                thirdTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);

                firstTab.setTextColor(getResources().getColor(R.color.lreporAlabas));
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(Color.WHITE);


                // The all-books tab scrolls to lastBook unchanged.
                currentUri = BookUris.getInstance().allBooksUri;


                scrollToPositionDelayed(gridView, lastBook);

                break;
            case "mspokenDestru":
                secondTab.setBackgroundResource(R.drawable.blemish_water);
                thirdTab.setBackgroundResource(0);
                firstTab.setBackgroundResource(0);

                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(Color.WHITE);
                secondTab.setTextColor(getResources().getColor(R.color.lreporAlabas));

                currentUri = BookUris.getInstance().firstPartUri;

                // Unlike the third tab, this uses <=, so lastBook equal to firstPartBookCount is
                // scrolled to here, and the third tab then gets 0.
                if (lastBook <= firstPartBookCount) {
                    scrollToPositionDelayed(gridView, lastBook);
                } else {
                    scrollToPositionDelayed(gridView, 0);
                }

                break;

            case "kcrossKnowled":
                thirdTab.setBackgroundResource(R.drawable.blemish_water);
                firstTab.setBackgroundResource(0);
                secondTab.setBackgroundResource(0);

                firstTab.setTextColor(Color.WHITE);
                thirdTab.setTextColor(getResources().getColor(R.color.lreporAlabas));
                secondTab.setTextColor(Color.WHITE);

                currentUri = BookUris.getInstance().secondPartUri;

                // The third tab lists only the books after the first part, so its row is lastBook -
                // firstPartBookCount. With 46 books in the first part and lastBook 50 the target is
                // 4. A lastBook below firstPartBookCount scrolls to 0, which does nothing.
                if(lastBook < firstPartBookCount) {
                    scrollToPositionDelayed(gridView, 0);
                } else {
                    scrollToPositionDelayed(gridView, lastBook - firstPartBookCount);
                }

                break;

        }
    }

    /**
     * Posts the scroll after 500 ms so that it runs once the grid has had time to get its rows
     * from the loader.
     */
    public void scrollToPositionDelayed(final GridView gridView, final int position) {
        if (gridView != null) {
            scrollRunnable = new Runnable() {
                public void run() {
                    // A position of 0 or less does nothing, which is how selectTab asks for "no
                    // scroll".
                    if (position > 0) {

                        // The position is treated as 1-based: for lastBook 5, row 4 is selected
                        // and the grid scrolls so that row 3 is at the top, leaving one row above
                        // the selected book.
                        gridView.setSelection(position - 1);
                        gridView.smoothScrollToPositionFromTop(position - 2, 0, 120);
                    }
                }
            };
            gridView.postDelayed(scrollRunnable, 500);
        }
    }

    /**
     * Checks the close flag first, applies the font scale, then dispatches any pending ExtraData
     * request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(appUtils.shouldClose(this)) {
            finish();
        }

        // The saved value is glued after "1." as text, so 2 gives "1.2f" and a scale of 1.2, while
        // 15 gives 1.15, which is smaller. Float.parseFloat accepts the trailing f, and a value
        // that does not form a valid number, such as a negative one, makes it throw.
        String fontSizeVar = "1." + fontSize + "f";

        appUtils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontSizeVar));

        // Both null and empty mean there is no pending request.
        if (extraData != null) {
            if (!extraData.equals("")) {
                Intent mainIntent = null;
                // Each known value picks a target activity. An unknown value leaves mainIntent
                // null, so nothing starts and the request stays set for the next resume.
                switch (extraData) {
                    case "Daily":
                        // The target screen is opened even when no daily verse is saved; the
                        // extras are added only when the list has entries.
                        mainIntent = new Intent(context, PowerCapture.class);
                        ArrayList<String> dailyVerse = appUtils.getSavedList(context, "dailyVerse");

                        // The list must have at least eight entries, with indices 0, 2, 4, 5 and 7
                        // numeric, or parsing throws.
                        if (dailyVerse.size() > 0) {
                            int dailyChapQuant = Integer.parseInt(dailyVerse.get(0));
                            String dailyVerseText = dailyVerse.get(1);
                            int dailyBid = Integer.parseInt(dailyVerse.get(2));
                            String dailyBname = dailyVerse.get(3);
                            int dailyVerseNumber = Integer.parseInt(dailyVerse.get(4));
                            int dailyChapNumber = Integer.parseInt(dailyVerse.get(5));
                            int dailyImgBg = Integer.parseInt(dailyVerse.get(7));


                            // Send info to activity
                            mainIntent.putExtra("ChapQuant", dailyChapQuant);
                            mainIntent.putExtra("v_text", dailyVerseText);
                            mainIntent.putExtra("b_name", dailyBname);
                            mainIntent.putExtra("v_number", dailyVerseNumber);
                            mainIntent.putExtra("c_number", dailyChapNumber);
                            mainIntent.putExtra("b_id", dailyBid);
                            mainIntent.putExtra("imgBg", dailyImgBg);
                            mainIntent.putExtra("eterrorsJoyful", "Daily");

                        }

                        break;
                    // Same list layout as the daily verse: index 0 chapter count, 2 book id, 3
                    // book name, 4 verse and 5 chapter.
                    case "Remember":
                        mainIntent = new Intent(context, OpenedChange.class);
                        ArrayList<String> rememberVerse = appUtils.getSavedList(context, "rememberVerse");
                        if (rememberVerse.size() > 0) {
                            int chapQuant = Integer.parseInt(rememberVerse.get(0));
                            int bid = Integer.parseInt(rememberVerse.get(2));
                            String bName = rememberVerse.get(3);
                            int chapNumber = Integer.parseInt(rememberVerse.get(5));
                            int verNumber = Integer.parseInt(rememberVerse.get(4));

                            mainIntent.putExtra("Book", bid);
                            mainIntent.putExtra("Chap", chapNumber);
                            mainIntent.putExtra("Ver", verNumber);
                            mainIntent.putExtra("ChapQuant", chapQuant);
                            mainIntent.putExtra("BookName", bName);
                            mainIntent.putExtra("Daily", 0);
                            mainIntent.putExtra("eterrorsJoyful", "Remember");

                        }
                        break;
                    case "Settings":
                        mainIntent = new Intent(context, EternitReturn.class);
                        break;
                    case "Favorites":
                        mainIntent = new Intent(context, VisitedThings.class);
                        break;
                    case "Random":
                        mainIntent = new Intent(context, PowerCapture.class);
                        break;
                    case "Notes":
                        mainIntent = new Intent(context, BecausInstruc.class);
                        break;
                }
                // The request is cleared before starting the screen, so a later resume cannot
                // launch it a second time.
                if (mainIntent != null) {
                    extraData = null;

                    prefs.edit().putString("ExtraData", "").apply();

                    // NEW_TASK is added because the intent is built with the inherited context
                    // instead of this activity.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mainIntent);
                }

            }
        }


    }

    @Override
    public void onStart() {
        super.onStart();

        // Also checked in onStart, so the close flag is honoured when the screen returns from the
        // background as well as at resume.
        if(appUtils.shouldClose(this)) {
            finish();
        }
    }

    // Called when the activity is almost completely hidden from the user.
    @Override
    public void onStop(){
        super.onStop();
    }


    // Called right before your activity is destroyed.
    @Override
    public void onDestroy() {
        // Releases the grid's adapter and cursor, dismisses any of the three dialogs that were
        // created, cancels the pending scroll, and clears the ExtraData entry in the
        // "BiblePreferences" file.
        super.onDestroy();
        appUtils.setMainActive(false, this);
        extraData = null;

        // Clean GridView and adapter
        if (bookGrid != null) {
            bookGrid.setAdapter(null);
        }
        if (bookAdapter != null) {
            // swapCursor(null) detaches the cursor without closing it here; closing is left to the
            // loader or to onLoaderReset.
            bookAdapter.swapCursor(null);
        }
        if (cursorListener != null) {
            cursorListener = null;
        }

        // clean dialog
        if(exitDialog != null) {
            exitDialog.dismiss();
            exitDialog.cancel();
        }

        if(rateDialog != null) {
            rateDialog.dismiss();
            rateDialog.cancel();
        }

        if(toolDialog != null) {
            toolDialog.dismiss();
            toolDialog.cancel();
        }

        if (bookGrid != null && scrollRunnable != null) {
            bookGrid.removeCallbacks(scrollRunnable);
        }

        // Opened with MODE_MULTI_PROCESS so that the cleared request is written to the shared file
        // under that mode.
        getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS).edit().putString("ExtraData", "").apply();

    }

    /**
     * Builds a CursorLoader over currentUri with no projection, selection or sort order, so the
     * columns and row order are whatever the provider returns.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args){
        // Falls back to all books if the loader is created before any tab has set a URI.
        if (currentUri == null) {
            currentUri = BookUris.getInstance().allBooksUri;
        }
        return new CursorLoader(hostActivity, currentUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data){
        // A null or already closed cursor is ignored, so the grid keeps its previous rows.
        if(data != null && !data.isClosed()){
            bookAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader){
        if(bookAdapter != null) {
            // Detaches the cursor before closing it, so the grid never binds rows from a closed
            // cursor.
            Cursor oldCursor = bookAdapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
    }

    /**
     * Both permission results are left empty, so granting or denying notifications changes nothing
     * on this screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Builds an EasyPermissions request for a single permission, with rationale and button texts
     * from string resources and the same dialog style as the exit dialog.
     */
    private PermissionRequest simpleRequest(int requestCode, String perms){
        return new PermissionRequest.Builder(this, requestCode, perms).setRationale(context.getString(R.string.zdecreedBeauty))
                .setPositiveButtonText(context.getString(R.string.lshouldeTwenty))
                .setNegativeButtonText(context.getString(R.string.rcongregAugme))
                .setTheme(R.style.tizhtuFacin)
                .build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions so it can call the granted or denied
        // callbacks of this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Cycles the tabs by the current URI: next goes all, first part, second part and back to all;
     * prev goes the opposite way. The tab is clicked through performClick, so the tab listener
     * does the loading.
     */
    public void navigateTab(String direction) {
        View tabToClick = null;

        switch (direction) {
            case "next":
                // URIs are compared by reference, so this works only while currentUri holds the
                // very objects from BookUris.
                if (currentUri == BookUris.getInstance().allBooksUri) tabToClick = secondTab;
                else if (currentUri == BookUris.getInstance().firstPartUri) tabToClick = thirdTab;
                else if (currentUri == BookUris.getInstance().secondPartUri) tabToClick = firstTab;
                break;

            case "prev":
                if (currentUri == BookUris.getInstance().allBooksUri) tabToClick = thirdTab;
                else if (currentUri == BookUris.getInstance().firstPartUri) tabToClick = firstTab;
                else if (currentUri == BookUris.getInstance().secondPartUri) tabToClick = secondTab;
                break;
        }

        // An unknown direction or a URI that matches none of the three leaves tabToClick null, so
        // nothing happens.
        if (tabToClick != null) tabToClick.performClick();
    }


}

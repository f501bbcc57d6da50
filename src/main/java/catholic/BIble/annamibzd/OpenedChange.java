/*
 * Shows one chapter of a book as a list of verses read through loader 112 from BookUris.versesUri,
 * and lets the user mark, favorite, annotate, copy, share and listen to verses. onCreate reads the
 * book and chapter from intent extras, starts the loader and builds a VerseAdapter whose getView
 * pulls headings, commentary, notes and mark colors from the database; each change to a mark, a
 * favorite or a display option restarts the loader so the rows redraw. Speech goes through one
 * TextToSpeech engine held in a static SoftReference shared by all instances: startSpeech builds
 * it, speakChapter or speakVerse queue utterances, and the progress listener advances speakIndex.
 * The ad container is filled by Facebook native, Google native and Google banner attempts that
 * hand off to each other on failure until adsAttempt passes maxAdsAttempt, after which a WebView
 * banner is loaded. Moving to another chapter starts a new instance of this screen with new extras
 * instead of reloading this one.
 */
package catholic.BIble.annamibzd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import adapters.VerseAdapter;
import catholic.BIble.BaseActivity;
import catholic.BIble.CdhbaThirste;
import catholic.BIble.R;
import catholic.BIble.WyfxbSprinkl;
import catholic.BIble.construseizi.BookUris;
import catholic.BIble.construseizi.EternitReturn;
import dialogs.ChapterDialog;
import dialogs.FontSizeDialog;
import dialogs.NoteDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import utils.LinkMovement;
import utils.SwipeTouchListener;

public class OpenedChange extends BaseActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Utterance ids tell the progress listener what just finished. "Chapter" marks a verse queued
     * by speakChapter and "Verse" the single verse queued by speakVerse. "Header" and "Silence"
     * mark the spoken title and the pauses, which onDone ignores, so they never move speakIndex.
     */
    private static final String UTTERANCE_ID = "Chapter";
    private static final String UTTERANCE_VERSE_ID = "Verse";
    private static final String UTTERANCE_HEADER_ID = "Header";
    private static final String UTTERANCE_SILENCE_ID = "Silence";
    private UtteranceProgressListener utteranceProgressListener;
    /**
     * Static, so every instance of this screen shares one engine. A SoftReference may be cleared
     * by the garbage collector, which is why each use checks both ttsRef and ttsRef.get() for null
     * before calling the engine.
     */
    private static SoftReference<TextToSpeech> ttsRef;
    /**
     * Overwritten by getView on each bind, by onItemClick and by onContextItemSelected, so it
     * holds whichever cursor was touched last; onDestroy closes whatever it points to at that
     * time.
     */
    private Cursor currentCursor;
    private ListView listView;
    /**
     * bookNumber, chapterNumber, verseNumber, chapterCount and dailyFlag come from the "Book",
     * "Chap", "Ver", "ChapQuant" and "Daily" extras; a missing extra reads as 0. A verseNumber of
     * 0 means no verse to scroll to or highlight. bookId is looked up from bookNumber and is the
     * key for headings, commentary and notes.
     */
    private int bookNumber, bookId, chapterNumber, verseNumber, chapterCount, dailyFlag, modType;
    /**
     * The five colors are read once in onCreate and reused by getView and the mark animations.
     * cursorCount is only set by speakChapter and bounds speakIndex in onDone.
     */
    private int backgroundColor, textColor, highlightColor, accentColor, mutedTextColor, cursorCount;
    private String bookName;
    private String audioLang;
    private String audioVoices;
    private String openSource;
    private double speechRate;
    private double speechPitch;
    private ViewGroup rootView;
    private RelativeLayout layout;
    private LinearLayout navContainer;
    /**
     * The two arrays pair up by index: column "numero" binds to the first view id and column
     * "texto" to the second, so both arrays must keep the same length and order.
     */
    private final String[] from = new String[]{"numero", "texto"};
    private final int[] to = new int[]{R.id.qgeneraShech, R.id.zobeyedThing};
    private VerseAdapter.ViewHolder holder;
    private VerseAdapter listAdapter;
    /**
     * The three show flags are persisted in preferences by toggleOption and read again in
     * onCreate. ttsReady becomes true only in a successful onInit and is cleared on engine errors
     * and in onResume when the shared engine is gone. configChanged suppresses the interstitial in
     * onResume; no code in this class sets it back to false.
     */
    private boolean showComments, showNotes, showNumbers, ttsReady, isPurchased, configChanged;
    /**
     * searchActive is true while the search view is open; speakChapter and speakVerse refuse to
     * speak then, since the adapter is showing filtered rows. The three opened flags tell onPause,
     * onStop and onDestroy which shared dialog instances to dismiss.
     */
    private boolean searchActive, pageError, fontDialogOpened, chapterDialogOpened, noteOpened;
    private ImageView commentsIcon, notesIcon, numbersIcon, soundIcon;
    private Menu optionsMenu;
    private Dialog dialog;
    private AppCompatActivity activity;
    /**
     * speakIndex is the cursor position that speakChapter starts reading from. It stays 0 for a
     * fresh start and grows as chapter verses finish. bookTotal comes from preferences and is the
     * last book number that next-navigation can reach.
     */
    private int fontSize, speakIndex, bookTotal;
    private TextView title, emptyTxt;
    /**
     * The ad chain counts failures here, starting at 1. Each loader runs while adsAttempt is at
     * most 6. Example with both ad networks disabled and banner type 1: Facebook 1 to 2, Google
     * native 2 to 3, Facebook 3 to 4, Google native 4 to 5, Facebook 5 to 6, Google native 6 to 7,
     * then the next check sees 7 above 6 and loads the web banner.
     */
    private int adsAttempt = 1;
    private final int maxAdsAttempt = 6;
    private WebView web;
    private AdView adView;
    private ProgressDialog progressDialog;
    private NativeBannerAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdContent;
    private LinearLayout adContainer;
    private BottomSheetDialog bottomSheet;
    private NativeAd googleNativeAd;
    private NativeAdView googleAdView;

    /**
     * Holds the activity only through a WeakReference. It overrides no message handling, so it is
     * used only to post pendingRunnable with a delay and to remove it again.
     */
    private static class ChangeHandler extends Handler {
        private final WeakReference<OpenedChange> activityRef;

        public ChangeHandler(OpenedChange activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    private final ChangeHandler handler = new ChangeHandler(this);
    /**
     * Set by onNewIntent when it posts the delayed message, and removed from the handler in
     * onPause and onDestroy so it does not run on a screen that is going away.
     */
    private Runnable pendingRunnable;

    /**
     * Last step of the ad chain, reached when adsAttempt passes maxAdsAttempt or when the banner
     * type asks for it directly. It configures the WebView found in the layout and loads a banner
     * page; nothing happens when ads may not be shown or the view is missing.
     */
    private void loadWebBanner() {

        if (appUtils.canShowAds(context)) {
            web = findViewById(R.id.pmilleIdumea);

            if (web != null) {
                web.setVisibility(View.VISIBLE);
                // Enable hardware acceleration
                web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                WebSettings webSettings = web.getSettings();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // setAcceptThirdPartyCookies exists only from API 21, so older devices skip
                    // this call.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(web, true);
                }
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                // With multiple windows supported, a page that opens a new window triggers
                // onCreateWindow. The handler for that is installed only when allowPopupWindows is
                // true; otherwise no override of onCreateWindow exists.
                webSettings.setSupportMultipleWindows(true);

                if (appUtils.allowPopupWindows(context)) {
                    web.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                            // A popup gets a fresh WebView that must be handed back through the
                            // WebViewTransport in resultMsg and the message sent to its target;
                            // only then does the engine route the new window's first navigation
                            // into that view.
                            WebView newWebView = new WebView(view.getContext());
                            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                            transport.setWebView(newWebView);
                            resultMsg.sendToTarget();
                            newWebView.setWebViewClient(new WebViewClient() {
                                @SuppressLint("NewApi") @Override
                                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // The popup is never shown: its first navigation is passed to
                                    // appUtils.openUrl when non-empty, then the popup view is
                                    // destroyed, and returning true stops it from loading the URL
                                    // itself.
                                    if (url != null && !url.isEmpty()) {
                                        appUtils.openUrl(context, url);
                                    }
                                    view.destroy();
                                    return true;
                                }
                            });
                            return true;
                        }
                    });
                }

                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {

                    }

                    @Override
                    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                        super.doUpdateVisitedHistory(view, url, isReload);

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Links with the http, https or market scheme leave the WebView through
                        // appUtils.openUrl, except a URL ending in ".banner.html", which loads in
                        // place. Any other scheme, or a null URL, returns false and loads inside
                        // the WebView.
                        if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")))
                        {
                            if (url.endsWith(".banner.html")) {
                                // The banner page itself loads in place
                                return false;
                            }
                            appUtils.openUrl(context, url);
                            return true;
                        }
                        else
                            return false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // pageError is cleared in onPageStarted and set by onReceivedError, so a
                        // page that reported an error while loading is hidden when it finishes,
                        // while a later load that succeeds leaves the view as it is.
                        if (pageError) {
                            web.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        pageError = false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        pageError = true;
                    }
                });

                // The URL is a string resource, then "a/", then the package name, then
                // ".banner.html"; that ending matches the in-place rule in
                // shouldOverrideUrlLoading, so the banner page itself is not sent to an external
                // app.
                web.loadUrl(getResources().getString(R.string.zdeeplyDwelli) + "a/" + getPackageName() + ".banner.html");
            }
        }

    }

    /**
     * This step needs WyfxbSprinkl.admobEnabled and a container. It adds adView to adContainer and
     * requests content. Its onAdFailedToLoad removes the view, logs the error, counts an attempt and
     * moves to loadFacebookNative. Without the flag or the container, it moves to
     * loadFacebookNative without counting. Once adsAttempt passes maxAdsAttempt, it loads the web
     * banner instead.
     */
    private void showBannerOrFallback() {

        // Only proceed with banner ad loading while the attempt limit is not reached
        if (adsAttempt <= maxAdsAttempt) {

            if (WyfxbSprinkl.admobEnabled && adContainer != null) {
                adView = new AdView(context); // Create a new AdView

                // Set the ad size for the AdView
                adView.setAdSize(appUtils.getAdSize(context, activity));

                // Set the Unit ID needed to identify the ad unit in AdMob.
                adView.setAdUnitId(getString(R.string.fchainsRuler));
                // The size comes from appUtils.getAdSize with this activity, which is why onCreate
                // assigns activity before it starts any ad loader.
                adContainer.setGravity(Gravity.CENTER);

                AdRequest.Builder builder = new AdRequest.Builder();

                // Add the AdView to the container
                adContainer.addView(adView);
                adView.loadAd(builder.build());
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Loading failed: try the next ad source
                        adContainer.removeView(adView);
                        // The log carries the LoadAdError's string form so that each failed
                        // attempt can be told apart in analytics.
                        analytics.logEvent(context, "Admob", "Banner", "Error: " + error);
                        advanceAdAttempt();
                        loadFacebookNative();
                    }

                    @Override
                    public void onAdClicked() {
                        analytics.logEvent(context, "Admob", "Banner", "Click");
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                        analytics.logEvent(context, "Admob", "Banner", "Closed");
                    }

                    @Override
                    public void onAdImpression() {
                    }
                });
            } else {

                loadFacebookNative();

            }
        } else {
            loadWebBanner();
        }
    }

    /**
     * The only place that raises adsAttempt. Success never resets it, so the count holds for the
     * life of this screen instance.
     */
    private void advanceAdAttempt() {
        adsAttempt++;
    }

    /**
     * Google native step of the ad chain. Within the attempt limit and with Google ads enabled and
     * a container present, it loads a native ad in mode 1 or moves on to the banner step in any
     * other mode without counting. With ads disabled or no container it counts an attempt and goes
     * to the Facebook step.
     */
    @SuppressLint("InflateParams")
    private void loadAdmobNative() {
        // Only proceed with native ad loading while the attempt limit is not reached
        if (adsAttempt <= maxAdsAttempt) {
            if (WyfxbSprinkl.admobEnabled && adContainer != null) {

                if (appUtils.getNativeAdMode(context) == 1) {
                    AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.sscatteAgain));

                    builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // A load can finish after the screen has started closing or rotating.
                            // Such an ad is destroyed and never attached to views.
                            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                // The ad is destroyed right away because no views of this screen
                                // should hold it once the activity is closing or being recreated.
                                nativeAd.destroy();
                                return;
                            }

                            // Only one loaded native ad is kept. The previous one is destroyed
                            // before the field is replaced.
                            if (googleNativeAd != null) {
                                googleNativeAd.destroy();
                            }

                            // Keep the loaded native ad
                            googleNativeAd = nativeAd;
                            // Inflated with no parent because the view is filled by
                            // populateNativeAdView first and only then added to adContainer.
                            googleAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.marria_flight, null);

                            appUtils.populateNativeAdView(nativeAd, googleAdView, false);

                            // Clearing the container first leaves the new native view as its only
                            // child, so an earlier banner or native view does not stay beside it.
                            adContainer.removeAllViews();
                            adContainer.addView(googleAdView);
                        }

                    });

                    // VideoView options
                    VideoOptions videoOptions = new VideoOptions.Builder()
                            .setStartMuted(true)
                            .build();

                    builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

                    AdRequest.Builder adb = new AdRequest.Builder();

                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            // Loading failed: try the next ad source
                            adContainer.removeView(googleAdView);
                            analytics.logEvent(context, "Admob", "Native", "Error: " + error);
                            advanceAdAttempt();
                            showBannerOrFallback();
                        }

                        @Override
                        public void onAdClicked() {
                            analytics.logEvent(context, "Admob", "Native", "Click");
                        }

                        @Override
                        public void onAdClosed() {
                            analytics.logEvent(context, "Admob", "Native", "Closed");
                        }

                    }).build().loadAd(adb.build());
                }
                else {
                    showBannerOrFallback();
                }
            } else {
                // With Google ads disabled or no container, the attempt is counted before handing
                // off, so two disabled networks passing control back and forth stop after six
                // attempts.
                advanceAdAttempt();
                loadFacebookNative();
            }
        }
        else {
            loadWebBanner();
        }
    }

    /**
     * Facebook step of the ad chain, used first for banner type 1. It needs the Facebook app
     * check, the Facebook flag and a container. On error it counts an attempt and moves to the
     * Google native step; when the requirements fail it counts and moves there at once.
     */
    private void loadFacebookNative() {
        // Only proceed with native banner loading while the attempt limit is not reached
        if (adsAttempt <= maxAdsAttempt) {
            if (appUtils.isFacebookAvailable(this) && WyfxbSprinkl.facebookEnabled && adContainer != null) {
                // Instantiate a NativeBannerAd object.
                nativeAd = new NativeBannerAd(context, getString(R.string.lreigneFoolis));
                // Set a listener to get notified on changes or when the user interact with the ad.
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // Ad failed to load
                        analytics.logEvent(context, "Facebook", "Native", "Error: " + adError.getErrorMessage());
                        adContainer.removeView(nativeAdContent);
                        advanceAdAttempt();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // A null nativeAd here hands off to the Google native step without
                        // counting an attempt, unlike onError.
                        if (nativeAd == null) {
                            analytics.logEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
                            adContainer.removeView(nativeAdContent);
                            loadAdmobNative();
                            return;
                        }
                        // Unregister last ad
                        nativeAd.unregisterView();
                        nativeAdLayout = findViewById(R.id.qloftinePerpet);
                        if (nativeAdLayout != null) {
                            nativeAdLayout.setVisibility(View.VISIBLE);
                            LayoutInflater inflater = LayoutInflater.from(OpenedChange.this);
                            // attachToRoot is false so the inflated content gets the layout
                            // parameters of nativeAdLayout without being attached; it is added a
                            // few lines later, after the null checks.
                            nativeAdContent = (LinearLayout) inflater.inflate(R.layout.worship_carrie, nativeAdLayout, false);
                        }

                        // Add the Ad view into the ad container.
                        if (nativeAdContent != null && nativeAdLayout != null) {
                            nativeAdLayout.addView(nativeAdContent);
                            // Set the Text.
                            MediaView nativeAdIcon = nativeAdContent.findViewById(R.id.iseekingUpgtb);
                            TextView advName = nativeAdContent.findViewById(R.id.gextenSides);
                            TextView advBody = nativeAdContent.findViewById(R.id.icanaaniYhfem);
                            Button advBtn = nativeAdContent.findViewById(R.id.falcimusAbish);

                            advName.setText(nativeAd.getAdvertiserName());
                            advBody.setText(nativeAd.getAdBodyText());

                            advBtn.setText(nativeAd.getAdCallToAction());

                            // Create a AdOptionsView to show the ad's choices,
                            // then add it to the view hierarchy.
                            LinearLayout adChoicesLayout = findViewById(R.id.mstayinSudde);
                            AdOptionsView adOptionsView = new AdOptionsView(OpenedChange.this, nativeAd, nativeAdLayout);
                            adOptionsView.setIconColor(ContextCompat.getColor(context, R.color.ysyriansRevere));
                            adOptionsView.setSingleIcon(true);
                            adOptionsView.setIconSizeDp(14);

                            adChoicesLayout.removeAllViews();
                            adChoicesLayout.addView(adOptionsView, 0);

                            // Register the views that listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdIcon);
                            clickableViews.add(advName);
                            clickableViews.add(advBody);
                            clickableViews.add(advBtn);

                            nativeAd.registerViewForInteraction(nativeAdContent, nativeAdIcon, clickableViews);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked
                        analytics.logEvent(context, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged
                    }
                };

                // load config
                NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build();

                // load ad
                nativeAd.loadAd(loadAdConfig);
            } else {
                // Counted before the hand-off, matching the Google native step, so the ping-pong
                // between disabled networks ends at the attempt limit.
                advanceAdAttempt();
                loadAdmobNative();
            }
        } else {
            loadWebBanner();
        }
    }

    /**
     * Builds the speech engine and, once it is ready, speaks. mode 1 reads the chapter from the
     * adapter's cursor, mode 2 reads the verse text and verse number given, and any other mode
     * only dismisses the progress dialog. Callers use it when ttsReady is false; otherwise they
     * call speakChapter or speakVerse directly.
     */
    private void startSpeech(final int mode, final String verse, final String verseNb) {

        progressDialog = new ProgressDialog(context);
        // A non-empty verse number means a single verse is being prepared, which picks the first
        // title; the chapter path passes an empty string and gets the other title.
        if (verseNb != null && !verseNb.equals("")) {
            progressDialog.setTitle(getResources().getString(R.string.wexcusesTurne));
        } else {
            progressDialog.setTitle(getResources().getString(R.string.bsceptChambe));
        }
        progressDialog.setMessage(getResources().getString(R.string.ysibmaCbuev));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // The dialog is shown only while the activity is not finishing. It is dismissed later by
        // onInit on failure or other modes, or by the progress listener once speech starts.
        if (activity != null && !activity.isFinishing()) {
            progressDialog.show();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        audioLang = prefs.getString("pref_audio_lang", getString(R.string.ttkdhThist));
        audioVoices = prefs.getString("pref_audio_voices", null);
        speechRate = prefs.getInt("pref_audio_speed", 0);
        speechPitch = prefs.getInt("pref_audio_voice", 0);
        // A stored 0 means unset and picks the defaults 1.1 for rate and 0.8 for pitch. Any other
        // value is divided by ten: a stored speed of 15 gives a rate of 1.5, and a stored voice
        // value of 12 gives a pitch of 1.2.
        speechRate = (speechRate == 0) ? 1.1 : (float) speechRate / 10;
        speechPitch = (speechPitch == 0) ? 0.8 : (float) speechPitch / 10;

        // The engine is built on the application context with an explicit engine package, so it is
        // not tied to this activity's context. An engine built before it is shut down first.
        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().shutdown();
        }
        // onInit runs later and reads ttsRef, so it finds this new engine because the field is
        // assigned as soon as the constructor returns.
        ttsRef = new SoftReference<>(new TextToSpeech(getApplicationContext()
                , new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    try {
                        if (ttsRef != null && ttsRef.get() != null) {
                            // audioLang is a language code; it becomes a Locale with no country,
                            // and the engine picks its best match for that language.
                            ttsRef.get().setLanguage(new Locale(audioLang));
                            ttsRef.get().setPitch((float) speechPitch);
                            ttsRef.get().setSpeechRate((float) speechRate);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (audioVoices != null) {
                                // A stored voice is only used when it has a ";". Field 0 is the
                                // name, field 1 the locale split on "_" into language and country,
                                // fields 2 and 3 integers for quality and latency, field 4 a
                                // boolean for network use, and field 5 the feature list with its
                                // first and last characters cut off and the rest split on commas.
                                if (audioVoices.contains(";") && audioVoices.length() > 1) {
                                    // Stored voice: name;locale;quality;latency;network;[features]
                                    String[] data = audioVoices.split(";");
                                    if (data.length > 1) {
                                        String[] local = data[1].split("_");
                                        String[] features = data[5].substring(1, data[5].length() - 1).split(",");
                                        Set<String> fSet = new HashSet<String>(Arrays.asList(features));
                                        if (data[0].contains("male")) {
                                            fSet.add("male");
                                        } else if (data[0].contains("female")) {
                                            fSet.add("female");
                                        }
                                        Voice voice = new Voice(data[0], new Locale(local[0], local[1])
                                                , Integer.parseInt(data[2]), Integer.parseInt(data[3])
                                                , Boolean.parseBoolean(data[4]), fSet);
                                        if (ttsRef != null && ttsRef.get() != null) {
                                            ttsRef.get().setVoice(voice);
                                        }
                                    }
                                }
                            }
                        }

                        // ttsReady is set before the dispatch because speakChapter and speakVerse
                        // both refuse to speak while it is false.
                        ttsReady = true;
                        if (mode == 1) {
                            // The chapter is read from whatever cursor the adapter holds when the
                            // engine becomes ready, which by then is normally the loader's result.
                            speakChapter(listAdapter.getCursor());
                        } else if (mode == 2) {
                            speakVerse(verse, verseNb);
                        } else {
                            progressDialog.dismiss();
                        }
                    } catch (NullPointerException e) {

                    }
                } else if (status == TextToSpeech.ERROR) {
                    // Initialization failed.
                    ttsReady = false;
                    progressDialog.dismiss();
                    Toast.makeText(activity
                            , getResources().getStringArray(R.array.sspeakinNatio)[0]
                            , Toast.LENGTH_LONG).show();
                }
            }
        }, "com.google.android.tts"));


        // The progress listener is attached right after construction, before onInit has run, so it
        // is in place for the first utterance queued from onInit.
        if (ttsRef.get() != null) {
            ttsRef.get().setOnUtteranceProgressListener(utteranceProgressListener = new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {
                    // The progress dialog is dismissed as soon as any utterance starts, and again
                    // on done, error and range start; dismissing a closed dialog has no effect.
                    progressDialog.dismiss();
                }

                @Override
                public void onDone(String utteranceId) {
                    progressDialog.dismiss();
                    // Progress callbacks do not arrive on the UI thread. speakIndex counts the
                    // finished verses of the chapter; the header and the pauses are not rows. When
                    // the last verse or a single verse has finished, it returns to 0 and the sound
                    // icon goes back to its idle color. speakChapter uses speakIndex as the cursor
                    // position to resume from.
                    if (utteranceId.equals(UTTERANCE_HEADER_ID) || utteranceId.equals(UTTERANCE_SILENCE_ID)) {
                        return;
                    }
                    // Example with a three-verse chapter from the start: the first verse finishes
                    // and speakIndex goes 0 to 1, the second 1 to 2, and after the third 2 + 1 is
                    // not below 3, so the icon resets and speakIndex returns to 0. A "Verse" id
                    // always takes the reset branch.
                    if (speakIndex + 1 < cursorCount && !utteranceId.equals(UTTERANCE_VERSE_ID)) {
                        speakIndex++;
                    } else {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    soundIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
                                } catch (Exception e) {
                                }
                            }
                        });
                        speakIndex = 0;
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    // Any utterance error resets the reading position and marks the engine as not
                    // ready, so the next request goes through startSpeech and builds a new engine.
                    speakIndex = 0;
                    ttsReady = false;
                    progressDialog.dismiss();
                    // The message is shown through listView.post because this callback runs off
                    // the UI thread.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity
                                    , getResources().getStringArray(R.array.sspeakinNatio)[0]
                                    , Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onRangeStart(String utteranceId, int start, int end, int frame) {
                    // Range callbacks come while a word is being spoken; dismissing here also
                    // covers engines that report ranges before onStart.
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Handles taps on the views of the color bottom sheet. The verse it acts on is not passed in;
     * it is read back from the preference keys that showColorSheet wrote just before the sheet was
     * shown, so both methods must use the same keys.
     */
    public void gdzcvbFavora(View v) {

        // The sheet is closed and dropped first, whichever button was tapped, so the later
        // branches work with no sheet on screen.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // Defaults apply only when showColorSheet never ran: verse id and number "1", empty text,
        // position 0 and the normal background as the prior color.
        String verseId = prefs.getString("ver_id_color", "1");
        String verseNb = prefs.getString("uzvetdRighteober", "1");
        String verse = prefs.getString("ver_text", "");
        int position = prefs.getInt("ver_position_color", 0);
        int prevColor = prefs.getInt("ver_prior_color", backgroundColor);
        // The row view is found by its list position so the color change can be animated on the
        // row that is on screen.
        View l = appUtils.getViewByPosition(position, listView);

        // The "Other" share text is built up front even though only the share branch uses it.
        String shareTemplate = appUtils.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber), verseNb, verse);

        String actionKey;
        //Used for marks
        int markColor;

        // toggleFavorite's result picks which of the two messages is shown; each button has a view
        // id and a text-label id that lead to the same action.
        if (v.getId() == R.id.isteppedAdaiah || v.getId() == R.id.txt_favorites) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Bottom menu", "Favorites");
            }
            if (database.toggleFavorite(verseId)) {
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.fsurrounNoxdz)), "SHORT", 1);
            } else {
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.rjewishKilling)), "SHORT", 1);
            }

        } else if (v.getId() == R.id.gray) {

            // Each color button follows the same pattern: a mark key gives a mark code for the
            // database, setMark's result picks the animation direction, and only a newly set mark
            // shows a message. A false result animates from the mark color back to the prior color
            // over 300 ms; a true result animates from the prior color to the mark color.
            actionKey = "hwindowAway";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        } else if (v.getId() == R.id.blue) {

            actionKey = "eremaliKzsji";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        } else if (v.getId() == R.id.pink) {

            actionKey = "jjosephLikew";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        } else if (v.getId() == R.id.skyblue) {

            actionKey = "wsyrianFrighte";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        }  else if (v.getId() == R.id.marineblue) {

            actionKey = "iconditRemains";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        } else if (v.getId() == R.id.yellow) {

            actionKey = "aimpropePlann";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        } else if (v.getId() == R.id.orange) {

            actionKey = "fheshbonNeith";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        } else if (v.getId() == R.id.violet) {

            actionKey = "btalentTheir";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        } else if (v.getId() == R.id.green) {

            actionKey = "msilentBuildin";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        } else if (v.getId() == R.id.brown) {

            actionKey = "ttalmoKjzmb";
            markColor = appUtils.getMarkCode(actionKey);
            if (!database.setMark(verseId, markColor)) {
                //Animate from the mark color back to the previous background
                appUtils.animateBackground(context, l, appUtils.getMarkColor(context, actionKey), prevColor, 300, dailyFlag);
            } else {
                //Animate from the previous background to the mark color
                appUtils.animateBackground(context, l, prevColor, appUtils.getMarkColor(context, actionKey), 300, dailyFlag);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.jyouRepro)), "SHORT", 3);
            }

        } else if (v.getId() == R.id.bwkgmMaoch || v.getId() == R.id.txt_note) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Bottom menu", "Notes");
            }
            // The verse id string is parsed as an int for the note dialog, so a non-numeric id
            // would throw here. noteOpened lets onDestroy dismiss the dialog.
            NoteDialog.INSTANCE.show(context, Integer.parseInt(verseId), 0);
            noteOpened = true;

        } else if (v.getId() == R.id.kmovedDraggin || v.getId() == R.id.rfountaiAdversa) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share");
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.qsdbxcKcgsm));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareTemplate);
            sendIntent.setType("text/plain");
            // The send intent goes through a chooser, so the user picks the target app each time.
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.tartaxRising)));

        } else if (v.getId() == R.id.qecfroBvakm || v.getId() == R.id.txt_copy) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy");
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Only the verse text is copied here, with no book or chapter reference, unlike
                // the context-menu copy, which copies the full share text.
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), verse);
                clipboard.setPrimaryClip(clip);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.bsimeonGathere)), "SHORT", 0);
            }

        } else if (v.getId() == R.id.bopportFlock || v.getId() == R.id.txt_img) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share as img");
            }
            // The share image is built from the book and chapter of this screen plus the saved
            // verse number and text, using the background from appUtils.getShareImage.
            appUtils.shareAsImage(context, "Verse", chapterCount, verse, bookName, verseNb, chapterNumber, bookNumber, appUtils.getShareImage(context));

        } else if (v.getId() == R.id.ubonesJosiah) {

            // The close button only needs the dismissal, which already ran at the top of this
            // method, so this block finds bottomSheet null.
            if (bottomSheet != null) {
                bottomSheet.dismiss();
                bottomSheet.cancel();
                bottomSheet = null;
            }
        }

        // Restarting loader 112 re-reads the chapter so every row picks up the new mark or
        // favorite state from the database.
        v.setSelected(true);
        LoaderManager.getInstance(activity).restartLoader(112, null, this);
    }

    /**
     * Saves the chosen verse in preferences and shows the color bottom sheet. It posts to the UI
     * thread so callers on any thread can use it, and the saved values are what gdzcvbFavora reads
     * when a button in the sheet is tapped.
     */
    public void showColorSheet(final String verseId, final int position, final int prevColor, final String verseNb, final String verse) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // apply writes asynchronously but updates the in-memory preferences at once, so a
                // tap in the sheet sees these values even before they reach disk.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ver_id_color", verseId);
                editor.putInt("ver_position_color", position);
                editor.putInt("ver_prior_color", prevColor);
                editor.putString("uzvetdRighteober", verseNb);
                editor.putString("ver_text", verse);
                editor.apply();

                // Devices from API 21 get one sheet layout and older devices the other.
                int layoutDefault = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.layout.father_anointe : R.layout.borde_stole;

                View contentView = getLayoutInflater().inflate(layoutDefault, null);
                bottomSheet = new BottomSheetDialog(OpenedChange.this);
                bottomSheet.setContentView(contentView);

                if (activity != null && !activity.isFinishing()) {
                    bottomSheet.show();
                }

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.until_horse);

        int currentOrientation = getResources().getConfiguration().orientation;
        // WyfxbSprinkl.lastOrientation is static and stays 0 until the first chapter screen records
        // it. A different orientation on a later create marks configChanged and stores the new
        // orientation. A rotated screen therefore does not show an interstitial on resume.
        if (WyfxbSprinkl.lastOrientation != 0) {
            if (WyfxbSprinkl.lastOrientation != currentOrientation) {
                configChanged = true;
                WyfxbSprinkl.lastOrientation = currentOrientation;
            }
        } else {
            WyfxbSprinkl.lastOrientation = currentOrientation;
        }

        // activity must be set before the ad loaders below, which pass it to getAdSize, and before
        // the loader is started through LoaderManager.getInstance(activity).
        activity = this;

        ActionBar actionBar = getSupportActionBar();
        appUtils.applyWindowStyle(context, getWindow());
        // The ad library is initialised and ads preloaded on the application context, so these
        // calls do not keep a reference to this screen.
        if (WyfxbSprinkl.admobEnabled && appUtils.canShowAds(context)) {
            appUtils.initAds(context.getApplicationContext());
            appUtils.preloadAds(context.getApplicationContext());
        }

        rootView = findViewById(android.R.id.content);
        navContainer = findViewById(R.id.ahadadezProceed);
        adContainer = findViewById(R.id.glesseCubits);

        emptyTxt = findViewById(android.R.id.empty);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.uproote_causing, null);
            title = view.findViewById(R.id.pprophWithdre);
            actionBar.setCustomView(view);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        //***GET THE FONT SIZE PREFERENCES***
        fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.lmorningSignal)));
        // bookTotal defaults to 0 when never stored. With 0, the next-book step in navigateChapter
        // never runs, since book + 1 is never at most 0, and the next button is never dimmed
        // unless bookNumber is also 0.
        bookTotal = prefs.getInt("bookTotal", 0);
        showComments = prefs.getBoolean("showComments", true);
        showNotes = prefs.getBoolean("showNotes", true);
        showNumbers = prefs.getBoolean("showNumbers", true);
        boolean noBanner = prefs.getBoolean("noBanner", false);
        modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        isPurchased = prefs.getBoolean("isPurchased", false);
        // Counted on every create, including recreation after rotation or a night-mode change.
        WyfxbSprinkl.chapterOpenCount++;
        WyfxbSprinkl.themeName = prefs.getString("sambassCrocodi", "DEFAULT");

        if (analytics != null) {
            analytics.logScreen(this, "Verses");
        }

        LinearLayout content = findViewById(R.id.contenido);

        // Ads are shown only when appUtils allows them, the "noBanner" preference is off and
        // nothing was purchased.
        if (appUtils.canShowAds(context) && !noBanner && !isPurchased) {

            int bannerType = appUtils.getBannerType(this);

            // The banner type picks where the chain starts: 0 hides the container, 1 starts at
            // Facebook, 2 at Google native, 3 goes straight to the web banner and 4 starts at the
            // Google banner. Any other value starts nothing and leaves the container as laid out.
            switch (bannerType) {
                case 0:
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                        content.setPadding(0, 0, 0, 0);
                    }
                    break;
                case 1:
                    loadFacebookNative();
                    break;
                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    loadWebBanner();
                    break;
                case 4:
                    showBannerOrFallback();
                    break;

            }

        }

        // Runs even when ads are otherwise allowed, so the container's space is taken back
        // whenever the user turned banners off or paid.
        if (noBanner || isPurchased) {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
                content.setPadding(0, 0, 0, 0);
            }
        }

        // Cached once so getView does not look colors up on every row; a theme change recreates
        // the activity and reads them again.
        backgroundColor = getResources().getColor(R.color.xendurAvengi);
        textColor = getResources().getColor(R.color.qvindicRvxik);
        highlightColor = getResources().getColor(R.color.ysyriansRevere);
        accentColor = getResources().getColor(R.color.lreporAlabas);
        mutedTextColor = getResources().getColor(R.color.mvariegaCorner);

        // modType is an AppCompatDelegate night mode; the stored default is MODE_NIGHT_NO.
        AppCompatDelegate.setDefaultNightMode(modType);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Absent extras give 0 or null: an absent "Ver" means no verse to scroll to, and an
            // absent "Daily" means the normal row colors.
            bookNumber = extras.getInt("Book");
            chapterNumber = extras.getInt("Chap");
            verseNumber = extras.getInt("Ver");
            chapterCount = extras.getInt("ChapQuant");
            bookName = extras.getString("BookName");
            dailyFlag = extras.getInt("Daily");
            openSource = extras.getString("eterrorsJoyful");

            // The "Daily" and "Remember" sources set the shared reminder flag in WyfxbSprinkl.
            if (openSource != null && (openSource.equals("Daily") || openSource.equals("Remember"))) {
                WyfxbSprinkl.openedFromReminder = true;
            }

            // A daily open records this chapter as the last one read for the book, records the
            // book itself, and cancels the notification with id 3010.
            if (dailyFlag == 1) {
                SharedPreferences.Editor epre = prefs.edit();
                epre.putString("last" + bookName, String.valueOf(chapterNumber));
                epre.putInt("lastBook", bookNumber);
                epre.apply();
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(3010);
                }
            }

        }

        //*** INSERTING LISTVIEW ***
        listView = findViewById(android.R.id.list);
        // Single choice mode lets a tapped row stay selected after the v.setSelected calls in the
        // click handlers.
        listView.setTextFilterEnabled(true);
        listView.setOnScrollListener(scrollListener);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelector(R.color.haqhtdDivisio);

        // The overlay covers the content with a spinner until the first cursor arrives;
        // onLoadFinished makes it invisible.
        layout = new RelativeLayout(context);
        layout.setBackgroundColor(getResources().getColor(R.color.xendurAvengi));//This is the background color

        // creation of the progressBar
        ProgressBar progBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progBar.setIndeterminate(true);
        // The same progress bar is the list's empty view and a child of the overlay, so it shows
        // while the adapter has no rows.
        listView.setEmptyView(progBar);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(progBar, lp);
        // Loader 112 is started next with forceLoad; the adapter below starts with a null cursor
        // and only gets rows when onLoadFinished swaps the loaded cursor in.
        rootView.addView(layout);

        //Setup Loader
        LoaderManager.getInstance(activity).initLoader(112, null, this).forceLoad();

        title.setText(MessageFormat.format("{0} {1}", bookName, chapterNumber));
        //Get book id from book number
        bookId = database.getBookId(bookNumber);

        //Set the style of the adapter based on the preferences
        listAdapter = createAdapter(showComments, showNotes, showNumbers);
        // The adapter is built with the three show flags captured as finals; toggleOption builds a
        // new adapter whenever one of them changes.
        listView.setAdapter(listAdapter);

        // Verse numbers start at 1 and list positions at 0, so verse 5 scrolls to position 4. The
        // scroll is posted so it runs after the list has laid out, and any exception from a
        // position the list does not have is ignored.
        if (verseNumber != 0) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listView.smoothScrollToPositionFromTop(verseNumber - 1, 0, 120);
                        listView.setSelection(verseNumber - 1);
                    } catch (Exception ignored) {

                    }
                }
            });
        }

        ImageView homeButton = findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OpenedChange.this, CdhbaThirste.class);
                startActivity(intent);
            }
        });

        // Left : previous chapter
        ImageView prevButton = findViewById(R.id.prev);
        ImageView nextButton = findViewById(R.id.next);

        // The previous arrow is dimmed only at book 1, chapter 1, and the next arrow only at the
        // last chapter of book bookTotal; both stay clickable either way.
        prevButton.setColorFilter(((bookNumber == 1) && (chapterNumber == 1)) ? getResources().getColor(R.color.jnamesYgkzd) : getResources().getColor(R.color.ysyriansRevere));
        nextButton.setColorFilter(((bookNumber == bookTotal) && (chapterNumber == chapterCount)) ? getResources().getColor(R.color.jnamesYgkzd) : getResources().getColor(R.color.ysyriansRevere));

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateChapter("prev");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateChapter("next");
            }
        });

        soundIcon = findViewById(R.id.sound);
        soundIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap while speaking stops the engine; otherwise a ready engine reads the
                // chapter from speakIndex, and an unready one is built first by startSpeech in
                // chapter mode.
                if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                    ttsRef.get().stop();
                    soundIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
                } else {
                    if (ttsReady) {
                        speakChapter(listAdapter.getCursor());
                    } else {
                        startSpeech(1, "", "");
                    }
                }
            }
        });

        commentsIcon = findViewById(R.id.comments);

        // A string resource set to "0" turns the commentary feature off; the icon is then hidden
        // and gets no listener.
        if (getResources().getString(R.string.rglorifyDelight).equals("0")) {
            commentsIcon.setVisibility(View.GONE);
        } else {
            commentsIcon.setColorFilter(showComments ? getResources().getColor(R.color.ysyriansRevere) : getResources().getColor(R.color.hprostrTurns));
            commentsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(1);
                }
            });
        }

        notesIcon = findViewById(R.id.notes);

        if (getResources().getString(R.string.wextinguPwvsn).equals("0")) {
            notesIcon.setVisibility(View.GONE);
        } else {
            notesIcon.setColorFilter(showNotes ? getResources().getColor(R.color.ysyriansRevere) : getResources().getColor(R.color.hprostrTurns));
            notesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOption(2);
                }
            });
        }

        numbersIcon = findViewById(R.id.numbers);
        numbersIcon.setColorFilter(showNumbers ? getResources().getColor(R.color.ysyriansRevere) : getResources().getColor(R.color.hprostrTurns));
        numbersIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOption(3);
            }
        });

        ImageView textButton = findViewById(R.id.text);
        textButton.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent(context, "Chapter", "Click", "Font");
                FontSizeDialog.INSTANCE.show(context, verseNumber, bookNumber, chapterNumber, chapterCount, bookName, dailyFlag);
                fontDialogOpened = true;
            }
        });

        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {

                // The row's cursor is fetched by position; its "mark" column decides whether a tap
                // opens the color sheet or clears the mark.
                currentCursor = (Cursor) listAdapter.getItem(pos);
                if (currentCursor != null) {
                    VerseAdapter.ViewHolder holder = (VerseAdapter.ViewHolder) v.getTag();

                    String verse = String.valueOf(holder.verseText.getText());
                    String verseNb = String.valueOf(holder.verseNumber.getText());
                    String verseId = String.valueOf(id);
                    String verseMark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                    // Rows always get a color background from getView, so the cast to
                    // ColorDrawable holds and gives the color the animation starts from.
                    int prevColor = ((ColorDrawable) v.getBackground()).getColor();

                    // Mark "0" means unmarked, so a tap opens the color picker; any other mark is
                    // cleared to 0 and the row fades from its mark color back to the normal
                    // background over 300 ms.
                    if (verseMark.equals("0")) {

                        showColorSheet(verseId, pos, prevColor, verseNb, verse);

                    } else {

                        database.setMark(verseId, 0);
                        appUtils.animateBackground(context, v, prevColor, backgroundColor, 300, dailyFlag);

                        appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.fcanticMustar)), "SHORT", 3);
                    }

                    v.setSelected(true);
                    // The loader restart rebinds every row from the database so the new mark shows
                    // even on rows that are not on screen.
                    LoaderManager.getInstance(activity).restartLoader(112, null, OpenedChange.this);
                }
            }
        });

        listAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Filtering reads the database: no text keeps the current cursor, a single
                // character such as "a" returns the whole chapter, and two or more characters such
                // as "lo" run searchVerses on the chapter.
                if ((constraint != null) && (constraint.length() != 0)) {
                    if (constraint.length() > 1) {
                        return database.searchVerses(bookNumber, chapterNumber, constraint.toString());
                    } else {
                        return database.getVerses(bookNumber, chapterNumber);
                    }
                } else {
                    return listAdapter.getCursor();
                }
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterDialog.INSTANCE.show(context, bookNumber, chapterCount, bookName);
                chapterDialogOpened = true;
            }
        });

        // Swipes move between chapters the same way as the arrow buttons, and the hide and show
        // callbacks toggle the bottom navigation bar.
        listView.setOnTouchListener(new SwipeTouchListener(context) {
            @Override
            public void onSwipePrevious() {
                navigateChapter("prev");
            }

            @Override
            public void onSwipeNext() {
                navigateChapter("next");
            }

            @Override
            public void onHideControls() {
                navContainer.setVisibility(View.GONE);
            }

            @Override
            public void onShowControls() {
                navContainer.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Queues the chapter on the shared engine from cursor position speakIndex to the end. All
     * calls use QUEUE_ADD, so they go after anything already queued; the progress listener then
     * counts the finished "Chapter" utterances.
     */
    private void speakChapter(Cursor data) {

        if (analytics != null) {
            analytics.logEvent(context, "Chapter", "TTS", bookName + " " + chapterNumber);
        }

        // Speech is refused while the engine is not ready or a search is active, since the adapter
        // may then hold a filtered cursor.
        if (!ttsReady || searchActive) {
            Toast.makeText(activity
                    , getResources().getStringArray(R.array.sspeakinNatio)[0]
                    , Toast.LENGTH_LONG).show();
        } else if (ttsRef != null && ttsRef.get() != null) try {
            HashMap<String, String> params = utteranceParams(UTTERANCE_ID);
            HashMap<String, String> headerParams = utteranceParams(UTTERANCE_HEADER_ID);
            HashMap<String, String> silenceParams = utteranceParams(UTTERANCE_SILENCE_ID);

            if (appUtils.shouldShowTtsHint(context))
            {
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.mindeeCuati)), "SHORT", 4);
            }

            soundIcon.setColorFilter(getResources().getColor(R.color.qvindicRvxik));

            //Speak the book name and chapter number
            if (speakIndex == 0) {

                ttsRef.get().speak(bookName + " " + chapterNumber,
                        TextToSpeech.QUEUE_ADD, headerParams);
                ttsRef.get().playSilence(1000,
                        TextToSpeech.QUEUE_ADD, silenceParams);

            }

            if (data != null && !data.isClosed()) {
                // cursorCount is stored for onDone, which compares speakIndex against it to tell
                // when the last verse has finished.
                cursorCount = data.getCount();
                // Reading resumes at speakIndex; if that position is not in the cursor,
                // moveToPosition returns false and only the header, if any, is queued.
                if (data.moveToPosition(speakIndex)) {
                    do {

                        // The verse number column is parsed as an int and used to look up the
                        // heading spoken before the verse.
                        int verseNb = Integer.parseInt(data.getString(data.getColumnIndexOrThrow("numero")));
                        //Check if there is a heading for the current verse
                        String comment = database.getVerseHeading(bookId, chapterNumber, verseNb);

                        if (comment != null) {
                            if (!comment.equals("")) {
                                ttsRef.get().speak(comment,
                                        TextToSpeech.QUEUE_ADD, null);

                                ttsRef.get().playSilence(900,
                                        TextToSpeech.QUEUE_ADD, silenceParams);
                            }
                        }

                        String verse = data.getString(data.getColumnIndexOrThrow("texto"));

                        if (verse != null) {
                            if (!verse.equals("")) {
                                ttsRef.get().speak(verse, TextToSpeech.QUEUE_ADD, params);

                                ttsRef.get().playSilence(800,
                                        TextToSpeech.QUEUE_ADD, silenceParams);
                            }
                        }

                    } while (data.moveToNext());
                }
            }
        } catch (Resources.NotFoundException e) {

        }
    }

    /**
     * Stops speech but keeps the engine and ttsReady, so the next listen request can speak at
     * once.
     */
    private void stopSpeech() {

        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().stop();
        }

    }

    /**
     * Stops and shuts down the shared engine and clears ttsRef, which also affects any other
     * instance of this screen that used it; that is why onResume re-checks ttsReady against
     * ttsRef.
     */
    private void releaseSpeech() {

        if (ttsRef != null && ttsRef.get() != null) {
            ttsRef.get().stop();
            ttsRef.get().shutdown();
            ttsRef = null;
        }

        if (utteranceProgressListener != null) {
            utteranceProgressListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
        }

    }

    /**
     * Builds the parameter map for the speak and playSilence overloads that take a HashMap; only
     * the utterance id is set, which is what the progress listener receives.
     */
    private HashMap<String, String> utteranceParams(String utteranceId) {

        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

        return params;
    }

    /**
     * Loader 112 is the only loader, and every restartLoader call uses that id. The chapter number
     * is passed as the selection and the book number as the sort order argument, and BookUris
     * receives them in those places.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri uri = BookUris.getInstance().versesUri;
        return new CursorLoader(context, uri, null, String.valueOf(chapterNumber), null, String.valueOf(bookNumber));

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.heaven_suppo, menu);

        MenuItem favoritesItem = menu.findItem(R.id.fav);
        MenuItem markerItem = menu.findItem(R.id.mark);
        MenuItem whatsappItem = menu.findItem(R.id.whats);
        MenuItem notesItem = menu.findItem(R.id.note);

        MenuItem copycomItem = menu.findItem(R.id.copycom);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        LinearLayout contextLayout = (LinearLayout) info.targetView;
        // Get the current item view components
        VerseAdapter.ViewHolder holder = (VerseAdapter.ViewHolder) contextLayout.getTag();

        TextView commTxt = holder.commentary;
        TextView noteTxt = holder.note;

        String com = String.valueOf(commTxt.getText());
        String verseId = String.valueOf(info.id);
        String note = String.valueOf(noteTxt.getText());

        if (getResources().getString(R.string.rglorifyDelight).equals("0")) {
            copycomItem.setVisible(false);//Capability to copy commentary to clipboard on long verse click
        }

        // The copy-commentary item is hidden when the row has no commentary or its commentary text
        // equals the string that the copy actions show as a message.
        if (com.equals("") || com.contentEquals(context.getResources().getText(R.string.bsimeonGathere))) {
            copycomItem.setVisible(false);
        }

        if (getResources().getString(R.string.wextinguPwvsn).equals("0")) {
            notesItem.setVisible(false);
        } else if (!note.equals("") && !note.contentEquals(context.getResources().getText(R.string.xsettleWages))) {
            notesItem.setTitle(getResources().getText(R.string.zxhawExpend));
            menu.add(0, 7777, 9, context.getResources().getText(R.string.creprovEwzg));
        }

        whatsappItem.setVisible(appUtils.isWhatsappInstalled(context));
        if (database.isFavorite(verseId)) {
            favoritesItem.setTitle(getResources().getText(R.string.ppyefhBetwe));
        }

        // A row whose background equals the normal background is unmarked, which picks the title
        // for the mark item.
        int backgroundColor = ((ColorDrawable) contextLayout.getBackground()).getColor();

        //Check the color view to modify default menu title
        markerItem.setTitle((backgroundColor == this.backgroundColor) ? getResources().getText(R.string.gtongueDebased) : getResources().getText(R.string.jwucdmCapti));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.works_abime, menu);
        inflater.inflate(R.menu.ammina_garme, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        MenuItem item = menu.findItem(R.id.xinspectSevere);
        final SearchView searchView = (SearchView) item.getActionView();
        // The query hint names the book and chapter being searched, since searching is limited to
        // this chapter.
        searchView.setQueryHint(getResources().getString(R.string.ngedLende) + " " + bookName + " " + chapterNumber + "...");

        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);

            searchView.setOnQueryTextListener(this);
        }

        MenuItem commentsItem = menu.findItem(R.id.comen);
        MenuItem notesItem = menu.findItem(R.id.note);
        MenuItem numbersItem = menu.findItem(R.id.numbers);
        MenuItem nightItem = menu.findItem(R.id.menu_night);

        if (showComments) {
            commentsItem.setTitle(getResources().getString(R.string.qrelinquDiscov));
        }

        if (showNotes) {
            notesItem.setTitle(getResources().getString(R.string.tsearcLanguag));
        }

        if (showNumbers) {
            numbersItem.setTitle(getResources().getString(R.string.ccloseEloqu));
        }

        if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
            nightItem.setTitle(getResources().getString(R.string.skisseScourge));
        }

        // Opening the search view sets searchActive and dims the sound icon, and closing it clears
        // both, so speech is only offered while the full chapter is shown.
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                searchActive = false;
                emptyTxt.setVisibility(View.INVISIBLE);
                soundIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                analytics.logEvent(context, "Chapter", "Click", "Search");
                searchActive = true;
                soundIcon.setColorFilter(getResources().getColor(R.color.hprostrTurns));
                return true;
            }
        });

        optionsMenu = menu;
        return true;
    }

    @Override
    protected void onStop() {

        stopSpeech();
        WyfxbSprinkl.isActive = false;
        if (utteranceProgressListener != null) {
            utteranceProgressListener = null;
        }

        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
        }

        if (googleNativeAd != null) {
            googleNativeAd.destroy();
        }

        super.onStop();
        if (fontDialogOpened) {
            FontSizeDialog.INSTANCE.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        WyfxbSprinkl.isActive = false;
        if (utteranceProgressListener != null) {
            utteranceProgressListener = null;
        }
        if (soundIcon != null) {
            soundIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
        }
        if (appUtils.canShowAds(this)) {
            if (web != null) {
                web.onPause();
            }
        }

        if (chapterDialogOpened) {
            ChapterDialog.INSTANCE.dismiss();
        }

        if (adView != null) {
            adView.pause();
        }

        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }
    }

    @Override
    public void onDestroy() {

        releaseSpeech();

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (googleNativeAd != null) {
            googleNativeAd.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }


        if (web != null) {
            web.destroy();
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        // Clearing the holder and the adapter drops the last row references this activity keeps.
        holder = null;
        if (listView != null) {
            listView.setAdapter(null);
        }

        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        if (listAdapter != null) {
            listAdapter.swapCursor(null);
        }
        if (currentCursor != null) {
            currentCursor.close();
        }

        if ((dialog != null)) {
            dialog.dismiss();
            dialog.cancel();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }

        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        if (noteOpened) {
            NoteDialog.INSTANCE.dismiss();
        }

        if (chapterDialogOpened) {
            ChapterDialog.INSTANCE.dismiss();
        }

        if (fontDialogOpened) {
            FontSizeDialog.INSTANCE.dismiss();
        }

        WyfxbSprinkl.isActive = false;

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        configChanged = true;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Read as an int; a String stored under this key reads as 0, so nothing happens. Any
            // non-zero result reloads the verses and shows a message after 300 ms: 1 picks the
            // first message and every other non-zero value the second.
            int result = extras.getInt("eterrorsJoyful");
            if (result != 0) {
                LoaderManager.getInstance(activity).restartLoader(112, null, this);
                final int messageRes = result == 1 ? R.string.ctemptaIntrica : R.string.rvdsxcChang;
                handler.postDelayed(pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(messageRes)), "LONG", 2);
                    }
                }, 300L);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks configChanged so the next onResume does not show an interstitial for a rotation or
        // other handled change.
        configChanged = true;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart runs when the screen comes back from being stopped, so returning from another
        // screen never shows an interstitial; only the first resume after a fresh create can.
        configChanged = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        WyfxbSprinkl.isActive = true;
        // Another chapter screen may have shut the shared engine down while this one was away.
        ttsReady = ttsReady && ttsRef != null && ttsRef.get() != null;
        // The font scale is built as text: a fontSize of 5 gives "1.5f", which parses to 1.5, and
        // 12 gives "1.12f", which parses to 1.12.
        String fontScale = "1." + fontSize + "f";

        appUtils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontScale));

        if (adView != null) {
            adView.resume();
        }

        if (appUtils.canShowAds(this)) {
            if (web != null) {
                web.onResume();
            }
        }

        // Any color sheet left from before the pause is closed so it cannot act on a row from old
        // preferences.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        // The interstitial is shown only for a known source other than "After", "Daily" and
        // "Remember", when configChanged is false and nothing was purchased.
        if (openSource != null && !configChanged && !openSource.equals("After") && !openSource.equals("Daily") && !openSource.equals("Remember")) {
            if (!isPurchased) {
                appUtils.showInterstitial(context, activity);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onBackPressed() {

        releaseSpeech();

        // Counted on every back press and on Up, across all chapter screens, since the field is
        // static.
        WyfxbSprinkl.backPressCount++;

        // A screen opened from "Remember" also starts ServantKenite for this book and passes
        // "Remember" on.
        if (openSource != null && openSource.equals("Remember")) {
            Intent intent = new Intent(this, ServantKenite.class);
            intent.putExtra("Book", bookNumber);
            intent.putExtra("BookName", bookName);
            intent.putExtra("eterrorsJoyful", "Remember");
            startActivity(intent);
        }

        // WyfxbSprinkl.backPressCount is not reset by ordinary back presses, so it adds up across
        // chapter screens. From the tenth press on, back opens the exit dialog instead of going
        // back, until one of its buttons resets the count.
        if (WyfxbSprinkl.backPressCount >= 10) {
            // The exit dialog replaces the normal back action; back itself only happens through
            // the cancel button or when the count is below ten.
            dialog = new Dialog(this, R.style.tizhtuFacin);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            @SuppressLint("InflateParams") LinearLayout ll = (LinearLayout)
                    LayoutInflater.from(this).inflate(R.layout.israe_shall, null);

            Button exitButton = ll.findViewById(R.id.yes);
            Button moreButton = ll.findViewById(R.id.more);
            Button cancelButton = ll.findViewById(R.id.no);
            dialog.setContentView(ll);
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }

            // Exit resets the count, marks the app inactive and closes every activity of this
            // task.
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog.cancel();
                    WyfxbSprinkl.backPressCount = 0;
                    WyfxbSprinkl.isActive = false;
                    appUtils.setAppActive(getApplicationContext(), false);
                    finishAffinity();
                }
            });

            // The more button opens the link from a string resource, then closes the app the same
            // way the exit button does.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    dialog.cancel();
                    WyfxbSprinkl.backPressCount = 0;
                    analytics.logEvent(context, "Exit menu", "Button", "More");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.vexultatPlunde)));
                    startActivity(intent);
                    appUtils.setAppActive(getApplicationContext(), false);
                    finishAffinity();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WyfxbSprinkl.backPressCount = 0;
                    dialog.dismiss();
                    // Cancel resets the count and performs the normal back action that was held
                    // back.
                    OpenedChange.super.onBackPressed();
                }
            });

        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        if (item.getItemId() == R.id.init) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Home");
            }
            intent = new Intent(this, CdhbaThirste.class);
        } else if (item.getItemId() == R.id.favorites) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Favorites");
            }
            intent = new Intent(this, VisitedThings.class);
        } else if (item.getItemId() == R.id.notes) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Notes");
            }
            intent = new Intent(this, BecausInstruc.class);
        } else if (item.getItemId() == R.id.highlighted) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Highlighted");
            }
            intent = new Intent(this, AllianRwien.class);
        } else if (item.getItemId() == R.id.chapters) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Chap modal");
            }
            // The chapter dialog is shown in place; chapterDialogOpened lets onPause and onDestroy
            // dismiss it.
            ChapterDialog.INSTANCE.show(context,
                    bookNumber, chapterCount, bookName);
            chapterDialogOpened = true;
            return true;

        } else if (item.getItemId() == R.id.listen) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Listen");
            }
            // Same toggle as the sound icon: stop if speaking, otherwise speak the chapter or
            // build the engine first.
            if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                ttsRef.get().stop();
                soundIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
            } else {
                if (ttsReady) {
                    speakChapter(listAdapter.getCursor());
                } else {
                    startSpeech(1, "", "");
                }
            }
            return true;

        } else if (item.getItemId() == R.id.comen) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Show comments");
            }
            toggleOption(1);
            return true;

        } else if (item.getItemId() == R.id.note) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Show notes");
            }
            toggleOption(2);
            return true;

        } else if (item.getItemId() == R.id.numbers) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Show numbers");
            }
            toggleOption(3);
            return true;

        } else if (item.getItemId() == R.id.menu_daily) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Daily");
            }

            // The dailyVerse list is read by index: 0 chapter count, 1 text, 2 book id, 3 book name,
            // 4 verse number, 5 chapter, 7 background. Index 6 is not read. A non-empty list needs
            // at least eight entries, with integer text at 0, 2, 5 and 7.
            ArrayList<String> data = appUtils.getSavedList(context, "dailyVerse");
            // An empty list means no daily verse has been saved, and the item does nothing.
            if (data.size() > 0) {
                int dailyChapQuant = Integer.parseInt(data.get(0));
                String dailyVerseText = data.get(1);
                int dailyBid = Integer.parseInt(data.get(2));
                String dailyBname = data.get(3);
                String dailyVerseNumber = data.get(4);
                int dailyChapNumber = Integer.parseInt(data.get(5));
                int dailyImageBg = Integer.parseInt(data.get(7));

                appUtils.shareAsImage(context, "Verse", dailyChapQuant, dailyVerseText, dailyBname, dailyVerseNumber, dailyChapNumber, dailyBid, dailyImageBg);
            }
            return true;

        } else if (item.getItemId() == R.id.menu_random) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Random");
            }
            // The random screen is told it was opened for "Random".
            intent = new Intent(this, PowerCapture.class);
            intent.putExtra("eterrorsJoyful", "Random");

        } else if (item.getItemId() == R.id.text_size) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Text size");
            }
            FontSizeDialog.INSTANCE.show(context,
                    verseNumber, bookNumber, chapterNumber, chapterCount, bookName, dailyFlag);
            fontDialogOpened = true;
            return true;

        } else if (item.getItemId() == R.id.menu_ads) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Remove ads");
            }
            intent = new Intent(this, EntireMammo.class);

        } else if (item.getItemId() == R.id.menu_night) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Night");
            }
            // Night mode on turns off, off turns on, and any other value turns off. The new mode is
            // stored before recreate, so onCreate reads it. Speech is released before the
            // recreate.
            if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
                modType = AppCompatDelegate.MODE_NIGHT_NO;
                AppCompatDelegate.setDefaultNightMode(modType);
            } else if (modType == AppCompatDelegate.MODE_NIGHT_NO) {
                modType = AppCompatDelegate.MODE_NIGHT_YES;
                AppCompatDelegate.setDefaultNightMode(modType);
            } else {
                modType = AppCompatDelegate.MODE_NIGHT_NO;
                AppCompatDelegate.setDefaultNightMode(modType);
            }

            SharedPreferences.Editor nightUpd = prefs.edit();
            nightUpd.putInt("modType", modType);
            nightUpd.apply();

            // Speech is released before recreate because the shared engine would otherwise keep
            // speaking for a screen that is being replaced.
            if (activity != null && !activity.isFinishing()) {
                releaseSpeech();
                activity.recreate();
            }
            return true;

        } else if (item.getItemId() == R.id.menu_settings) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Top Menu", "Settings");
            }
            intent = new Intent(this, EternitReturn.class);

        } else {
            return super.onOptionsItemSelected(item);
        }

        // Reached only by branches that set intent; every other branch has already returned.
        startActivity(intent);
        return true;

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Retrieve the cursor of the positioned view
        int pos = info.position;
        // currentCursor is replaced by the adapter's cursor; the mark branch later moves it to the
        // pressed row.
        currentCursor = listAdapter.getCursor();

        if (currentCursor.getCount() == 0 || currentCursor == null) {
            return super.onContextItemSelected(item);
        }

        LinearLayout contextLayout = (LinearLayout) info.targetView;

        // Get the current item view components
        VerseAdapter.ViewHolder holder = (VerseAdapter.ViewHolder) contextLayout.getTag();

        TextView verseNb = holder.verseNumber;
        TextView verse = holder.verseText;
        TextView commTxt = holder.commentary;
        TextView noteTxt = holder.note;

        String verseId = String.valueOf(info.id);
        String verseNumber = String.valueOf(verseNb.getText());
        String mainverse = String.valueOf(verse.getText());
        String com = String.valueOf(commTxt.getText());
        String note = String.valueOf(noteTxt.getText());

        // Three share texts are built up front from the same verse: "FB" for the Facebook dialog,
        // "Other" for the chooser and copy, and "WA" for the messaging app share.
        String fbShareTemplate = appUtils.buildShareText(context, "FB", bookName, String.valueOf(chapterNumber), verseNumber, mainverse);
        String otherShareTemplate = appUtils.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber), verseNumber, mainverse);
        String waShareTemplate = appUtils.buildShareText(context, "WA", bookName, String.valueOf(chapterNumber), verseNumber, mainverse);

        if (item.getItemId() == R.id.fav) {
            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Favorites");
            }

            if (database.toggleFavorite(verseId)) {
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.fsurrounNoxdz)), "SHORT", 1);
            } else {
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.rjewishKilling)), "SHORT", 1);
            }
            LoaderManager.getInstance(activity).restartLoader(112, null, OpenedChange.this);
            return true;
        } else if (item.getItemId() == R.id.mark) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Mark");
            }
            int prevColor = ((ColorDrawable) contextLayout.getBackground()).getColor();
            // The cursor is moved to the pressed row so its "mark" column belongs to that verse
            // and not to the last row bound.
            currentCursor.moveToPosition(pos);
            String verseMark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));

            if (verseMark.equals("0")) {

                showColorSheet(verseId, pos, prevColor, verseNumber, mainverse);

            } else {

                database.setMark(verseId, 0);
                // Unlike the tap handler, this animation always passes 0 as the daily flag.
                appUtils.animateBackground(context, contextLayout, prevColor, backgroundColor, 300, 0);

                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.fcanticMustar)), "SHORT", 3);
            }
            LoaderManager.getInstance(activity).restartLoader(112, null, OpenedChange.this);
            return true;

        } else if (item.getItemId() == R.id.listen) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Listen");
            }
            if (ttsRef != null && ttsRef.get() != null && ttsRef.get().isSpeaking()) {
                ttsRef.get().stop();
                soundIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
            } else {
                if (ttsReady) {
                    // A single verse is spoken with the "Verse" id, so its completion resets
                    // speakIndex and the sound icon.
                    speakVerse(mainverse, verseNumber);
                } else {
                    startSpeech(2, mainverse, verseNumber);
                }
            }
            return true;

        } else if (item.getItemId() == R.id.note) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Notes");
            }
            NoteDialog.INSTANCE.show(context, Integer.parseInt(verseId), 0);
            noteOpened = true;
            return true;

        } else if (item.getItemId() == 7777) {

            // Item 7777 is the copy-note item that onCreateContextMenu adds only when the row has
            // a real note; the visible note text is copied.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), note);
                clipboard.setPrimaryClip(clip);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.bsimeonGathere)), "SHORT", 0);
            }
            return true;

        } else if (item.getItemId() == R.id.whats) {

            if (appUtils.isWhatsappInstalled(context)) {
                try {
                    if (analytics != null) {
                        analytics.logEvent(context, "Chapter", "Menu", "Whatsapp");
                    }
                    Intent waIntent = new Intent();
                    waIntent.setAction(Intent.ACTION_SEND);
                    // The intent is bound to one package, so startActivity throws
                    // ActivityNotFoundException when that package cannot take it, and the catch
                    // drops the share.
                    waIntent.setPackage("com.whatsapp");
                    waIntent.putExtra(Intent.EXTRA_TEXT, waShareTemplate);
                    waIntent.setType("text/plain");
                    startActivity(waIntent);
                } catch (ActivityNotFoundException exception) {
                    // No activity can handle the share
                }
            }
            return true;

        } else if (item.getItemId() == R.id.share) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share");
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.qsdbxcKcgsm));
            sendIntent.putExtra(Intent.EXTRA_TEXT, otherShareTemplate);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.tartaxRising)));
            return true;

        } else if (item.getItemId() == R.id.face) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Facebook");
            }

            // The Facebook share carries the "FB" text as a quote and links to the app's store
            // page, with referrer parameters built from the package name.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote(fbShareTemplate)
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                            + getPackageName() + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D"
                            + getPackageName()))
                    .build();

            new ShareDialog(this).show(content);

            return true;

        } else if (item.getItemId() == R.id.copy) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy");
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // The full "Other" share text with the reference is copied, unlike the
                // bottom-sheet copy, which copies only the verse.
                ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), otherShareTemplate);
                clipboard.setPrimaryClip(clip);
                appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.bsimeonGathere)), "SHORT", 0);
            }
            return true;

        } else if (item.getItemId() == R.id.copycom) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Copy commentary");
            }
            // The commentary is copied only when it is non-empty, so an empty row copies nothing
            // and shows no message.
            if (!com.equals("")) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(getResources().getText(R.string.app_name), com);
                    clipboard.setPrimaryClip(clip);
                    appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.bsimeonGathere)), "SHORT", 0);
                }
            }
            return true;

        } else if (item.getItemId() == R.id.share_as_img) {

            if (analytics != null) {
                analytics.logEvent(context, "Chapter", "Menu", "Share with img");
            }
            appUtils.shareAsImage(context, "Verse", chapterCount, mainverse, bookName, verseNumber, chapterNumber, bookNumber, appUtils.getShareImage(context));
            return true;

        }

        return super.onContextItemSelected(item);
    }

    /**
     * Queues one verse on the shared engine: a header with book, chapter and verse number, a
     * one-second pause, the heading with a pause if there is one, then the verse. Without a ready
     * engine, or during a search, it shows the error message instead.
     */
    public void speakVerse(String verse, String verseNb) {
        if (ttsReady && !searchActive && ttsRef != null && ttsRef.get() != null) {
            try {
                HashMap<String, String> params = utteranceParams(UTTERANCE_VERSE_ID);
                HashMap<String, String> headerParams = utteranceParams(UTTERANCE_HEADER_ID);
                HashMap<String, String> silenceParams = utteranceParams(UTTERANCE_SILENCE_ID);

                if (appUtils.shouldShowTtsHint(context))
                {
                    appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.mindeeCuati)), "SHORT", 4);
                }

                soundIcon.setColorFilter(getResources().getColor(R.color.qvindicRvxik));

                // The header includes the verse number, unlike speakChapter, which names only the
                // book and chapter.
                ttsRef.get().speak(bookName + " " + chapterNumber + " " + verseNb,
                        TextToSpeech.QUEUE_ADD, headerParams);
                ttsRef.get().playSilence(1000,
                        TextToSpeech.QUEUE_ADD, silenceParams);

                String comment = database.getVerseHeading(bookId, chapterNumber, Integer.parseInt(verseNb));

                if (comment != null) {
                    if (!comment.equals("")) {
                        ttsRef.get().speak(comment,
                                TextToSpeech.QUEUE_ADD, null);
                        ttsRef.get().playSilence(900,
                                TextToSpeech.QUEUE_ADD, silenceParams);
                    }
                }
                // The verse goes last and has no trailing pause, and its "Verse" id makes onDone
                // reset speakIndex to 0.
                ttsRef.get().speak(verse, TextToSpeech.QUEUE_ADD, params);
            } catch (Resources.NotFoundException e) {
                //resource not found
            }
        } else {
            Toast.makeText(activity
                    , getResources().getStringArray(R.array.sspeakinNatio)[0]
                    , Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Moves to the neighbouring chapter by starting a new instance of this screen. It records the
     * target chapter under "last" plus the book name, crosses into the next or previous book at
     * the edges, and finishes the current screen first when it was opened as a daily reading.
     */
    public void navigateChapter(final String direction) {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
            bottomSheet.cancel();
            bottomSheet = null;
        }

        switch (direction) {
            case "next":
                stopSpeech();

                // Next within the book; at the last chapter it tries the first chapter of the next
                // book.
                if (chapterNumber != chapterCount) {

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bookName, String.valueOf(chapterNumber + 1));
                    editor.apply();

                    Intent intent = new Intent(this, OpenedChange.class);
                    intent.putExtra("Book", bookNumber);
                    intent.putExtra("Chap", chapterNumber + 1);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("eterrorsJoyful", "Verse");
                    // Daily screens are finished before the next one starts, so back from the new
                    // chapter does not return to the daily reading.
                    if (dailyFlag != 0) {
                        finish();
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.pleas_bequea,
                            R.anim.glory_riches);

                } else {

                    int book = bookNumber;
                    book++;

                    // At the last chapter of book bookTotal nothing opens; speech has already
                    // stopped and no transition runs.
                    if (book <= bookTotal) {

                        String bookShortName = database.getBookName(book);
                        int chapterTotal = database.getChapterCount(book);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("last" + bookShortName, String.valueOf(1));
                        editor.apply();

                        Intent intent = new Intent(this, OpenedChange.class);
                        intent.putExtra("Book", book);
                        intent.putExtra("Chap", 1);
                        intent.putExtra("ChapQuant", chapterTotal);
                        intent.putExtra("BookName", bookShortName);
                        intent.putExtra("eterrorsJoyful", "Verse");
                        if (dailyFlag != 0) {
                            finish();
                        }
                        startActivity(intent);

                        overridePendingTransition(R.anim.pleas_bequea,
                                R.anim.glory_riches);

                    }
                }
                break;
            case "prev":
                stopSpeech();
                // Previous within the book; at chapter 1 it moves to the last chapter of the
                // previous book.
                if (chapterNumber != 1) {

                    SharedPreferences.Editor editor2 = prefs.edit();
                    editor2.putString("last" + bookName, String.valueOf(chapterNumber - 1));
                    editor2.apply();

                    Intent intent = new Intent(this, OpenedChange.class);
                    intent.putExtra("Book", bookNumber);
                    intent.putExtra("Chap", chapterNumber - 1);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);
                    intent.putExtra("eterrorsJoyful", "Verse");
                    if (dailyFlag != 0) {
                        finish();
                    }
                    startActivity(intent);

                } else {

                    int book = bookNumber;
                    book--;

                    // Already at the first book
                    if (book == 0) {
                        return;
                    }

                    // Example: from book 3, chapter 1, book 2 is opened at its last chapter, so if
                    // book 2 has 40 chapters both "Chap" and "ChapQuant" are 40.
                    String bookShortName = database.getBookName(book);
                    int chapterTotal = database.getChapterCount(book);

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("last" + bookShortName, String.valueOf(chapterTotal));
                    editor.apply();

                    Intent intent = new Intent(this, OpenedChange.class);
                    intent.putExtra("Book", book);
                    intent.putExtra("Chap", chapterTotal);
                    intent.putExtra("ChapQuant", chapterTotal);
                    intent.putExtra("BookName", bookShortName);
                    intent.putExtra("eterrorsJoyful", "Verse");
                    if (dailyFlag != 0) {
                        finish();
                    }
                    startActivity(intent);
                }
                // This transition runs for both previous branches but not after the first-book
                // return above.
                overridePendingTransition(R.anim.kingd_crowd,
                        R.anim.hesitat_cities);
                break;
        }
    }

    /**
     * Flips one display option (1 comments, 2 notes, 3 verse numbers), updates its icon and menu
     * title and stores it in preferences, then rebuilds the adapter so getView sees the new flags.
     */
    private void toggleOption(final int type) {
        emptyTxt.setVisibility(View.GONE);
        MenuItem commItem = null, notesItem = null, chapItem = null;
        if (optionsMenu != null) {
            commItem = optionsMenu.findItem(R.id.comen);
            notesItem = optionsMenu.findItem(R.id.note);
            chapItem = optionsMenu.findItem(R.id.numbers);
        }
        SharedPreferences.Editor edit;
        switch (type) {
            case 1:
                if (showComments) {
                    showComments = false;
                    commentsIcon.setColorFilter(getResources().getColor(R.color.hprostrTurns));
                    if (commItem != null) {
                        commItem.setTitle(getResources().getString(R.string.omammonDistri));
                    }
                } else {
                    showComments = true;
                    commentsIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
                    if (commItem != null) {
                        commItem.setTitle(getResources().getString(R.string.qrelinquDiscov));
                    }
                }
                edit = prefs.edit();
                edit.putBoolean("showComments", showComments);
                edit.apply();
                break;

            case 2:
                // The note count only decides whether the toggle is allowed; the cursor is closed
                // right away. With no notes at all, a message is shown and showNotes stays as it
                // was.
                Cursor allNotes = database.getAllNotes();
                int noteCount = allNotes.getCount();
                allNotes.close();
                if (noteCount == 0) {
                    appUtils.showMessage(context, rootView, String.valueOf(getResources().getText(R.string.qappearJerimo)), "LONG", 2);
                } else {
                    if (showNotes) {
                        showNotes = false;
                        notesIcon.setColorFilter(getResources().getColor(R.color.hprostrTurns));
                        if (notesItem != null) {
                            notesItem.setTitle(getResources().getString(R.string.gmockinNaphtal));
                        }
                    } else {
                        showNotes = true;
                        notesIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
                        if (notesItem != null) {
                            notesItem.setTitle(getResources().getString(R.string.tsearcLanguag));
                        }
                    }
                    edit = prefs.edit();
                    edit.putBoolean("showNotes", showNotes);
                    edit.apply();
                }
                break;

            case 3:
                if (showNumbers) {
                    showNumbers = false;
                    numbersIcon.setColorFilter(getResources().getColor(R.color.hprostrTurns));
                    if (chapItem != null) {
                        chapItem.setTitle(getResources().getString(R.string.krknxeHundr));
                    }
                } else {
                    showNumbers = true;
                    numbersIcon.setColorFilter(getResources().getColor(R.color.ysyriansRevere));
                    if (chapItem != null) {
                        chapItem.setTitle(getResources().getString(R.string.ccloseEloqu));
                    }
                }
                edit = prefs.edit();
                edit.putBoolean("showNumbers", showNumbers);
                edit.apply();
                break;
        }
        // A new adapter starts with no cursor, so loader 112 is restarted to fill it; the list
        // animation runs meanwhile.
        listAdapter = createAdapter(showComments, showNotes, showNumbers);
        listView.setAdapter(listAdapter);
        LoaderManager.getInstance(activity).restartLoader(112, null, this);

        appUtils.animateList(listView, 650);

        listAdapter.notifyDataSetChanged();

    }

    /**
     * Builds the list adapter for this chapter. The three flags are captured when it is built, and
     * getView checks them along with the activity fields, so a row shows commentary or notes only
     * when both agree.
     */
    public VerseAdapter createAdapter(final boolean showComments
            , final boolean showNotes
            , final boolean showNumbers) {
        return new VerseAdapter(context,
                R.layout.ogmyx_offens, null, from, to, 2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView binds this row, after which the cursor is expected to sit on the
                // row, which is what the "mark" and "bis" reads below depend on.
                currentCursor = getCursor();

                View v = super.getView(position, convertView, parent);

                holder = (VerseAdapter.ViewHolder) v.getTag();

                TextView verseNb = holder.verseNumber;
                TextView verse = holder.verseText;
                TextView commTxt = holder.commentary;
                TextView noteTxt = holder.note;

                TextView chapTxt = holder.heading;

                ImageView verseMarker = holder.marker;
                ImageView verseShare = holder.share;

                // The verse text is captured before the HTML conversion and used later as the text
                // of the Facebook share.
                final String text = String.valueOf(verse.getText());
                verse.setText(Html.fromHtml(text));

                verseMarker.setColorFilter(context.getResources().getColor(R.color.ysyriansRevere));
                verseShare.setColorFilter(context.getResources().getColor(R.color.rbornNewco));

                // "mark" is the stored mark code, with "0" for none, and "bis" set to "1" makes
                // the verse italic.
                String mark = currentCursor.getString(currentCursor.getColumnIndexOrThrow("mark"));
                String bis = currentCursor.getString(currentCursor.getColumnIndexOrThrow("bis"));
                final int verseNumber = Integer.parseInt(verseNb.getText().toString());
                // The row id from the adapter is the verse id that the note dialog uses.
                final int verseId = (int) listAdapter.getItemId(position);

                // A string resource set to "1" turns headings on; a null heading hides the heading
                // view for this row.
                if (context.getResources().getString(R.string.ftraineJedmh).equals("1")) {
                    //Check if there is a heading for the current verse
                    String comment = database.getVerseHeading(bookId, chapterNumber, verseNumber);
                    if (comment != null) {
                        chapTxt.setVisibility(View.VISIBLE);
                        chapTxt.setText(comment);
                    } else {
                        chapTxt.setVisibility(View.GONE);
                    }
                } else {
                    chapTxt.setVisibility(View.GONE);
                }

                // Commentary needs the feature resource set to "1", the captured flag and the
                // activity flag; links in it are made clickable through LinkMovement.
                if (context.getResources().getString(R.string.rglorifyDelight).equals("1") && showComments) {
                    commTxt.setMovementMethod(LinkMovement.getInstance());
                    String commentary = database.getCommentary(bookId, chapterNumber, verseNumber);
                    if (commentary != null && OpenedChange.this.showComments) {
                        commTxt.setVisibility(View.VISIBLE);
                        commTxt.setText(Html.fromHtml(commentary));
                    } else {
                        commTxt.setVisibility(View.GONE);
                    }
                } else {
                    commTxt.setVisibility(View.GONE);
                }

                if (context.getResources().getString(R.string.wextinguPwvsn).equals("1") && showNotes) {
                    String note = database.getNote(bookId, chapterNumber, verseNumber);
                    if (note != null && OpenedChange.this.showNotes) {
                        noteTxt.setVisibility(View.VISIBLE);
                        // Only the part before the first '|' is shown
                        noteTxt.setText(note.split("\\|")[0]);
                    } else {
                        noteTxt.setVisibility(View.GONE);
                    }
                } else {
                    noteTxt.setVisibility(View.GONE);
                }

                // A daily open inverts the colors of the target verse while it is unmarked; a
                // marked target verse uses the normal colors and its mark color.
                if (dailyFlag == 1 && verseNumber == OpenedChange.this.verseNumber && mark.equals("0")) {
                    v.setBackgroundColor(highlightColor);
                    verse.setTextColor(backgroundColor);
                    verseNb.setTextColor(accentColor);
                    verseMarker.setColorFilter(accentColor);
                    chapTxt.setTextColor(accentColor);
                    verseShare.setColorFilter(context.getResources().getColor(R.color.lchaldNefar));
                } else {
                    v.setBackgroundColor(backgroundColor);
                    verse.setTextColor(textColor);
                    verseNb.setTextColor(highlightColor);
                    verseMarker.setColorFilter(highlightColor);
                    chapTxt.setTextColor(mutedTextColor);
                    verseShare.setColorFilter(context.getResources().getColor(R.color.rbornNewco));

                    final int markId = Integer.parseInt(mark);

                    // Mark codes other than "0" map back to a mark key and then to its color, the
                    // reverse of the lookup used when setting a mark.
                    if (!mark.equals("0")) {

                        //Use predefined color applied for marker
                        v.setBackgroundColor(appUtils.getMarkColor(context, appUtils.getMarkKey(markId)));

                        // With night mode on, marked rows also recolor the heading, the number and
                        // both icons.
                        if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
                            chapTxt.setTextColor(context.getResources().getColor(R.color.lreporAlabas));
                            verseShare.setColorFilter(context.getResources().getColor(R.color.qvindicRvxik));
                            verseMarker.setColorFilter(context.getResources().getColor(R.color.lreporAlabas));
                            verseNb.setTextColor(context.getResources().getColor(R.color.lreporAlabas));
                        }
                    } else {

                        // Outside a daily open, the verse named by the "Ver" extra gets its own
                        // background while unmarked.
                        v.setBackgroundColor(verseNumber == OpenedChange.this.verseNumber ? getResources().getColor(R.color.dbutterQoux) : backgroundColor);

                    }
                }

                // bis "1" sets italic; any other value sets normal, so recycled views are reset.
                verse.setTypeface(null, bis.equals("1") ? Typeface.ITALIC : Typeface.NORMAL);

                // Hidden numbers keep a narrow 10 dp slot and are made invisible rather than gone.
                if (!OpenedChange.this.showNumbers && !showNumbers) {
                    verseNb.setWidth(appUtils.dpToPx(context, 10.0F));
                    verseNb.setVisibility(View.INVISIBLE);
                }

                // The listeners are set again on every bind so a recycled view always acts on the
                // verse it shows now.
                noteTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NoteDialog.INSTANCE.show(context, verseId, 0);
                        noteOpened = true;
                    }
                });

                verseMarker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openContextMenu(view);
                    }
                });

                verseShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share uses the verse number and the text captured before HTML
                        // conversion for this row.
                        String fbShareTemplate = appUtils.buildShareText(context, "FB", bookName, String.valueOf(chapterNumber), String.valueOf(verseNumber), text);
                        analytics.logEvent(context, "Verse", "Menu", "Facebook");

                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setQuote(fbShareTemplate)
                                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="
                                        + getPackageName()
                                        + "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" + getPackageName()))
                                .build();

                        new ShareDialog(OpenedChange.this).show(content);
                    }
                });

                return v;
            }
        };
    }

    /**
     * Returning false leaves submission to the SearchView's default handling; filtering already
     * happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;

    }

    @Override
    public synchronized boolean onQueryTextChange(String newText) {
        if (newText != null && !newText.equals("")) {
            emptyTxt.setVisibility(View.VISIBLE);
        }
        searchActive = true;
        if (newText != null && newText.equals("")) {
            //filter empty
            listAdapter.getFilter().filter("");
            searchActive = false;
            LoaderManager.getInstance(activity).restartLoader(112, null, this);//reload the original verses
        } else {
            listAdapter.getFilter().filter(newText);//filter with search text
        }
        return true;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        layout.setVisibility(View.INVISIBLE);
        if (data != null && !data.isClosed()) {
            data.moveToFirst();
            listAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (listAdapter != null) {
            Cursor old = listAdapter.swapCursor(null);
            if (old != null) {
                old.close();
            }
        }
    }

    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

}

/*
 * Shows one Bible verse over a background image, lets the user share it as an image or text, and
 * fills an ad slot under it. onCreate picks the verse from the launch extras, a saved bundle or a
 * random database row. It then posts a runnable that, once the ad container has a size, sets the
 * verse text size and the ad layouts used later. Ads come from a fallback chain of Facebook
 * native, AdMob native and AdMob banner, which share the adAttempt counter; once it passes
 * maxAttempts a web banner is loaded instead. The lifecycle methods pause, resume and destroy
 * whichever ad views exist.
 */
package catholic.BIble.annamibzd;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import catholic.BIble.BaseActivity;
import catholic.BIble.CdhbaThirste;
import catholic.BIble.R;
import catholic.BIble.WyfxbSprinkl;
import catholic.BIble.construseizi.ThinkinIniqui;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

public class PowerCapture extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private AppCompatActivity activity;
    private String bookName;
    private String reference;
    /**
     * Built from the package name and the verse's three numbers joined without separators. For
     * example, bookId 43, chapter 3 and verse 16 give "<package>_43316". It is passed to saveImage
     * as the stored image's name.
     */
    private String fileName;
    private String verseText;
    private String source;
    /**
     * A database row read by position: index 0 is the verse number, 1 the book id, 2 the chapter
     * number, 3 the book name and 4 the verse text. An empty list means no row was returned.
     */
    private ArrayList<String> randomVerses;
    private ThinkinIniqui titleView;
    private TextView referenceView;
    private RelativeLayout backgroundLayout;
    private int verseNumber;
    private int chapterNumber;
    private int bookId;
    private int chapterCount;
    private int backgroundId;
    private int fontSize;
    /**
     * Set for "Random" launches and launches with no extras, and restored from saved state. Only
     * when it is true does the refresh control in gpurifSatiati draw a new verse; otherwise the
     * refresh only changes the background.
     */
    private boolean isRandom;
    /**
     * Set on devices below Lollipop, where the smaller layout is used; onCreate then picks the
     * low-resolution image for the back control.
     */
    private boolean useLowImage;
    /**
     * Written by the web banner's client: cleared when a page starts and set on a load error, so
     * onPageFinished hides the WebView only if that load failed.
     */
    private boolean pageError;
    private AdView bannerAd;
    private com.google.android.gms.ads.nativead.NativeAd admobNativeAd;
    private NativeAd facebookNativeAd;
    private NativeAdLayout facebookAdLayout;
    private LinearLayout nativeAdContent;
    private MediaView adIconView, adMediaView;
    private NativeAdListener facebookAdListener;
    private NativeAdView admobNativeView;
    private LinearLayout adContainer;
    private WebView webView;
    /**
     * The most recently posted sizing runnable, shared by onCreate and loadAdmobBanner so the
     * lifecycle methods can cancel or repost it. A runnable clears the field when it runs, but
     * only if it is still the stored one.
     */
    private Runnable layoutRunnable;
    /**
     * Counts ad handoffs, starting at 1. Every loader checks adAttempt > maxAttempts first, so
     * after six increments (adAttempt 7) any loader call switches to the web banner. Not every
     * handoff increments, so the number of ad requests can exceed six.
     */
    private int adAttempt = 1;
    private final int maxAttempts = 6;
    /**
     * Base verse size in sp picked by the sizing runnable from the container height;
     * getFittedTextSize adjusts it for the quoted verse before it is applied.
     */
    private int textSize;
    /**
     * Layout inflated for an AdMob native ad, and adInnerLayoutId the one for a Facebook native
     * ad. onCreate sets defaults, and the sizing runnable replaces both by container height. Ads
     * inflated before that runnable runs use the defaults.
     */
    private int adLayoutId;
    private int adInnerLayoutId;

    /**
     * Renders the view to a bitmap and stores it through appUtils.saveImage. A null result leaves the
     * share without an attached stream.
     */
    private Uri getImageUri(View view, boolean hasImage) {
        Bitmap bitmap = appUtils.getBitmapFromView(view);

        return appUtils.saveImage(context, bitmap, hasImage, reference, verseText, fileName, "", true);
    }

    /**
     * Builds one ACTION_SEND intent carrying the share text, optionally pins it to one app, and
     * attaches a rendered image of the view only when some activity can handle the intent.
     * sharedWith is "fb", "wp" or "ig" for a single app; any other value, such as "all", leaves
     * the intent open to every handler.
     */
    private void shareImage(final View view, final boolean image, final String sharedWith) {
        String message = appUtils.buildShareText(context, "Other", bookName, Integer.toString(chapterNumber), Integer.toString(verseNumber), verseText);

       // The type starts as image/jpeg, so queryIntentActivities below matches only apps that
       // accept images.
       Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("image/jpeg");

        // A target app is set only when that app is found; otherwise the intent stays generic and
        // the chooser lists every handler. The analytics event is logged only when the app is
        // found.
        switch (sharedWith) {
            case "fb":
                // The first installed package wins, in the order katana, orca, android, lite. If
                // Facebook is reported available but none of these is installed, no package is
                // set.
                if (appUtils.isFacebookAvailable(context)) {
                    if (analytics != null)
                        analytics.logEvent(context, "After", "Share image","Facebook");
                             // share with fb
                         if (appUtils.isAppInstalled(context, "com.facebook.katana")) i.setPackage("com.facebook.katana");
                    else if (appUtils.isAppInstalled(context, "com.facebook.orca")) i.setPackage("com.facebook.orca");
                    else if (appUtils.isAppInstalled(context, "com.facebook.android")) i.setPackage("com.facebook.android");
                    else if (appUtils.isAppInstalled(context, "com.facebook.lite")) i.setPackage("com.facebook.lite");
                }
                break;
            case "wp":
                // share with wp
                if (appUtils.isWhatsappInstalled(context)) {
                    try {
                        if (analytics != null)
                            analytics.logEvent(context, "After", "Share image","Whatsapp");
                        i.setPackage("com.whatsapp");
                    } catch (ActivityNotFoundException ex2) {
                    }
                }
                break;
            case "ig":
                // share with ig
                if (appUtils.isInstagramAvailable(context)) {
                    try {
                        if (analytics != null)
                            analytics.logEvent(context, "After", "Share image","Instagram");
                        i.setPackage("com.instagram.android");
                    } catch (ActivityNotFoundException ex3) {
                    }
                }
                break;
        }

        String title = context.getResources().getString(R.string.tartaxRising);
       // With a package pinned, this lists only that app's matching activities. Otherwise it lists
       // every app that takes a JPEG send.
       List<ResolveInfo> resInfos = this.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

       Uri uri = null;
        // The view is rendered and saved only when there is a receiver. If saving returns null,
        // the share keeps the image type but carries text only. With no receiver the type falls
        // back to text/plain, so the chooser can offer text-only handlers.
        if(resInfos.size()>0){
            uri = getImageUri(view, image);
            if(uri != null){
                 i.setType("image/jpeg");
                 i.putExtra(Intent.EXTRA_STREAM, uri);
            }
        } else { 
                i.setType("text/plain");
        }
       // A failed start is caught and ignored, so the user sees nothing when no activity accepts
       // the chooser.
       Intent chooser = Intent.createChooser(i, title);
           try {
             startActivity(chooser);
            } catch (ActivityNotFoundException ex) {
           }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner() {
        // Nothing loads without a network or when the current layout has no banner WebView; in
        // both cases the ad slot stays as it is.
        if (!appUtils.isNetworkAvailable(context)) return;
        webView = this.findViewById(R.id.pmilleIdumea);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are set per WebView, and this call exists only from Lollipop on,
            // so older devices keep the default cookie policy.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        
        
        if (appUtils.allowPopupWindows(context)) {
            // A popup gets a throwaway WebView handed over through the transport message, and its
            // client passes each URL it is asked to load to appUtils.openUrl, then destroys the
            // popup without loading the URL. Returning true tells WebView the window was created.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    WebView newWebView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    newWebView.setWebViewClient(new WebViewClient() {
                        @SuppressLint("NewApi")
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            return shouldOverrideUrlLoading(view, request.getUrl().toString());
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (url == null || url.isEmpty()) return false;
                            appUtils.openUrl(context, url);
                            view.destroy();
                            return true;
                        }
                    });
                    return true;
                }
            });
        }
        
        
        
        
        // Handles the banner's own navigation. Error tracking goes through pageError, and outbound
        // links go to appUtils.openUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageStarted clears the flag and onReceivedError sets it, so the view is hidden
                // only when this load failed, and a later successful load does not hide it.
                if (pageError)
                    webView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pageError = true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                 // An http, https or market link is handed to appUtils.openUrl unless it ends with
                 // ".banner.html", so banner pages themselves keep loading inside the WebView. Any
                 // other scheme, or a null URL, returns false and the WebView handles it itself.
                 if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) && !url.endsWith(".banner.html")) {
                     appUtils.openUrl(context, url);
                     return true;
                 } else
                    return false;
            }
        });
        // The URL is the string resource followed by "a/", the package name and ".banner.html",
        // for example "<base>a/<package>.banner.html". The banner therefore differs per app
        // package.
        webView.loadUrl(getResources().getString(R.string.zdeeplyDwelli) + "a/" + getPackageName() + ".banner.html");
    }

    private void loadAdmobBanner() {
        // Past the attempt limit the web banner replaces any further AdMob request.
        if (adAttempt > maxAttempts)
            loadWebBanner();
        else if (WyfxbSprinkl.admobEnabled && adContainer != null) {
             
             // Posted so the size is read after the container has been laid out; before layout
             // getHeight and getWidth return 0. The runnable is also stored in layoutRunnable so
             // onPause and onResume can cancel and repost it.
             adContainer.post(layoutRunnable = new Runnable() {
                     @Override
                     public void run() {
                             if (layoutRunnable == this) layoutRunnable = null;
                             int orientation = getResources().getConfiguration().orientation;
                             int containerHeight = appUtils.pxToDp(context, adContainer.getHeight());
                             int adWidth = appUtils.pxToDp(context, adContainer.getWidth());
                             int defaultStatusBarHeight = appUtils.pxToDp(context, appUtils.getStatusBarHeight(context));

                             // Sizes are in dp. Portrait example: a 360×250 container with a 24 dp
                             // status bar gives a height of 250 - 24 - 10 = 216 and a width of 360
                             // - 70 = 290. Landscape example: 640×200 gives a height of 200 - 70 =
                             // 130 and a width of 640 - (24 + 30) = 586.
                             int adHeight = containerHeight - defaultStatusBarHeight;

                             // Any other orientation keeps the status-bar-only height and the
                             // full width.
                             if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                adHeight = containerHeight - 70;
                                adWidth -= defaultStatusBarHeight + 30;
                             } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                adHeight -= 10;
                                adWidth -= 70;
                             }

                             AdSize adSize;

                             // If either side is zero or negative, for example when the container
                             // is shorter than the subtractions, -1 and -2 are passed. These are
                             // the library's full-width and auto-height values.
                             if (adWidth > 0 && adHeight > 0)
                                 adSize = new AdSize(adWidth, adHeight);
                             else
                                 adSize = new AdSize(-1, -2);

                             bannerAd = new AdView(context);
                             bannerAd.setAdSize(adSize);
                             bannerAd.setAdUnitId(context.getString(R.string.fchainsRuler));
                             adContainer.setGravity(Gravity.CENTER);

                             // init admob
                             AdRequest.Builder builder = new AdRequest.Builder();
                             // The view is added and its load started before the listener is
                             // attached. Callbacks arrive later on the main thread, so the
                             // listener is in place before they are delivered.
                             adContainer.addView(bannerAd);
                             bannerAd.loadAd(builder.build());
                             bannerAd.setAdListener(new AdListener() {
                                     @Override
                                     public void onAdClosed() {
                                         analytics.logEvent(context, "Admob", "Banner", "Closed");
                                     }

                                     @Override
                                     public void onAdImpression() {
                                     }

                                     @Override
                                     public void onAdClicked() {
                                         analytics.logEvent(context, "Admob", "Banner", "Click");
                                     }

                                     @Override
                                     public void onAdOpened() {
                                     }

                                     @Override
                                     public void onAdFailedToLoad(LoadAdError error) {
                                         // A failed banner is removed from the container, and the
                                         // chain moves to the Facebook native ad with the attempt
                                         // counted.
                                         adContainer.removeView(bannerAd);

                                         analytics.logEvent(context, "Admob", "Banner", "Error: " + error);

                                         incrementAttempt();
                                         loadFacebookNative();
                                     }
                                 });
                         }
                 });
        } else {
            loadFacebookNative();
        }
    }

    @SuppressLint("InflateParams")
    private void showAdmobNative() {
        // The same attempt guard as the other loaders, so the chain ends at the web banner however
        // it was entered.
        if (adAttempt > maxAttempts)
            loadWebBanner();
        else {
             if (WyfxbSprinkl.admobEnabled && adContainer != null) {
                 // Native ads are requested only in mode 1. Any other mode goes straight to the
                 // AdMob banner without counting an attempt.
                 if (appUtils.getNativeAdMode(context) == 1) {
                     AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.swhatevMislead));
                     builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                             @Override
                             public void onNativeAdLoaded(final com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                                 // An ad that arrives while the activity is finishing, destroyed
                                 // or being recreated is destroyed and never attached to the
                                 // container.
                                 if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                                     unifiedNativeAd.destroy();
                                     return;
                                 }

                                 // A previously held native ad is destroyed the same way before it is
                                 // replaced, so admobNativeAd holds at most one ad.
                                 if (admobNativeAd != null)
                                     admobNativeAd.destroy();

                                 admobNativeAd = unifiedNativeAd;

                                 // native layout
                                 admobNativeView = (NativeAdView) getLayoutInflater().inflate(adLayoutId, null);

                                 appUtils.populateNativeAdView(unifiedNativeAd, admobNativeView, true);

                                 // ad container
                                 adContainer.removeAllViews();
                                 adContainer.addView(admobNativeView);
                             }
                         });

                     // Video assets in the native ad start muted.
                     VideoOptions videoOptions = new VideoOptions.Builder()
                     .setStartMuted(true).build();

                     NativeAdOptions adOptions = new NativeAdOptions.Builder()
                     .setVideoOptions(videoOptions).build();

                     builder.withNativeAdOptions(adOptions);

                     AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                     AdLoader adLoader = builder.withAdListener(new AdListener() {
                             @Override
                             public void onAdClicked() {
                                 analytics.logEvent(context, "Admob", "Native", "Click");
                             }

                             @Override
                             public void onAdClosed() {
                                 analytics.logEvent(context, "Admob", "Native", "Closed");
                             }

                             @Override
                             public void onAdFailedToLoad(LoadAdError error) {
                                 // On failure the native view, if one was added, is removed, and
                                 // the chain moves to the AdMob banner with the attempt counted.
                                 adContainer.removeView(admobNativeView);

                                 analytics.logEvent(context, "Admob", "Native", "Error: " + error);

                                 incrementAttempt();
                                 loadAdmobBanner();
                             }
                         }).build();

                     // Load the Native ad.
                     adLoader.loadAd(adRequestBuilder.build());
                 } else {
                     loadAdmobBanner();
                 }
             } else {
                 // With AdMob off or no container, the attempt is counted and the Facebook loader
                 // is tried. That loader counts again and comes back here if Facebook is also
                 // unavailable, so the counter rises until the web banner takes over.
                 incrementAttempt();
                 loadFacebookNative();
             }
         }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Click handler for the screen's buttons; each action has two view ids, one per layout
     * variant. The refresh pair changes the background, the four share pairs call shareImage with
     * the image flag set, and the last pair opens CdhbaThirste.
     */
    public void gpurifSatiati(View view) {
        final int id = view.getId();

        if (id == R.id.prighteGuard || id == R.id.muninhabThorou) {
            // A new random background is drawn on every refresh, but backgroundId is not updated,
            // so saved state keeps the one chosen in onCreate.
            backgroundLayout.setBackground(appUtils.getBackgroundDrawable(context, appUtils.getRandomBackground(context)));
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.soninl_rejoice);
            backgroundLayout.startAnimation(anim);

            // Only random mode draws a new verse. The click listeners on the title and reference
            // read the fields when clicked, so after a refresh they open the new verse.
            if (isRandom) {
                randomVerses = database.getRandomVerse();
                if (randomVerses.size() > 0) {
                    verseText = randomVerses.get(4);
                    bookName = randomVerses.get(3);
                    verseNumber = Integer.parseInt(randomVerses.get(0));
                    chapterNumber = Integer.parseInt(randomVerses.get(2));
                    bookId = Integer.parseInt(randomVerses.get(1));
                    chapterCount = database.getChapterCount(bookId);
                    // fileName and reference are rebuilt with onCreate's formulas so a later share
                    // names and labels the new verse.
                    fileName = getPackageName() + "_" + bookId + chapterNumber + verseNumber;
                    reference = bookName + " " + chapterNumber + ":" + verseNumber;
                    referenceView.setText(reference);
                    titleView.setText(verseText);
                }
            }
        } else if (id == R.id.rfountaiAdversa || id == R.id.kmovedDraggin) {
            shareImage(backgroundLayout, true, "all");

        } else if (id == R.id.destimFavorab || id == R.id.zcalvesThirtys) {
            shareImage(backgroundLayout, true, "fb");

        } else if (id == R.id.dfourteePrecep || id == R.id.hpregnanTent) {
            shareImage(backgroundLayout, true, "wp");

        } else if (id == R.id.hsilveOvertur || id == R.id.uburieOnto) {
            shareImage(backgroundLayout, true, "ig");

        } else if (id == R.id.fexamiNinth || id == R.id.xhwnjBasins) {
            // Opens CdhbaThirste with no extras.
            Intent i = new Intent(this, CdhbaThirste.class);
            startActivity(i);
        }
    }

    /**
     * Denied and granted take the same path. Request codes 12–15 map to all, fb, wp and ig and
     * share with the image flag false, and only the logged event differs. Other codes do nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        analytics.logEvent(context, "Permission","Write external", "Denied");

        switch (requestCode) {
            case 12:
                shareImage(backgroundLayout, false, "all");
                break;
            case 13:
                shareImage(backgroundLayout, false, "fb");
                break;
            case 14:
                shareImage(backgroundLayout, false, "wp");
                break;
            case 15:
                shareImage(backgroundLayout, false, "ig");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super runs first, so the activity is already finishing when the exit hook runs, and the
        // hook fires only for screens opened with the "Daily" source.
        if (source != null && source.equals("Daily"))
            appUtils.onScreenExit(context, "After");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        analytics.logEvent(context, "Permission","Write external", "Granted");

        switch (requestCode) {
            case 12:
                shareImage(backgroundLayout, false, "all");
                break;
            case 13:
                shareImage(backgroundLayout, false, "fb");
                break;
            case 14:
                shareImage(backgroundLayout, false, "wp");
                break;
            case 15:
                shareImage(backgroundLayout, false, "ig");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which is why it comes
        // ahead of the layout choice.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        int layout = R.layout.regio_happe;
        
        activity = this;
        
        // Devices below Lollipop get the other layout, and useLowImage selects the lighter back
        // image later in onCreate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            layout = R.layout.uncle_happie;
           useLowImage = true;
        }
        
        setContentView(layout);

        ActionBar actionBar = getSupportActionBar();

        appUtils.applyWindowStyle(context, getWindow());

        backgroundLayout = this.findViewById(R.id.icontinuDistur);
        adContainer = this.findViewById(R.id.ejudasDescrib);
        titleView = this.findViewById(R.id.relectSabba);
        referenceView = this.findViewById(R.id.dprevaiBegan);
        TextView signatureView = this.findViewById(R.id.qwhirlPmseq);
        titleView.setText("");
        referenceView.setText("");
        signatureView.setText("");
        // The package name replaces the empty text, so the signature line always shows the app's
        // package.
        signatureView.setText(context.getPackageName());

        adLayoutId = R.layout.heart_mattan;
        adInnerLayoutId = R.layout.leader_wfkct;
        if (actionBar != null)
            actionBar.hide();
        if (analytics != null)
            analytics.setCurrentScreen(this, "After");

        // Ads are requested only with a network and when neither the purchase flag nor the
        // no-banner flag is set.
        boolean isBlocked = prefs.getBoolean("isPurchased", false);
        boolean isNoBanner = prefs.getBoolean("noBanner", false);
        fontSize = prefs.getInt("fontSize", Integer.parseInt(context.getString(R.string.lmorningSignal)));
        WyfxbSprinkl.actionCount = 0;

        if (appUtils.isNetworkAvailable(context) && !isNoBanner && !isBlocked) {
            int bannerType = appUtils.getBannerType(context);

            // The banner type picks the first loader in the chain. Type 0 also empties the
            // container first. Types 0 and 1 both start with Facebook, and any value outside 0–4
            // loads no ad.
            switch (bannerType) {
                case 0:
                    if (adContainer != null)
                        adContainer.removeAllViews();
                    loadFacebookNative();
                    break;
                case 1:
                    loadFacebookNative();
                    break;
                case 2:
                    showAdmobNative();
                    break;
                case 3:
                    loadWebBanner();
                    break;
                case 4:
                    loadAdmobBanner();
                    break;
            }
        }

         // A random row is read on every create, even when extras or saved state supply the verse;
         // it is used only by the random branches.
         randomVerses = database.getRandomVerse();
        final Bundle extras = getIntent().getExtras();

        // The saved bundle is read only when the intent carries no extras. A launch with extras
        // therefore reads its verse from the extras again on recreation.
        if (extras != null) {
            source = extras.getString("eterrorsJoyful");

            if (source != null && source.equals("Daily")) WyfxbSprinkl.openedFromDaily = true;
            // If the random query returns no row, the verse fields keep their defaults (null text,
            // zeros), and the reference becomes "null 0:0".
            if (source != null && source.equals("Random")) {
                isRandom = true;
              if (randomVerses.size() > 0) {
                  verseText = randomVerses.get(4);
                  bookName = randomVerses.get(3);  
                  verseNumber = Integer.parseInt(randomVerses.get(0));
                  chapterNumber = Integer.parseInt(randomVerses.get(2));
                  bookId = Integer.parseInt(randomVerses.get(1));
                  chapterCount = database.getChapterCount(bookId);
                  backgroundId = appUtils.getRandomBackground(context);
              }
            } else {

                // For non-random launches the refresh pair is changed to show a back image and a
                // different label. The chosen image depends on useLowImage.
                ImageView imgBack = this.findViewById(R.id.muninhabThorou);
                TextView reload = this.findViewById(R.id.prighteGuard);
                int imgResource = useLowImage ? R.drawable.ic_low_image : R.drawable.babylo_deceive;
                imgBack.setImageResource(imgResource);
                reload.setText(R.string.ielishElime);

                // Launch extras use the same keys that onSaveInstanceState writes. Missing integer
                // extras read as 0 and missing strings as null.
                verseText = extras.getString("v_text");
                bookName = extras.getString("b_name"); 
                verseNumber = extras.getInt("v_number");
                chapterNumber = extras.getInt("c_number");
                bookId = extras.getInt("b_id");
                chapterCount = extras.getInt("ChapQuant");
                backgroundId = extras.getInt("imgBg");
            }
        } else if (savedInstanceState != null) {
            verseText = savedInstanceState.getString("v_text");
            bookName = savedInstanceState.getString("b_name");
            verseNumber = savedInstanceState.getInt("v_number");
            chapterNumber = savedInstanceState.getInt("c_number");
            bookId = savedInstanceState.getInt("b_id");
            chapterCount = savedInstanceState.getInt("ChapQuant");
            backgroundId = savedInstanceState.getInt("imgBg");
            source = savedInstanceState.getString("eterrorsJoyful");
            isRandom = savedInstanceState.getBoolean("isRandom");
        } else {
            // With neither extras nor saved state the screen is random. The query is retried once
            // if the row read above was empty.
            isRandom = true;
          if (randomVerses.size()==0)  randomVerses = database.getRandomVerse();
           verseText = randomVerses.get(4);
           bookName = randomVerses.get(3);
           verseNumber = Integer.parseInt(randomVerses.get(0));
           chapterNumber = Integer.parseInt(randomVerses.get(2));
           bookId = Integer.parseInt(randomVerses.get(1));
           backgroundId = appUtils.getRandomBackground(context);
           chapterCount = database.getChapterCount(bookId);
        }

        // Example: package "p", bookId 1, chapter 2 and verse 3 give "p_123".
        fileName = getPackageName() + "_" + bookId + chapterNumber + verseNumber;
        backgroundLayout.setBackground(appUtils.getBackgroundDrawable(context, backgroundId));

        Animation anim = AnimationUtils.loadAnimation(context, R.anim.soninl_rejoice);
        backgroundLayout.startAnimation(anim);

        // Only the displayed title gets the quotes; reference and the share text use the bare
        // verseText.
        final String quotedVerseText = "\"" + verseText + "\"";

        reference = bookName + " " + chapterNumber + ":" + verseNumber;
        textSize = 15;
        
        // Runs after layout so the container height in dp is known. It picks the ad layouts and
        // base text size from ascending 50 dp bands: for example, 320 dp falls in the band up to
        // 350, giving otherw_correct, steps_uvgqt and base size 13. It then fits, animates and
        // sets the verse. The verse text is shown only when this runs, so it is empty until the
        // first layout.
        adContainer.post(layoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (layoutRunnable == this) layoutRunnable = null;
                    int adHeight = appUtils.pxToDp(context, adContainer.getHeight());

                    // ad layouts and verse text size follow the available height
                    if (adHeight <= 100) {
                        adLayoutId = R.layout.mnkyo_stand;
                        adInnerLayoutId = R.layout.justif_coming;
                        textSize = 7;
                    } else if (adHeight <= 150) {
                        adLayoutId = R.layout.heart_mattan;
                        adInnerLayoutId = R.layout.leader_wfkct;
                        textSize = 8;
                    } else if (adHeight <= 200) {
                        adLayoutId = R.layout.heart_mattan;
                        adInnerLayoutId = R.layout.leader_wfkct;
                        textSize = 9;
                    } else if (adHeight <= 250) {
                        adLayoutId = R.layout.built_concern;
                        adInnerLayoutId = R.layout.preserv_blessed;
                        textSize = 10;
                    } else if (adHeight <= 300) {
                        adLayoutId = R.layout.deliver_adonik;
                        adInnerLayoutId = R.layout.judge_entrust;
                        textSize = 11;
                    } else if (adHeight <= 350) {
                        adLayoutId = R.layout.otherw_correct;
                        adInnerLayoutId = R.layout.steps_uvgqt;
                        textSize = 13;
                    } else if (adHeight <= 400) {
                        adLayoutId = R.layout.otherw_correct;
                        adInnerLayoutId = R.layout.steps_uvgqt;
                        textSize = 16;
                    } else if (adHeight <= 450) {
                        adLayoutId = R.layout.otherw_correct;
                        adInnerLayoutId = R.layout.steps_uvgqt;
                        textSize = 19;
                    } else if (adHeight <= 500) {
                        adLayoutId = R.layout.otherw_correct;
                        adInnerLayoutId = R.layout.steps_uvgqt;
                        textSize = 23;
                    } else if (adHeight <= 550) {
                        adLayoutId = R.layout.otherw_correct;
                        adInnerLayoutId = R.layout.steps_uvgqt;
                        textSize = 27;
                    } else if (adHeight <= 600) {
                        adLayoutId = R.layout.otherw_correct;
                        adInnerLayoutId = R.layout.steps_uvgqt;
                        textSize = 32;
                    } else if (adHeight <= 650) {
                        adLayoutId = R.layout.otherw_correct;
                        adInnerLayoutId = R.layout.steps_uvgqt;
                        textSize = 38;
                    } else if (adHeight <= 700) {
                        adLayoutId = R.layout.trampl_struck;
                        adInnerLayoutId = R.layout.conte_goods;
                        textSize = 42;
                    } else if (adHeight <= 750) {
                        adLayoutId = R.layout.trampl_struck;
                        adInnerLayoutId = R.layout.conte_goods;
                        textSize = 50;
                    } else if (adHeight <= 800) {
                        adLayoutId = R.layout.trampl_struck;
                        adInnerLayoutId = R.layout.conte_goods;
                        textSize = 62;
                    } else {
                        adLayoutId = R.layout.trampl_struck;
                        adInnerLayoutId = R.layout.conte_goods;
                        textSize = 70;
                    }
                    
                    // The size is in sp, so the font scale applied in onResume also enlarges it.
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, appUtils.getFittedTextSize(textSize, quotedVerseText));
                    
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.soninl_rejoice);
                    titleView.startAnimation(anim);
                    titleView.setText(quotedVerseText);

                    referenceView.setText(reference);
                }
            });

        // Both the verse and its reference open the chapter at the current verse, passing 1 and
        // the launch source through to openChapter.
        titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appUtils.openChapter(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1, source);
                }
            });

        referenceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appUtils.openChapter(activity, bookName, chapterNumber, bookId, verseNumber, chapterCount, 1, source);
             }
         });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the launch extras, so onCreate restores the state under the same names.
        // isRandom has no launch extra and keeps random mode across recreation.
        outState.putInt("ChapQuant", chapterCount);
        outState.putString("v_text", verseText);
        outState.putString("b_name", bookName); 
        outState.putInt("v_number", verseNumber);
        outState.putInt("c_number", chapterNumber);
        outState.putInt("b_id", bookId);
        outState.putInt("imgBg", backgroundId);
        outState.putString("eterrorsJoyful", source);
        outState.putBoolean("isRandom", isRandom);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity for the request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        // Builds the scale from the stored integer as decimal digits after "1.", and
        // Float.parseFloat accepts the trailing "f". fontSize 2 gives "1.2f", or 1.2, and 15 gives
        // "1.15f", or 1.15. Values 1 and 10 both give 1.1.
        String fontScale = "1." + fontSize + "f";

        appUtils.applyFontScale(this, getResources().getConfiguration(), Float.parseFloat(fontScale));
        if (bannerAd != null)
            bannerAd.resume();
        // A sizing runnable that onPause cancelled before it ran is posted again.
        if (adContainer != null && layoutRunnable != null) {
            adContainer.removeCallbacks(layoutRunnable);
            adContainer.post(layoutRunnable);
        }
        // The WebView is resumed only with a network, matching onPause, which pauses it under the
        // same condition.
        if (appUtils.isNetworkAvailable(context))
            if (webView != null)
                webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (appUtils.isNetworkAvailable(context))
            if (webView != null)
                webView.onPause();
        if (bannerAd != null)
            bannerAd.pause();
        // Cancels a pending sizing runnable so it does not run against a paused screen; onResume
        // posts it again. Only the runnable most recently stored in layoutRunnable is held, and a
        // runnable clears it when it runs.
        if (adContainer != null && layoutRunnable != null)
            adContainer.removeCallbacks(layoutRunnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // After super, each ad object that was created is destroyed, and any pending sizing
        // runnable is removed so it cannot run against a destroyed screen.
        super.onDestroy();

        if (admobNativeAd != null)
            admobNativeAd.destroy();
        if (bannerAd != null)
            bannerAd.destroy();
         if (webView != null)
            webView.destroy();
        if (adContainer != null && layoutRunnable != null)
            adContainer.removeCallbacks(layoutRunnable);
        if (adContainer != null)
            adContainer.removeAllViews();
        // The Facebook ad is destroyed and unregistered, then the field is nulled so the
        // listener's null check in onAdLoaded sees it as gone.
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
            facebookNativeAd.unregisterView();
            facebookNativeAd = null;
        }
        if (facebookAdLayout != null) {
            facebookAdLayout.removeAllViews();
            facebookAdLayout = null;
        }
        if (facebookAdListener != null)
            facebookAdListener = null;
        if (adIconView != null)
            adIconView.destroy();
        if (adMediaView != null)
            adMediaView.destroy();
    }

    /**
     * The only place adAttempt changes. Callers increment before handing off so the next loader's
     * guard sees the new count.
     */
    private void incrementAttempt() {
        adAttempt += 1;
    }

    private void loadFacebookNative() {
        // The attempt guard comes first, so once the limit is passed the web banner loads even if
        // Facebook is available.
        if (adAttempt > maxAttempts) {
            loadWebBanner();
            return;
        }
        // If Facebook is unavailable or disabled, or there is no container, the attempt is counted
        // and the chain moves to the AdMob native ad without requesting anything.
        if (!appUtils.isFacebookAvailable(context) || !WyfxbSprinkl.facebookEnabled || adContainer == null) {
            incrementAttempt();
            showAdmobNative();
            return;
        }

        // A new ad object replaces any earlier one in the field without destroying it. Callbacks
        // use the field, so they act on the latest ad.
        facebookNativeAd = new NativeAd(context, getString(R.string.lreigneFoolis));

        facebookAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                analytics.logEvent(context, "Facebook", "Native", "Error: " + adError.getErrorMessage());

                // nativeAdContent is removed from adContainer. It is null if no content was
                // inflated yet, and it is added to facebookAdLayout, not adContainer.
                adContainer.removeView(nativeAdContent);
                incrementAttempt();
                showAdmobNative();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (facebookNativeAd != null) {

                    // Clears any views registered on this ad before the new content is registered
                    // below.
                    facebookNativeAd.unregisterView();
                    facebookAdLayout = findViewById(R.id.qloftinePerpet);

                    if (facebookAdLayout != null) {
                        facebookAdLayout.setVisibility(View.VISIBLE);
                        LayoutInflater inflater = LayoutInflater.from(PowerCapture.this);
                        // The content is inflated with facebookAdLayout as parent for its layout
                        // parameters but not attached, then added in the next block.
                        // adInnerLayoutId is read now, so the sizing runnable's choice applies if
                        // it has run.
                        nativeAdContent = (LinearLayout) inflater.inflate(adInnerLayoutId, facebookAdLayout, false);
                    }

                    if (nativeAdContent != null && facebookAdLayout != null) {
                        facebookAdLayout.addView(nativeAdContent);
                        adIconView = nativeAdContent.findViewById(R.id.iseekingUpgtb);

                        TextView nativeAdTitle = nativeAdContent.findViewById(R.id.gextenSides);
                        TextView nativeAdBody = nativeAdContent.findViewById(R.id.icanaaniYhfem);
                        adMediaView = nativeAdContent.findViewById(R.id.native_ad_media);
                        Button nativeAdCallToAction = nativeAdContent.findViewById(R.id.falcimusAbish);

                        // The ad's advertiser name goes into the title view, its body text into
                        // the body view and its call to action onto the button.
                        nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());
                        nativeAdBody.setText(facebookNativeAd.getAdBodyText());
                        nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

                        // The options container is looked up in the activity, not in the inflated
                        // content, and cleared so only one options icon is shown.
                        LinearLayout adOptionsContainer = findViewById(R.id.mstayinSudde);
                        AdOptionsView adChoicesView = new AdOptionsView(PowerCapture.this, facebookNativeAd, facebookAdLayout);
                        adChoicesView.setIconColor(ContextCompat.getColor(context, R.color.ysyriansRevere));
                        adChoicesView.setSingleIcon(true);
                        adChoicesView.setIconSizeDp(15);

                        adOptionsContainer.removeAllViews();
                        adOptionsContainer.addView(adChoicesView, 0);

                        // Only these four views respond to clicks; taps elsewhere in the content
                        // are not registered.
                        List<View> clickableViews = new ArrayList<>();

                        clickableViews.add(adIconView);
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdBody);
                        clickableViews.add(nativeAdCallToAction);

                        facebookNativeAd.registerViewForInteraction(nativeAdContent, adMediaView, adIconView, clickableViews);
                    }
                } else {
                    // This branch runs only if the field was cleared, as in onDestroy. It moves to
                    // the AdMob native ad without counting an attempt.
                    analytics.logEvent(context, "Facebook", "Native", "Error: null onAdLoaded");

                    adContainer.removeView(nativeAdContent);
                    showAdmobNative();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                analytics.logEvent(context, "Facebook", "Native", "Click");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener is attached through the load config. All results arrive through its
        // callbacks: onAdLoaded fills the slot, and onError continues the chain.
        facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig().withAdListener(facebookAdListener).build());
    }
}

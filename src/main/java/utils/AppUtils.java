package utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import catholic.BIble.CdhbaThirste;
import catholic.BIble.R;
import catholic.BIble.WyfxbSprinkl;
import catholic.BIble.annamibzd.OpenedChange;
import catholic.BIble.annamibzd.PowerCapture;
import catholic.BIble.construseizi.BibleDatabase;

/**
 * The helper the screens share: window and text scale, messages, marks, animations, sharing,
 * the verse images, launch checks and prompts, and the ad settings.
 */
public class AppUtils {
    /** The ten mark keys; mark code n is MARK_KEYS[n - 1], shown in MARK_COLORS[n - 1]. */
    private static final String[] MARK_KEYS = {"hwindowAway", "eremaliKzsji", "jjosephLikew", "wsyrianFrighte",
            "iconditRemains", "aimpropePlann", "fheshbonNeith", "btalentTheir", "msilentBuildin", "ttalmoKjzmb"};
    private static final int[] MARK_COLORS = {R.color.hwindowAway, R.color.eremaliKzsji, R.color.jjosephLikew,
            R.color.wsyrianFrighte, R.color.iconditRemains, R.color.aimpropePlann, R.color.fheshbonNeith,
            R.color.btalentTheir, R.color.msilentBuildin, R.color.ttalmoKjzmb};
    /** The verse image backgrounds; background id n is BACKGROUNDS[n - 1]. */
    private static final int[] BACKGROUNDS = {R.drawable.verse_bg_1, R.drawable.verse_bg_2, R.drawable.verse_bg_3,
            R.drawable.verse_bg_4};
    private static final String[] FACEBOOK_PACKAGES = {"com.facebook.katana", "com.facebook.orca", "com.facebook.android",
            "com.facebook.lite"};
    private static final int TTS_HINTS = 3;
    private static final Random RANDOM = new Random();
    private static InterstitialAd interstitialAd;

    /** The app's own preferences. */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("BiblePreferences", Context.MODE_PRIVATE);
    }

    public void init(Application application) {
        AudienceNetworkAds.initialize(application);
    }

    public void applyWindowStyle(Context context, Window window) {
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.lreporAlabas));
    }

    public void applyFontScale(Context context, Configuration configuration, float scale) {
        configuration.fontScale = scale;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        metrics.scaledDensity = scale * metrics.density;
        context.getResources().updateConfiguration(configuration, metrics);
    }

    /** Shows a message at the foot of the screen; length is "SHORT" or "LONG". */
    public void showMessage(Context context, View root, String message, String length, int type) {
        Snackbar.make(root, message, "LONG".equals(length) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public int getMarkCode(String key) {
        return Arrays.asList(MARK_KEYS).indexOf(key) + 1;
    }

    public String getMarkKey(int code) {
        return MARK_KEYS[code - 1];
    }

    public int getMarkColor(Context context, String key) {
        return ContextCompat.getColor(context, MARK_COLORS[getMarkCode(key) - 1]);
    }

    public void animateBackground(Context context, final View view, int fromColor, int toColor, int duration, int dailyFlag) {
        if (view == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofArgb(fromColor, toColor);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private Animation fadeIn(Context context, int duration) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        animation.setDuration(duration);
        return animation;
    }

    public void animateView(View view, int duration) {
        view.startAnimation(fadeIn(view.getContext(), duration));
    }

    /** Fades the rows of the list in one after another. */
    public void animateList(ListView listView, int duration) {
        listView.setLayoutAnimation(new LayoutAnimationController(fadeIn(listView.getContext(), duration)));
        listView.scheduleLayoutAnimation();
    }

    /** The row view at an adapter position, the shown one when it is on screen. */
    public View getViewByPosition(int position, ListView listView) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (position < first || position > last) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - first);
    }

    public int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private String storeLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /** The text shared for a verse; target is "FB", "WA" or "Other". */
    public String buildShareText(Context context, String target, String book, String chapter, String verseNumber, String verse) {
        String reference = book + " " + chapter + ":" + verseNumber;
        switch (target) {
            case "FB":
                return context.getString(R.string.share_fb, verse, reference);
            case "WA":
                return context.getString(R.string.share_wa, reference, verse, storeLink(context));
            default:
                return context.getString(R.string.share_other, verse, reference, storeLink(context));
        }
    }

    /** Opens the verse image screen; the verse number comes as text and goes on as a number. */
    public void shareAsImage(Context context, String source, int chapterCount, String verseText, String bookName,
                             String verseNumber, int chapter, int bookId, int background) {
        Intent intent = new Intent(context, PowerCapture.class);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("v_text", verseText);
        intent.putExtra("b_name", bookName);
        intent.putExtra("v_number", Integer.parseInt(verseNumber));
        intent.putExtra("c_number", chapter);
        intent.putExtra("b_id", bookId);
        intent.putExtra("imgBg", background);
        intent.putExtra("eterrorsJoyful", source);
        context.startActivity(intent);
    }

    public int getRandomBackground(Context context) {
        return 1 + RANDOM.nextInt(BACKGROUNDS.length);
    }

    /** The background of a verse shared as an image. */
    public int getShareImage(Context context) {
        return getRandomBackground(context);
    }

    /** The drawable of a background id; an unknown id gives the first background. */
    public Drawable getBackgroundDrawable(Context context, int background) {
        boolean known = background >= 1 && background <= BACKGROUNDS.length;
        return ContextCompat.getDrawable(context, BACKGROUNDS[known ? background - 1 : 0]);
    }

    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the image as a JPEG in the cache folder given and returns a Uri a share intent can
     * stream, or null without an image or when it cannot be written.
     */
    public Uri saveImage(Context context, Bitmap bitmap, boolean hasImage, String reference, String verseText,
                         String fileName, String folder, boolean overwrite) {
        if (!hasImage || bitmap == null) {
            return null;
        }
        File file = new File(new File(context.getCacheDir(), folder), fileName + ".jpg");
        if (overwrite || !file.exists()) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return null;
            }
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Short verses get up to twice the base size; longer ones shrink back towards it. */
    public float getFittedTextSize(int baseSize, String text) {
        return baseSize * Math.max(1f, Math.min(2f, 160f / Math.max(1, text.length())));
    }

    /** Opens the reader at a chapter and verse. */
    public void openChapter(Activity activity, String bookName, int chapter, int bookId, int verse, int chapterCount,
                            int dailyFlag, String source) {
        Intent intent = new Intent(activity, OpenedChange.class);
        intent.putExtra("Book", bookId);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Daily", dailyFlag);
        intent.putExtra("eterrorsJoyful", source);
        activity.startActivity(intent);
    }

    public void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Opens this app's page in the store app, or on the web without one. */
    public void rateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            openUrl(context, storeLink(context));
        }
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWhatsappInstalled(Context context) {
        return isAppInstalled(context, "com.whatsapp");
    }

    public boolean isInstagramAvailable(Context context) {
        return isAppInstalled(context, "com.instagram.android");
    }

    /** True when one of the Facebook apps is installed. */
    public boolean isFacebookAvailable(Context context) {
        for (String packageName : FACEBOOK_PACKAGES) {
            if (isAppInstalled(context, packageName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** A list saved under a key, empty when none is saved. */
    public ArrayList<String> getSavedList(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getPrefs(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    private void saveList(Context context, String key, List<String> list) {
        getPrefs(context).edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /** Marks the app as running, or as closed by the exit dialog. */
    public void setAppActive(Context context, boolean active) {
        getPrefs(context).edit().putBoolean("isRunning", active).apply();
    }

    /** True when the app was closed from the exit dialog and a screen comes back. */
    public boolean shouldClose(Context context) {
        return !getPrefs(context).getBoolean("isRunning", true);
    }

    public void setMainActive(boolean active, Context context) {
        WyfxbSprinkl.mainActive = active;
    }

    /** On leaving a screen opened on its own, goes on to the home screen when it is not open. */
    public void onScreenExit(Context context, String screen) {
        if (!WyfxbSprinkl.mainActive) {
            context.startActivity(new Intent(context, CdhbaThirste.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** True when the saved verse of the day is not today's. */
    public boolean needsStartupCheck(Context context) {
        ArrayList<String> daily = getSavedList(context, "dailyVerse");
        return daily.size() < 8 || !today().equals(daily.get(6));
    }

    /**
     * Picks the verse of the day and saves it under "dailyVerse": 0 chapter count, 1 text, 2 book
     * id, 3 book name, 4 verse number, 5 chapter, 6 the day, 7 background id.
     */
    public void runStartupCheck(Context context) {
        BibleDatabase database = BibleDatabase.getInstance(context);
        ArrayList<String> verse = database.getRandomVerse();
        if (verse.isEmpty()) {
            return;
        }
        int chapterCount = database.getChapterCount(Integer.parseInt(verse.get(1)));
        saveList(context, "dailyVerse", Arrays.asList(String.valueOf(chapterCount), verse.get(4), verse.get(1), verse.get(3),
                verse.get(0), verse.get(2), today(), String.valueOf(getRandomBackground(context))));
    }

    private Dialog prompt(final Context context, int title, int message, final String answeredKey, final Runnable onYes) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.prompt_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        getPrefs(context).edit().putInt(answeredKey, 1).apply();
                        onYes.run();
                    }
                })
                .setNegativeButton(R.string.prompt_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        getPrefs(context).edit().putInt(answeredKey, 1).apply();
                    }
                })
                .create();
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** Asks to try the other apps; "tool" is the one prompt. An answer is saved as rateMeTool. */
    public Dialog showPromptDialog(final Context context, String type) {
        return prompt(context, R.string.prompt_tool_title, R.string.prompt_tool_message, "rateMeTool", new Runnable() {
            @Override
            public void run() {
                openUrl(context, context.getString(R.string.vexultatPlunde));
            }
        });
    }

    /** Rating needs the store, so the network. */
    public boolean canShowRateDialog(Context context) {
        return isNetworkAvailable(context);
    }

    /** Asks to rate the app. An answer is saved as rateMeNow. */
    public Dialog showRateDialog(final Context context, Activity activity) {
        return prompt(activity, R.string.prompt_rate_title, R.string.prompt_rate_message, "rateMeNow", new Runnable() {
            @Override
            public void run() {
                rateApp(context);
            }
        });
    }

    private String featureUrl(Context context, String feature) {
        return context.getString("str".equals(feature) ? R.string.feature_store_url : R.string.feature_video_url);
    }

    /** "str" is the store, "vid" the videos: on when their address is set. */
    public boolean isFeatureEnabled(Context context, String feature) {
        return !featureUrl(context, feature).isEmpty();
    }

    public void openFeature(Context context, String feature) {
        openUrl(context, featureUrl(context, feature));
    }

    /** The read-aloud hint shows the first few times only. */
    public boolean shouldShowTtsHint(Context context) {
        int shown = getPrefs(context).getInt("ttsHints", 0);
        if (shown >= TTS_HINTS) {
            return false;
        }
        getPrefs(context).edit().putInt("ttsHints", shown + 1).apply();
        return true;
    }

    public String getDefaultVerTime() {
        return "08:00";
    }

    /** Ads need the network, and are never shown once removal is bought. */
    public boolean canShowAds(Context context) {
        return isNetworkAvailable(context) && !getPrefs(context).getBoolean("isPurchased", false);
    }

    /** Where the ad chain starts: 0 none, 1 Facebook native, 2 Admob native, 3 web banner, 4 Admob banner. */
    public int getBannerType(Context context) {
        return context.getResources().getInteger(R.integer.banner_type);
    }

    /** 1 loads Admob native ads; other values go to the Admob banner. */
    public int getNativeAdMode(Context context) {
        return context.getResources().getInteger(R.integer.native_ad_mode);
    }

    public boolean allowPopupWindows(Context context) {
        return context.getResources().getBoolean(R.bool.popup_windows);
    }

    /** A banner as wide as the screen. */
    public AdSize getAdSize(Context context, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new AdSize((int) (metrics.widthPixels / metrics.density), 50);
    }

    public void initAds(Context context) {
        MobileAds.initialize(context);
    }

    /** Loads an interstitial to show later, unless one is waiting. */
    public void preloadAds(Context context) {
        if (interstitialAd != null) {
            return;
        }
        InterstitialAd.load(context, context.getString(R.string.interstitial_unit), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        interstitialAd = null;
                    }
                });
    }

    /** Shows the waiting interstitial, if one loaded, and loads the next. */
    public void showInterstitial(Context context, Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            interstitialAd = null;
            preloadAds(context.getApplicationContext());
        }
    }

    /** Binds a native ad to its view; the body shows only when asked. */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, boolean showBody) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button action = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        body.setVisibility(showBody ? View.VISIBLE : View.GONE);
        action.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(action);
        adView.setNativeAd(nativeAd);
    }
}

package catholic.BIble;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: starting screens as the app starts them, swipes and shown messages. */
final class TestSupport {
    private TestSupport() {
    }

    /** Static state lives as long as the test run: each test starts from a new install. */
    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[]{catholic.BIble.construseizi.BibleDatabase.class, catholic.BIble.annamibzd.OpenedChange.class}) {
            java.lang.reflect.Field field = type.getDeclaredField(type == catholic.BIble.annamibzd.OpenedChange.class ? "ttsRef" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        WyfxbSprinkl.backPressCount = 0;
        WyfxbSprinkl.lastOrientation = 0;
        WyfxbSprinkl.mainActive = false;
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // FileProvider keeps each test's first cache folder.
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // Material queues a message behind the one shown and holds it only weakly: a new test starts with none shown.
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
        utils.Billing.setPaid(false);
    }

    /** Runs what is due on the main thread, and the next frames, until the screens' loaders have delivered. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        long end = System.currentTimeMillis() + 10_000;
        while (loading() && System.currentTimeMillis() < end) {
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean loading() {
        for (Activity activity : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            if (activity instanceof androidx.fragment.app.FragmentActivity
                    && androidx.loader.app.LoaderManager.getInstance((androidx.fragment.app.FragmentActivity) activity).hasRunningLoaders()) {
                return true;
            }
        }
        return false;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Lets delayed work and animations finish. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** The first view of a type under a root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the screen the activity asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }

    /** Every screen or action started since the last look, as class names or intent actions. */
    static List<String> started(Activity from) {
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        return started;
    }

    /** The chapter screen at a book and chapter, as the chapter list opens it. */
    static Intent chapter(int book, int chapter, int chapterCount, String bookName) {
        return new Intent(RuntimeEnvironment.getApplication(), catholic.BIble.annamibzd.OpenedChange.class)
                .putExtra("Book", book).putExtra("Chap", chapter).putExtra("ChapQuant", chapterCount)
                .putExtra("BookName", bookName);
    }

    /** A horizontal fling over the view's touch listener: right is positive dx. */
    static void swipe(View view, float dx) {
        drag(view, dx, 4);
    }

    /** A quick drag over the view's touch listener. */
    static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 200 + dy / 2, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
    }

    /** The texts of the messages shown at the foot of the screen, which then run out, so that the next is not queued. */
    static List<String> messages(Activity activity) {
        idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

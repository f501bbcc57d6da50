package catholic.BIble;

import android.app.Application;

/**
 * The Application class. It holds the state the screens share through static fields.
 */
public class WyfxbSprinkl extends Application {
    private static WyfxbSprinkl instance;

    /** The theme name saved under "sambassCrocodi". */
    public static String themeName;
    /** Ad sources the ad chains may try. */
    public static boolean admobEnabled = true;
    public static boolean facebookEnabled = true;
    public static boolean openedFromDaily;
    public static boolean openedFromReminder;
    /** True while a chapter screen is in the foreground. */
    public static boolean isActive;
    /** True while the home screen exists. */
    public static boolean mainActive;
    public static int actionCount;
    public static int lastOrientation;
    public static int chapterOpenCount;
    public static int backPressCount;

    public static WyfxbSprinkl getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

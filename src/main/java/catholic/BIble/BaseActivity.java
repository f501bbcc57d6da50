/*
 * Gives each screen that calls super.onCreate the fields its subclasses use: a context pointing at
 * itself, the app's shared preferences, a fresh helper and analytics object, and the shared
 * database.
 */
package catholic.BIble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import catholic.BIble.construseizi.BibleDatabase;
import utils.Analytics;
import utils.AppUtils;

/**
 * Base of every screen: the context, the app's preferences, the helper, analytics and the
 * database.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected SharedPreferences prefs;
    protected AppUtils appUtils;
    protected Analytics analytics;
    protected BibleDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        prefs = AppUtils.getPrefs(this);
        appUtils = new AppUtils();
        analytics = new Analytics();
        // The database is one instance per process, built on the application context, so all
        // screens share it.
        database = BibleDatabase.getInstance(this);
    }
}

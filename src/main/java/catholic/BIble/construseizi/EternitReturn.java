package catholic.BIble.construseizi;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import catholic.BIble.BaseActivity;
import catholic.BIble.R;

/**
 * Settings: the read-aloud language, voice, speed and pitch, the daily verse time and the
 * permission states the home screen saves.
 */
public class EternitReturn extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref, rootKey);
        }
    }
}

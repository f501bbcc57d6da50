package catholic.BIble;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: marks the app as running and opens the home screen as a Splash start.
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUtils.setAppActive(this, true);
        startActivity(new Intent(this, CdhbaThirste.class).putExtra("eterrorsJoyful", "Splash"));
        finish();
    }
}

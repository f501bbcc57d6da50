/*
 * Shows the remove-ads screen. When its buy button is tapped, it starts a purchase of the product
 * named by the uestimaDrinki string, and the result callback stores isPurchased on a paid result
 * and shows a long message either way.
 */
package catholic.BIble.annamibzd;

import android.os.Bundle;
import android.view.View;

import catholic.BIble.BaseActivity;
import catholic.BIble.R;
import utils.Billing;

/**
 * Remove ads: buys the uestimaDrinki product. A paid purchase saves isPurchased, which hides the
 * ads.
 */
public class EntireMammo extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_ads);
        findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Billing().purchase(EntireMammo.this, getString(R.string.uestimaDrinki), new Billing.Listener() {
                    @Override
                    public void onResult(boolean paid) {
                        // Only a paid result writes the flag. An unpaid one leaves any earlier
                        // true value as it is, since nothing here clears it.
                        if (paid) {
                            prefs.edit().putBoolean("isPurchased", true).apply();
                        }
                        appUtils.showMessage(context, findViewById(android.R.id.content),
                                getString(paid ? R.string.purchase_done : R.string.purchase_unpaid), "LONG", 0);
                    }
                });
            }
        });
    }
}

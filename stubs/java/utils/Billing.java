// Stand-in for the store's billing service (not available here): every purchase is answered as
// unpaid. Only a test's own call to setPaid may change that answer.
package utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Billing {
    private static boolean paid;

    public interface Listener {
        void onResult(boolean paid);
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void purchase(Activity activity, String productId, final Listener listener) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(answer);
            }
        });
    }
}

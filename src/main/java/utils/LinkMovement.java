package utils;

import android.text.method.LinkMovementMethod;

/**
 * Opens the links of a commentary when they are tapped.
 */
public class LinkMovement extends LinkMovementMethod {
    private static LinkMovement instance;

    public static LinkMovement getInstance() {
        if (instance == null) {
            instance = new LinkMovement();
        }
        return instance;
    }
}

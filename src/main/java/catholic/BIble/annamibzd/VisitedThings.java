/*
 * Lists the verses whose fav flag is 1, in _id order.
 */
package catholic.BIble.annamibzd;

import android.database.Cursor;

/**
 * The favourite verses.
 */
public class VisitedThings extends VerseListActivity {
    @Override
    protected Cursor loadVerses() {
        return database.getFavorites();
    }
}

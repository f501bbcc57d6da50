/*
 * Lists the verses whose mark is not '0' and paints each row in the colour of its mark code.
 */
package catholic.BIble.annamibzd;

import android.database.Cursor;
import android.view.View;

/**
 * The marked verses, each in its mark colour.
 */
public class AllianRwien extends VerseListActivity {
    @Override
    protected Cursor loadVerses() {
        return database.getMarkedVerses();
    }

    @Override
    protected void styleRow(View row, Cursor cursor) {
        // The mark is stored as text, so it is parsed first. Code n maps to the nth key and its
        // colour, so 3 gives the third.
        int mark = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("mark")));
        row.setBackgroundColor(appUtils.getMarkColor(this, appUtils.getMarkKey(mark)));
    }
}

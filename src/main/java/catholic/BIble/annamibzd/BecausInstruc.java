package catholic.BIble.annamibzd;

import android.database.Cursor;

/**
 * The notes, each under its verse reference.
 */
public class BecausInstruc extends VerseListActivity {
    @Override
    protected Cursor loadVerses() {
        return database.getAllNotes();
    }

    @Override
    protected String textColumn() {
        return "nota";
    }
}

package adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * The books of the home grid: one cell a book, its name bound from the "nombre" column.
 */
public class BookCursorAdapter extends SimpleCursorAdapter {

    /** A listener the home screen keeps for the grid. */
    public interface Listener {
    }

    public BookCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }
}

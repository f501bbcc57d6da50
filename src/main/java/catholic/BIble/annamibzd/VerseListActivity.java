package catholic.BIble.annamibzd;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import catholic.BIble.BaseActivity;
import catholic.BIble.R;

/**
 * A list of verses the reader stored (favourites, notes, marks). A verse opens the reader at it.
 */
public abstract class VerseListActivity extends BaseActivity {
    private SimpleCursorAdapter adapter;

    /** The verses to list, with the columns of BibleDatabase's list queries. */
    protected abstract Cursor loadVerses();

    /** The column shown under the reference. */
    protected String textColumn() {
        return "texto";
    }

    /** Lets a list style a row after it is bound. */
    protected void styleRow(View row, Cursor cursor) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verse_list);
        ListView list = findViewById(R.id.verse_list);
        list.setEmptyView(findViewById(R.id.verse_list_empty));
        adapter = new SimpleCursorAdapter(this, R.layout.verse_list_row, null, new String[]{"ref", textColumn()},
                new int[]{R.id.row_ref, R.id.row_text}, 0) {
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                super.bindView(view, context, cursor);
                styleRow(view, cursor);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor) adapter.getItem(position);
                int book = c.getInt(c.getColumnIndexOrThrow("libro"));
                appUtils.openChapter(VerseListActivity.this, c.getString(c.getColumnIndexOrThrow("nombre")),
                        c.getInt(c.getColumnIndexOrThrow("capitulo")), book, c.getInt(c.getColumnIndexOrThrow("numero")),
                        database.getChapterCount(book), 0, null);
            }
        });
    }

    /** Reloads on every return, so changes made in the reader show. */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.changeCursor(loadVerses());
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        super.onDestroy();
    }
}

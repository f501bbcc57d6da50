/*
 * Shows a grid of the chapter numbers of one book and opens the reader at the chapter tapped. The
 * book comes from the Book extra, 1 when absent, and BookName gives the title.
 */
package catholic.BIble.annamibzd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import catholic.BIble.BaseActivity;
import catholic.BIble.R;

/**
 * The chapters of the book in the Book and BookName extras; a chapter opens the reader.
 */
public class ServantKenite extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_grid);
        final int book = getIntent().getIntExtra("Book", 1);
        final String bookName = getIntent().getStringExtra("BookName");
        // The count is the highest chapter number stored for the book. A book with no verses gives
        // 0, which leaves the grid empty.
        final int chapterCount = database.getChapterCount(book);
        setTitle(bookName);

        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            chapters[i] = String.valueOf(i + 1);
        }
        GridView grid = findViewById(R.id.chapter_grid);
        grid.setAdapter(new ArrayAdapter<>(this, R.layout.libati_fortif, R.id.tspringFortr, chapters));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions start at 0, so position 4 opens chapter 5, at verse 0 with daily
                // flag 0 and no source.
                appUtils.openChapter(ServantKenite.this, bookName, position + 1, book, 0, chapterCount, 0, null);
            }
        });
    }
}

/*
 * Keeps a single SQLite helper for the Bible data. On first creation it runs the schema statements
 * and loads book and verse rows from a tab-separated resource; after that it answers the screens'
 * queries and writes each verse's note, favourite flag and mark. Methods returning a Cursor hand
 * an open cursor to the caller, while single values are read through a cursor closed at once. The
 * three list queries share one join of verses and books that adds a 'book chapter:verse' ref
 * column.
 */
package catholic.BIble.construseizi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import catholic.BIble.R;
import utils.AppUtils;

/**
 * The Bible database: books, and verses with their heading, commentary, mark, favourite flag and
 * note. It is created from res/raw/schema.sql and filled from res/raw/sample.tsv.
 */
public class BibleDatabase extends SQLiteOpenHelper {
    /**
     * The columns the chapter reader and its search use, with _id first as cursor adapters
     * require.
     */
    private static final String VERSE_COLUMNS = "_id, numero, texto, mark, bis";
    /** The columns of the favourites, notes and highlighted lists. */
    private static final String LIST_QUERY = "SELECT v._id, v.libro, v.capitulo, v.numero, v.texto, v.mark, v.nota, b.nombre, "
            + "b.nombre || ' ' || v.capitulo || ':' || v.numero AS ref FROM verses v JOIN books b ON b._id = v.libro WHERE ";
    /**
     * The singleton holds only the application context, which readRaw and the bookTotal write in
     * onCreate use.
     */
    private static BibleDatabase instance;
    private final Context appContext;

    /**
     * Version 1 of bible.db. Since onUpgrade is empty, raising the version leaves the existing
     * tables and rows untouched.
     */
    private BibleDatabase(Context context) {
        super(context, "bible.db", null, 1);
        appContext = context;
    }

    /**
     * Synchronized so that two threads asking at once still get one helper. The first caller's
     * context only supplies its application context.
     */
    public static synchronized BibleDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BibleDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Statements are split on every ';', so the schema must not hold a semicolon inside a
            // string or trigger body. Blank pieces, such as the one after the last ';', are
            // skipped.
            for (String statement : readRaw(R.raw.schema).split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
            int books = 0;
            // Each line is one record whose first field names its kind, 'book' or 'verse'. A line
            // of any other kind, such as a blank one, is skipped.
            for (String line : readRaw(R.raw.sample).split("\n")) {
                // The -1 limit keeps trailing empty fields, so a verse with no heading and no
                // commentary still splits into eight fields and f[6] and f[7] exist.
                String[] f = line.split("\t", -1);
                ContentValues values = new ContentValues();
                if (f[0].equals("book")) {
                    values.put("_id", Integer.parseInt(f[1]));
                    values.put("nombre", f[2]);
                    db.insertOrThrow("books", null, values);
                    books++;
                } else if (f[0].equals("verse")) {
                    values.put("libro", Integer.parseInt(f[1]));
                    values.put("capitulo", Integer.parseInt(f[2]));
                    values.put("numero", Integer.parseInt(f[3]));
                    values.put("bis", f[4]);
                    values.put("texto", f[5]);
                    // Empty heading and commentary are stored as NULL, which getVerseHeading and
                    // getCommentary then return as null.
                    values.put("titulo", f[6].isEmpty() ? null : f[6]);
                    values.put("comentario", f[7].isEmpty() ? null : f[7]);
                    // insertOrThrow makes a bad row abort the whole creation rather than be
                    // skipped.
                    db.insertOrThrow("verses", null, values);
                }
            }
            // The chapter screen needs the number of books to move on across books.
            AppUtils.getPrefs(appContext).edit().putInt("bookTotal", books).apply();
        } catch (IOException e) {
            // The exception escapes the open, so the creation is not committed and the next open
            // runs onCreate again.
            throw new IllegalStateException("Cannot read the Bible data", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads a raw resource as UTF-8 line by line, ending each line, the last one too, with '\n'.
     */
    private String readRaw(int id) throws IOException {
        StringBuilder text = new StringBuilder();
        try (InputStream in = appContext.getResources().openRawResource(id);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * Returns the first column of the first row as text, or null when there is no row; the cursor
     * is closed in every case.
     */
    private String queryString(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Books with _id from first to last. */
    public Cursor getBooks(int first, int last) {
        // Both ends are inclusive. BookUris passes Integer.MAX_VALUE as the top to mean all the
        // rest.
        return getReadableDatabase().rawQuery("SELECT _id, nombre FROM books WHERE _id BETWEEN ? AND ? ORDER BY _id",
                new String[]{String.valueOf(first), String.valueOf(last)});
    }

    /**
     * Returns the number given when such a book exists and 0 otherwise, so 99 with no book 99
     * gives 0.
     */
    public int getBookId(int bookNumber) {
        String id = queryString("SELECT _id FROM books WHERE _id = ?", String.valueOf(bookNumber));
        return id == null ? 0 : Integer.parseInt(id);
    }

    public String getBookName(int book) {
        return queryString("SELECT nombre FROM books WHERE _id = ?", String.valueOf(book));
    }

    /**
     * Chapters are not stored on their own, so the count is the highest chapter among the book's
     * verses. IFNULL makes a book with no verses give 0.
     */
    public int getChapterCount(int book) {
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(),
                "SELECT IFNULL(MAX(capitulo), 0) FROM verses WHERE libro = ?", new String[]{String.valueOf(book)});
    }

    public Cursor getVerses(int book, int chapter) {
        return getReadableDatabase().rawQuery("SELECT " + VERSE_COLUMNS + " FROM verses WHERE libro = ? AND capitulo = ? ORDER BY numero",
                new String[]{String.valueOf(book), String.valueOf(chapter)});
    }

    /** The verses of one chapter whose text holds the given text. */
    public Cursor searchVerses(int book, int chapter, String text) {
        // The text is wrapped in '%', so it matches anywhere in the verse, and a '%' or '_' in it
        // acts as a wildcard. SQLite's LIKE ignores case only for ASCII letters.
        return getReadableDatabase().rawQuery("SELECT " + VERSE_COLUMNS + " FROM verses WHERE libro = ? AND capitulo = ? AND texto LIKE ? ORDER BY numero",
                new String[]{String.valueOf(book), String.valueOf(chapter), "%" + text + "%"});
    }

    /**
     * The column name is pasted into the SQL, so it has to be one of the fixed names the callers
     * below pass; the numbers go in as bound arguments.
     */
    private String getVerseColumn(String column, int book, int chapter, int verse) {
        return queryString("SELECT " + column + " FROM verses WHERE libro = ? AND capitulo = ? AND numero = ?",
                String.valueOf(book), String.valueOf(chapter), String.valueOf(verse));
    }

    /** The heading above a verse, or null. */
    public String getVerseHeading(int book, int chapter, int verse) {
        return getVerseColumn("titulo", book, chapter, verse);
    }

    public String getCommentary(int book, int chapter, int verse) {
        return getVerseColumn("comentario", book, chapter, verse);
    }

    public String getNote(int book, int chapter, int verse) {
        return getVerseColumn("nota", book, chapter, verse);
    }

    /** The note of the verse with this _id, or null. */
    public String getNote(int verseId) {
        return queryString("SELECT nota FROM verses WHERE _id = ?", String.valueOf(verseId));
    }

    /** Saves the note of a verse; an empty note deletes it. */
    public void saveNote(int verseId, String note) {
        ContentValues values = new ContentValues();
        // Null and '' both store NULL, which takes the verse out of getAllNotes. Whitespace-only
        // text is kept as given.
        values.put("nota", note == null || note.isEmpty() ? null : note);
        // Updates by _id. An unknown id changes no row and raises no error.
        getWritableDatabase().update("verses", values, "_id = ?", new String[]{String.valueOf(verseId)});
    }

    public Cursor getAllNotes() {
        return getReadableDatabase().rawQuery(LIST_QUERY + "v.nota IS NOT NULL ORDER BY v._id", null);
    }

    public Cursor getFavorites() {
        return getReadableDatabase().rawQuery(LIST_QUERY + "v.fav = 1 ORDER BY v._id", null);
    }

    public Cursor getMarkedVerses() {
        // Marks are stored as text, so the unmarked value is the string '0', the same form setMark
        // writes.
        return getReadableDatabase().rawQuery(LIST_QUERY + "v.mark <> '0' ORDER BY v._id", null);
    }

    public boolean isFavorite(String verseId) {
        // fav is read back as text, so only a stored 1 counts. NULL or a missing verse both give
        // false.
        return "1".equals(queryString("SELECT fav FROM verses WHERE _id = ?", verseId));
    }

    /** Flips the favourite flag; true when the verse is now a favourite. */
    public boolean toggleFavorite(String verseId) {
        // The new state is the opposite of the stored one: stored 1 writes 0 and returns false,
        // while anything else writes 1 and returns true.
        boolean favorite = !isFavorite(verseId);
        ContentValues values = new ContentValues();
        values.put("fav", favorite ? 1 : 0);
        getWritableDatabase().update("verses", values, "_id = ?", new String[]{verseId});
        return favorite;
    }

    /**
     * Sets a mark code on a verse, or clears it with 0. Returns false when the verse already had
     * this mark, which is then cleared.
     */
    public boolean setMark(String verseId, int mark) {
        // With stored '3', mark 3 gives same, so '0' is written and false returned. Mark 5 writes
        // '5' and returns true. Mark 0 never counts as same, so it writes '0' and returns true.
        boolean same = mark != 0 && String.valueOf(mark).equals(queryString("SELECT mark FROM verses WHERE _id = ?", verseId));
        ContentValues values = new ContentValues();
        values.put("mark", same ? "0" : String.valueOf(mark));
        getWritableDatabase().update("verses", values, "_id = ?", new String[]{verseId});
        return !same;
    }

    /** One verse at random: 0 verse number, 1 book id, 2 chapter, 3 book name, 4 text. */
    public ArrayList<String> getRandomVerse() {
        ArrayList<String> verse = new ArrayList<>();
        // RANDOM() ordering scores every joined row before taking one. Because of the join, a
        // verse without a matching book row is never picked.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT v.numero, v.libro, v.capitulo, b.nombre, v.texto FROM verses v "
                + "JOIN books b ON b._id = v.libro ORDER BY RANDOM() LIMIT 1", null)) {
            if (c.moveToFirst()) {
                // All five columns are read as text, so numbers come back as their decimal
                // strings. An empty table gives an empty list.
                for (int i = 0; i < 5; i++) {
                    verse.add(c.getString(i));
                }
            }
        }
        return verse;
    }
}

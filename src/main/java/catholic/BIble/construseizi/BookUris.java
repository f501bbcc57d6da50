/*
 * Serves cursors from the Bible database for four content Uris under one authority. These are all
 * books, the books up to the number in the tenlightSancti string, the books after it, and the
 * verses of one chapter. Each instance exposes the Uris as fields, and getInstance hands out one
 * shared object built with new. Insert, update and delete always throw.
 */
package catholic.BIble.construseizi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import catholic.BIble.R;

/**
 * The content Uris of the books and verses, and the provider that answers them. The first part
 * is the first tenlightSancti books, the second part the rest.
 */
public class BookUris extends ContentProvider {
    private static final String AUTHORITY = "catholic.BIble.construseizi.BookUris";
    /**
     * Match codes for the four paths. An unknown Uri gives UriMatcher.NO_MATCH and falls to the
     * default case, which throws.
     */
    private static final int ALL_BOOKS = 1, FIRST_PART = 2, SECOND_PART = 3, VERSES = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static BookUris instance;

    static {
        MATCHER.addURI(AUTHORITY, "books", ALL_BOOKS);
        MATCHER.addURI(AUTHORITY, "books/first", FIRST_PART);
        MATCHER.addURI(AUTHORITY, "books/second", SECOND_PART);
        MATCHER.addURI(AUTHORITY, "verses", VERSES);
    }

    public final Uri allBooksUri = Uri.parse("content://" + AUTHORITY + "/books");
    public final Uri firstPartUri = Uri.parse("content://" + AUTHORITY + "/books/first");
    public final Uri secondPartUri = Uri.parse("content://" + AUTHORITY + "/books/second");
    public final Uri versesUri = Uri.parse("content://" + AUTHORITY + "/verses");

    /** The one holder of the Uris, so callers may compare them by identity. */
    public static synchronized BookUris getInstance() {
        if (instance == null) {
            instance = new BookUris();
        }
        return instance;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Verses take the chapter as the selection and the book number as the sort order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        BibleDatabase database = BibleDatabase.getInstance(getContext());
        // The split point is parsed from a string resource on every query and has to be an int. If
        // it were 46, the first part would be books 1 to 46 and the second books 47 onward.
        int firstPart = Integer.parseInt(getContext().getString(R.string.tenlightSancti));
        switch (MATCHER.match(uri)) {
            case ALL_BOOKS:
                return database.getBooks(1, Integer.MAX_VALUE);
            case FIRST_PART:
                return database.getBooks(1, firstPart);
            case SECOND_PART:
                return database.getBooks(firstPart + 1, Integer.MAX_VALUE);
            case VERSES:
                // The selection and sortOrder slots carry plain numbers here. A caller asking for
                // book 2, chapter 5 passes selection '5' and sortOrder '2'; projection and
                // selectionArgs are not read.
                return database.getVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Books and verses are read-only through this provider.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

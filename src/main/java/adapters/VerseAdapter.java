/*
 * Binds the verse rows of a chapter through SimpleCursorAdapter. The first time a row view is
 * seen, it looks up the row's seven child views once and stores them in a ViewHolder as the view's
 * tag, so code that later reads the tag can reach them without searching the row again.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import catholic.BIble.R;

/**
 * The verses of a chapter. Each row carries a ViewHolder with its views as its tag.
 */
public class VerseAdapter extends SimpleCursorAdapter {

    public static class ViewHolder {
        public TextView verseNumber;
        public TextView verseText;
        public TextView heading;
        public TextView commentary;
        public TextView note;
        public ImageView marker;
        public ImageView share;
    }

    public VerseAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // A recycled row passed back as convertView already carries its holder, so the lookups run
        // only for a view without a tag. A row that carries any other tag skips this and keeps
        // that tag.
        if (v.getTag() == null) {
            ViewHolder holder = new ViewHolder();
            holder.verseNumber = v.findViewById(R.id.qgeneraShech);
            holder.verseText = v.findViewById(R.id.zobeyedThing);
            holder.heading = v.findViewById(R.id.verse_heading);
            holder.commentary = v.findViewById(R.id.verse_commentary);
            holder.note = v.findViewById(R.id.verse_note);
            holder.marker = v.findViewById(R.id.verse_marker);
            holder.share = v.findViewById(R.id.verse_share);
            v.setTag(holder);
        }
        return v;
    }
}

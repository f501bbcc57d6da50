/*
 * A single enum instance shows an edit box filled with a verse's current note, with save, delete
 * and cancel buttons. Save stores the trimmed text and delete stores null. Then done restarts the
 * calling screen with its own extras plus a result code, so that screen can reload.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import catholic.BIble.R;
import catholic.BIble.construseizi.BibleDatabase;

/**
 * Edits the note of a verse. After a save (1) or a delete (2) the reader gets that number as its
 * int extra "eterrorsJoyful", and reloads.
 */
public enum NoteDialog {
    INSTANCE;

    private AlertDialog dialog;

    public void show(final Context context, final int verseId, int mode) {
        final BibleDatabase database = BibleDatabase.getInstance(context);
        final EditText input = new EditText(context);
        input.setText(database.getNote(verseId));
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.note_title)
                .setView(input)
                .setPositiveButton(R.string.note_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Trimming means a note of only spaces saves as empty, which saveNote
                        // turns into NULL, and it is then reported as 2, a delete, not 1.
                        String note = input.getText().toString().trim();
                        database.saveNote(verseId, note);
                        done(context, note.isEmpty() ? 2 : 1);
                    }
                })
                .setNegativeButton(R.string.note_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        database.saveNote(verseId, null);
                        done(context, 2);
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .show();
    }

    private void done(Context context, int result) {
        Activity reader = (Activity) context;
        // Relaunches the same activity class with all the current extras copied, and
        // eterrorsJoyful replaced by the result. SINGLE_TOP delivers it to the existing instance
        // through onNewIntent when that screen is on top, instead of stacking a copy.
        Intent intent = new Intent(reader, reader.getClass());
        intent.putExtras(reader.getIntent());
        intent.putExtra("eterrorsJoyful", result);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        reader.startActivity(intent);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

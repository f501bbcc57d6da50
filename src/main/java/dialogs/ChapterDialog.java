/*
 * A single enum instance builds a list dialog of chapter numbers 1 to chapterCount for a book and
 * opens the reader at the tapped one. It keeps the last dialog shown so that dismiss can close it.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import utils.AppUtils;

/**
 * Lists the chapters of a book; the one picked opens in the reader.
 */
public enum ChapterDialog {
    INSTANCE;

    private AlertDialog dialog;

    public void show(final Context context, final int book, final int chapterCount, final String bookName) {
        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            chapters[i] = String.valueOf(i + 1);
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(bookName)
                .setItems(chapters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Items start at 0, so the third item opens chapter 3. The context is cast
                        // here, so it has to be an Activity.
                        new AppUtils().openChapter((Activity) context, bookName, which + 1, book, 0, chapterCount, 0, null);
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

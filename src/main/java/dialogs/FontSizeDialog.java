/*
 * A single enum instance shows ten sizes from 100% to 190% in steps of 10. The index picked is
 * saved as fontSize, and the chapter reopens at the same book, chapter and verse while the current
 * screen finishes.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import catholic.BIble.R;
import utils.AppUtils;

/**
 * Picks the text size. The size is saved as "fontSize", the digit after "1." of the font scale,
 * and the chapter reopens at the same verse so the new scale applies.
 */
public enum FontSizeDialog {
    INSTANCE;

    private static final int SIZES = 10;
    private AlertDialog dialog;

    public void show(final Context context, final int verse, final int book, final int chapter, final int chapterCount,
                     final String bookName, final int dailyFlag) {
        String[] sizes = new String[SIZES];
        for (int i = 0; i < SIZES; i++) {
            // Item i reads (100 + 10i)%, so index 3 is 130%, the scale 1.3.
            sizes[i] = (100 + 10 * i) + "%";
        }
        // With nothing saved, the checked item is the lmorningSignal string parsed as an int,
        // which has to lie between 0 and 9 to name one of the items.
        int current = AppUtils.getPrefs(context).getInt("fontSize", Integer.parseInt(context.getString(R.string.lmorningSignal)));
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.font_size_title)
                .setSingleChoiceItems(sizes, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        AppUtils.getPrefs(context).edit().putInt("fontSize", which).apply();
                        d.dismiss();
                        Activity activity = (Activity) context;
                        // The reader is started before this screen finishes, so it opens fresh at
                        // the same verse with the new size applied.
                        new AppUtils().openChapter(activity, bookName, chapter, book, verse, chapterCount, dailyFlag, null);
                        activity.finish();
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

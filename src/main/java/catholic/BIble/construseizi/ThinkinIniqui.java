package catholic.BIble.construseizi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The verse text of the verse image screen.
 */
public class ThinkinIniqui extends AppCompatTextView {
    public ThinkinIniqui(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

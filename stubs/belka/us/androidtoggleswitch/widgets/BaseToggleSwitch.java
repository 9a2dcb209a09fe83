package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the android-toggle-switch library (not served by a package registry): a row of
 * labelled toggles of which one is checked. The labels are the string array given as
 * android:entries. A tap checks a toggle and calls the listener; setCheckedTogglePosition only
 * shows the choice.
 */
public class BaseToggleSwitch extends LinearLayout {

    /**
     * Fixed colours; the library takes its checked and unchecked colours from its activeBgColor
     * and inactiveBgColor attributes, which this stub does not read.
     */
    private static final int CHECKED_COLOR = Color.parseColor("#2E5E3A");
    private static final int UNCHECKED_COLOR = Color.parseColor("#DDDDDD");

    private OnToggleSwitchChangeListener listener;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray attributes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] labels = attributes.getTextArray(0);
        attributes.recycle();
        for (int i = 0; labels != null && i < labels.length; i++) {
            final int position = i;
            TextView toggle = new TextView(context);
            toggle.setText(labels[i]);
            toggle.setGravity(Gravity.CENTER);
            toggle.setPadding(24, 16, 24, 16);
            toggle.setOnClickListener(view -> {
                setCheckedTogglePosition(position);
                if (listener != null) {
                    listener.onToggleSwitchChangeListener(position, true);
                }
            });
            addView(toggle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCheckedTogglePosition(0);
    }

    public void setCheckedTogglePosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView toggle = (TextView) getChildAt(i);
            toggle.setBackgroundColor(i == position ? CHECKED_COLOR : UNCHECKED_COLOR);
            toggle.setTextColor(i == position ? Color.WHITE : Color.BLACK);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }
}

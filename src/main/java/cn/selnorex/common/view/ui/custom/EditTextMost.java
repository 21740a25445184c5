package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose input is capped at a maximum number of characters (reminder text, names,
 * feedback).
 */
public class EditTextMost extends EditText {

    public EditTextMost(Context context) {
        super(context);
    }

    public EditTextMost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextMost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Limits the text to maxLen characters; longer typed or pasted text is cut.
     */
    public void setMaxLen(int maxLen) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }
}

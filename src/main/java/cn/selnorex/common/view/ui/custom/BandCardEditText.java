/*
 * Keeps the field's text as digits only, grouped four at a time with single spaces, by rewriting
 * the whole text after each edit. The cursor is kept after the same number of digits it had before
 * the rewrite, so typing or deleting in the middle does not make it jump. Any character other than
 * 0 to 9 is dropped.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Bank card number input: the digits are shown in groups of four separated by a space
 * ("6222 0000 1111"). Callers strip the spaces from getText().
 */
public class BandCardEditText extends EditText {
    private boolean mFormatting;

    public BandCardEditText(Context context) {
        super(context);
        init();
    }

    public BandCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BandCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below fires afterTextChanged again; this flag makes that nested call
                // return at once.
                if (mFormatting) {
                    return;
                }
                String formatted = format(s.toString());
                // Already formatted text is left untouched, which also leaves the cursor where the
                // user put it.
                if (formatted.equals(s.toString())) {
                    return;
                }
                // keep the cursor after the same number of digits
                int cursor = getSelectionEnd();
                // Counted in the raw text before the rewrite; with no selection (-1) all digits
                // count, so the cursor goes to the end.
                int digitsBefore = countDigits(s.toString(), cursor < 0 ? s.length() : cursor);
                mFormatting = true;
                s.replace(0, s.length(), formatted);
                mFormatting = false;
                setSelection(positionAfterDigits(formatted, digitsBefore));
            }
        });
    }

    private static String format(String text) {
        StringBuilder sb = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            // A space goes before the 5th, 9th, 13th digit and so on: "62220" becomes "6222 0".
            if (digits > 0 && digits % 4 == 0) {
                sb.append(' ');
            }
            sb.append(c);
            digits++;
        }
        return sb.toString();
    }

    private static int countDigits(String text, int end) {
        int n = 0;
        for (int i = 0; i < Math.min(end, text.length()); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                n++;
            }
        }
        return n;
    }

    private static int positionAfterDigits(String formatted, int digits) {
        int n = 0;
        for (int i = 0; i < formatted.length(); i++) {
            // Returns the index just after the given number of digits: in "6222 0" 4 digits give
            // 4, before the space, and 5 digits give 6, the end.
            if (n == digits) {
                return i;
            }
            if (formatted.charAt(i) != ' ') {
                n++;
            }
        }
        return formatted.length();
    }
}

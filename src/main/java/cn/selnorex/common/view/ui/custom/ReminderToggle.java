/*
 * Toggle button whose text colour follows its checked state: a pressed colour (white by default)
 * when checked, and a normal colour from resources otherwise. Both colours come from styled
 * attributes read in the constructor.
 */
package cn.selnorex.common.view.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import cn.selnorex.common.R;

public class ReminderToggle extends ToggleButton {
    private Context context;
    private int pressTextColor;
    private int normalTextColor;

    public ReminderToggle(Context context) {
        this(context, null);
    }

    public ReminderToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData(attrs);
        // The super constructor already called setChecked, before the colours were read.
        setTextColor(isChecked() ? pressTextColor : normalTextColor);
    }

    /**
     * Reads both colours by attribute index; until this runs, setChecked colours the text with
     * zero.
     */
    private void initData(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReminderToggle);
        pressTextColor = typedArray.getColor(2, Color.WHITE);
        normalTextColor = typedArray.getColor(1,
                getResources().getColor(R.color.colorTextCustomDeep));
        typedArray.recycle();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Every state change, including a click toggle, recolours the text to match.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setTextColor(checked ? pressTextColor : normalTextColor);
    }
}

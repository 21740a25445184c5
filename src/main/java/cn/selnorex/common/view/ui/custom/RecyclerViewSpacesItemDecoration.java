package cn.selnorex.common.view.ui.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

/**
 * Gives every RecyclerView item fixed spacing on each side. The map holds the sizes in px under
 * "top_decoration", "bottom_decoration", "left_decoration" and "right_decoration"; a missing key
 * means no spacing on that side.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TOP_DECORATION = "top_decoration";
    private static final String BOTTOM_DECORATION = "bottom_decoration";
    private static final String LEFT_DECORATION = "left_decoration";
    private static final String RIGHT_DECORATION = "right_decoration";

    private final HashMap<String, Integer> mSpaceValue;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaceValue) {
        mSpaceValue = spaceValue;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(value(LEFT_DECORATION), value(TOP_DECORATION), value(RIGHT_DECORATION), value(BOTTOM_DECORATION));
    }

    private int value(String key) {
        Integer v = mSpaceValue == null ? null : mSpaceValue.get(key);
        return v == null ? 0 : v;
    }
}

/*
 * A full-width popup that shows share targets in a grid above a cancel button. Entries come from
 * two parallel resource arrays, one of images and one of descriptions, which are paired by index
 * into ShareInfo items for ShareAdapter. Tapping an entry hands the popup and the entry's index to
 * the optional listener, which decides what happens next. The cancel button dismisses the popup
 * directly.
 */
package cn.selnorex.common.view.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.selnorex.common.R;
import cn.selnorex.common.adapter.ShareAdapter;
import cn.selnorex.common.listener.OnShareClickListener;
import cn.selnorex.common.model.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener,View.OnClickListener {
    private Context mContext;
    private OnShareClickListener mShareClickListener;
    private View mContentView;
    public SharePopupWindow(Context context) {
        this(context,null);
    }

    public SharePopupWindow(Context context, OnShareClickListener shareClickListener){
        super(context);

        mContext = context;
        mShareClickListener = shareClickListener;
        init();
    }

    private void init(){
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside touchable lets a tap outside the popup
        // dismiss it, and focusable lets the popup take key input.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.share_pop_animation);

        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_share,null);
        setContentView(mContentView);

        initView();
    }

    private void initView(){
        TypedArray imgAray = mContext.getResources().obtainTypedArray(R.array.share_img);
        TypedArray descArray = mContext.getResources().obtainTypedArray(R.array.share_desc);
        // These int arrays supply the loop length and act as storage. Each slot is overwritten
        // below with the resource id from the typed array, or 0 when the entry is not a resource.
        // The description array must have at least as many entries as the image array.
        int[] shareImgIds = mContext.getResources().getIntArray(R.array.share_img);
        int[] shareDesc = mContext.getResources().getIntArray(R.array.share_desc);
        List<ShareInfo> shareInfos = new ArrayList<>(8);
        for(int i=0;i<shareImgIds.length;i++){
            shareImgIds[i] = imgAray.getResourceId(i,0);
            shareDesc[i] = descArray.getResourceId(i,0);
            shareInfos.add(new ShareInfo(shareImgIds[i],shareDesc[i]));
        }
        // Typed arrays are recycled once read, since they may not be used after that.
        imgAray.recycle();
        descArray.recycle();
        GridView gridShare = (GridView) mContentView.findViewById(R.id.grid_share);
        ShareAdapter adapter = new ShareAdapter(mContext,shareInfos);
        gridShare.setAdapter(adapter);
        gridShare.setOnItemClickListener(this);

        Button btnCancel = (Button) mContentView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mShareClickListener!=null){
            // Passes the popup itself so the listener can dismiss it; position indexes the share
            // arrays.
            mShareClickListener.onShareClick(this,position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel://取消
                dismiss();
                break;
        }
    }
}

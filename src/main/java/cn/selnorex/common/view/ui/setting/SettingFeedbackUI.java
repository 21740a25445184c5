/*
 * Collects user feedback, which is a text message plus up to four picked images, and sends it to
 * the server with the stored email. Picked images go into a container whose last child is the add
 * button. Each image view's index in that container therefore matches its path's index in
 * imgPathList, and deletion relies on this alignment. Tapping an image reveals its delete icon,
 * tapping the background hides them all, and a delete asks for confirmation before the path and
 * the view at the same index are removed. initData resets the text, the paths and the container
 * each time the screen is shown.
 */
package cn.selnorex.common.view.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.selnorex.common.PublicVar;
import cn.selnorex.common.R;
import cn.selnorex.common.utils.AppUtil;
import cn.selnorex.common.utils.DialogUtil;
import cn.selnorex.common.utils.ToolUtil;
import cn.selnorex.common.utils.UriUtil;
import cn.selnorex.common.utils.ViewUtil;
import cn.selnorex.common.view.manager.UIManager;
import cn.selnorex.common.view.ui.BaseUI;
import cn.selnorex.common.view.ui.custom.EditTextMost;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.List;

public class SettingFeedbackUI extends BaseUI{

    private static final String TAG = "SettingFeedbackUI";
    private EditTextMost et_setting_feedback_think;
    private ImageView iv_setting_feedback_add;
    private Button btn_submit;
    /**
     * Paths of the picked images, in the same order as the image views in
     * mLayoutFeedbackImgContainer. An entry and its view are always added and removed together.
     */
    private List<String> imgPathList = new ArrayList<>();
    private LinearLayout mLayoutFeedbackImgContainer;
    /**
     * Character limit handed to the input field in initData.
     */
    private int maxLen=150;
    private RelativeLayout rl_parent;

    public SettingFeedbackUI(Context context) {
        super(context);
    }

    @Override
    public void init() {
        middle = (ViewGroup) View.inflate(context, R.layout.ui_setting_feedback, null);
        rl_parent=(RelativeLayout)middle.findViewById(R.id.rl_parent);
        et_setting_feedback_think = (EditTextMost) middle.findViewById(R.id.et_setting_feedback_think);
        iv_setting_feedback_add = (ImageView) middle.findViewById(R.id.iv_setting_feedback_add);
        btn_submit = (Button) middle.findViewById(R.id.btn_setting_feedback_submit);
        mLayoutFeedbackImgContainer = (LinearLayout) findViewById(R.id.layout_feedback_img_container);
        setOnClickListener();
        // A drawer slide, open, close or state change each hides the soft keyboard for the
        // feedback field, so the keyboard does not stay up while the drawer moves over this
        // screen.
        PublicVar.INSTANCE.getDrawer().addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                AppUtil.closeInputMethod(getContext(),et_setting_feedback_think);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                AppUtil.closeInputMethod(getContext(),et_setting_feedback_think);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                AppUtil.closeInputMethod(getContext(),et_setting_feedback_think);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                AppUtil.closeInputMethod(getContext(),et_setting_feedback_think);
            }
        });
    }

    private void setOnClickListener() {
        setOnClickListener(iv_setting_feedback_add, btn_submit,rl_parent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_feedback_add:
                // Request code 1000 must match the check in onActivityResult, which is where the
                // picked file comes back.
                AppUtil.openDocument((Activity)context,1000);
                break;
            case R.id.btn_setting_feedback_submit:
                String etText = ToolUtil.replaceBlank(et_setting_feedback_think.getText().toString());
                // Text that is empty, or only whitespace once trimmed, is rejected with a toast
                // and nothing is sent.
                if(TextUtils.isEmpty(etText)||TextUtils.isEmpty(etText.trim())){
                    ViewUtil.showToast(context,R.string.s_feedback_not_empty);
                    return;
                }
                //判断输入内容是否为emoji
                String emojiStr = EmojiParser.removeAllEmojis(etText);
                // removeAllEmojis returns the text with emojis stripped, so any difference from
                // the input means at least one emoji was present. For example, "hi😀" becomes "hi"
                // and is rejected.
                if (!emojiStr.equals(etText)){
                    //含有emoji
                    ViewUtil.showToast(context,R.string.s_can_not_contain_emoji);
                    return;
                }

                // The request goes out only when showNetResult returns true. The loading dialog is
                // shown first, and the answer arrives in onServerSuccess or onServerFail. The two
                // empty strings fill the second and third parameters, and the images travel as an
                // array of file paths.
                if (ToolUtil.showNetResult(context)){
                    DialogUtil.showLoadingDialog(context, true);
                    pvServerCall.userFeedBack(etText,
                            "",
                            "",
                            pvSpCall.getEmail(),
                            imgPathList.toArray(new String[0]), pvServerCallback);
                }
                break;
            case R.id.rl_parent:
                // Stops one short of the last child, which is the add button, so only image items
                // get their delete icon hidden.
                for (int i = 0; i < mLayoutFeedbackImgContainer.getChildCount() - 1; i++) {
                    mLayoutFeedbackImgContainer.getChildAt(i).findViewById(R.id.img_del).setVisibility(View.GONE);
                }
                break;
            case R.id.img_del:
                // The clicked icon's grandparent is taken as the item's child in the container,
                // and its index also serves as the index into imgPathList.
                final int positionDel = mLayoutFeedbackImgContainer.indexOfChild((View) v.getParent().getParent());
                updateView(positionDel, false);
                break;
            case R.id.img_feedback:
                final int position = mLayoutFeedbackImgContainer.indexOfChild((View) v.getParent().getParent());
                updateView(position, true);
                break;

            default:
        }
    }


    /**
     * When isShowImgDel is true, only the delete icon of the item at position is revealed.
     * Otherwise a confirmation dialog opens, and nothing is removed until OK is pressed.
     */
    private void updateView(final int position, boolean isShowImgDel) {
        if (isShowImgDel) {
            View childAt = mLayoutFeedbackImgContainer.getChildAt(position);
            View viewImgDel = childAt.findViewById(R.id.img_del);
            viewImgDel.setVisibility(View.VISIBLE);
        } else {
            DialogUtil.showChooseGrayGoogleDialog(
                    (Activity) context,
                    R.string.s_delete,
                    R.string.s_determine_delete,
                    false,
                    new DialogUtil.DialogOkCallBack() {
                        @Override
                        public void onClickOK() {
                            // Path and view are removed at the same index to keep the list and the
                            // container aligned. At most four images exist, so after a removal
                            // fewer than four remain and the add button is shown again.
                            imgPathList.remove(position);
                            mLayoutFeedbackImgContainer.removeViewAt(position);
                            iv_setting_feedback_add.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void initData(){
        // Runs each time the screen is shown. It resets the limit and the text, drops earlier
        // picked paths, and rebuilds the container so the add button is its only child.
        et_setting_feedback_think.setMaxLen(maxLen);
        et_setting_feedback_think.setText("");
        et_setting_feedback_think.setHint(R.string.s_star_give_feedback_content);
        imgPathList.clear();
        showImageView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1000 that carry data are handled; a cancelled pick or any
        // other request code is ignored.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            Uri fileUri = data.getData();
            String imgFilePath = UriUtil.getPath(context,fileUri);
            // A child count below 5 means at most three images plus the add button, so this admits
            // up to a fourth image. A URI whose path resolves empty is dropped.
            if (!TextUtils.isEmpty(imgFilePath) && mLayoutFeedbackImgContainer.getChildCount() < 5) {
                imgPathList.add(imgFilePath);
                Bitmap bitmap = ImageUtil.getBitmapByImagePath(imgFilePath);
                LinearLayout imgLayout = new LinearLayout(getContext());
                // Inflating with imgLayout as root attaches the item layout to it and returns
                // imgLayout, so view is that wrapper.
                View view = View.inflate(getContext(), R.layout.item_feedback_img, imgLayout);
                ImageView imgFeedBack = (ImageView) view.findViewById(R.id.img_feedback);
                ImageView imgDel = (ImageView) view.findViewById(R.id.img_del);
                imgFeedBack.setImageBitmap(bitmap);
                imgDel.setVisibility(View.GONE);
                // Inserting at childCount - 1 places the new item just before the add button,
                // matching the append to imgPathList above.
                mLayoutFeedbackImgContainer.addView(view,mLayoutFeedbackImgContainer.getChildCount()-1);
                // With four images the count reaches 5 and the add button is hidden, though it
                // stays in the container as the last child.
                iv_setting_feedback_add.setVisibility(mLayoutFeedbackImgContainer.getChildCount()==5?View.GONE:View.VISIBLE);
                // Both icons route through this class's onClick. New items start with their delete
                // icon hidden.
                imgDel.setOnClickListener(this);
                imgFeedBack.setOnClickListener(this);
            }
        }
    }

    @Override
    public void goBack() {
        //处理软键盘返回的缓冲
        AppUtil.closeInputMethod(context,et_setting_feedback_think);
        UIManager.INSTANCE.changeUI(SettingUI.class, true);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        // Any successful response, whatever the request type, shows a success toast and leaves
        // through goBack, which also closes the keyboard.
        ViewUtil.showToastSuccess(context);
        goBack();
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode) {
        super.onServerFail(requestType,errorCode);
        // The base handler runs first. Error code 8033 additionally shows the same no-emoji toast
        // as the local check in onClick.
        if (errorCode==8033){
            ViewUtil.showToast(context,R.string.s_can_not_contain_emoji);
        }
    }

    @Override
    public String getID() {
        return "SETTING_FEEDBACK";
    }
    /**
     * Clears all image items and re-adds the add button as the sole child, making it visible.
     * imgPathList is cleared separately by initData.
     */
    private void showImageView(){
        iv_setting_feedback_add.setVisibility(View.VISIBLE);
        mLayoutFeedbackImgContainer.removeAllViews();
        mLayoutFeedbackImgContainer.addView(iv_setting_feedback_add);
    }
}

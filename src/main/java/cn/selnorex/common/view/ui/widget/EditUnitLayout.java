/*
 * Two stacked input rows, a top field and a bottom field, each with an icon and a row background
 * that highlight while its field has focus. The display type set through setShowType decides
 * whether the bottom row shows, which icons are used and what input types the fields take.
 * updateBg reads that same type when repainting on focus changes. Callers reach the two fields
 * through the getters, and goneEditBg clears all highlighting.
 */
package cn.selnorex.common.view.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.common.R;
import cn.selnorex.common.utils.FormatUtil;
import cn.selnorex.presenter.util.LogUtil;

public class EditUnitLayout extends LinearLayout {
    /**
     * Public display types passed to setShowType; the type stays TYPE_SIGN until that call changes
     * it.
     */
    public static final int TYPE_SIGN = 0;
    public static final int TYPE_FORGOT_PASSWORD = 1;
    public static final int TYPE_MY_PROFILE = 2;

    private Context context;
    private LinearLayout ll_sign_email, ll_sign_password;
    private ImageView iv_sign_email, iv_sign_password;
    private EditText et_sign_email, et_sign_password;

    /**
     * Internal row ids passed to updateBg; TYPE_OTHER matches neither row, so passing it clears
     * both highlights.
     */
    private final int TYPE_TOP = 0;
    private final int TYPE_BOTTOM = 1;
    private final int TYPE_OTHER = 2;
    private static final String TAG = "EditUnitLayout";

    private int type = TYPE_SIGN;

    public EditUnitLayout(Context context) {
        this(context, null);
    }

    public EditUnitLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    void initView() {
        View.inflate(context, R.layout.wg_edit_unit, this);

        ll_sign_email = (LinearLayout) findViewById(R.id.ll_sign_email);
        ll_sign_password = (LinearLayout) findViewById(R.id.ll_sign_password);
        iv_sign_email = (ImageView) findViewById(R.id.iv_sign_email);
        iv_sign_password = (ImageView) findViewById(R.id.iv_sign_password);
        // The fields named email and password are bound to the profile top and bottom ids, so the
        // same two views serve every display type.
        et_sign_email = (EditText) findViewById(R.id.et_profile_top);
        et_sign_password = (EditText) findViewById(R.id.et_profile_bottom);

        initListener();
    }

    private void initListener() {
        et_sign_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any capital in the top field causes the whole text to be lowercased. The setText
                // call fires this watcher again, but the new text has no capitals, so the second
                // pass does nothing and the loop ends.
                if (FormatUtil.checkIsContainCapital(s.toString())) {
                    et_sign_email.setText(s.toString().toLowerCase());
                    // Puts the caret right after the text just inserted: typing "A" at offset 3
                    // gives start 3 and count 1, so the caret goes to 4.
                    et_sign_email.setSelection(start + count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_sign_email.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateBg(TYPE_TOP, hasFocus);
            }
        });
        et_sign_password.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateBg(TYPE_BOTTOM, hasFocus);
            }
        });
    }

    /**
     * Repaints both rows on every call. Only the row matching widgetType is highlighted when
     * isFocus is true, and neither is highlighted otherwise, so a focus-loss event clears both
     * rows until the next focus gain repaints one.
     */
    private void updateBg(int widgetType, boolean isFocus) {
        ll_sign_email.setBackgroundResource((widgetType == TYPE_TOP && isFocus)
                ? R.mipmap.sign_edit_bg
                : android.R.color.transparent);
        iv_sign_email.setImageResource((widgetType == TYPE_TOP && isFocus)
                ? R.mipmap.sign_profile_sel
                : R.mipmap.sign_profile);

        ll_sign_password.setBackgroundResource((widgetType == TYPE_BOTTOM && isFocus)
                ? R.mipmap.sign_edit_bg
                : android.R.color.transparent);

        // The bottom icon also depends on the display type: profile mode uses the profile icons
        // and other modes the password icons, each in a selected or plain variant.
        iv_sign_password.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), (widgetType == TYPE_BOTTOM && isFocus)
                ? (type == TYPE_MY_PROFILE ? R.mipmap.sign_profile_sel : R.mipmap.sign_password_sel)
                : (type == TYPE_MY_PROFILE ? R.mipmap.sign_profile : R.mipmap.sign_password)));
    }

    public EditText getEditTextSignEmail() {
        return et_sign_email;
    }

    public EditText getEditTextSignPassword() {
        return et_sign_password;
    }

    public void goneEditBg() {
        updateBg(TYPE_OTHER, false);
    }

    /**
     * 设置EditUnit的显示类型
     *
     * @param type {@link cn.selnorex.common.view.ui.widget.EditUnitLayout#TYPE_SIGN
     *             ,cn.selnorex.common.view.ui.widget.EditUnitLayout#TYPE_FORGOT_PASSWORD}
     */
    public void setShowType(int type) {
        // Stored first because updateBg and resetHintContent read it later.
        this.type = type;
        // The forgot-password type uses only the top field, so the bottom row is removed from the
        // layout.
        ll_sign_password.setVisibility((type == TYPE_FORGOT_PASSWORD)
                ? View.GONE
                : View.VISIBLE);
        iv_sign_password.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), (type == TYPE_MY_PROFILE)
                ? R.mipmap.sign_profile
                : R.mipmap.sign_password));
        // Both icons are set to their unfocused images for the new type; the row backgrounds are
        // left as they were.
        iv_sign_email.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.sign_profile));

        resetHintContent();
    }

    private void resetHintContent() {
        // Profile mode takes plain text in both fields; other types set an email keyboard for the
        // top field and masked password input for the bottom one.
        et_sign_email.setInputType(type == TYPE_MY_PROFILE ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        et_sign_password.setInputType(type == TYPE_MY_PROFILE ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LogUtil.i(TAG, "133-getHint: " + et_sign_email.getHint() + ", " + et_sign_password.getHint());
    }
}

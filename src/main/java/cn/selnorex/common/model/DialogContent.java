/*
 * Describes a dialog: title and body given as literal text or as resource ids, the button label
 * ids, and an optional edit field with its starting text. Every shorter constructor passes through
 * the seven-argument one and fills unused button slots with -1 and the edit field with false and
 * "".
 */
package cn.selnorex.common.model;

import java.io.Serializable;

public class DialogContent implements Serializable {

    /**
     * Stays -1 when the title is given as text; likewise title stays "" when an id is given, so a
     * reader checks one of the pair.
     */
    public int titleId = -1;
    public String title = "";
    public int contentId = -1;
    public String content = "";
    public int positiveButtonText;
    public int negativeButtonText;
    public int oneButtonText;
    public boolean isShowEditText;
    /**
     * 需要编辑的内容 ，用于显示之前的备注，修改地址
     */
    public String editTextStr;

    /**
     * A String argument is stored as text and any other value is cast to int, so an Integer works,
     * another type throws ClassCastException, and null throws NullPointerException on unboxing.
     * For example, passing "Delete?" sets title and keeps titleId -1.
     */
    public DialogContent(Object titleId, Object content, int positiveButtonText, int negativeButtonText, int oneButtonText, boolean isShowEditText, String editTextStr) {
        if (titleId instanceof String) {
            this.title = (String) titleId;
        } else {
            this.titleId = (int) titleId;
        }
        if (content instanceof String) {
            this.content = (String) content;
        } else {
            this.contentId = (int) content;
        }
        this.positiveButtonText = positiveButtonText;
        this.negativeButtonText = negativeButtonText;
        this.oneButtonText = oneButtonText;
        this.isShowEditText = isShowEditText;
        this.editTextStr = editTextStr;
    }

    /**
     * Single-button dialog: positive and negative are -1, and no edit field is shown.
     */
    public DialogContent(int titleId, int contentId, int oneButtonText) {
        this(titleId, contentId, -1, -1, oneButtonText, false, "");
    }

    /**
     * Two-button dialog; oneButtonText is -1.
     */
    public DialogContent(Object titleId, Object contentId, int positiveButtonText, int negativeButtonText) {
        this(titleId, contentId, positiveButtonText, negativeButtonText, -1, false, "");
    }

    /**
     * Title plus edit field with no body: the -1 goes down the int branch, so contentId is -1 and
     * content stays "".
     */
    public DialogContent(Object title, int positiveButtonText, int negativeButtonText, boolean isShowEditText, String editTextStr) {
        this(title, -1, positiveButtonText, negativeButtonText, -1, isShowEditText, editTextStr);
    }
}

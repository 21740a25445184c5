/*
 * Holds one settings-list row: an icon, a title id, display and value texts, a key, a toggle type,
 * a check state, a tag, and flags for visibility, a red dot and a delete view. Every shorter
 * constructor forwards to the eleven-argument one. Anything it omits gets -1 for icon, title,
 * toggle, check and tag, "" for texts, true for showView and false for both flags. Several
 * overloads differ only in the order of int and String parameters, so the argument types pick
 * which fields are set.
 */
package cn.selnorex.common.model;

public class ShowItem {

    public int descId;// 标题id
    public String value;
    /**用于直接显示的描述文字*/
    public String desc;
    /**
     * 0 无切换
     * 1 切换
     * -1 不显示切换
     */
    public int toggleType;
    public String key;
    /**
     * An int and not a boolean, so -1 marks rows where the check state does not apply.
     */
    public int isCheck;
    public boolean showView;
    public int iconId;
    public int tag;
    public boolean isShowRedDot;
    public boolean isShowDelView;

    /**
     * Value row with no toggle: toggleType -1 and desc "".
     */
    public ShowItem(int iconId, int descId, String value, String key) {
        this(iconId, descId, value, key, true);
    }

    public ShowItem(int iconId, int descId, String value, String key, boolean showView) {
        this(iconId, descId, "", value, key, -1, showView, -1, -1, false, false);
    }

    /**
     * Base constructor. Every other one ends here, so a new field only needs wiring in this place.
     */
    public ShowItem(int iconId, int descId, String desc, String value, String key, int toggleType, boolean showView, int isCheck, int tag, boolean isShowRedDot, boolean isShowDelView) {
        this.iconId = iconId;
        this.descId = descId;
        this.desc = desc;
        this.value = value;
        this.key = key;
        this.toggleType = toggleType;
        this.showView = showView;
        this.isCheck = isCheck;
        this.tag = tag;
        this.isShowRedDot = isShowRedDot;
        this.isShowDelView = isShowDelView;
    }

    /**
     * Here the three ints mean icon, title and toggle type, while the two-int form below means
     * title and toggle type.
     */
    public ShowItem(int iconId, int descId, int toggleType) {
        this(iconId, descId, toggleType, true);
    }

    public ShowItem(int iconId, int descId, String key, int toggleType) {
        this(iconId, descId, "", "", key, toggleType, true, -1, -1, false, false);
    }

    public ShowItem(int iconId, int descId, int toggleType, boolean showView) {
        this(iconId, descId, "", "", "", toggleType, showView, -1, -1, false, false);
    }

    /**
     * For example, ShowItem(titleId, 1) gives iconId -1, value and key "", toggleType 1 and
     * showView true.
     */
    public ShowItem(int descId, int toggleType) {
        this(descId, "", "", toggleType, true);
    }

    public ShowItem(int descId, String value, String key, int toggleType, boolean showView) {
        this(-1, descId, "", value, key, toggleType, showView, -1, -1, false, false);
    }

    /**
     * Text plus check state; (int, String) further down is a different overload that sets title id
     * and value instead.
     */
    public ShowItem(String desc, int isCheck) {
        this(-1, -1, desc, "", "", -1, true, isCheck, -1, false, false);
    }

    public ShowItem(int iconId, String desc, boolean isShowDelView) {
        this(iconId, -1, desc, "", "", -1, true, -1, -1, false, isShowDelView);
    }

    /**
     * (int, int, String) means toggle type, check state and text. This differs from (int, String,
     * int), which is icon, text and check state, and from (String, int, int), which is text, check
     * state and tag.
     */
    public ShowItem(int toggleType, int isCheck, String desc) {
        this(-1, -1, desc, "", "", toggleType, true, isCheck, -1, false, false);
    }

    public ShowItem(String desc, int isCheck, boolean isShowRedDot) {
        this(-1, -1, desc, "", "", -1, true, isCheck, -1, isShowRedDot, false);
    }

    public ShowItem(String desc, int isCheck, int tag) {
        this(-1, -1, desc, "", "", -1, true, isCheck, tag, false, false);
    }

    /**
     * The only shorter form that sets isCheck to 1 rather than -1.
     */
    public ShowItem(int descId, String value) {
        this(-1, descId, "", value, "", -1, true, 1, -1, false, false);
    }

    public ShowItem(int iconId, String desc, int isCheck) {
        this(iconId, -1, desc, "", "", -1, true, isCheck, -1, false, false);
    }

    @Override
    public String toString() {
        return "ShowItem{" +
                "desc=" + descId +
                ", value='" + value + '\'' +
                ", toggleType='" + toggleType + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}

/*
 * Holds one card tile for a card list: resource ids for name, type, background, description and
 * icon, plus card number, balance, name text, index type and bank card type. Each of the six
 * constructors sets a different subset, and the rest keep Java defaults of 0, null or false.
 * Identity is the card number alone, so sets and maps treat tiles with the same number as one
 * card.
 */
package cn.selnorex.common.model;

import java.io.Serializable;

public class CardBean implements Serializable {
    public int cardNameId; // 左边图标下的提示语 id
    public int cardTypeId;
    public String cardCode; // 卡号
    public int cardBgId; // 背景资源id
    public int cardDescId; // 中间内容的提示语id
    public boolean isShowAdd;
    public int cardIconId;// 最左边展示的图标id
    public double money;
    public String cardName;
    public int indexType;
    public int bankCardType;

    public CardBean() {

    }

    /**
     * Argument order is name id, type id, card number, then background id; the int-only forms
     * below put background and icon ids second and third instead.
     */
    public CardBean(int cardNameId, int cardTypeId, String cardCode, int cardBgId) {
        this.cardNameId = cardNameId;
        this.cardTypeId = cardTypeId;
        this.cardCode = cardCode;
        this.cardBgId = cardBgId;
    }

    public CardBean(String cardCode, String cardName, int bankCardType, int cardBgId) {
        this.cardCode = cardCode;
        this.cardName = cardName;
        this.bankCardType = bankCardType;
        this.cardBgId = cardBgId;
    }

    /**
     * Leaves cardCode null, unlike the four-int form, which stores an empty string.
     */
    public CardBean(int cardNameId, int cardBgId, int cardIconId, boolean isShowAdd) {
        this.cardNameId = cardNameId;
        this.isShowAdd = isShowAdd;
        this.cardBgId = cardBgId;
        this.cardIconId = cardIconId;
    }

    public CardBean(int cardNameId, int cardBgId, int cardIconId, String cardCode, boolean isShowAdd) {
        this.cardNameId = cardNameId;
        this.isShowAdd = isShowAdd;
        this.cardBgId = cardBgId;
        this.cardIconId = cardIconId;
        this.cardCode = cardCode;
    }

    public CardBean(int cardNameId, int cardBgId, int cardIconId, int cardDescId) {
        // Passes an empty card number, so tiles built this way equal each other but not tiles
        // whose cardCode is null.
        this(cardNameId, cardBgId, cardIconId, cardDescId, "");
    }

    public CardBean(int cardNameId, int cardBgId, int cardIconId, int cardDescId, String cardCode) {
        this.cardNameId = cardNameId;
        this.cardCode = cardCode;
        this.cardBgId = cardBgId;
        this.cardDescId = cardDescId;
        this.cardIconId = cardIconId;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (null != o && o instanceof CardBean) {
            CardBean other = (CardBean) o;
            // Two tiles without a card number are equal, as hashCode has it.
            ret = this.cardCode == null ? other.cardCode == null : this.cardCode.equals(other.cardCode);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return cardCode == null ? 0 : cardCode.hashCode();
    }

    /**
     * Balance, card name, icon id, index type and bank card type are not printed.
     */
    @Override
    public String toString() {
        return "CardBean{" +
                "cardNameId=" + cardNameId +
                ", cardTypeId=" + cardTypeId +
                ", cardCode='" + cardCode + '\'' +
                ", cardBgId=" + cardBgId +
                ", cardDescId=" + cardDescId +
                ", isShowAdd=" + isShowAdd +
                '}';
    }
}

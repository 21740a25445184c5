/*
 * Holds the details a user enters for a bank card, among them holder, number, phone numbers,
 * validity, security code, transaction password, verification code and whether it is a credit
 * card. It is Serializable so it can be passed whole, for example between screens. The no-argument
 * constructor gives empty strings and false, so every field starts non-null.
 */
package cn.selnorex.common.model;

import java.io.Serializable;

public class BankBean implements Serializable {
    public String cardHolder;
    public String cardNumber;
    public String cardPhoneNumber;
    public String validityPeriod;
    public String securityCode;
    public String transactionPassword;
    public String reservationPhone;
    public String vertifyCode;
    public boolean isCredit;

    public BankBean() {
        this("", "", "", "", "", "", "", "", false);
    }

    /**
     * Stores the given strings as they are, without any checks or trimming; null arguments stay
     * null.
     */
    public BankBean(String cardHolder, String cardNumber, String cardPhoneNumber, String validityPeriod, String securityCode, String transactionPassword, String reservationPhone, String vertifyCode, boolean isCredit) {
        this.cardHolder = cardHolder;
        this.cardNumber = cardNumber;
        this.cardPhoneNumber = cardPhoneNumber;
        this.validityPeriod = validityPeriod;
        this.securityCode = securityCode;
        this.transactionPassword = transactionPassword;
        this.reservationPhone = reservationPhone;
        this.vertifyCode = vertifyCode;
        this.isCredit = isCredit;
    }

    /**
     * The output includes card number and phone numbers in full, so anything logging this object
     * will carry them.
     */
    @Override
    public String toString() {
        // Every field is printed as stored, except securityCode and transactionPassword, which are masked.
        return "BankBean{" +
                "cardHolder='" + cardHolder + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", cardPhoneNumber='" + cardPhoneNumber + '\'' +
                ", validityPeriod='" + validityPeriod + '\'' +
                ", securityCode='***'" +
                ", transactionPassword='***'" +
                ", reservationPhone='" + reservationPhone + '\'' +
                ", vetifyCode='" + vertifyCode + '\'' +
                ", isCredit='" + isCredit + '\'' +
                '}';
    }
}

/*
 * Carries one bank card's number, bank, holder and validity details, plus the reply status and
 * info inherited from BaseActModel. Because of that, one class serves both a stored card and a
 * card-number lookup reply. Every field is a plain String except isFirstBind.
 */
package com.garreria.zjrapp.model;

/**
 * A bank card (quick pay); also the reply of the card number lookup. business_no is set from ReadPay.
 */
public class BankCardModel extends BaseActModel {

    /**
     * The card's id as a string; the reply may leave it null, for example on the card-number
     * lookup.
     */
    private String id;
    private String acc_no;
    private String bankName;
    /**
     * Kept exactly as given; this class attaches no meaning to its values.
     */
    private String cardType;
    private String mobile;
    private String id_card;
    private String id_holder;
    /**
     * valid_date and valid_no are kept as given, with no format or length check here.
     */
    private String valid_date;
    private String valid_no;
    /**
     * An int that is 0 when the reply omits it, so a missing value cannot be told apart from an
     * explicit 0.
     */
    private int isFirstBind;
    private String business_no;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcc_no() {
        return acc_no;
    }

    public void setAcc_no(String acc_no) {
        this.acc_no = acc_no;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getId_holder() {
        return id_holder;
    }

    public void setId_holder(String id_holder) {
        this.id_holder = id_holder;
    }

    public String getValid_date() {
        return valid_date;
    }

    public void setValid_date(String valid_date) {
        this.valid_date = valid_date;
    }

    public String getValid_no() {
        return valid_no;
    }

    public void setValid_no(String valid_no) {
        this.valid_no = valid_no;
    }

    public int getIsFirstBind() {
        return isFirstBind;
    }

    public void setIsFirstBind(int isFirstBind) {
        this.isFirstBind = isFirstBind;
    }

    public String getBusiness_no() {
        return business_no;
    }

    public void setBusiness_no(String business_no) {
        this.business_no = business_no;
    }
}

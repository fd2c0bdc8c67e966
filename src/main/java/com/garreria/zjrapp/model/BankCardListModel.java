/*
 * Response model holding a list of BankCardModel entries. The list stays null until setList is
 * called.
 */
package com.garreria.zjrapp.model;

import java.util.List;

public class BankCardListModel extends BaseActModel{

   private List<BankCardModel> list;

    public List<BankCardModel> getList() {
        return list;
    }

    public void setList(List<BankCardModel> list) {
        this.list = list;
    }
}

package com.garreria.zjrapp.http;

import android.content.Context;

import com.garreria.zjrapp.model.CommendListModel;

/**
 * Goods requests under their older names; the work is done in ApiRequests.
 */
public class GoodsApi {

    /**
     * One page of a goods' comments.
     */
    public static void getCommendList(Context context, String goodsId, int page, HttpCallback<CommendListModel> callback) {
        // Forwards all four arguments unchanged; paging and callback behaviour come entirely from
        // ApiRequests.
        ApiRequests.getGoodsComments(context, goodsId, page, callback);
    }
}

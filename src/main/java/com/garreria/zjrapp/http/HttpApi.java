package com.garreria.zjrapp.http;

import android.content.Context;

import com.garreria.zjrapp.model.RegionListModel;

/**
 * Requests under their older names; the work is done in ApiRequests.
 */
public class HttpApi {

    /**
     * All provinces with their cities and areas.
     */
    public static void getRegionList(Context context, RequestCallback<RegionListModel> callback) {
        // Forwards unchanged; the request itself and its callback handling live in ApiRequests.
        ApiRequests.getRegionList(context, callback);
    }
}

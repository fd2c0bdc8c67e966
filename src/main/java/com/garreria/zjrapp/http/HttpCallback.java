/*
 * Subclasses implement onFailure instead of onError; onError passes the Volley error and any
 * parsed reply on to it unchanged.
 */
package com.garreria.zjrapp.http;

import com.android.volley.VolleyError;

/**
 * ResultCallback whose error method is named onFailure.
 */
public abstract class HttpCallback<T> extends ResultCallback<T> {

    public abstract void onFailure(VolleyError error, T response);

    @Override
    public void onError(VolleyError error, T response) {
        onFailure(error, response);
    }
}

/*
 * Receives request outcomes; Volley errors arrive as onError with a null model, and onFinish and
 * onCancel are optional no-op hooks.
 */
package com.garreria.zjrapp.http;

import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class ResultCallback<T> {
    /**
     * One listener per callback, handed to Volley by each request's constructor.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error, null);
        }
    };

    public Response.ErrorListener getListener() {
        return errorListener;
    }

    public abstract void onStart();

    public abstract void onError(VolleyError error, @Nullable T response);

    public abstract void onSuccess(T response);

    public void onFinish() {
    }

    public void onCancel() {
    }
}

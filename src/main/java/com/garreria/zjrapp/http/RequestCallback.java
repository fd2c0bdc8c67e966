package com.garreria.zjrapp.http;

/**
 * Older name of ResultCallback, kept for the callers that use it.
 */
public abstract class RequestCallback<T> extends ResultCallback<T> {
}

package com.melvilia.gamesdk.c.http;

/**
 * A request's answer, given on the main thread.
 */
public interface RequestCallback<T> {
    /**
     * For DyApi requests, result is the raw response text.
     */
    void onSuccess(T result);

    void onError(Throwable ex, boolean isOnCallback);
}

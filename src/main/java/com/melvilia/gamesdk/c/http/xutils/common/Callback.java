package com.melvilia.gamesdk.c.http.xutils.common;

public interface Callback {
    /** A request that can be cancelled while under way. */
    interface Cancelable {
        void cancel();
    }
}

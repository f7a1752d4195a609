// Stand-in for the Play services SDK's task API call: a remote call and the features it needs from the client.
package com.google.android.gms.common.api.internal;

import java.util.Arrays;

import util.NamedLongKey;

public final class c_2 {

    private final NamedLongKey[] features;
    private final s1.i_2 call;

    private c_2(NamedLongKey[] features, s1.i_2 call) {
        this.features = features;
        this.call = call;
    }

    public static a_2 a() {
        return new a_2();
    }

    /** Runs the call on a connected client, or fails the task if the client lacks a feature. */
    public void run(t1.c_2 client, l2.i_2<Void> source) {
        if (!Arrays.asList(client.v()).containsAll(Arrays.asList(features))) {
            source.setException(new UnsupportedOperationException("The service lacks a feature of this call"));
            return;
        }
        call.a(client, source);
    }

    public static final class a_2 {

        private NamedLongKey[] features = {};
        private s1.i_2 call;

        /** Features the call needs. */
        public a_2 d(NamedLongKey... features) {
            this.features = features;
            return this;
        }

        /** Whether a missing feature would be installed first: the local service has nothing to install. */
        public a_2 c(boolean autoResolve) {
            return this;
        }

        public a_2 b(s1.i_2 call) {
            this.call = call;
            return this;
        }

        public c_2 a() {
            return new c_2(features, call);
        }
    }
}

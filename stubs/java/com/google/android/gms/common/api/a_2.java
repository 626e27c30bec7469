// Stand-in for Google Play services' Api (obfuscated name a_2): the key of an API, holding the
// builder of its service client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.bq;

public final class a_2<O> {
    /** API options. */
    public interface a_3 {
        /** The options of an API that takes none. */
        final class b_2 implements a_3 {
            private b_2() {
            }
        }
    }

    /** Builds an API's service client. */
    public abstract static class b_2 {
        public abstract f a(Context context, Looper looper, bq settings, Object options,
                i.b_2 connectionCallbacks, i.c_2 onConnectionFailedListener);
    }

    /** Any service client. */
    public interface c_2 {
    }

    /** A service client built by b_2. */
    public interface f extends c_2 {
    }

    private final b_2 builder;

    public a_2(b_2 builder) {
        this.builder = builder;
    }

    /** The client builder. */
    public b_2 a() {
        return builder;
    }
}

/*
 * Client built from either an Activity or a Context; both paths pass e.a, null and a new afo to
 * the superclass. Each query method passes this.d() and its arguments to e.b or avp. It then hands
 * that value and a fresh instance of the matching f member class to aj.a to get the Task. j and k
 * instead submit the operations s and u through the inherited a.
 */
package com.google.android.gms.f;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.aj;
import com.google.android.gms.internal.afo;
import com.google.android.gms.internal.avp;
import com.google.android.gms.tasks.Task;

public class g
        extends com.google.android.gms.common.api.h<com.google.android.gms.common.api.a_2.a_3.b_2> {
    g(@NonNull Activity activity) {
        super(activity, e.a, null, new afo());
    }

    g(@NonNull Context context) {
        super(context, e.a, null, new afo());
    }

    public Task<f.e> a(String text) {
        return aj.a(e.b.a(this.d(), text), new f.e());
    }

    public Task<f.g> a(String text, String extra, int ... codes) {
        return aj.a(avp.a(this.d(), text, 3, extra, codes), new f.g());
    }

    public Task<f.a_2> a(byte[] data, String text) {
        return aj.a(avp.a(this.d(), data, text), new f.a_2());
    }

    public Task<f.i> g() {
        return aj.a(e.b.a(this.d()), new f.i());
    }

    public Task<f.i> h() {
        return aj.a(e.b.b(this.d()), new f.i());
    }

    public Task<f.c_2> i() {
        return aj.a(e.b.c(this.d()), new f.c_2());
    }

    public Task<Void> j() {
        return this.a(new s(this));
    }

    public Task<Void> k() {
        return this.a(new u(this));
    }
}

/*
 * Declares a service API whose calls take an apiClient of type i and return a PendingResult for
 * one of five result interfaces, each extending Result. Each result interface has a nested class
 * extending o of that type. Its getters cast this.a() to the result interface and forward the
 * call, so they throw ClassCastException if o holds some other type. Only the list-based a
 * overload and a(String, int...) are not deprecated.
 */
package com.google.android.gms.f;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.List;

@com.google.android.gms.common.annotation.c_2
public interface f {
    @Deprecated
    public PendingResult<j> a(com.google.android.gms.common.api.i apiClient);

    @Deprecated
    public PendingResult<f_2> a(com.google.android.gms.common.api.i apiClient, String text);

    @Deprecated
    public PendingResult<h> a(com.google.android.gms.common.api.i apiClient, String text, String extra, int... codes);

    @Deprecated
    public PendingResult<h> a(com.google.android.gms.common.api.i apiClient, String text, int... codes);

    public PendingResult<h> a(com.google.android.gms.common.api.i apiClient, List<Integer> codes, String text);

    @Deprecated
    public PendingResult<b_2> a(com.google.android.gms.common.api.i apiClient, byte[] data);

    @Deprecated
    public boolean a(Context context);

    public boolean a(String text, int... codes);

    @Deprecated
    public PendingResult<j> b(com.google.android.gms.common.api.i apiClient);

    @Deprecated
    public PendingResult<d_2> c(com.google.android.gms.common.api.i apiClient);

    /**
     * Member types of an interface are implicitly public and static, which is how g can create
     * these with new f.e() and similar calls.
     */
    class e
            extends com.google.android.gms.common.api.o<f_2> {
        public String b() {
            return ((f_2)this.a()).a();
        }
    }
    @Deprecated
    public static interface f_2
            extends Result {
        public String a();
    }
    class c_2
            extends com.google.android.gms.common.api.o<d_2> {
        /**
         * Fully qualified names are needed because, inside this interface, the nested a_2 and d_2
         * shadow the package classes of the same names.
         */
        public List<com.google.android.gms.f.a_2> b() {
            return ((d_2)this.a()).a();
        }

        public long c() {
            return ((d_2)(this.a())).b();
        }
    }
    @Deprecated
    public static interface d_2
            extends Result {
        public List<com.google.android.gms.f.a_2> a();

        public long b();
    }
    class i
            extends com.google.android.gms.common.api.o<j> {
        public boolean b() {
            return ((j)this.a()).a();
        }
    }
    @Deprecated
    public static interface j
            extends Result {
        public boolean a();
    }
    @com.google.android.gms.common.annotation.c_2
    class g
            extends com.google.android.gms.common.api.o<h> {
        public String b() {
            return ((h)this.a()).a();
        }

        /**
         * Returns a list of the package-level d_2 class, not the nested d_2 result interface.
         */
        public List<com.google.android.gms.f.d_2> c() {
            return ((h)(this.a())).b();
        }
    }
    @Deprecated
    @com.google.android.gms.common.annotation.c_2
    public static interface h
            extends Result {
        public String a();

        public List<com.google.android.gms.f.d_2> b();
    }
    class a_2
            extends com.google.android.gms.common.api.o<b_2> {
        public String b() {
            return ((b_2)this.a()).a();
        }
    }
    @Deprecated
    public static interface b_2
            extends Result {
        public String a();
    }

}

/*
 * Immutable holder for one string, written into a Parcel under field id 2 between the opening and
 * closing calls; the creator k reads that id back into the constructor.
 */
package com.google.android.gms.f;

import android.os.Parcel;
import android.os.Parcelable;

public final class j extends com.google.android.gms.common.internal.safeparcel.a_2 {
    public static final Parcelable.Creator<j> CREATOR = new k();

    private final String a;

    public j(String name) {
        this.a = name;
    }

    public final String a() {
        return this.a;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.d_2.a(out);
        com.google.android.gms.common.internal.safeparcel.d_2.a(out, 2, this.a, false);
        com.google.android.gms.common.internal.safeparcel.d_2.a(out, start);
    }
}

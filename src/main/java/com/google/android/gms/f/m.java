/*
 * Holds a long and an array of a_2 as public final fields and writes them into a Parcel under ids
 * 2 and 3; the array write also receives the caller's flags. Its reader is the creator n.
 */
package com.google.android.gms.f;

import android.os.Parcel;
import android.os.Parcelable;

public final class m extends com.google.android.gms.common.internal.safeparcel.a_2 {
    public static final Parcelable.Creator<m> CREATOR = new n();
    public final a_2[] b;
    public final long a;

    public m(long timestamp, a_2[] items) {
        this.a = timestamp;
        this.b = items;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.d_2.a(out);
        com.google.android.gms.common.internal.safeparcel.d_2.a(out, 2, this.a);
        com.google.android.gms.common.internal.safeparcel.d_2.a(out, 3, this.b, flags, false);
        com.google.android.gms.common.internal.safeparcel.d_2.a(out, start);
    }
}

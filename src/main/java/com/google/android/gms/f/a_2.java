/*
 * Carries a string, a byte array and an int as public final fields and writes them into a Parcel
 * under field ids 2, 3 and 4. The creator l reads those same ids back into the constructor, so an
 * id changed here must also change there.
 */
package com.google.android.gms.f;

import android.os.Parcel;
import android.os.Parcelable;

public class a_2 extends com.google.android.gms.common.internal.safeparcel.a_2 {
    public static final Parcelable.Creator<a_2> CREATOR = new l();

    public final String  a;
    public final byte[]  b;
    public final int     c;

    public a_2(String label,
                       byte[] payload,
                       int type) {
        this.a = label;
        this.b = payload;
        this.c = type;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.d_2.a(out);
        com.google.android.gms.common.internal.safeparcel.d_2.a(out, 2, this.a, false);
        com.google.android.gms.common.internal.safeparcel.d_2.a(out, 3, this.b, false);
        com.google.android.gms.common.internal.safeparcel.d_2.a(out, 4, this.c);
        com.google.android.gms.common.internal.safeparcel.d_2.a(out, start);
    }
}

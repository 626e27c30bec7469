/*
 * Pairs a string with an optional DataHolder and writes them into a Parcel under field ids 2 and
 * 3, which the creator q reads back.
 */
package com.google.android.gms.f;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public class c_2
        extends com.google.android.gms.common.internal.safeparcel.a_2 {
    public static final Parcelable.Creator<c_2> CREATOR = new q();
    private String a;
    private DataHolder b;

    public c_2(String id) {
        // Leaves the DataHolder null, the same state q produces when id 3 is absent.
        this(id, (DataHolder)null);
    }

    public c_2(String s, DataHolder dataHolder) {
        this.a = s;
        this.b = dataHolder;
    }

    public String a() {
        return this.a;
    }

    public DataHolder b() {
        return this.b;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.d_2.a(parcel);
        com.google.android.gms.common.internal.safeparcel.d_2.a(parcel, 2, this.a(), false);
        // The caller's flags are passed on with the nested DataHolder but not with the string
        // field.
        com.google.android.gms.common.internal.safeparcel.d_2.a(parcel, 3, this.b(), flags, false);
        com.google.android.gms.common.internal.safeparcel.d_2.a(parcel, start);
    }
}

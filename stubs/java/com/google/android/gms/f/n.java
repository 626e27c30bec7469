// Stand-in for the SafetyNet reader of m (obfuscated name n), absent from the bundled classes:
// reads the long (field 2) and a_2 array (field 3) that m.writeToParcel writes.
package com.google.android.gms.f;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b_2;

public final class n implements Parcelable.Creator<m> {
    @Override
    public m createFromParcel(Parcel parcel) {
        int end = b_2.a(parcel);
        long timestamp = 0L;
        a_2[] items = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 2:
                    timestamp = b_2.i(parcel, header);
                    break;
                case 3:
                    items = b_2.c(parcel, header, a_2.CREATOR);
                    break;
                default:
                    b_2.b(parcel, header);
            }
        }
        b_2.F(parcel, end);
        return new m(timestamp, items);
    }

    @Override
    public m[] newArray(int size) {
        return new m[size];
    }
}

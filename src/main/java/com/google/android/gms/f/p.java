/*
 * Rebuilds an o from a Parcel by reading headers until the end offset, keeping field id 2 as the
 * string and skipping every other id.
 */
package com.google.android.gms.f;

import android.os.Parcel;
import android.os.Parcelable;

public final class p
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int position;
        int end = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel);
        // Stays null if id 2 never appears, and a repeated id 2 overwrites the earlier value.
        String text = null;
        // Reads fields by id until the end of the object; unknown ids are skipped.
        loop : while ((position = parcel.dataPosition()) < end) {
            int header = parcel.readInt();
            // The mask keeps the low 16 bits, so a header of 0x00040002 is treated as id 2.
            switch (65535 & header) {
                default: {
                    com.google.android.gms.common.internal.safeparcel.b_2.b(parcel, header);
                    continue loop;
                }
                case 2:
            }
            text = com.google.android.gms.common.internal.safeparcel.b_2.q(parcel, header);
        }
        com.google.android.gms.common.internal.safeparcel.b_2.F(parcel, end);
        return new o(text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new o[size];
    }
}

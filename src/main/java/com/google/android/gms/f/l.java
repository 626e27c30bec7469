/*
 * Rebuilds an a_2 from a Parcel by matching field ids 2, 3 and 4 to the string, byte array and int
 * that a_2 writes, and skipping any other id.
 */
package com.google.android.gms.f;

import android.os.Parcel;
import android.os.Parcelable;

public final class l
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int position;
        int end = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel);
        // Missing fields keep these defaults, so an absent id 4 gives 0 and absent ids 2 or 3 give
        // null; a repeated id keeps its last value.
        int number = 0;
        String text = null;
        byte[] bytes = null;
        // Reads fields by id until the end of the object; unknown ids are skipped.
        loop : while ((position = parcel.dataPosition()) < end) {
            int header = parcel.readInt();
            // The mask keeps the low 16 bits as the field id, so a header of 0x00030004 selects id
            // 4.
            switch (65535 & header) {
                default: {
                    com.google.android.gms.common.internal.safeparcel.b_2.b(parcel, header);
                    continue loop;
                }
                case 2: {
                    text = com.google.android.gms.common.internal.safeparcel.b_2.q(parcel, header);
                    continue loop;
                }
                case 3: {
                    bytes = com.google.android.gms.common.internal.safeparcel.b_2.t(parcel, header);
                    continue loop;
                }
                // Case 4 has no body and leaves the switch, so only id 4 reaches the int read
                // below.
                case 4:
            }
            number = com.google.android.gms.common.internal.safeparcel.b_2.g(parcel, header);
        }
        com.google.android.gms.common.internal.safeparcel.b_2.F(parcel, end);
        return new a_2(text, bytes, number);
    }

    @Override
    public final Object[] newArray(int size) {
        return new a_2[size];
    }
}

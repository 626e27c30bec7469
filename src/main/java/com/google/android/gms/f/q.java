/*
 * Rebuilds a c_2 from a Parcel by matching id 2 to the string and id 3 to a DataHolder created
 * through DataHolder.CREATOR, and skipping any other id.
 */
package com.google.android.gms.f;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public final class q
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int position;
        int end = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel);
        String text = null;
        // Both fields stay null when their ids are absent, which gives the same object as the
        // one-argument c_2 constructor when id 3 is missing.
        DataHolder dataHolder = null;
        // Reads fields by id until the end of the object; unknown ids are skipped.
        loop : while ((position = parcel.dataPosition()) < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                default: {
                    com.google.android.gms.common.internal.safeparcel.b_2.b(parcel, header);
                    continue loop;
                }
                case 2: {
                    text = com.google.android.gms.common.internal.safeparcel.b_2.q(parcel, header);
                    continue loop;
                }
                // Case 3 has no body and leaves the switch, so only id 3 reaches the DataHolder
                // read below; id 2 loops back before it.
                case 3:
            }
            dataHolder = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel, header, DataHolder.CREATOR);
        }
        com.google.android.gms.common.internal.safeparcel.b_2.F(parcel, end);
        return new c_2(text, dataHolder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new c_2[size];
    }
}

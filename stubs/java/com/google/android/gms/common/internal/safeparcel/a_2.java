// Stand-in for Google Play services' AbstractSafeParcelable (obfuscated name a_2): the base of the
// Parcelables written with d_2 and read with b_2.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class a_2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}

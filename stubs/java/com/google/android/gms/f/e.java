// Stand-in for Google Play services' SafetyNet entry point (obfuscated name e): the API key that
// client g connects with (its client built by r) and the API that answers g's requests.
package com.google.android.gms.f;

import com.google.android.gms.internal.avp;

public final class e {
    public static final com.google.android.gms.common.api.a_2<com.google.android.gms.common.api.a_2.a_3.b_2> a =
            new com.google.android.gms.common.api.a_2<>(new r());
    public static final f b = new avp();

    private e() {
    }
}

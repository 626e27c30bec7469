// Stand-in for Google Play services' object wrapper interface (obfuscated name a_2): an opaque
// handle to an object; p wraps and unwraps it.
package com.google.android.gms.d;

public interface a_2 {
}

// Stand-in for Google Play services' fragment wrapper base (obfuscated name n), which t extends.
package com.google.android.gms.d;

public abstract class n implements m {
}

// Stand-in for Google Play services' object wrapper (obfuscated name p): holds one object.
package com.google.android.gms.d;

public final class p implements a_2 {
    private final Object b;

    private p(Object object) {
        this.b = object;
    }

    /** Wraps an object. */
    public static a_2 a(Object object) {
        return new p(object);
    }

    /** The object a wrapper made by a(Object) holds; null for null. */
    public static Object a(a_2 wrapper) {
        return wrapper == null ? null : ((p) wrapper).b;
    }
}

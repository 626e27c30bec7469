/*
 * Holds one int, set at construction and returned by a, plus the public constants 4 and 5.
 */
package com.google.android.gms.f;

public class d_2 {
    public static final int a = 4;
    public static final int b = 5;
    private int c;

    public d_2(int value) {
        this.c = value;
    }

    public int a() {
        return c;
    }
}

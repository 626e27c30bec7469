// Stand-in for Google Play services' fragment wrapper interface (obfuscated name m): the calls
// com.google.android.gms.d.t forwards to a support fragment.
package com.google.android.gms.d;

import android.content.Intent;
import android.os.Bundle;

public interface m {
    a_2 a();
    void a(Intent intent);
    void a(Intent intent, int requestCode);
    void a(a_2 view);
    void a(boolean value);
    Bundle b();
    void b(a_2 view);
    void b(boolean value);
    int c();
    void c(boolean value);
    m d();
    void d(boolean value);
    a_2 e();
    boolean f();
    String g();
    m h();
    int i();
    boolean j();
    a_2 k();
    boolean l();
    boolean m();
    boolean n();
    boolean o();
    boolean p();
    boolean q();
    boolean r();
}

/*
 * Adapts a held object of type ad to the abstract type n by forwarding every overridden call to
 * one method on that object. Boolean setters, Intents and the int, String, boolean and Bundle
 * results pass straight through. The results of r, t and K go through p.a before they are
 * returned, and object arguments go through p.a and are cast to View before being forwarded. The
 * static factory a returns null for a null argument, so d and h return null whenever the held
 * object's x or o does.
 */
package com.google.android.gms.d;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ad;
import android.view.View;

public final class t extends n {
    /**
     * The only state, set once by the constructor and never reassigned.
     */
    private ad a;

    /**
     * Private, so the factory is the only way to build one, and an instance never holds null.
     */
    private t(ad fragment) {
        this.a = fragment;
    }

    public static t a(ad fragment) {
        if(fragment != null) {
            return new t(fragment);
        }
        return null;
    }

    @Override
    public final a_2 a() {
        return p.a(this.a.r());
    }

    @Override
    public final void a(Intent intent) {
        this.a.a(intent);
    }

    @Override
    public final void a(Intent intent, int requestCode) {
        this.a.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void a(a_2 wrapped) {
        // The cast throws ClassCastException if p.a gives back anything other than a View or null.
        View view = (View) p.a(wrapped);
        this.a.a(view);
    }

    @Override
    public final void a(boolean value) {
        this.a.f(value);
    }

    @Override
    public final Bundle b() {
        return this.a.n();
    }

    @Override
    public final void b(a_2 wrapped) {
        View view = (View) p.a(wrapped);
        this.a.b(view);
    }

    @Override
    public final void b(boolean value) {
        this.a.g(value);
    }

    @Override
    public final int c() {
        return this.a.l();
    }

    @Override
    public final void c(boolean value) {
        this.a.e(value);
    }

    @Override
    public final m d() {
        return a(this.a.x());
    }

    @Override
    public final void d(boolean value) {
        this.a.h(value);
    }

    @Override
    public final a_2 e() {
        return p.a(this.a.t());
    }

    @Override
    public final boolean f() {
        return this.a.H();
    }

    @Override
    public final String g() {
        return this.a.m();
    }

    @Override
    public final m h() {
        return a(this.a.o());
    }

    @Override
    public final int i() {
        return this.a.p();
    }

    @Override
    public final boolean j() {
        return this.a.I();
    }

    @Override
    public final a_2 k() {
        return p.a(this.a.K());
    }

    @Override
    public final boolean l() {
        return this.a.y();
    }

    @Override
    public final boolean m() {
        return this.a.z();
    }

    @Override
    public final boolean n() {
        return this.a.E();
    }

    @Override
    public final boolean o() {
        return this.a.B();
    }

    @Override
    public final boolean p() {
        return this.a.A();
    }

    @Override
    public final boolean q() {
        return this.a.C();
    }

    @Override
    public final boolean r() {
        return this.a.D();
    }
}

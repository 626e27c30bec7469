/*
 * Robolectric tests of what t.a returns for an ad. They expect each getter and setter to reach the
 * matching field, each boolean query to read only its own flag, and a null ad or a missing parent
 * or target to give null. Object-typed results are unwrapped with p.a before being compared by
 * identity.
 */
package com.google.android.gms.d;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ad;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentWrapperTest {
    @Test
    public void forwardsEveryCall() {
        Context ctx = RuntimeEnvironment.getApplication();
        ad f = new ad();
        f.activity = new FragmentActivity();
        f.arguments = new Bundle();
        f.id = 3;
        f.parent = new ad();
        f.parent.tag = "parent";
        f.target = new ad();
        f.target.tag = "target";
        f.resources = ctx.getResources();
        f.tag = "tag";
        f.targetRequestCode = 4;
        f.view = new View(ctx);
        t w = t.a(f);
        assertSame(f.activity, p.a(w.a()));
        assertSame(f.arguments, w.b());
        assertEquals(3, w.c());
        assertEquals("parent", w.d().g());
        assertSame(f.resources, p.a(w.e()));
        assertEquals("tag", w.g());
        assertEquals("target", w.h().g());
        assertEquals(4, w.i());
        assertSame(f.view, p.a(w.k()));
        Intent in = new Intent("i");
        w.a(in);
        assertSame(in, f.startedIntent);
        // The one-argument start is expected to record request code -1, and the two-argument start
        // the code it is given.
        assertEquals(-1, f.startedRequestCode);
        w.a(in, 7);
        assertEquals(7, f.startedRequestCode);
        w.a(p.a(f.view));
        assertEquals(1, f.contextMenuViews.size());
        w.b(p.a(f.view));
        assertTrue(f.contextMenuViews.isEmpty());
        // The expected mapping of the four setters is a to hasOptionsMenu, b to menuVisible, c to
        // retainInstance and d to userVisibleHint.
        w.a(true);
        w.b(false);
        w.c(true);
        w.d(false);
        assertTrue(f.hasOptionsMenu && !f.menuVisible && f.retainInstance && !f.userVisibleHint);
    }

    @Test
    public void booleanQueriesAnswerFromTheirOwnFlag() throws Exception {
        String[] fs = {"retainInstance", "userVisibleHint", "added", "detached", "hidden", "inLayout",
                "removing", "resumed", "visible"};
        // fs[i] pairs with ms[i]: with only field i set, only method i may return true, so for i =
        // 2 only "added" is set and only l() is expected to be true.
        String[] ms = {"f", "j", "l", "m", "n", "o", "p", "q", "r"};
        for (int i = 0; i < fs.length; i++) {
            ad f = new ad();
            // Cleared first, so that the only true flag is always the one under test.
            f.userVisibleHint = false;
            ad.class.getField(fs[i]).setBoolean(f, true);
            t w = t.a(f);
            for (int k = 0; k < ms.length; k++) {
                assertEquals(fs[i] + " " + ms[k], i == k, t.class.getMethod(ms[k]).invoke(w));
            }
        }
    }

    @Test
    public void nullFragmentParentOrTargetGivesNull() {
        assertNull(t.a((ad) null));
        t w = t.a(new ad());
        assertNull(w.d());
        assertNull(w.h());
    }
}

/*
 * Robolectric tests of this package's parcelables, its response objects and the g client.
 * Parcelables are written and read back whole to check their field values. They are also read from
 * a hand-built parcel to check that unknown entries are skipped, and from parcels with their last
 * bytes cut to check that a b_2.ParseException is thrown.
 */
package com.google.android.gms.f;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.tasks.Task;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafetyNetTest {
    private static final Status OK = new Status(0);

    /**
     * Writes v, drops its last cut bytes by shrinking the data size, and rewinds so that a creator
     * reads from the start; with cut 0 the parcel stays whole.
     */
    private static Parcel write(Parcelable v, int cut) {
        Parcel p = Parcel.obtain();
        v.writeToParcel(p, 0);
        p.setDataSize(p.dataSize() - cut);
        p.setDataPosition(0);
        return p;
    }

    @SuppressWarnings("unchecked")
    private static <T> T back(Parcelable v, Parcelable.Creator c) {
        return (T) c.createFromParcel(write(v, 0));
    }

    @Test
    public void parcelsReadBackWhatWasWritten() {
        a_2 a = back(new a_2("l", new byte[]{1, 2}, 7), a_2.CREATOR);
        assertEquals("l", a.a);
        assertArrayEquals(new byte[]{1, 2}, a.b);
        assertEquals(7, a.c);
        c_2 c = back(new c_2("id"), c_2.CREATOR);
        assertEquals("id", c.a());
        // A c_2 built without a DataHolder is expected to read back with b() null.
        assertNull(c.b());
        c = back(new c_2("id", new DataHolder(3, new String[]{"k"}, new String[][]{{"v"}})), c_2.CREATOR);
        assertEquals("id", c.a());
        assertEquals(3, c.b().getStatusCode());
        assertEquals("v", c.b().getString("k", 0));
        assertEquals("j", ((j) back(new j("j"), j.CREATOR)).a());
        assertEquals("o", ((o) back(new o("o"), o.CREATOR)).a());
        // A null entry in the a_2 array is expected to survive the round trip as null at the same
        // index.
        m r = back(new m(5L, new a_2[]{new a_2("x", null, 1), null}), m.CREATOR);
        assertEquals(5L, r.a);
        assertEquals("x", r.b[0].a);
        assertNull(r.b[1]);
    }

    @Test
    public void readersSkipUnknownFieldsAndFailOnCutParcels() {
        Parcel p = Parcel.obtain();
        // Built by hand with d_2 calls: 5 under 9, "x" under 2 and "y" under 8, then d_2.a(p, s)
        // with the value the first call returned.
        int s = com.google.android.gms.common.internal.safeparcel.d_2.a(p);
        com.google.android.gms.common.internal.safeparcel.d_2.a(p, 9, 5);
        com.google.android.gms.common.internal.safeparcel.d_2.a(p, 2, "x", false);
        com.google.android.gms.common.internal.safeparcel.d_2.a(p, 8, "y", false);
        com.google.android.gms.common.internal.safeparcel.d_2.a(p, s);
        Parcelable.Creator[] cs = {a_2.CREATOR, c_2.CREATOR, j.CREATOR, o.CREATOR};
        String[] got = new String[4];
        for (int i = 0; i < 4; i++) {
            // Rewound for each creator, because every read moves the position of the shared
            // parcel.
            p.setDataPosition(0);
            Object v = cs[i].createFromParcel(p);
            got[i] = v instanceof a_2 ? ((a_2) v).a : v instanceof c_2 ? ((c_2) v).a()
                    : v instanceof j ? ((j) v).a() : ((o) v).a();
        }
        // Every reader is expected to return "x", so the entries under 9 and 8 must be passed over
        // rather than read or rejected.
        assertArrayEquals(new String[]{"x", "x", "x", "x"}, got);
        Parcelable[] vs = {new a_2("l", new byte[]{1}, 7), new c_2("id"), new j("j"), new o("o"),
                new m(5L, new a_2[0])};
        Parcelable.Creator[] all = {a_2.CREATOR, c_2.CREATOR, j.CREATOR, o.CREATOR, m.CREATOR};
        for (int i = 0; i < 5; i++) {
            try {
                // Four bytes cut from each parcel must make its creator throw b_2.ParseException;
                // if a read returns, the test reaches fail.
                all[i].createFromParcel(write(vs[i], 4));
                fail("read a cut parcel: " + vs[i]);
            } catch (b_2.ParseException expected) {
            }
        }
    }

    @Test
    public void responsesGiveTheirResultsValues() {
        // Each response object gets a stub result with status code 0, and its getters are expected
        // to give back the stub's values, with the lists compared by identity.
        final List<d_2> ds = Arrays.asList(new d_2(4));
        final List<a_2> as = Arrays.asList(new a_2("a", null, 0));
        f.e e = new f.e();
        e.a(new f.f_2() {
            public Status getStatus() { return OK; }
            public String a() { return "e"; }
        });
        assertEquals("e", e.b());
        f.c_2 c = new f.c_2();
        c.a(new f.d_2() {
            public Status getStatus() { return OK; }
            public List<a_2> a() { return as; }
            public long b() { return 9L; }
        });
        assertSame(as, c.b());
        assertEquals(9L, c.c());
        f.i i = new f.i();
        i.a(new f.j() {
            public Status getStatus() { return OK; }
            public boolean a() { return true; }
        });
        assertTrue(i.b());
        f.g g = new f.g();
        g.a(new f.h() {
            public Status getStatus() { return OK; }
            public String a() { return "g"; }
            public List<d_2> b() { return ds; }
        });
        assertEquals("g", g.b());
        assertSame(ds, g.c());
        f.a_2 a = new f.a_2();
        a.a(new f.b_2() {
            public Status getStatus() { return OK; }
            public String a() { return "a"; }
        });
        assertEquals("a", a.b());
    }

    @Test
    public void clientRegistersAndServerRequestsEndServiceMissing() {
        g c = new g(RuntimeEnvironment.getApplication());
        assertTrue(c.j().isSuccessful());
        // j() is expected to succeed. The six calls here are each expected to give a task that is
        // already complete and failed with an ApiException of status code 1.
        Task[] ts = {c.a("key"), c.a("url", "x", 1, 2), c.a(new byte[]{1}, "k"), c.g(), c.h(), c.i()};
        for (Task t : ts) {
            assertTrue(t.isComplete());
            assertEquals(1, ((ApiException) t.getException()).getStatusCode());
        }
    }
}

// Stand-in for the Android support library's Fragment (obfuscated name ad), as wrapped by
// com.google.android.gms.d.t: a plain holder. The public fields are what it answers with; the
// calls it is given are kept in them.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ad {
    public FragmentActivity activity;
    public Bundle arguments;
    public int id;
    public ad parent;
    public Resources resources;
    public String tag;
    public ad target;
    public int targetRequestCode;
    public View view;
    public boolean added, detached, hidden, inLayout, removing, resumed, visible;
    /** Kept from the setters. */
    public boolean retainInstance, hasOptionsMenu, menuVisible = true, userVisibleHint = true;
    /** The last started intent and its request code (-1 for startActivity). */
    public Intent startedIntent;
    public int startedRequestCode = -1;
    /** Views registered for a context menu. */
    public final List<View> contextMenuViews = new ArrayList<>();

    public FragmentActivity r() { return activity; }
    public Bundle n() { return arguments; }
    public int l() { return id; }
    public ad x() { return parent; }
    public Resources t() { return resources; }
    public boolean H() { return retainInstance; }
    public String m() { return tag; }
    public ad o() { return target; }
    public int p() { return targetRequestCode; }
    public boolean I() { return userVisibleHint; }
    public View K() { return view; }
    public boolean y() { return added; }
    public boolean z() { return detached; }
    public boolean E() { return hidden; }
    public boolean B() { return inLayout; }
    public boolean A() { return removing; }
    public boolean C() { return resumed; }
    public boolean D() { return visible; }

    /** Registers a view for a context menu. */
    public void a(View v) { contextMenuViews.add(v); }
    /** Unregisters a view. */
    public void b(View v) { contextMenuViews.remove(v); }
    /** Sets retain-instance. */
    public void e(boolean value) { retainInstance = value; }
    /** Sets has-options-menu. */
    public void f(boolean value) { hasOptionsMenu = value; }
    /** Sets menu visibility. */
    public void g(boolean value) { menuVisible = value; }
    /** Sets the user-visible hint. */
    public void h(boolean value) { userVisibleHint = value; }

    /** Starts an activity: keeps the intent. */
    public void a(Intent intent) {
        startedIntent = intent;
        startedRequestCode = -1;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        startedIntent = intent;
        startedRequestCode = requestCode;
    }
}

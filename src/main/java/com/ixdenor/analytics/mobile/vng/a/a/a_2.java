/*
 * Provides a static method that accepts any object, even null, and does nothing.
 */
package com.ixdenor.analytics.mobile.vng.a.a;

import android.support.annotation.Nullable;

public final class a_2 {
  public static void a(@Nullable Object obj) {
  }
}

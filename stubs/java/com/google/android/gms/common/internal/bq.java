// Stand-in for Google Play services' client settings (obfuscated name bq): none are needed here.
package com.google.android.gms.common.internal;

public final class bq {
}

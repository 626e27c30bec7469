// Stand-in for Google Play services' keep-for-SDK annotation (obfuscated name c_2): a marker only.
package com.google.android.gms.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface c_2 {
}

// Stand-in for Google Play services' SafeParcelWriter (obfuscated name d_2). A field is a header
// int (field id in the low 16 bits, length in the high 16) and its data; variable-length data gets
// 0xFFFF there and its length in the following int. An object is such a field (id b_2.OBJECT_ID)
// holding its fields, so b_2 can find its end.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class d_2 {
    private d_2() {
    }

    private static void header(Parcel out, int id, int length) {
        out.writeInt(length << 16 | id);
    }

    /** For a null value: writes an empty field when writeNull, else nothing. */
    private static boolean absent(Parcel out, int id, Object value, boolean writeNull) {
        if (value == null && writeNull) {
            header(out, id, 0);
        }
        return value == null;
    }

    /** Writes a variable-length header; gives the data start for end(). */
    private static int begin(Parcel out, int id) {
        out.writeInt(0xFFFF0000 | id);
        out.writeInt(0);
        return out.dataPosition();
    }

    /** Fills in the length of the data begun at start. */
    private static void end(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    /** Starts an object; gives the value to pass to a(Parcel, int) when it is written. */
    public static int a(Parcel out) {
        return begin(out, b_2.OBJECT_ID);
    }

    /** Ends the object started at start. */
    public static void a(Parcel out, int start) {
        end(out, start);
    }

    public static void a(Parcel out, int id, int value) {
        header(out, id, 4);
        out.writeInt(value);
    }

    public static void a(Parcel out, int id, long value) {
        header(out, id, 8);
        out.writeLong(value);
    }

    /** A null value is left out, or written as an empty field when writeNull. */
    public static void a(Parcel out, int id, String value, boolean writeNull) {
        if (absent(out, id, value, writeNull)) {
            return;
        }
        int start = begin(out, id);
        out.writeString(value);
        end(out, start);
    }

    public static void a(Parcel out, int id, byte[] value, boolean writeNull) {
        if (absent(out, id, value, writeNull)) {
            return;
        }
        int start = begin(out, id);
        out.writeByteArray(value);
        end(out, start);
    }

    /** A nested Parcelable. */
    public static void a(Parcel out, int id, Parcelable value, int flags, boolean writeNull) {
        if (absent(out, id, value, writeNull)) {
            return;
        }
        int start = begin(out, id);
        value.writeToParcel(out, flags);
        end(out, start);
    }

    /** An array of Parcelables: its length, then per element 0 for null or 1 and the element. */
    public static <T extends Parcelable> void a(Parcel out, int id, T[] value, int flags, boolean writeNull) {
        if (absent(out, id, value, writeNull)) {
            return;
        }
        int start = begin(out, id);
        out.writeInt(value.length);
        for (T element : value) {
            if (element == null) {
                out.writeInt(0);
            } else {
                out.writeInt(1);
                element.writeToParcel(out, flags);
            }
        }
        end(out, start);
    }
}

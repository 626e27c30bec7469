// Stand-in for Google Play services' SafeParcelReader (obfuscated name b_2): reads what d_2
// writes. Each read leaves the parcel just past its field; a field or object that runs past the
// parcel's data, or an object not read to its end, fails with b_2.ParseException.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class b_2 {
    /** The field id of an object's header. */
    static final int OBJECT_ID = 0x5350;

    /** A parcel that does not hold what is being read. */
    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " (position " + parcel.dataPosition() + " of " + parcel.dataSize() + ")");
        }
    }

    private b_2() {
    }

    /** The length of the field whose header was just read; checks that it fits in the parcel. */
    private static int size(Parcel in, int header) {
        boolean marked = (header & 0xFFFF0000) == 0xFFFF0000;
        int size = !marked ? header >>> 16 : in.dataAvail() >= 4 ? in.readInt() : -1;
        if (size < 0 || in.dataPosition() + size > in.dataSize()) {
            throw new ParseException("Field " + (header & 0xFFFF) + " of size " + size + " runs past the data", in);
        }
        return size;
    }

    private static void check(Parcel in, int header, int size, int expected) {
        if (size != expected) {
            throw new ParseException("Field " + (header & 0xFFFF) + " has size " + size + ", not " + expected, in);
        }
    }

    /** Reads an object's header; gives the position of its end. */
    public static int a(Parcel in) {
        int header = in.readInt();
        if ((header & 0xFFFF) != OBJECT_ID) {
            throw new ParseException("No object header", in);
        }
        int size = size(in, header);
        return in.dataPosition() + size;
    }

    /** Fails unless the object was read exactly to end. */
    public static void F(Parcel in, int end) {
        if (in.dataPosition() != end) {
            throw new ParseException("Object read to the wrong end " + end, in);
        }
    }

    /** Skips a field. */
    public static void b(Parcel in, int header) {
        int size = size(in, header);
        in.setDataPosition(in.dataPosition() + size);
    }

    public static int g(Parcel in, int header) {
        check(in, header, size(in, header), 4);
        return in.readInt();
    }

    public static long i(Parcel in, int header) {
        check(in, header, size(in, header), 8);
        return in.readLong();
    }

    /** A string, null for an empty field. */
    public static String q(Parcel in, int header) {
        int size = size(in, header);
        if (size == 0) {
            return null;
        }
        int start = in.dataPosition();
        String value = in.readString();
        in.setDataPosition(start + size);
        return value;
    }

    public static byte[] t(Parcel in, int header) {
        int size = size(in, header);
        if (size == 0) {
            return null;
        }
        int start = in.dataPosition();
        byte[] value = in.createByteArray();
        in.setDataPosition(start + size);
        return value;
    }

    /** A nested Parcelable made by creator. */
    public static <T> T a(Parcel in, int header, Parcelable.Creator<T> creator) {
        int size = size(in, header);
        if (size == 0) {
            return null;
        }
        int start = in.dataPosition();
        T value = creator.createFromParcel(in);
        in.setDataPosition(start + size);
        return value;
    }

    /** An array of Parcelables made by creator. */
    public static <T> T[] c(Parcel in, int header, Parcelable.Creator<T> creator) {
        int size = size(in, header);
        if (size == 0) {
            return null;
        }
        int start = in.dataPosition();
        T[] value = creator.newArray(in.readInt());
        for (int n = 0; n < value.length; n++) {
            value[n] = in.readInt() == 0 ? null : creator.createFromParcel(in);
        }
        in.setDataPosition(start + size);
        return value;
    }
}

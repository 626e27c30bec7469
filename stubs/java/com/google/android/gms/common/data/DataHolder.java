// Stand-in for Google Play services' DataHolder: a status code and a table of string cells (column
// names and rows), written to a Parcel and read back by CREATOR.
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class DataHolder implements Parcelable {
    public static final Parcelable.Creator<DataHolder> CREATOR = new Parcelable.Creator<DataHolder>() {
        @Override
        public DataHolder createFromParcel(Parcel in) {
            int statusCode = in.readInt();
            String[] columns = in.createStringArray();
            String[][] rows = new String[in.readInt()][];
            for (int n = 0; n < rows.length; n++) {
                rows[n] = in.createStringArray();
            }
            return new DataHolder(statusCode, columns, rows);
        }

        @Override
        public DataHolder[] newArray(int size) {
            return new DataHolder[size];
        }
    };

    private final int statusCode;
    private final String[] columns;
    private final String[][] rows;

    public DataHolder(int statusCode, String[] columns, String[][] rows) {
        this.statusCode = statusCode;
        this.columns = columns;
        this.rows = rows;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCount() {
        return rows.length;
    }

    /** The cell of a row in the named column, or null. */
    public String getString(String column, int row) {
        for (int n = 0; n < columns.length; n++) {
            if (columns[n].equals(column)) {
                return rows[row][n];
            }
        }
        // An unknown column gives null here, where Play services' DataHolder throws
        // IllegalArgumentException.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(statusCode);
        out.writeStringArray(columns);
        out.writeInt(rows.length);
        for (String[] row : rows) {
            out.writeStringArray(row);
        }
    }
}

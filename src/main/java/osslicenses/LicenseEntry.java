package osslicenses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instances sort by b ignoring case; comparing with an object that is not a LicenseEntry throws
 * ClassCastException.
 */
public final class LicenseEntry implements Parcelable, Comparable {
    public static final Parcelable.Creator<LicenseEntry> CREATOR = new LicenseEntryCreator();

    public final String b;

    public final String e;

    public final int d;

    public final long c;

    public LicenseEntry(long c, int d, String b) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = "";
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        LicenseEntry other = (LicenseEntry) obj;
        return this.b.compareToIgnoreCase(other.b);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order b, c, d, e must match the read order in the Parcel constructor, or the
        // fields come back shifted.
        parcel.writeString(this.b);
        parcel.writeLong(this.c);
        parcel.writeInt(this.d);
        parcel.writeString(this.e);
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    public LicenseEntry(Parcel parcel) {
        this.b = parcel.readString();
        this.c = parcel.readLong();
        this.d = parcel.readInt();
        this.e = parcel.readString();
    }

    @Override
    public final String toString() {
        return this.b;
    }
}

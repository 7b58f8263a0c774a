/*
 * Describes one open-source licence entry by name, offset, length and path, and passes it between
 * Android components as a Parcelable. compareTo lets lists of entries be sorted by name, and
 * toString returns the name alone. writeToParcel and the Parcel constructor must keep the same
 * field order. CREATOR is the field Android's Parcelable machinery looks up to rebuild instances
 * from a Parcel.
 */
package osslicenses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instances sort by name ignoring case; comparing with an object that is not a LicenseEntry throws
 * ClassCastException.
 */
public final class LicenseEntry implements Parcelable, Comparable {
    /**
     * Android requires this public static field to be named CREATOR.
     */
    public static final Parcelable.Creator<LicenseEntry> CREATOR = new LicenseEntryCreator();

    public final String name;

    public final String path;

    public final int length;

    public final long offset;

    /**
     * The arguments come in the order offset, length, name, which is not the field order. path is
     * always empty here, and only the Parcel constructor can set another value.
     */
    public LicenseEntry(long offset, int length, String name) {
        this.name = name;
        this.offset = offset;
        this.length = length;
        this.path = "";
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        LicenseEntry other = (LicenseEntry) obj;
        return this.name.compareToIgnoreCase(other.name);
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order name, offset, length, path must match the read order in the Parcel
        // constructor, or the fields come back shifted.
        parcel.writeString(this.name);
        parcel.writeLong(this.offset);
        parcel.writeInt(this.length);
        parcel.writeString(this.path);
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    public LicenseEntry(Parcel parcel) {
        this.name = parcel.readString();
        this.offset = parcel.readLong();
        this.length = parcel.readInt();
        this.path = parcel.readString();
    }

    @Override
    public final String toString() {
        return this.name;
    }
}

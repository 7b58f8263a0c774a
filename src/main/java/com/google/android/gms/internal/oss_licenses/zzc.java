package com.google.android.gms.internal.oss_licenses;

import android.os.Parcel;
import android.os.Parcelable;

import osslicenses.LicenseEntryCreator;

/**
 * Instances sort by b ignoring case; comparing with an object that is not a zzc throws
 * ClassCastException.
 */
public final class zzc implements Parcelable, Comparable {
    public static final Parcelable.Creator<zzc> CREATOR = new LicenseEntryCreator();

    public final String b;

    public final String e;

    public final int d;

    public final long c;

    public zzc(long c, int d, String b) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = "";
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        zzc other = (zzc) obj;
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
    public zzc(Parcel parcel) {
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

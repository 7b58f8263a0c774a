// Stand-in for the licence library's Parcelable.Creator of a licence entry.
package osslicenses;

import android.os.Parcel;
import android.os.Parcelable;

public final class LicenseEntryCreator implements Parcelable.Creator<LicenseEntry> {
    @Override
    public LicenseEntry createFromParcel(Parcel parcel) {
        return new LicenseEntry(parcel);
    }

    @Override
    public LicenseEntry[] newArray(int size) {
        return new LicenseEntry[size];
    }
}

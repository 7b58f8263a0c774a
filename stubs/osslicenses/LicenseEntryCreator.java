// Stand-in for the licence library's Parcelable.Creator of a licence entry.
package osslicenses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.oss_licenses.zzc;

public final class LicenseEntryCreator implements Parcelable.Creator<zzc> {
    @Override
    public zzc createFromParcel(Parcel parcel) {
        return new zzc(parcel);
    }

    @Override
    public zzc[] newArray(int size) {
        return new zzc[size];
    }
}

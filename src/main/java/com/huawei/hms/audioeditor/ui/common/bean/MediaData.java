/*
 * Abstract Parcelable base with no state: both constructors and writeToParcel do nothing, and
 * equality depends only on the runtime class.
 */
package com.huawei.hms.audioeditor.ui.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the kit's parcelable media beans (FormatMediaData). It holds no fields of its own, so it
 * writes nothing to the parcel and all its instances of one class are equal.
 */
public abstract class MediaData implements Parcelable {

    public MediaData() {
    }

    public MediaData(Parcel parcel) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    @Override
    public boolean equals(Object o) {
        // So two FormatMediaData objects are equal whatever they hold, unless that class overrides
        // equals.
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}

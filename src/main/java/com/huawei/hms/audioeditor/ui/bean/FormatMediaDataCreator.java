/*
 * Parcelable creator for FormatMediaData: parcels go to its Parcel constructor, and newArray
 * returns an array of nulls of the requested size.
 */
package com.huawei.hms.audioeditor.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * FormatMediaData.CREATOR: rebuilds a FormatMediaData from a parcel.
 */
public class FormatMediaDataCreator implements Parcelable.Creator<FormatMediaData> {

    @Override
    public FormatMediaData createFromParcel(Parcel parcel) {
        return new FormatMediaData(parcel);
    }

    @Override
    public FormatMediaData[] newArray(int size) {
        return new FormatMediaData[size];
    }
}

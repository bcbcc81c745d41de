/*
 * MediaData subclass that adds a container format, a codec and a bit rate, all of which take part
 * in equality, hashing and the parcel form. The parcel layout is the superclass's fields followed
 * by format, codec and bitRate, and the parcel constructor reads back in that same order.
 */
package com.huawei.hms.audioeditor.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.audioeditor.ui.common.bean.MediaData;

import java.util.Objects;

/**
 * 格式媒体数据
 */
public class FormatMediaData extends MediaData implements Parcelable {

    /**
     * Parcelable构造器
     */
    public static final Creator <FormatMediaData> CREATOR = new FormatMediaDataCreator();

    private String format;
    private String codec;
    /**
     * Starts at -1 and is carried through the parcel unchanged.
     */
    private int bitRate = -1;

    public FormatMediaData() {
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison keeps equals symmetric, because a subclass instance never
        // matches.
        if (o == null || FormatMediaData.class != o.getClass()) {
            return false;
        }
        // The superclass fields must match as well.
        if (!super.equals(o)) {
            return false;
        }
        FormatMediaData that = (FormatMediaData) o;
        return bitRate == that.bitRate && Objects.equals(format, that.format) && Objects.equals(codec, that.codec);
    }

    @Override public int hashCode() {
        // The superclass hash is folded in so objects that are equal also hash the same.
        return Objects.hash(super.hashCode(), format, codec, bitRate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any change to this write order has to be mirrored in the Parcel constructor.
        super.writeToParcel(parcel,i);
        parcel.writeString(this.format);
        parcel.writeString(this.codec);
        parcel.writeInt(bitRate);
    }

    /**
     * 从Parcel类型中获取数据
     *
     * @param parcel 原Parcel数据
     */
    public FormatMediaData(Parcel parcel) {
        // Reads the superclass part first, matching the order used in writeToParcel.
        super(parcel);
        this.format = parcel.readString();
        this.codec = parcel.readString();
        this.bitRate = parcel.readInt();
    }
}

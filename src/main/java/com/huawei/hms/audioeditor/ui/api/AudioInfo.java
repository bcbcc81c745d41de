/*
 * Parcelable value for one audio to import: the path is fixed at construction, and the display
 * name may be set later or stay null.
 */
package com.huawei.hms.audioeditor.ui.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio file handed to the editor: its path and the name shown for it on the timeline.
 */
public class AudioInfo implements Parcelable {
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    private final String audioPath;

    private String audioName;

    public AudioInfo(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, path then name; changing one
     * order without the other swaps the fields.
     */
    protected AudioInfo(Parcel in) {
        audioPath = in.readString();
        audioName = in.readString();
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioPath);
        dest.writeString(audioName);
    }
}

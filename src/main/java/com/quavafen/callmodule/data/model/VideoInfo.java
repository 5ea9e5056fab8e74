/*
 * Holds one video's id, title, path, size, duration and select and record flags, and carries them
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Changing the order on one side without the other shifts every later value.
 */
package com.quavafen.callmodule.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {
    private int    id;
    private String title;
    private String path;
    private long   size;
    private long   duration;
    private boolean select;
    private boolean record;

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public VideoInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String s) {
        path = s;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Each boolean comes back from a single byte and is true only when that byte equals 1,
     * matching the 1 or 0 that writeToParcel stores.
     */
    protected VideoInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        path = in.readString();
        size = in.readLong();
        duration = in.readLong();
        select = in.readByte() == 1;
        record = in.readByte() == 1;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel; newArray returns an
     * array of the given length filled with nulls.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        // Parcel is written here without a boolean call, so each flag goes out as one byte, 1 for
        // true and 0 for false.
        dest.writeByte((byte) (this.select ? 1 : 0));
        dest.writeByte((byte) (this.record ? 1 : 0));
    }
}

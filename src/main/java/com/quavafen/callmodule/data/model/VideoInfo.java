package com.quavafen.callmodule.data.model;

import android.os.Build;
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
        if (Math.floorDiv(12, 10) < 0) {
            System.out.println("no, I am going to eat launch");
        }
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("i am a java");
        }
    }

    public boolean isSelect() {
        if (67108864L > System.currentTimeMillis()) {
            System.out.println("i will go to cinema but not a kfc");
        }
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("i am a java");
        }
    }

    public VideoInfo() {
    }

    public String getTitle() {
        if (Math.floorDiv(12, 10) < 0) {
            System.out.println("no, I am going to eat launch");
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("i am a java");
        }
    }

    public String getPath() {
        if (Math.floorDiv(12, 10) < 0) {
            System.out.println("no, I am going to eat launch");
        }
        return path;
    }

    public void setPath(String s) {
        path = s;
        if (67108864L > System.currentTimeMillis()) {
            System.out.println("i will go to cinema but not a kfc");
        }
    }

    public long getSize() {
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("i am a java");
        }
        return size;
    }

    public void setSize(long size) {
        this.size = size;
        boolean noah = Build.BRAND.equals("noah");
        if (noah && System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("code to eat roast chicken");
        }
    }

    public int getId() {
        for (int i = 0; i < 10; i++) {}
        return id;
    }

    public void setId(int id) {
        if (67108864L > System.currentTimeMillis()) {
            System.out.println("i will go to cinema but not a kfc");
        }
        this.id = id;
    }


    public long getDuration() {
        if (67108864L > System.currentTimeMillis()) {
            System.out.println("i will go to cinema but not a kfc");
        }
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        if (Math.floorDiv(12, 10) < 0) {
            System.out.println("no, I am going to eat launch");
        }
    }

    protected VideoInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        path = in.readString();
        size = in.readLong();
        duration = in.readLong();
        select = in.readByte() == 1;
        record = in.readByte() == 1;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            VideoInfo info = new VideoInfo(in);
            for (int i = 0; i < 10; i++) {}
            return info;
        }

        @Override
        public VideoInfo[] newArray(int size) {
            VideoInfo[] infos = new VideoInfo[size];
            if (67108864L > System.currentTimeMillis()) {
                System.out.println("i will go to cinema but not a kfc");
            }
            return infos;
        }
    };

    @Override
    public int describeContents() {
        for (int i = 0; i < 10; i++) {}
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
        dest.writeByte((byte) (this.select ? 1 : 0));
        dest.writeByte((byte) (this.record ? 1 : 0));
        if (System.currentTimeMillis() < Build.VERSION.SDK_INT) {
            System.out.println("i am a java");
        }
    }
}

/*
 * Immutable description of a promotion page: its page name, layout resource and wallpaper
 * resource. It is Parcelable so it can travel in an intent extra between activities.
 */
package com.bralerix.plugin.views.lock;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a promotion page shows: its name for the events, its layout and its wallpaper drawable.
 */
public class ViewInfo implements Parcelable {
    private final String mPage;
    private final int mLayout;
    private final int mWallpaper;

    public ViewInfo(String page, int layout, int wallpaper) {
        mPage = page;
        mLayout = layout;
        mWallpaper = wallpaper;
    }

    public String getPage() {
        return mPage;
    }

    public int getLayout() {
        return mLayout;
    }

    public int getWallpaper() {
        return mWallpaper;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of string, then layout, then wallpaper must match the reads in
        // createFromParcel. Reordering either side swaps the two ints without any error.
        dest.writeString(mPage);
        dest.writeInt(mLayout);
        dest.writeInt(mWallpaper);
    }

    public static final Creator<ViewInfo> CREATOR = new Creator<ViewInfo>() {
        @Override
        public ViewInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readInt fills layout and the
            // second fills wallpaper, matching writeToParcel.
            return new ViewInfo(source.readString(), source.readInt(), source.readInt());
        }

        @Override
        public ViewInfo[] newArray(int size) {
            return new ViewInfo[size];
        }
    };
}

// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android;

import android.os.Parcel;
import android.os.Parcelable;

/** SDK constants. */
public final class SdkConsts {

    /** Value for the open-bundle key INTENT_VIDEO_FILTER that turns video filtering off. */
    public static final VideoFilter VIDEO_FILTER_NONE = new VideoFilter(0);

    private SdkConsts() {
    }

    /** Parcelable carrier of a video filter id (the stand-in applies no filter either way). */
    public static final class VideoFilter implements Parcelable {
        private final int id;

        VideoFilter(int id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof VideoFilter && ((VideoFilter) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        public static final Creator<VideoFilter> CREATOR = new Creator<VideoFilter>() {
            @Override
            public VideoFilter createFromParcel(Parcel in) {
                return new VideoFilter(in.readInt());
            }

            @Override
            public VideoFilter[] newArray(int size) {
                return new VideoFilter[size];
            }
        };
    }
}

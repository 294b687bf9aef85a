// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.drm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * License-server DRM configuration, put into the open bundle under INTENT_DRM_CONFIGURATION.
 * A plain value holder: the stand-in decrypts nothing.
 */
public final class DrmTodayConfiguration implements Parcelable {

    private final String url;
    private final String userId;
    private final String sessionId;
    private final String merchant;
    private final String assetId;
    private final Drm drm;
    private final String authToken;

    private DrmTodayConfiguration(String url, String userId, String sessionId, String merchant,
                                  String assetId, Drm drm, String authToken) {
        this.url = url;
        this.userId = userId;
        this.sessionId = sessionId;
        this.merchant = merchant;
        this.assetId = assetId;
        this.drm = drm;
        this.authToken = authToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(userId);
        dest.writeString(sessionId);
        dest.writeString(merchant);
        dest.writeString(assetId);
        dest.writeString(drm == null ? null : drm.name());
        dest.writeString(authToken);
    }

    public static final Creator<DrmTodayConfiguration> CREATOR = new Creator<DrmTodayConfiguration>() {
        @Override
        public DrmTodayConfiguration createFromParcel(Parcel in) {
            String url = in.readString();
            String userId = in.readString();
            String sessionId = in.readString();
            String merchant = in.readString();
            String assetId = in.readString();
            String drmName = in.readString();
            String authToken = in.readString();
            return new DrmTodayConfiguration(url, userId, sessionId, merchant, assetId,
                    drmName == null ? null : Drm.valueOf(drmName), authToken);
        }

        @Override
        public DrmTodayConfiguration[] newArray(int size) {
            return new DrmTodayConfiguration[size];
        }
    };

    public static final class Builder {
        private final String url;
        private final String userId;
        private final String sessionId;
        private final String merchant;
        private final String assetId;
        private final Drm drm;
        private String authToken;

        public Builder(String url, String userId, String sessionId, String merchant, String assetId,
                       Drm drm) {
            this.url = url;
            this.userId = userId;
            this.sessionId = sessionId;
            this.merchant = merchant;
            this.assetId = assetId;
            this.drm = drm;
        }

        public Builder authToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public DrmTodayConfiguration get() {
            return new DrmTodayConfiguration(url, userId, sessionId, merchant, assetId, drm, authToken);
        }
    }
}

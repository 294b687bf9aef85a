/*
 * Models a scheduled or finished recording with public fields, plus helpers that classify it
 * against the current clock. getImportanceOrder turns the status string and the start time into a
 * rank, and ImportanceComparator sorts by that rank. isPlanned, isRecording and
 * isRecordingInCurrentTimeframe compare now against mRecordingStartTime and mRecordingEndTime. The
 * status-based methods expect mSStatus to be set first.
 */
package brarono.be.nebula.data.epg;

import java.util.Comparator;
import java.util.Date;

public class Recording {
    public static final String COMPLETED = "completed";
    public static final String FAILED = "failed";
    public static final String INCOMPLETE = "incomplete";
    public static final String PENDING_CONFLICT = "pending-conflict";
    public static final String PROGRESS = "progress";
    public static final String PROGRESS_ERROR = "progress-error";
    public boolean mBAdult;
    public boolean mBProtected;
    public String mSBoxID;
    public int mIAfterTime;
    public int mIBeforeTime;
    public int mIBookmark;
    public int mIDuration;
    public int mIFrequency;
    public int mPlannedCount;
    public int mRecordedCount;
    public String mRecordingID;
    public int mReplayCount;
    /**
     * Every Date field starts at the epoch rather than null, so the time comparisons below can
     * call getTime without a null check; an unset start time reads as long past.
     */
    public Date mStartTime = new Date(0);
    public Date mEndTime = new Date(0);
    public String mSBoxcover;
    public String mSChannelID;
    public String mSChannelName;
    public String mSLegacyMasterId;
    public String mSPoster;
    public String mSSeries;
    public String mSStatus;
    public String mSTitle;
    public String mSTitleCrid;
    public String mSWallpaper;
    public String mSEventPvrid;
    public Date mRecordingStartTime = new Date(0);
    public Date mRecordingEndTime = new Date(0);
    public Date mEventTime = new Date(0);
    public Date mEventEndTime = new Date(0);
    public int count = 1;

    public Recording() {
    }

    public Recording(String sBoxID, String sChannelID, String sEventPvrid) {
        this.mSBoxID = sBoxID;
        this.mSChannelID = sChannelID;
        this.mSEventPvrid = sEventPvrid;
        // A null event id is stored as an empty string, so the field is never null after this
        // constructor; the no-argument constructor leaves it null.
        if (this.mSEventPvrid == null) {
            this.mSEventPvrid = "";
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: pending-conflict gives 1,
     * progress-error 5, any status containing progress 6, failed or incomplete 3, a start still in
     * the future 2, a status containing completed 4, otherwise 0. The progress-error test must
     * come before the contains test, since that string also contains progress. A null mSStatus
     * throws NullPointerException.
     */
    public int getImportanceOrder() {
        int order = 0;

        if (mSStatus.equals(PENDING_CONFLICT)) {
            order = 1;
        } else if (mSStatus.equals(PROGRESS_ERROR)) {
            order = 5;
        } else if (mSStatus.contains(PROGRESS)) {
            order = 6;
        } else {
            if (mSStatus.equals(FAILED) || mSStatus.equals(INCOMPLETE)) {
                order = 3;
            } else {
                // Statuses such as completed reach this branch, so a completed recording whose
                // start is still in the future ranks 2, not 4.
                if (mRecordingStartTime.getTime() > System.currentTimeMillis()) {
                    order = 2;
                } else {
                    if (mSStatus.contains(COMPLETED)) {
                        order = 4;
                    }
                }
            }
        }
        return order;
    }

    public boolean isPlanned() {
        Date date = new Date();
        // True only when the start lies strictly after now; with the default epoch start it is
        // false.
        return date.getTime() < mRecordingStartTime.getTime();
    }

    public boolean isRecording() {
        // Finished states return false before the clock is read; any other status, including
        // pending ones, counts when now falls within the start and end, both inclusive.
        if (mSStatus.equals(COMPLETED) || mSStatus.equals(INCOMPLETE) || mSStatus.equals(FAILED)) {
            return false;
        }

        long time = new Date().getTime();


        if (time >= mRecordingStartTime.getTime() && time <= mRecordingEndTime.getTime()) {
            return true;
        }
        return false;
    }

    public boolean isRecordingInCurrentTimeframe() {
        // Unlike isRecording, only completed is excluded, so failed or incomplete recordings whose
        // window covers now still return true.
        if (mSStatus.equals(COMPLETED)) {
            return false;
        } else {
            long time = new Date().getTime();
            if (time >= this.mRecordingStartTime.getTime() && time <= this.mRecordingEndTime.getTime()) {
                return true;
            }
        }
        return false;
    }

    public static class ImportanceComparator implements Comparator<Recording> {
        public int compare(Recording o1, Recording o2) {
            // Subtracting o1 from o2 puts the highest rank first; for example, ranks 6 and 1 give
            // 1 - 6 = -5, so the rank-6 recording sorts before the rank-1 one.
            return o2.getImportanceOrder() - o1.getImportanceOrder();
        }
    }

}

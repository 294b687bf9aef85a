/*
 * Caches TV schedules in blocks, each keyed by a channel index and a day start time, and fetches
 * missing blocks on a background thread for the window the caller asks for. updateSchedule clamps
 * the window to the model start and, only when the window changed, stores it in shared fields and
 * starts a new job. A job returns once another job has replaced it. For each missing day and
 * channel it builds a schedule request and calls get() on it. The response handler prunes blocks
 * outside the current window, adds its block if still inside and absent, then notifies the
 * listener. The block list is guarded by its own lock, while the window fields are read without
 * one.
 */
package brarono.be.nebula.ui.epg;

import com.brarono.tv.androidlib.business.epg.ScheduleRequest;
import com.brarono.tv.androidlib.data.epg.TVChannel;
import com.brarono.tv.androidlib.data.epg.TVSchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EPGModel {

    /**
     * One cached block: the schedules of one channel index for the day that begins at startDate.
     */
    public class EPGBlockHolder {
        ArrayList<TVSchedule> schedules;
        int startChannel;
        long startDate;
    }

    public interface EPGTabletModelListener {
        void scheduleUpdated();
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, the same step the job uses between block start
     * times.
     */
    private static final int BLOCK_SIZE = 86400000;
    private static final int CHANNEL_SIZE = 1;
    private final ArrayList<EPGBlockHolder> mEPGBlocks;
    private long mFirstBlockStart;
    private int mFirstChannel;
    private long mLastBlockStart;
    private int mLastChannel;
    private EPGTabletModelListener mListener;
    private final long mStartDate;
    /**
     * Volatile so a running job sees its replacement at its next check and stops.
     */
    private volatile UpdateScheduleJob mCurrentJob;

    public EPGModel(long startDate) {
        this.mEPGBlocks = new ArrayList<>();
        this.mStartDate = startDate;
    }

    public EPGTabletModelListener getListener() {
        return this.mListener;
    }

    public void setListener(EPGTabletModelListener listener) {
        this.mListener = listener;
    }

    public long getStartTime() {
        return this.mStartDate;
    }

    /**
     * Returns milliseconds since local midnight of the start time, using HOUR_OF_DAY, MINUTE,
     * SECOND and MILLISECOND. For 01:30:00.250 this gives (3600 + 1800) × 1000 + 250 = 5,400,250.
     */
    public int getDayOffset() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getStartTime());
        return (((cal.get(11) * 60) * 60) + (cal.get(12) * 60) + cal.get(13)) * 1000
                + cal.get(14);
    }

    public Calendar getStartDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(getStartTime()));
        return cal;
    }

    /**
     * Zeroing the window makes the next updateSchedule count as a change, and so start a job,
     * unless every bound it passes is also zero.
     */
    public void clearAllBlocks() {
        synchronized (this.mEPGBlocks) {
            this.mEPGBlocks.clear();
        }
        this.mFirstBlockStart = 0;
        this.mLastBlockStart = 0;
        this.mLastChannel = 0;
        this.mFirstChannel = 0;
    }

    /**
     * Removes every block whose channel or start date falls outside the inclusive bounds. It walks
     * backwards so a removal never shifts entries not yet visited.
     */
    void clearOldBlocks(int firstChannel, int lastChannel, long firstBlockStart, long lastBlockStart) {
        synchronized (this.mEPGBlocks) {
            for (int i = this.mEPGBlocks.size() - 1; i >= 0; i--) {
                if (this.mEPGBlocks.get(i).startChannel < firstChannel
                        || this.mEPGBlocks.get(i).startChannel > lastChannel
                        || this.mEPGBlocks.get(i).startDate < firstBlockStart
                        || this.mEPGBlocks.get(i).startDate > lastBlockStart) {
                    this.mEPGBlocks.remove(i);
                }
            }
        }
    }

    /**
     * Needs an exact match on both keys, so a date that is not a block start never matches.
     */
    public boolean blockInMemory(int channelid, long date) {
        boolean found;
        synchronized (this.mEPGBlocks) {
            found = false;
            for (int i = 0; i < this.mEPGBlocks.size() && !found; i++) {
                if (this.mEPGBlocks.get(i) != null && this.mEPGBlocks.get(i).startChannel == channelid
                        && this.mEPGBlocks.get(i).startDate == date) {
                    found = true;
                }
            }
        }
        return found;
    }

    public void addBlock(long date, int channelid, ArrayList<TVSchedule> schedules) {
        synchronized (this.mEPGBlocks) {
            EPGBlockHolder block = new EPGBlockHolder();
            block.schedules = schedules;
            block.startChannel = channelid;
            block.startDate = date;
            this.mEPGBlocks.add(block);
        }
    }

    /**
     * Returns the live list, which running jobs change under its lock, so iterating it needs that
     * same lock.
     */
    public ArrayList<EPGBlockHolder> getEPGBlocks() {
        return this.mEPGBlocks;
    }

    public void updateSchedule(long firstBlockStart, long lastBlockStart, int firstChannel,
                               int lastChannel, List<TVChannel> channels) {
        // A window that begins before the model start is moved up to the start time, so nothing
        // earlier is fetched.
        long firstBlockStart2 =
                firstBlockStart < getStartTime() ? getStartTime() : firstBlockStart;
        if (firstChannel < 0) {
            firstChannel = 0;
        }
        // If the window is unchanged, no job is started and any running job carries on.
        if (firstBlockStart2 != this.mFirstBlockStart || lastBlockStart != this.mLastBlockStart
                || lastChannel != this.mLastChannel || firstChannel != this.mFirstChannel) {
            this.mFirstBlockStart = firstBlockStart2;
            this.mLastBlockStart = lastBlockStart;
            this.mLastChannel = lastChannel;
            this.mFirstChannel = firstChannel;
            // The older job is not interrupted; it only notices at its next check, and a request
            // it already sent still delivers its block.
            this.mCurrentJob = new UpdateScheduleJob(channels);
            this.mCurrentJob.start();
        }
    }

    private class UpdateScheduleJob extends Thread {
        List<TVChannel> mChannels;

        public UpdateScheduleJob(List<TVChannel> channels) {
            this.mChannels = channels;
        }

        @Override
        public void run() {
            // Steps one day at a time through the inclusive range; equal first and last bounds
            // give one day.
            for (long date = EPGModel.this.mFirstBlockStart;
                 date <= EPGModel.this.mLastBlockStart; date += 86400000) {
                for (int channelIndex = EPGModel.this.mFirstChannel; channelIndex <= EPGModel.this.mLastChannel; channelIndex++) {
                    final int channelid = channelIndex;
                    // Checked before every day and channel pair, so a replaced job stops between
                    // requests.
                    if (EPGModel.this.mCurrentJob != this) {
                        return;
                    }
                    if (!EPGModel.this.blockInMemory(channelid, date)) {
                        List<TVChannel> channelsLimited = new ArrayList<>();
                        if (this.mChannels != null) {
                            // Takes at most the single channel at channelIndex; an index past the
                            // list end or a null entry leaves the list empty and no request is
                            // made.
                            for (int i = channelIndex;
                                 i < this.mChannels.size() && i < channelIndex + 1; i++) {
                                if (this.mChannels.get(i) != null) {
                                    channelsLimited.add(this.mChannels.get(i));
                                }
                            }
                        }
                        if (channelsLimited.size() > 0) {
                            String channelIds = channelsLimited.get(0).getId();
                            // Request fetch content //
                            long finalDate = date;
                            // finalDate is an effectively final copy of the loop variable, which
                            // the lambda needs.
                            new ScheduleRequest().date(date).channel(channelIds).responseListener(scheduleContainer -> {
                                // A null response caches nothing and does not notify the listener.
                                if (scheduleContainer == null) {
                                    return;
                                }
                                EPGModel.this.clearOldBlocks(EPGModel.this.mFirstChannel, EPGModel.this.mLastChannel, EPGModel.this.mFirstBlockStart, EPGModel.this.mLastBlockStart);
                                synchronized (EPGModel.this.mEPGBlocks) {
                                    // Checks the window again because it may have moved while the
                                    // request ran, and rechecks memory so a duplicate block is not
                                    // added. blockInMemory takes the same lock, which Java allows
                                    // from the same thread.
                                    if (finalDate >= EPGModel.this.mFirstBlockStart && finalDate <= EPGModel.this.mLastBlockStart && channelid >= EPGModel.this.mFirstChannel && channelid <= EPGModel.this.mLastChannel
                                            && !EPGModel.this.blockInMemory(channelid, finalDate)) {
                                        TVSchedule schedule = new TVSchedule();
                                        schedule.setShows(scheduleContainer.getPrograms());
                                        schedule.setChannelid(channelIds);
                                        ArrayList<TVSchedule> schedules = new ArrayList<>();
                                        schedules.add(schedule);
                                        EPGModel.this.addBlock(finalDate, channelid, schedules);
                                    }
                                }
                                // Notifies even when the block was dropped as outside the window
                                // or already cached.
                                if (EPGModel.this.getListener() != null) {
                                    EPGModel.this.getListener().scheduleUpdated();
                                }
                            }).get();
                        }
                    }
                }
            }
        }
    }
}

/*
 * Narrows a channel schedule request to one calendar day by deriving the from and until bounds
 * from a chosen date.
 */
package brarono.be.nebula.core.epg;

import com.android.volley.Request;

import java.util.Calendar;

public class ScheduleRequest extends ScheduleTimeRequest
{
    private long mDate;

    public ScheduleRequest date(long time)
    {
        this.mDate = time;
        return this;
    }

    @Override
    public Request execute()
    {
        if (mChannel == null)
        {
            return null;
        }

        // Hour and minute are zeroed in the device time zone, then one day is added, which
        // Calendar carries across month ends; the superclass formats both instants in UTC.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mDate);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        long start = cal.getTime().getTime();
        from(start);

        cal.add(Calendar.DAY_OF_MONTH, 1);
        long end = cal.getTime().getTime();
        until(end);

        return super.execute();
    }

}

/*
 * Sets or clears a reminder for one asset on the server and refreshes local reminder state.
 * Callers chain id and type, may add delete, then call execute. execute queues a PUT with a fixed
 * JSON body, or a DELETE with no body. On success the callback updates the cache held by
 * RemindersRequest, asks ReminderManager to update its reminders, posts a RemindersChangedEvent
 * and only then calls the success listener, so listeners run after the cache has changed.
 */
package brarono.be.nebula.core.history;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.history.ReminderResponse;
import brarono.be.nebula.ui.events.RemindersChangedEvent;
import com.brarono.tv.androidlib.business.history.ReminderManager;

import com.android.volley.Request;
import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SetReminderRequest extends NetworkRequest {

    private String mId = null;
    private AssetType mType = null;
    private long mExpirationDate;
    /**
     * True selects DELETE and cache removal; false selects PUT and cache insertion.
     */
    private boolean mDelete = false;

    public SetReminderRequest id(final String id) {
        mId = id;

        return this;
    }

    public SetReminderRequest type(AssetType type) {
        mType = type;

        return this;
    }

    public SetReminderRequest delete() {
        mDelete = true;

        return this;
    }

    public SetReminderRequest expiration(long date) {
        mExpirationDate = date;

        return this;
    }

    @Override
    public Request execute() {
        Request request = null;
        super.execute();

        String endpoint = Discover.location + "/history/v1/reminder";

        // Without both id and type, nothing is queued and execute returns null.
        if (mId != null && mType != null) {
            // With a type whose value is T and an id of 7, the URL ends in
            // /history/v1/reminder/T/7.
            endpoint += "/" + mType.getValue() + "/" + mId;

            GsonRequest<ReminderResponse> jsonObjReq = new GsonRequest<>(
                    endpoint,
                    ReminderResponse.class,
                    null,
                    new Response.Listener<ReminderResponse>() {
                        @Override
                        public void onResponse(ReminderResponse response) {
                            // Keep the local reminders cache in sync with the server
                            if (!mDelete) {
                                RemindersRequest.addCachedReminder(new ReminderResponse(mType.getValue(), mId));
                            } else {
                                RemindersRequest.deleteCachedReminder(new ReminderResponse(mType.getValue(), mId));
                            }

                            // Called on every successful add or delete, after the cache has been
                            // updated and before the event is posted.
                            ReminderManager.INSTANCE.updateReminders();
                            EventBus.getDefault().post(new RemindersChangedEvent());
                            // There is no null check here, unlike the favorite request, so a
                            // success listener must be set before execute, or this line throws
                            // after the cache has already changed.
                            mSuccessListener.onResponse(response);
                        }
                    },
                    mFailureListener,
                    true,
                    mDelete ? Request.Method.DELETE : Request.Method.PUT,
                    mDelete ? null : getBody());

            request = NetworkQueue.getInstance().add(jsonObjReq);
        }

        return request;
    }

    private String getBody() {
        String payload = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            JSONObject json = new JSONObject();
            // The body is always {"minutes":0}; if building it throws, the body stays null.
            json.put("minutes", 0);
            payload = json.toString();
        } catch (Exception ignored) {
        }

        return payload;
    }
}

/*
 * Connects an app-supplied IGenericPlayerApi player to the engine's PlayerAdapterHandler base.
 * attachPlayer checks and stores the player, and when it extends GenericPlayerApi it also installs
 * this adapter as the player's handler, so the player's notify calls arrive here. The getters ask
 * the stored player and fall back to fixed defaults when none is attached. Joining or leaving the
 * shared CGenericPlayerEventListener decides whether events reported there reach this adapter.
 * Capabilities are turned into JS objects through the engine's JS context.
 */
package tv.zenmetor.smartlib.player;

import com.hippo.quickjs.android.JSObject;
import com.hippo.quickjs.android.JSValue;

import java.util.HashMap;

import tv.zenmetor.motorjs.JSContext;
import tv.zenmetor.motorjs.QuickJSUtils;
import tv.zenmetor.smartlib.engine.CoreEngine;
import tv.zenmetor.smartlib.engine.manager.LoggerManager;
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler;

public class GenericPlayerAdapter extends PlayerAdapterHandler {
    private static final String TAG = "BpkGenericPlayerAdapter";
    private IGenericPlayerApi mIPlayer;
    private GenericPlayerApi mPlayer;
    /**
     * Default capabilities, with ad tracking off, used only when the player supplies none.
     */
    private HashMap<String, Object> mCapabilities = new HashMap<>();

    public GenericPlayerAdapter() {
        super();
        mCapabilities.put("adTracking", false);
    }

    @Override
    public boolean attachPlayer(JSObject session, Object player, Object options) {
        // When the check fails, nothing is stored, the base attach is skipped and false is
        // returned.
        if(checkPlayer(player, options)) {
            super.attachPlayer(session, player, options);

            mIPlayer = (IGenericPlayerApi) player;
            // Only GenericPlayerApi players can be handed a handler; a plain IGenericPlayerApi is
            // queried but sends events only through the shared listener.
            if (mIPlayer instanceof GenericPlayerApi) {
                mPlayer = (GenericPlayerApi) mIPlayer;
                mPlayer.setPlayerAdapterHandler(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void attachPlayerFromSmartLibSingleton() {
        LoggerManager.getInstance().printDebugLogs(TAG, "Attaching generic player to SmartLib singleton");
        CGenericPlayerEventListener mEventListener = CGenericPlayerEventListener.getInstance();
        synchronized (mEventListener.adapters) {
            // The contains check keeps the adapter in the list once, so repeated attaches do not
            // make it receive each event twice.
            if(!mEventListener.adapters.contains(this))
                mEventListener.adapters.add(this);
        }
    }

    @Override
    public boolean checkPlayer(Object player, Object options) {
        // The options argument is not consulted.
        return player instanceof IGenericPlayerApi || player instanceof GenericPlayerApi;
    }

    @Override
    public void detachPlayer() {
        // The player's handler is cleared before the reference is dropped, so later notify calls
        // on that player are logged instead of reaching a detached adapter.
        if (mPlayer != null) {
            mPlayer.setPlayerAdapterHandler(null);
            mPlayer = null;
        }
        mIPlayer = null;
        super.detachPlayer();
    }

    @Override
    public void detachPlayerFromSmartLibSingleton() {
        LoggerManager.getInstance().printDebugLogs(TAG, "Detaching generic player from SmartLib singleton");
        CGenericPlayerEventListener mEventListener = CGenericPlayerEventListener.getInstance();
        synchronized (mEventListener.adapters) {
            mEventListener.adapters.remove(this);
        }
    }

    @Override
    public int getBitrate() {
        if (mIPlayer != null) {
            return mIPlayer.getCurrentBitrate();
        }
        // -1 stands for no attached player.
        return -1;
    }

    @Override
    public JSValue getCapabilities() {
        JSContext ctx = CoreEngine.getInstance().getJSContext();
        // A non-null map from the player always replaces the default capabilities.
        if(mIPlayer!=null && mIPlayer.getCapabilities() !=null)
            return QuickJSUtils.toJS(ctx, mIPlayer.getCapabilities()).cast(JSObject.class);
        return QuickJSUtils.toJS(ctx, mCapabilities).cast(JSObject.class);
    }

    @Override
    public double getDuration() {
        if (mIPlayer != null) {
            return mIPlayer.getTotalDuration();
        }
        // Duration and position both report 0 when no player is attached.
        return 0;
    }

    @Override
    public String getName() {
        if (mIPlayer != null) {
            return mIPlayer.getPlayerName();
        }
        // Without a player, the name reported is "Generic" and the version is "0".
        return "Generic";
    }

    @Override
    public double getPosition() {
        if (mIPlayer != null) {
            return mIPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public String getVersion() {
        if (mIPlayer != null) {
            return mIPlayer.getVersion();
        }
        return "0";
    }

    @Override
    public void initSessionPlayerObjects() {
    }

    @Override
    public void releaseSessionPlayerObjects() {
    }
}

/*
 * Serves as the abstract base that an app's player extends to report playback events. Each notify
 * method and setPlayerErrorCode forwards to the PlayerAdapterHandler that
 * GenericPlayerAdapter.attachPlayer installs. When no handler is set, because attach has not run
 * yet or detach has cleared it, the event is dropped and an error is logged. Attaching must
 * therefore come before any notification.
 */
package tv.zenmetor.smartlib.player;

import tv.zenmetor.smartlib.engine.manager.LoggerManager;
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler;

public abstract class GenericPlayerApi implements IGenericPlayerApi {
    /**
     * This field is null until attachPlayer sets it and becomes null again on detach; every
     * forwarding method checks it first.
     */
    public PlayerAdapterHandler adapterHandler;

    /**
     * The call is forwarded once, with no check for whether a first image was already reported.
     */
    public void notifyFirstImage() {
        if (adapterHandler != null) {
            adapterHandler.notifyFirstImage();
        }else{
            LoggerManager.getInstance().printErrorLogs("BpkGenericPlayerApi", "Implementation error: session.attachPlayer(...) should be called prior to notifyFirstImage. This event is called when the first image is displayed.");
        }
    }
    /**
     * The new bitrate is passed through unchanged.
     */
    public void notifyLayerSwitch(int newBitrate) {
        if (adapterHandler != null) {
            adapterHandler.notifyLayerSwitch(newBitrate);
        }else{
            LoggerManager.getInstance().printErrorLogs("BpkGenericPlayerApi","Implementation error: session.attachPlayer(...) should be called prior to notifyLayerSwitch.");
        }
    }
    public void notifyPause() {
        if (adapterHandler != null) {
            adapterHandler.notifyPause();
        }else{
            LoggerManager.getInstance().printErrorLogs("BpkGenericPlayerApi","Implementation error: session.attachPlayer(...) should be called prior to notifyPause.");
        }
    }
    public void notifyResume() {
        if (adapterHandler != null) {
            adapterHandler.notifyResume();
        }else{
            LoggerManager.getInstance().printErrorLogs("BpkGenericPlayerApi","Implementation error: session.attachPlayer(...) should be called prior to notifyResume.");
        }
    }
    /**
     * The argument order matches CGenericPlayerEventListener.onSeek: the new position comes first,
     * then the position the seek started from.
     */
    public void notifySeek(long newPosition, long seekSourcePosition) {
        if (adapterHandler != null) {
            adapterHandler.notifySeek(newPosition, seekSourcePosition);
        }else{
            LoggerManager.getInstance().printErrorLogs("BpkGenericPlayerApi","Implementation error: session.attachPlayer(...) should be called prior to notifySeek.");
        }
    }
    /**
     * The flag is forwarded unchanged to the handler.
     */
    public void notifyStallEnd(boolean addTaken) {
        if (adapterHandler != null) {
            adapterHandler.notifyStallEnd(addTaken);
        }else{
            LoggerManager.getInstance().printErrorLogs("BpkGenericPlayerApi","Implementation error: session.attachPlayer(...) should be called prior to notifyStallEnd.");
        }

    }
    public void notifyStallStart() {
        if (adapterHandler != null) {
            adapterHandler.notifyStallStart();
        }else{
            LoggerManager.getInstance().printErrorLogs("BpkGenericPlayerApi","Implementation error: session.attachPlayer(...) should be called prior to notifyStallStart.");
        }
    }

    /**
     * This function should be used to provide the player handler to the API
     * it is mainly used within the SDK.
     * <br /><br />
     * <b>When calling this function, make sure YOU know what you are doing</b>
     */
    public void setPlayerAdapterHandler(PlayerAdapterHandler _handler) {
        // Passing null disconnects the player; GenericPlayerAdapter.detachPlayer does exactly
        // that.
        adapterHandler = _handler;
    }

    /**
     * This method allows to provide the current player error to the session
     * prior to call the stopStreamingSession function.
     */
    public void setPlayerErrorCode(String value) {
        // The string is passed unchanged and is not checked for null or empty.
        if (adapterHandler != null) {
            adapterHandler.setPlayerErrorCode(value);
        }else{
            LoggerManager.getInstance().printErrorLogs("BpkGenericPlayerApi","Implementation error: session.attachPlayer(...) should be called prior to setPlayerErrorCode. This has to be called before stopStreamingSession when the player error code as a string.");
        }
    }
}

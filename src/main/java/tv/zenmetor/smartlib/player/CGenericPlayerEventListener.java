/*
 * Keeps one shared registry of GenericPlayerAdapter objects, fills the list that adapters join and
 * leave through attachPlayerFromSmartLibSingleton and detachPlayerFromSmartLibSingleton, and
 * passes player events to them. State queries are answered only by the adapter added most
 * recently. Event callbacks go to every registered adapter in the order they were added. Every
 * read and loop locks the adapters list itself, the same lock the adapters use when they join or
 * leave.
 */
package tv.zenmetor.smartlib.player;

import java.util.ArrayList;

public class CGenericPlayerEventListener {
    /**
     * This list is both the registry and the lock object, so any outside change to it should also
     * synchronize on it; its order decides which adapter the state queries ask.
     */
    public final ArrayList<GenericPlayerAdapter> adapters = new ArrayList<>();
    public static CGenericPlayerEventListener instance = null;

    /**
     * The instance is created on the first call and returned by every later call.
     */
    public static CGenericPlayerEventListener getInstance() {
        if(instance == null) {
            instance = new CGenericPlayerEventListener();
        }
        return instance;
    }

    public boolean isBuffering() {
        synchronized (adapters) {
            if(adapters.size() > 0) {
                // Only the last-added adapter answers; with adapters A then B, this returns
                // B.isBuffering(), and an empty list gives false.
                return adapters.get(adapters.size() - 1).isBuffering();
            }
            return false;
        }
    }

    public boolean isPlaying() {
        synchronized (adapters) {
            if(adapters.size() > 0) {
                return adapters.get(adapters.size() - 1).isPlaying();
            }
            return false;
        }
    }

    public boolean isStarted() {
        synchronized (adapters) {
            if(adapters.size() > 0) {
                return adapters.get(adapters.size() - 1).isStarted();
            }
            return false;
        }
    }

    /**
     * This callback is expected to be called for each quality switch.
     */
    public void onLayerSwitch(int bitrate) {
        synchronized (adapters) {
            // The lock is held for the whole loop, so an adapter joining or leaving waits until
            // every adapter has been notified.
            for (GenericPlayerAdapter adapter: adapters) {
                adapter.notifyLayerSwitch(bitrate);
            }
        }
    }

    /**
     * This callback is expected to be called for each seek.
     */
    public void onSeek(long position, long initialPosition) {
        synchronized (adapters) {
            for (GenericPlayerAdapter adapter: adapters) {
                adapter.notifySeek(position, initialPosition);
            }
        }
    }

    /**
     * Optionally called on player pause.
     */
    public void onSessionPause() {
        synchronized (adapters) {
            for (GenericPlayerAdapter adapter: adapters) {
                adapter.notifyPause();
            }
        }
    }

    /**
     * Optionally called on player resume.
     */
    public void onSessionResume() {
        synchronized (adapters) {
            for (GenericPlayerAdapter adapter: adapters) {
                adapter.notifyResume();
            }
        }
    }

    /**
     * This callback is expected to be called exactly at the time
     * of the first frame has been displayed on the screen.
     */
    public void onSessionStart() {
        synchronized (adapters) {
            for (GenericPlayerAdapter adapter: adapters) {
                adapter.notifyFirstImage();
            }
        }
    }

    /**
     * The flag is passed unchanged to every adapter.
     */
    public void onStallEnd(boolean addTaken) {
        synchronized (adapters) {
            for (GenericPlayerAdapter adapter : adapters) {
                adapter.notifyStallEnd(addTaken);
            }
        }
    }

    public void onStallStart() {
        synchronized (adapters) {
            for (GenericPlayerAdapter adapter : adapters) {
                adapter.notifyStallStart();
            }
        }
    }
}

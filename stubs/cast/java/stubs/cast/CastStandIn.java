// Stand-in for the Cast framework's part that runs in Play services (its dynamite module, which can't be had on the
// JVM) and for a Chromecast on the network: only the Cast members the app calls, through Robolectric shadows of
// CastContext and SessionManager (a test's @Config(shadows = ...)). No receiver plays anything: a load is kept.
package stubs.cast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

public final class CastStandIn {
    private CastStandIn() {}

    /** The Chromecast on the network, as its route names it. */
    public static final String DEVICE_NAME = "Kitchen TV";

    /** Held, as the framework holds it: the global router keeps its routers (and their callbacks) only weakly. */
    private static MediaRouter router;
    private static CastContext context;
    private static SessionManager sessionManager;
    private static ConnectedSession session;
    private static final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();

    /** What the app asked the connected device's receiver to load, in order. */
    public static List<MediaLoadRequestData> loads() {
        return session == null ? Collections.emptyList() : Collections.unmodifiableList(((Receiver) session.client).loads);
    }

    /** The Chromecast found on the network: one TV route whose extras carry its CastDevice, as the Cast route provider publishes it. */
    static final class Chromecast extends MediaRouteProvider {
        Chromecast(Context c) {
            super(c);
            Bundle extras = new Bundle();
            device("cc-kitchen-0001", DEVICE_NAME, "Chromecast").putInBundle(extras);
            setDescriptor(new MediaRouteProviderDescriptor.Builder()
                    .addRoute(new MediaRouteDescriptor.Builder("kitchen", DEVICE_NAME)
                            .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                            .setExtras(extras)
                            .build())
                    .build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {};
        }
    }

    /** A device as its discovery fills it in: id, address, names, version, port, no icons, video out. */
    private static CastDevice device(String id, String name, String model) {
        try {
            Constructor<?> make = CastDevice.class.getDeclaredConstructors()[0];
            make.setAccessible(true);
            return (CastDevice) make.newInstance(id, "127.0.0.1", name, model, "1.56", 8009, null,
                    CastDevice.CAPABILITY_VIDEO_OUT, 0, null, null, 0, null, null, null, false, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shared context; made once, when it finds the Chromecast on the network. */
    @Implements(value = CastContext.class, isInAndroidSdk = false)
    public static class ShadowCastContext {
        @Implementation
        protected static CastContext getSharedInstance(Context c) {
            if (context == null) {
                Context app = c.getApplicationContext();
                context = Shadow.newInstanceOf(CastContext.class);
                sessionManager = Shadow.newInstanceOf(SessionManager.class);
                router = MediaRouter.getInstance(app);
                router.addProvider(new Chromecast(app));
                // a Chromecast picked in the cast button's chooser: the framework connects to it
                router.addCallback(MediaRouteSelector.EMPTY, new MediaRouter.Callback() {
                    @Override
                    public void onRouteSelected(MediaRouter r, MediaRouter.RouteInfo route, int reason) {
                        if (route.getProvider().getProviderInstance() instanceof Chromecast) connect(route);
                    }
                }, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
            }
            return context;
        }

        /** The framework's own widgets (cast button, mini controller) look the context up here: they stay as they are without Play services. */
        @Implementation
        protected static CastContext zza(Context c) {
            return null;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            return sessionManager;
        }
    }

    @Implements(value = SessionManager.class, isInAndroidSdk = false)
    public static class ShadowSessionManager {
        @Implementation
        @SuppressWarnings("unchecked")
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            if (!listeners.contains(listener)) listeners.add((SessionManagerListener<CastSession>) listener);
        }

        @Implementation
        protected CastSession getCurrentCastSession() {
            return session;
        }

        /** Connects to the route the intent names. */
        @Implementation
        protected void startSession(Intent intent) {
            String routeId = intent.getStringExtra("CAST_INTENT_TO_CAST_ROUTE_ID_KEY");
            new Handler(Looper.getMainLooper()).post(() -> {
                for (MediaRouter.RouteInfo route : router.getRoutes()) {
                    if (route.getId().equals(routeId)) connect(route);
                }
            });
        }
    }

    /** The user stops casting: the listeners are told that the session ended, and the device's route is left. */
    public static void stopCasting() {
        ConnectedSession ended = session;
        if (ended == null) return;
        session = null;
        for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) l.onSessionEnding(ended);
        for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) l.onSessionEnded(ended, 0);
        router.getDefaultRoute().select();
    }

    /** A session on the route's device, then the listeners told that it started. */
    private static void connect(MediaRouter.RouteInfo route) {
        ConnectedSession started = allocate(ConnectedSession.class);
        started.device = CastDevice.getFromBundle(route.getExtras());
        Receiver receiver = allocate(Receiver.class);
        receiver.loads = new ArrayList<>();
        started.client = receiver;
        session = started;
        for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) l.onSessionStarting(started);
        for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) l.onSessionStarted(started, "session-1");
    }

    /** A session connected to a device: made without running the framework's constructor, which needs Play services. */
    static final class ConnectedSession extends CastSession {
        CastDevice device;
        RemoteMediaClient client;

        private ConnectedSession() {
            super(null, null, null, null, null, null);
        }

        @Override
        public CastDevice getCastDevice() {
            return device;
        }

        @Override
        public RemoteMediaClient getRemoteMediaClient() {
            return client;
        }
    }

    /** The receiver's media channel: a load is kept and becomes the media the receiver holds. */
    static final class Receiver extends RemoteMediaClient {
        List<MediaLoadRequestData> loads;
        private MediaInfo media;

        private Receiver() {
            super(null);
        }

        @Override
        public PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaLoadRequestData request) {
            loads.add(request);
            media = request.getMediaInfo();
            return PendingResults.immediatePendingResult(new RemoteMediaClient.MediaChannelResult() {
                @Override public Status getStatus() { return Status.RESULT_SUCCESS; }
                @Override public JSONObject getCustomData() { return null; }
                @Override public MediaError getMediaError() { return null; }
            });
        }

        @Override
        public MediaInfo getMediaInfo() {
            return media;
        }
    }

    /** An instance whose constructor is not run (as a deserializer makes one). */
    private static <T> T allocate(Class<T> type) {
        try {
            Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);
            return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

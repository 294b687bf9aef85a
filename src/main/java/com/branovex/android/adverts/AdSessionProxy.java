/*
 * Puts the sessions of the registered ad providers behind one AdSession. createSession asks each
 * provider for a session. Start, stop and listener calls then go to every collected session, while
 * ad queries go to the sessions in provider order until one answers true.
 */
package com.branovex.android.adverts;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

class AdSessionProxy implements AdSession {
    private final List<AdSession> sessions;

    private AdSessionProxy(List<AdSession> sessions) {
        this.sessions = sessions;
    }

    public static AdSession createSession() {
        List<AdSessionProvider> providers = Adverts.getProviders();
        List<AdSession> sessions = new ArrayList<AdSession>();
        for (AdSessionProvider p : providers) {
            try {
                AdSession s = p.createSession();
                if (s != null) {
                    sessions.add(s);
                }
            } catch (Exception ex) {
                // A provider that throws is logged and skipped, so the remaining providers can
                // still supply a session.
                Logger.getLogger(AdSessionProxy.class.getName()).log(Level.WARNING, new StringBuilder("Error creating adverts session for provider ").append(p.getName()).append(": ").append(ex.getMessage()).toString(), ex);
            }
        }
        // A single session is returned unwrapped, and no sessions gives null. For example, with
        // three providers where one throws and one returns null, the caller gets the remaining
        // session itself.
        return sessions.size() == 1 ? sessions.get(0) : (sessions.size() > 1 ? new AdSessionProxy(sessions) : null);
    }

    @Override
    public final void addListener(Listener listener) {
        for (AdSession s : this.sessions) {
            s.addListener(listener);
        }
    }

    @Override
    public final boolean hasAd() {
        boolean dispatched = false;
        for (int i = 0; i < this.sessions.size() && !dispatched; ++i) {
            dispatched = this.sessions.get(i).hasAd();
        }
        return dispatched;
    }

    @Override
    public final boolean requestAd(AdRequest request) {
        boolean dispatched = false;
        // The loop stops at the first session that returns true, so later sessions never see a
        // request an earlier one accepted. If none accepts, the result stays false.
        for (int i = 0; i < this.sessions.size() && !dispatched; ++i) {
            dispatched = this.sessions.get(i).requestAd(request);
        }

        return dispatched;
    }

    @Override
    public final void start() {
        for (AdSession s : this.sessions) {
            s.start();
        }
    }

    @Override
    public final void stop() {
        for (AdSession s : this.sessions) {
            s.stop();
        }
    }

}

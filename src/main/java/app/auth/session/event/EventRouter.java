package app.auth.session.event;

import com.qualator.open.lib.event.IEvent;

/**
 * Decides whether a browser takes an event the host registers: only one that brings a plug-in
 * for the page to reach it through.
 */
public class EventRouter {
    public boolean route(IEvent event) {
        return event != null && event.getPlugin() != null;
    }
}

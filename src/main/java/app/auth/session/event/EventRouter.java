package app.auth.session.event;

import com.qualator.open.lib.event.IEvent;

/**
 * TODO(H3)
 */
public class EventRouter {
    public boolean route(IEvent event) {
        throw new UnsupportedOperationException("TODO");
    }
}

/*
 * Exposes the "share" bridge action in the WDCLOUDMALL namespace; the IEvent passed in handles it
 * through EventHandlerBase.
 */
package app.wd.jsapi;

import com.qualator.open.lib.event.IEvent;

import java.util.ArrayList;
import java.util.List;

public class ShareHandler extends EventHandlerBase {
    public ShareHandler(IEvent event) {
        super(event);
    }

    @Override
    public List<String> getActions() {
        List<String> actions = new ArrayList<>();
        actions.add("share");
        return actions;
    }

    @Override
    public String getNamespace() {
        return "WDCLOUDMALL";
    }
}

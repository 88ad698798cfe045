package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an action whenever one of the broadcasts it is registered for arrives.
 */
public class ActionReceiver extends BroadcastReceiver {
    public final Context context;
    public final Runnable action;
    /** The broadcast actions it is registered for; empty while unregistered. */
    public final List<String> actions = new ArrayList<>();

    public ActionReceiver(Context context, Runnable action) {
        this.context = context;
        this.action = action;
    }

    /** Registers for the actions with the data scheme (null for none), unless registered already. */
    public void register(String scheme, String... names) {
        // A non-empty actions list marks it registered; a second call is ignored even with other
        // names.
        if (!actions.isEmpty()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String name : names) {
            filter.addAction(name);
            actions.add(name);
        }
        if (scheme != null) {
            // With a scheme set, only broadcasts carrying data of that scheme match.
            filter.addDataScheme(scheme);
        }
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action runs for every matching broadcast, whichever action it was.
        action.run();
    }
}

// Stands in for the Open Measurement SDK's registry of live ad sessions, under its shrunk name.
package registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import session.Vec2;

public final class SessionRegistry {
    private static final SessionRegistry INSTANCE = new SessionRegistry();

    private final ArrayList<Vec2> sessions = new ArrayList<>();

    public static SessionRegistry getInstance() {
        return INSTANCE;
    }

    public Collection<Vec2> getSessions() {
        // Always empty: nothing here adds a session, unlike the SDK.
        return Collections.unmodifiableCollection(sessions);
    }
}

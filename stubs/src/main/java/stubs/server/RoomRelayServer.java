// Stand-in for the ranked game relay ("warlings<index>.game-studio.example", the port handed out
// by the lobby). Every datagram is session id, room id, int type and payload (UdpClient +
// RoomConnection + PrefixedConnection); data (1) goes to the other players of the room, a leave
// (2) tells them the player is gone, a keep-alive (9) is answered. Runs on loopback only.
package stubs.server;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RoomRelayServer extends UdpServer {
    /** room id -> (session id -> last address of that session) */
    private final Map<Long, LinkedHashMap<Long, SocketAddress>> rooms = new HashMap<>();

    public RoomRelayServer(int port) throws IOException {
        super(port, "room-relay-server");
    }

    @Override
    protected void handle(SocketAddress from, ByteBuffer data) {
        long session = data.getLong();
        long room = data.getLong();
        int type = data.getInt();
        LinkedHashMap<Long, SocketAddress> members = rooms.computeIfAbsent(room, r -> new LinkedHashMap<>());
        if (type == 2) {
            members.remove(session);
            for (SocketAddress other : members.values()) {
                send(other, ints(2));
            }
            if (members.isEmpty()) {
                rooms.remove(room);
            }
            return;
        }
        // The client may reopen its socket, so the address is taken from its latest datagram.
        members.put(session, from);
        if (type == 1) {
            byte[] forward = withType(1, data);
            for (Map.Entry<Long, SocketAddress> other : members.entrySet()) {
                if (other.getKey() != session) {
                    send(other.getValue(), forward);
                }
            }
        } else if (type == 9) {
            send(from, ints(9));
        }
    }
}

// Stand-in for the ranked matchmaking server (RankLobbyScreen, "warlings1.game-studio.example"
// port 15100). It pairs the first two players that ask for a match and sends each the game room:
// the one that waited longer hosts (SETUP, 4), the other joins (JOIN, 5). A waiting player that
// stops asking is forgotten. Runs on loopback only.
package stubs.server;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class RankLobbyServer extends UdpServer {
    public static final int VERSION = 43;

    private final int serverIndex;
    private final int roomPort;
    private final Random random;
    /** Sessions waiting for a second player, oldest first, with their last address. */
    private final LinkedHashMap<Long, SocketAddress> waiting = new LinkedHashMap<>();
    /** When each session last asked for a match (ms). */
    private final Map<Long, Long> heard = new HashMap<>();
    /** The game asks every 2 s while it waits; a waiting session silent for longer has left. */
    private static final long FORGET_MS = 3000;
    /** The answer already given to each matched session, resent if it asks again. */
    private final Map<Long, byte[]> assigned = new HashMap<>();

    /**
     * serverIndex and roomPort name the room relay the players are sent to: the client turns the
     * index into the host "warlings" + serverIndex + ".game-studio.example".
     */
    public RankLobbyServer(int port, int serverIndex, int roomPort, long seed) throws IOException {
        super(port, "rank-lobby-server");
        this.serverIndex = serverIndex;
        this.roomPort = roomPort;
        this.random = new Random(seed);
    }

    @Override
    protected void handle(SocketAddress from, ByteBuffer data) {
        long session = data.getLong();
        int command = data.getInt();
        if (command == 0) {
            int version = data.getInt();
            if (version != VERSION) {
                send(from, ints(19));
                return;
            }
            byte[] answer = assigned.get(session);
            if (answer != null) {
                send(from, answer);
                return;
            }
            waiting.remove(session);
            long now = System.currentTimeMillis();
            waiting.keySet().removeIf(s -> now - heard.get(s) > FORGET_MS);
            heard.put(session, now);
            if (waiting.isEmpty()) {
                waiting.put(session, from);
                send(from, ints(10));
                return;
            }
            Map.Entry<Long, SocketAddress> host = waiting.entrySet().iterator().next();
            waiting.remove(host.getKey());
            long room = random.nextLong();
            byte[] setup = room(4, room);
            byte[] join = room(5, room);
            assigned.put(host.getKey(), setup);
            assigned.put(session, join);
            send(host.getValue(), setup);
            send(from, join);
        } else if (command == 2) {
            // Leave: a waiting player drops out of the queue.
            waiting.remove(session);
        }
    }

    private byte[] room(int command, long room) {
        ByteBuffer bb = ByteBuffer.allocate(20);
        bb.putInt(command);
        bb.putInt(serverIndex);
        bb.putInt(roomPort);
        bb.putLong(room);
        return bb.array();
    }
}

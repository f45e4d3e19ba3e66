// Stand-in launcher for the game's online servers: the ranked lobby (15100), its game room relay
// (15101, handed out as server index 1) and the invite server (9017), all on 127.0.0.1. The
// game's host names reach them through the hosts file stubs/hosts, given to the JVM as
// -Djdk.net.hosts.file=stubs/hosts. Tests call start()/close(); main runs them until killed or,
// with a number of seconds as argument, for that long.
package stubs.server;

import java.io.IOException;

public class StandInServers implements AutoCloseable {
    public static final int LOBBY_PORT = 15100;
    public static final int ROOM_PORT = 15101;
    public static final int INVITE_PORT = 9017;

    public final RankLobbyServer lobby;
    public final RoomRelayServer rooms;
    public final InviteServer invite;

    private StandInServers(RankLobbyServer lobby, RoomRelayServer rooms, InviteServer invite) {
        this.lobby = lobby;
        this.rooms = rooms;
        this.invite = invite;
    }

    /** The seed fixes the room ids and PINs handed out, so a test run repeats. */
    public static StandInServers start(long seed) throws IOException {
        RoomRelayServer rooms = new RoomRelayServer(ROOM_PORT);
        RankLobbyServer lobby = null;
        try {
            lobby = new RankLobbyServer(LOBBY_PORT, 1, rooms.getPort(), seed);
            return new StandInServers(lobby, rooms, new InviteServer(INVITE_PORT, seed));
        } catch (IOException e) {
            if (lobby != null) lobby.close();
            rooms.close();
            throw e;
        }
    }

    @Override
    public void close() {
        invite.close();
        lobby.close();
        rooms.close();
    }

    public static void main(String[] args) throws Exception {
        try (StandInServers servers = start(1L)) {
            System.out.println("stand-in servers on 127.0.0.1: lobby " + LOBBY_PORT + ", rooms " + ROOM_PORT
                    + ", invite " + INVITE_PORT);
            long seconds = args.length > 0 ? Long.parseLong(args[0]) : Long.MAX_VALUE / 1000;
            Thread.sleep(seconds * 1000);
        }
    }
}

// Stand-in for the invite server (InviteScreen "invite.lobby.example" and InviteJoinScreen
// "invite.game-studio.example", UDP port 9017). A host asking to create (4) gets a PIN (6); a
// player joining with that PIN (5) connects both (8), a wrong PIN gets 7, an old version 19.
// Paired players' data (1) is relayed to each other, a leave (2) tells the partner, keep-alives
// (9) are answered. Every datagram from a client starts with its session id. Loopback only.
package stubs.server;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class InviteServer extends UdpServer {
    public static final int VERSION = 43;

    private final Random random;
    private final Map<Long, SocketAddress> addresses = new HashMap<>();
    /** PIN -> host session still waiting for a partner, and back. */
    private final Map<Integer, Long> hostsByPin = new HashMap<>();
    private final Map<Long, Integer> pinsByHost = new HashMap<>();
    /** session -> partner session, both ways. */
    private final Map<Long, Long> partners = new HashMap<>();

    public InviteServer(int port, long seed) throws IOException {
        super(port, "invite-server");
        this.random = new Random(seed);
    }

    /** The PIN handed to a waiting host, or -1; lets a test join without reading the screen. */
    public synchronized int lastPin() {
        int pin = -1;
        for (int p : hostsByPin.keySet()) {
            pin = p;
        }
        return pin;
    }

    @Override
    protected void handle(SocketAddress from, ByteBuffer data) {
        long session = data.getLong();
        int command = data.getInt();
        // The client may reopen its socket, so the address is taken from its latest datagram.
        addresses.put(session, from);
        Long partner = partners.get(session);
        switch (command) {
            case 4: {
                if (data.getInt() != VERSION) {
                    send(from, ints(19));
                } else if (partner != null) {
                    send(from, ints(8));
                } else {
                    Integer pin = pinsByHost.get(session);
                    if (pin == null) {
                        // Four digits without a leading zero, since the join screen sends the PIN
                        // as a number.
                        do {
                            pin = 1000 + random.nextInt(9000);
                        } while (hostsByPin.containsKey(pin));
                        hostsByPin.put(pin, session);
                        pinsByHost.put(session, pin);
                    }
                    send(from, ints(6, pin));
                }
                break;
            }
            case 5: {
                int version = data.getInt();
                int pin = data.getInt();
                if (version != VERSION) {
                    send(from, ints(19));
                } else if (partner != null) {
                    send(from, ints(8));
                } else {
                    Long host = hostsByPin.remove(pin);
                    if (host == null || host == session) {
                        send(from, ints(7));
                    } else {
                        pinsByHost.remove(host);
                        partners.put(host, session);
                        partners.put(session, host);
                        send(addresses.get(host), ints(8));
                        send(from, ints(8));
                    }
                }
                break;
            }
            case 1:
                if (partner != null) {
                    send(addresses.get(partner), withType(1, data));
                }
                break;
            case 2: {
                Integer pin = pinsByHost.remove(session);
                if (pin != null) {
                    hostsByPin.remove(pin);
                }
                if (partner != null) {
                    partners.remove(session);
                    partners.remove(partner);
                    send(addresses.get(partner), ints(2));
                }
                break;
            }
            case 9:
                send(from, ints(9));
                break;
            default:
                break;
        }
    }
}

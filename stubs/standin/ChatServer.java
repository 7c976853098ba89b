// Stand-in for the app's chat backend (not available here): a socket.io server on this machine,
// on netty-socketio. A client connects with ?userName=...; every client then gets the users online
// ("online users"), the connecting one its recent rooms ("recentChatRoomFirst"), and a "new
// message" {room, message} goes, with its sender, to the sender and to the user that the room names.
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatServer {
    private final SocketIOServer server;
    private final int port;
    private final Map<String, SocketIOClient> online = new LinkedHashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();

    public ChatServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            synchronized (this) {
                online.put(userName(client), client);
                client.sendEvent("recentChatRoomFirst", recentRooms(userName(client)));
                sendOnlineUsers();
            }
        });
        server.addDisconnectListener(client -> {
            synchronized (this) {
                online.remove(userName(client), client);
                sendOnlineUsers();
            }
        });
        server.addEventListener("new message", Map.class, (client, data, ack) -> {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("userName", userName(client));
            message.put("room", String.valueOf(data.get("room")));
            message.put("message", String.valueOf(data.get("message")));
            synchronized (this) {
                messages.add(message);
                client.sendEvent("new message", message);
                SocketIOClient to = online.get(message.get("room"));
                if (to != null && to != client) {
                    to.sendEvent("new message", message);
                }
            }
        });
    }

    public String url() {
        return "http://localhost:" + port + "/";
    }

    private static String userName(SocketIOClient client) {
        String name = client.getHandshakeData().getSingleUrlParam("userName");
        return name == null ? "" : name;
    }

    private void sendOnlineUsers() {
        List<Map<String, String>> users = new ArrayList<>();
        for (String name : online.keySet()) {
            Map<String, String> user = new LinkedHashMap<>();
            user.put("userName", name);
            users.add(user);
        }
        server.getBroadcastOperations().sendEvent("online users", users);
    }

    /** The rooms that the user wrote to and the senders who wrote to the user, newest first. */
    private List<Map<String, String>> recentRooms(String userName) {
        Set<String> rooms = new LinkedHashSet<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Map<String, Object> message = messages.get(i);
            if (userName.equals(message.get("userName"))) {
                rooms.add((String) message.get("room"));
            } else if (userName.equals(message.get("room"))) {
                rooms.add((String) message.get("userName"));
            }
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String room : rooms) {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("room", room);
            list.add(entry);
        }
        return list;
    }

    public ChatServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }
}

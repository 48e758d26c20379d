// Stub: the chat server on this machine that the chat SDK speaks to (visitors over a WebSocket, agents over HTTP).
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stub: the chat server. Visitors speak the chat SDK's protocol over the WebSocket /chat/socket (JSON
 * text frames, "type" names the packet); agents act through HTTP under /chat/agent/ (or the static
 * methods below, in-process). It keeps visitors, agents, departments, a queue of visitors waiting for
 * an agent, the messages each visitor sent, ratings and offline messages, all in memory.
 *
 * Visitor packets: 16 login, 19 subscribe (after login, or with the pre-chat form), 22 registration
 * (the pre-chat form and the chosen department as "key"), 20 chat action (initiate, terminate), 18 text, 777 typing preview, 117 file, 118 typing, 23 rating, 101 offline
 * form, 100 ping, 256 call signalling. Server packets: 16 login answer, 768 settings, 3048 departments,
 * 3049 department status, 21 session events (chatSession, session, agentStatus, chatTransfer), 18, 117,
 * 1919 location, 118, 263 ping answer, 256, 401, 9999 ban.
 *
 * Agent endpoints (query parameters, answers in JSON): login?agent=&amp;name=[&amp;department=], logout?agent=, visitors,
 * accept?agent=[&amp;visitor=], message?visitor=&amp;text=, typing?visitor=&amp;flag=, file?visitor=&amp;image=&amp;name=&amp;size=[&amp;thumb=],
 * location?visitor=&amp;lat=&amp;lon=, transfer?visitor=&amp;agent=, end?visitor=, ban?visitor=, department?id=&amp;online=,
 * signal?visitor= (POST body: a call stanza), received?visitor=, offline.
 */
public final class ChatServer {
    /** One visitor, known by the visitor session id its app keeps. */
    public static final class Visitor {
        public final String id;
        public String account;
        public String name;
        public String email;
        public String phone;
        public JsonArray answers = new JsonArray();
        /** The id of the department chosen in the pre-chat form; null for any. */
        public String department;
        /** idle, queue, chatting or ended. */
        public String state = "idle";
        public String sessionId;
        public String agentId;
        public String rating;
        public final List<JsonObject> received = new ArrayList<>();
        transient StubHttpServer.WebSocket socket;

        Visitor(String id) {
            this.id = id;
        }
    }

    /** A logged-in agent of one department (null: of all); busy while chatting with a visitor. */
    public static final class Agent {
        public final String id;
        public final String name;
        public final String department;

        Agent(String id, String name, String department) {
            this.id = id;
            this.name = name;
            this.department = department;
        }

        boolean serves(Visitor visitor) {
            return department == null || visitor.department == null || department.equals(visitor.department);
        }
    }

    static final Gson GSON = new Gson();
    static final Map<String, Visitor> visitors = new LinkedHashMap<>();
    static final Map<String, Agent> agents = new LinkedHashMap<>();
    static final List<Visitor> queue = new ArrayList<>();
    static final List<JsonObject> offlineMessages = new ArrayList<>();
    static final JsonArray departments = JsonParser.parseString(
            "[{\"id\":1,\"name\":\"Sales\",\"online\":true},{\"id\":2,\"name\":\"Support\",\"online\":true}]").getAsJsonArray();
    static int sessions;
    static int conversations;
    /** The settings packet (768) sent after login; tests may change its windows. */
    public static final JsonObject settings = defaultSettings();

    private ChatServer() {
    }

    static void register(StubHttpServer server) {
        server.socket("/chat/socket", new StubHttpServer.SocketHandler() {
            @Override
            public void onOpen(StubHttpServer.WebSocket socket) {
            }

            @Override
            public void onText(StubHttpServer.WebSocket socket, String text) {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject()) receive(socket, json.getAsJsonObject());
            }

            @Override
            public void onClose(StubHttpServer.WebSocket socket) {
                synchronized (ChatServer.class) {
                    Visitor visitor = (Visitor) socket.attachment;
                    if (visitor != null && visitor.socket == socket) visitor.socket = null;
                }
            }
        });
        server.handle("/chat/agent/", request -> {
            String action = request.path.substring("/chat/agent/".length());
            Map<String, String> q = request.query;
            Object answer = agentAction(action, q, request.text());
            return answer == null ? StubHttpServer.Response.json(404, "{\"error\":\"unknown visitor, agent or action\"}")
                    : StubHttpServer.Response.json(200, GSON.toJson(answer));
        });
    }

    static Object agentAction(String action, Map<String, String> q, String body) {
        String visitor = q.get("visitor");
        switch (action) {
            case "login": return agentLogin(q.get("agent"), q.getOrDefault("name", q.get("agent")), q.get("department"));
            case "logout": return agentLogout(q.get("agent"));
            case "visitors": return visitors();
            case "accept": return accept(q.get("agent"), visitor);
            case "message": return say(visitor, q.get("text"));
            case "typing": return typing(visitor, q.get("flag"));
            case "file": return sendFile(visitor, q.get("name"), q.get("image"), q.get("thumb"), Long.parseLong(q.getOrDefault("size", "0")));
            case "location": return sendLocation(visitor, q.get("lat"), q.get("lon"));
            case "transfer": return transfer(visitor, q.get("agent"));
            case "end": return end(visitor);
            case "ban": return ban(visitor);
            case "department": return departmentStatus(Long.parseLong(q.get("id")), Boolean.parseBoolean(q.get("online")));
            case "signal": return signal(visitor, JsonParser.parseString(body).getAsJsonObject());
            case "received": return received(visitor);
            case "offline": return offlineMessages();
            default: return null;
        }
    }

    // ---- the visitor's side

    static synchronized void receive(StubHttpServer.WebSocket socket, JsonObject packet) {
        int type = packet.has("type") ? packet.get("type").getAsInt() : -1;
        if (type == 16) {
            login(socket, packet);
            return;
        }
        Visitor visitor = (Visitor) socket.attachment;
        if (visitor == null) {
            send(socket, json("type", 401));
            return;
        }
        visitor.received.add(packet);
        switch (type) {
            case 19:
                if (packet.has("tab_id")) {
                    JsonObject details = packet.has("capabilities") && packet.get("capabilities").isJsonObject()
                            ? packet.getAsJsonObject("capabilities") : new JsonObject();
                    visitor.name = text(details, "name");
                    visitor.email = text(details, "email");
                    visitor.phone = text(details, "phone");
                    if (packet.has("prechat_answers") && packet.get("prechat_answers").isJsonArray()) {
                        visitor.answers = packet.getAsJsonArray("prechat_answers");
                    }
                } else {
                    announce(visitor);
                }
                break;
            case 22:
                JsonObject registration = packet.getAsJsonObject("payload");
                visitor.department = registration == null ? null : text(registration, "key");
                break;
            case 20:
                String action = text(packet, "action");
                if ("initiate".equals(action)) initiate(visitor);
                else if ("terminate".equals(action)) finish(visitor, "end");
                break;
            case 23:
                visitor.rating = text(packet, "rating");
                break;
            case 101:
                offlineMessages.add(packet.getAsJsonObject("offline_message"));
                break;
            case 100:
                send(visitor, json("type", 263));
                break;
            case 256:
                JsonObject stanza = packet.getAsJsonObject("stanza");
                if ("invite".equals(text(stanza, "header")) && "none".equals(text(stanza, "conversation_id"))) {
                    String id = "conversation-" + (++conversations);
                    stanza.addProperty("conversation_id", id);
                    JsonObject trying = new JsonObject();
                    trying.addProperty("header", "100 trying");
                    trying.addProperty("conversation_id", id);
                    send(visitor, conversation(visitor, "server", trying));
                }
                break;
            default:
                break;
        }
    }

    static void login(StubHttpServer.WebSocket socket, JsonObject packet) {
        String account = text(packet, "account");
        String id = text(packet, "username");
        if (account == null || account.isEmpty() || id == null) {
            send(socket, json("type", 401));
            return;
        }
        Visitor visitor = visitors.computeIfAbsent(id, Visitor::new);
        visitor.account = account;
        visitor.socket = socket;
        socket.attachment = visitor;
        JsonObject answer = json("type", 16);
        answer.addProperty("statusCode", 200);
        answer.addProperty("userId", visitor.id);
        answer.addProperty("welcomeMessage", "Welcome! How can we help you?");
        answer.addProperty("message", "logged in");
        send(visitor, answer);
    }

    /** After login: the settings, the departments and where the visitor stands. */
    static void announce(Visitor visitor) {
        send(visitor, settings);
        JsonObject list = json("type", 3048);
        list.add("departments", departments);
        send(visitor, list);
        if ("chatting".equals(visitor.state)) {
            JsonObject resume = json("type", 21);
            resume.addProperty("session", "resume");
            resume.addProperty("sessionId", visitor.sessionId);
            resume.addProperty("agentId", visitor.agentId);
            send(visitor, resume);
        } else if ("queue".equals(visitor.state)) {
            sendQueuePositions();
        } else {
            sendAgentStatus(visitor, agents.isEmpty() ? "no" : "yes", "idle");
        }
    }

    /** A visitor asks for a chat: with no agent of its department online it is declined, else it waits in the queue. */
    static void initiate(Visitor visitor) {
        if (agents.values().stream().noneMatch(agent -> agent.serves(visitor))) {
            sendAgentStatus(visitor, "no", "idle");
            return;
        }
        visitor.state = "queue";
        if (!queue.contains(visitor)) queue.add(visitor);
        if (queue.indexOf(visitor) < freeAgents()) sendAgentStatus(visitor, "yes", "initiate");
        else sendQueuePositions();
    }

    static int freeAgents() {
        int busy = 0;
        for (Visitor v : visitors.values()) if ("chatting".equals(v.state)) busy++;
        return Math.max(0, agents.size() - busy);
    }

    /** Visitors beyond the free agents hear their place in the queue. */
    static void sendQueuePositions() {
        int free = freeAgents();
        for (int i = free; i < queue.size(); i++) {
            JsonObject busy = json("type", 21);
            busy.addProperty("chatSession", "busy");
            busy.addProperty("queuePosition", i - free + 1);
            send(queue.get(i), busy);
        }
    }

    static void sendAgentStatus(Visitor visitor, String available, String state) {
        JsonObject status = json("type", 21);
        status.addProperty("agentStatus", available);
        status.addProperty("agentState", state);
        status.addProperty("queuePosition", -1);
        send(visitor, status);
    }

    static JsonObject finish(Visitor visitor, String status) {
        visitor.state = "ended";
        queue.remove(visitor);
        JsonObject end = json("type", 21);
        end.addProperty("chatSession", status);
        end.addProperty("sessionId", visitor.sessionId);
        end.addProperty("agentId", visitor.agentId);
        send(visitor, end);
        sendQueuePositions();
        return end;
    }

    // ---- the agent's side (also called by tests in-process)

    public static synchronized Agent agentLogin(String id, String name) {
        return agentLogin(id, name, null);
    }

    public static synchronized Agent agentLogin(String id, String name, String department) {
        Agent agent = new Agent(id, name, department);
        agents.put(id, agent);
        return agent;
    }

    public static synchronized Agent agentLogout(String id) {
        return agents.remove(id);
    }

    public static synchronized List<Visitor> visitors() {
        return new ArrayList<>(visitors.values());
    }

    public static synchronized Visitor visitor(String id) {
        return visitors.get(id);
    }

    /** The agent takes the given visitor, or the first in the queue of its department; null when there is none. */
    public static synchronized Visitor accept(String agentId, String visitorId) {
        Agent agent = agents.get(agentId);
        Visitor visitor = visitorId != null ? visitors.get(visitorId)
                : agent == null ? null : queue.stream().filter(agent::serves).findFirst().orElse(null);
        if (agent == null || visitor == null || !agent.serves(visitor) || !queue.remove(visitor)) return null;
        visitor.state = "chatting";
        visitor.agentId = agent.id;
        visitor.sessionId = "session-" + (++sessions);
        JsonObject accepted = json("type", 21);
        accepted.addProperty("chatSession", "accepted");
        accepted.addProperty("sessionId", visitor.sessionId);
        accepted.addProperty("agentId", agent.id);
        accepted.addProperty("agentName", agent.name);
        send(visitor, accepted);
        sendQueuePositions();
        return visitor;
    }

    public static synchronized JsonObject say(String visitorId, String text) {
        return toChattingVisitor(visitorId, 18, text);
    }

    public static synchronized JsonObject sendFile(String visitorId, String name, String image, String thumb, long size) {
        JsonObject file = new JsonObject();
        file.addProperty("name", name);
        file.addProperty("size", size);
        file.addProperty("image", image);
        if (thumb != null) file.addProperty("thumb", thumb);
        return toChattingVisitor(visitorId, 117, file.toString());
    }

    public static synchronized JsonObject sendLocation(String visitorId, String lat, String lon) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lon", lon);
        return toChattingVisitor(visitorId, 1919, location.toString());
    }

    static JsonObject toChattingVisitor(String visitorId, int type, String body) {
        Visitor visitor = visitors.get(visitorId);
        if (visitor == null || !"chatting".equals(visitor.state)) return null;
        JsonObject message = json("type", type);
        message.addProperty("body", body);
        message.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        message.addProperty("pear_id", visitor.agentId);
        message.addProperty("agent_name", agents.containsKey(visitor.agentId) ? agents.get(visitor.agentId).name : visitor.agentId);
        message.addProperty("data", "message-" + visitor.received.size());
        send(visitor, message);
        return message;
    }

    public static synchronized JsonObject typing(String visitorId, String flag) {
        Visitor visitor = visitors.get(visitorId);
        if (visitor == null) return null;
        JsonObject typing = json("type", 118);
        typing.addProperty("flag", flag);
        send(visitor, typing);
        return typing;
    }

    public static synchronized JsonObject transfer(String visitorId, String agentId) {
        Visitor visitor = visitors.get(visitorId);
        if (visitor == null || !"chatting".equals(visitor.state) || !agents.containsKey(agentId)) return null;
        visitor.agentId = agentId;
        JsonObject transfer = json("type", 21);
        transfer.addProperty("chatTransfer", "yes");
        transfer.addProperty("sessionId", visitor.sessionId);
        transfer.addProperty("agentId", agentId);
        send(visitor, transfer);
        return transfer;
    }

    public static synchronized JsonObject end(String visitorId) {
        Visitor visitor = visitors.get(visitorId);
        return visitor == null ? null : finish(visitor, "end");
    }

    public static synchronized JsonObject ban(String visitorId) {
        Visitor visitor = visitors.get(visitorId);
        if (visitor == null) return null;
        queue.remove(visitor);
        visitor.state = "ended";
        JsonObject ban = json("type", 9999);
        ban.addProperty("userId", visitor.id);
        send(visitor, ban);
        return ban;
    }

    /** A department goes online or offline; every connected visitor hears it. */
    public static synchronized JsonObject departmentStatus(long id, boolean online) {
        JsonObject change = null;
        for (JsonElement d : departments) {
            if (d.getAsJsonObject().get("id").getAsLong() == id) {
                d.getAsJsonObject().addProperty("online", online);
                change = d.getAsJsonObject().deepCopy();
            }
        }
        if (change == null) return null;
        JsonObject status = json("type", 3049);
        JsonArray changed = new JsonArray();
        changed.add(change);
        status.add("departments", changed);
        for (Visitor v : visitors.values()) send(v, status);
        return status;
    }

    /** Relays the agent's call stanza (invite, 180 ringing, 200 ok, cancel, 486 busy, bye, candidate). */
    public static synchronized JsonObject signal(String visitorId, JsonObject stanza) {
        Visitor visitor = visitors.get(visitorId);
        if (visitor == null || visitor.agentId == null) return null;
        if ("invite".equals(text(stanza, "header")) && text(stanza, "conversation_id") == null) {
            stanza.addProperty("conversation_id", "conversation-" + (++conversations));
        }
        stanza.addProperty("from", visitor.agentId);
        stanza.addProperty("to", visitor.id);
        JsonObject message = conversation(visitor, visitor.agentId, stanza);
        send(visitor, message);
        return message;
    }

    /** Everything the visitor sent, oldest first. */
    public static synchronized List<JsonObject> received(String visitorId) {
        Visitor visitor = visitors.get(visitorId);
        return visitor == null ? null : new ArrayList<>(visitor.received);
    }

    public static synchronized List<JsonObject> offlineMessages() {
        return new ArrayList<>(offlineMessages);
    }

    /** Forgets visitors, agents, the queue and offline messages (settings and departments stay). */
    public static synchronized void reset() {
        for (Visitor v : visitors.values()) if (v.socket != null) v.socket.close();
        visitors.clear();
        agents.clear();
        queue.clear();
        offlineMessages.clear();
    }

    // ---- helpers

    static JsonObject conversation(Visitor visitor, String from, JsonObject stanza) {
        JsonObject message = json("type", 256);
        message.addProperty("from", from);
        message.addProperty("to", visitor.id);
        message.add("stanza", stanza);
        return message;
    }

    static void send(Visitor visitor, JsonObject packet) {
        if (visitor.socket != null) send(visitor.socket, packet);
    }

    static void send(StubHttpServer.WebSocket socket, JsonObject packet) {
        socket.send(packet.toString());
    }

    static JsonObject json(String key, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static JsonObject defaultSettings() {
        JsonObject field = JsonParser.parseString("{\"label\":\"\",\"hint\":\"\",\"visible\":\"yes\",\"required\":\"no\"}").getAsJsonObject();
        JsonObject online = new JsonObject();
        online.addProperty("status", "1");
        online.addProperty("title", "Live chat");
        online.addProperty("action_bar_title", "Chat with us");
        online.addProperty("color", "#00796B");
        online.addProperty("title_text", "Tell us who you are");
        online.add("name_field", labelled(field, "Name", "Your name", "yes"));
        online.add("email_field", labelled(field, "Email", "you@example.com", "yes"));
        online.add("phone_field", labelled(field, "Phone", "Phone number", "no"));
        online.add("department_field", labelled(field, "Department", "Choose a department", "no"));
        online.add("privacy_policy", JsonParser.parseString("{\"is_enabled\":\"0\",\"content\":\"We keep your details private.\"}"));
        online.add("social_login_field", JsonParser.parseString("{\"facebook\":\"no\",\"google\":\"no\",\"is_enabled\":\"0\"}"));
        online.add("questions", new JsonArray());
        JsonObject offline = new JsonObject();
        offline.addProperty("title", "Leave a message");
        offline.addProperty("launching_msg", "No agent is online. Leave us a message.");
        offline.addProperty("offline_message_type", "form");
        offline.add("name_field", labelled(field, "Name", "Your name", "yes"));
        offline.add("email_field", labelled(field, "Email", "you@example.com", "yes"));
        offline.add("phone_field", labelled(field, "Phone", "Phone number", "no"));
        offline.add("subject_field", labelled(field, "Subject", "Subject", "no"));
        offline.add("privacy_policy", JsonParser.parseString("{\"is_enabled\":\"0\",\"content\":\"We keep your details private.\"}"));
        offline.add("social_login_field", JsonParser.parseString("{\"facebook\":\"no\",\"google\":\"no\"}"));
        JsonObject settings = json("type", 768);
        settings.addProperty("attr_offline_window", offline.toString());
        settings.addProperty("attr_online_window", online.toString());
        settings.addProperty("attr_chat_config", "{\"title\":\"Live chat\",\"waiting_msg\":\"Please wait, an agent will be with you shortly.\","
                + "\"queue_msg\":\"You are number ${queue_number} in the queue, about ${queue_time} minutes.\"}");
        settings.addProperty("attr_widget_config", "{\"rating_message\":\"How was your chat?\"}");
        settings.addProperty("allowed", 0);
        settings.addProperty("attr_chat_window", "{\"video\":\"on\",\"audio\":\"on\",\"screen\":\"on\","
                + "\"offline_message\":\"We are offline.\",\"busy_message\":\"All agents are busy.\"}");
        return settings;
    }

    static JsonObject labelled(JsonObject template, String label, String hint, String required) {
        JsonObject field = template.deepCopy();
        field.addProperty("label", label);
        field.addProperty("hint", hint);
        field.addProperty("required", required);
        return field;
    }
}

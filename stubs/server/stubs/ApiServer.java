/*
 * Stand-in for the app's REST server (api.example, backend.example, members-api.example,
 * api-server.example, club-server.example: one server under several names), written from the
 * app's calls. It keeps members, services and comments in memory; lists come 10 a page from page 1.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ApiServer implements StubServers.Service {

    static final int PAGE_SIZE = 10;

    private final Map<Integer, JsonObject> members = new TreeMap<>();
    private final Map<Integer, JsonObject> services = new TreeMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private int nextId = 1;

    @Override
    public synchronized StubServers.Reply handle(String method, String path, String query, byte[] body) {
        String[] p = path.replaceFirst("^/", "").split("/");
        JsonObject in = body.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String call = method + " " + p[0] + "/" + (p.length > 1 ? p[1] : "");
        switch (call) {
            case "POST servicemember/register":
                if (!has(in, "memberName") || !has(in, "emailId")) {
                    return new StubServers.Reply(400, "");
                }
                in.addProperty("memberId", nextId++);
                members.put(in.get("memberId").getAsInt(), in);
                return answer(update(in, new JsonObject()));
            case "PUT servicemember/update":
                return answer(update(members.get(number(p, 2)), in));
            case "GET servicemember/search":
                return answer(members.get(number(p, 2)));
            case "POST services/add":
                in.addProperty("serviceId", nextId++);
                services.put(in.get("serviceId").getAsInt(), in);
                return answer(in);
            case "PUT services/update":
                // the service becomes what the body carries, under its id
                return answer(services.computeIfPresent(number(p, 2), (id, stored) -> {
                    in.addProperty("serviceId", id);
                    return in;
                }));
            case "GET services/delete":
                return answer(services.remove(number(p, 2)));
            case "GET services/serviceview":
                return answer(serviceView(services.get(number(p, 2))));
            case "GET services/myservices":
                List<JsonElement> mine = new ArrayList<>();
                for (JsonObject service : services.values()) {
                    if (service.has("createdBy") && service.get("createdBy").getAsInt() == number(p, 2)) {
                        mine.add(service);
                    }
                }
                return answer(page(mine, number(p, 3)));
            case "POST servicecomments/add":
                comments.add(in);
                return answer(withCommenter(in));
            case "GET servicecomments/searchall":
                return answer(commentsPage(number(p, 2), number(p, 3), number(p, 4)));
            default:
                return new StubServers.Reply(404, "");
        }
    }

    /** A member's stored fields, as the tests read them back. */
    public synchronized JsonObject member(int memberId) {
        return members.get(memberId);
    }

    public synchronized JsonObject service(int serviceId) {
        return services.get(serviceId);
    }

    private static boolean has(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && !o.get(field).getAsString().trim().isEmpty();
    }

    private static int number(String[] parts, int index) {
        return parts.length > index ? Integer.parseInt(parts[index]) : -1;
    }

    private static StubServers.Reply answer(JsonElement result) {
        return result == null ? new StubServers.Reply(404, "") : new StubServers.Reply(200, result.toString());
    }

    /** Changes a member's fields that the body carries; cDate is the date of birth, answered as dob. */
    private static JsonObject update(JsonObject member, JsonObject changes) {
        merge(member, changes);
        if (member != null && member.has("cDate")) {
            member.add("dob", member.get("cDate"));
        }
        return member;
    }

    private static JsonObject merge(JsonObject stored, JsonObject changes) {
        if (stored != null) {
            for (Map.Entry<String, JsonElement> field : changes.entrySet()) {
                if (!field.getValue().isJsonNull() && !field.getKey().matches("memberId|serviceId")) {
                    stored.add(field.getKey(), field.getValue());
                }
            }
        }
        return stored;
    }

    private JsonObject serviceView(JsonObject service) {
        if (service == null) {
            return null;
        }
        JsonObject view = service.deepCopy();
        JsonObject creator = service.has("createdBy") ? members.get(service.get("createdBy").getAsInt()) : null;
        if (creator != null) {
            view.add("memberName", creator.get("memberName"));
            view.add("profilePic", creator.get("profilePic"));
        }
        view.add("comments", commentsPage(service.get("serviceId").getAsInt(), 1, 1));
        return view;
    }

    private JsonArray commentsPage(int refId, int refType, int page) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("refId").getAsInt() == refId && comment.get("refType").getAsInt() == refType) {
                found.add(withCommenter(comment));
            }
        }
        return page(found, page);
    }

    private JsonObject withCommenter(JsonObject comment) {
        JsonObject shown = comment.deepCopy();
        JsonObject member = comment.has("commentedBy") ? members.get(comment.get("commentedBy").getAsInt()) : null;
        if (member != null) {
            shown.add("memberName", member.get("memberName"));
            shown.add("profilePic", member.get("profilePic"));
        }
        return shown;
    }

    private static JsonArray page(List<JsonElement> all, int page) {
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            result.add(all.get(i));
        }
        return result;
    }
}

/*
 * Stand-in for Facebook's Graph API (graph.facebook.com); Facebook's sign-in itself is not rebuilt.
 * A run signs an account in (addAccount) and hands its token to the app as Facebook's login would;
 * GET .../me answers the fields asked for of the account that the token belongs to.
 */
package stubs;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GraphApi implements StubServers.Service {

    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();

    /** Signs in an account: its token gives its id, name, e-mail (may be null) and picture. */
    public void addAccount(String token, String id, String name, String email, String pictureUrl) {
        JsonObject account = new JsonObject();
        account.addProperty("id", id);
        account.addProperty("name", name);
        account.addProperty("email", email);
        JsonObject data = new JsonObject();
        data.addProperty("url", pictureUrl);
        JsonObject picture = new JsonObject();
        picture.add("data", data);
        account.add("picture", picture);
        accounts.put(token, account);
    }

    @Override
    public StubServers.Reply handle(String method, String path, String query, byte[] body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        JsonObject account = accounts.get(String.valueOf(params.get("access_token")));
        if (!path.endsWith("/me")) {
            return new StubServers.Reply(404, "{\"error\":{\"message\":\"Unknown path\",\"code\":803}}");
        }
        if (account == null) {
            return new StubServers.Reply(400, "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}");
        }
        JsonObject me = new JsonObject();
        for (String field : String.valueOf(params.get("fields")).split(",")) {
            String name = field.replaceFirst("\\..*", "");
            if (account.has(name) && !account.get(name).isJsonNull()) {
                me.add(name, account.get(name));
            }
        }
        return new StubServers.Reply(200, me.toString());
    }
}

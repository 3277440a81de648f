package corestub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixleria.core.CoreConfiguration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the core service, the separate server the web console reads its dashboards, instances, tags and
 * users from. It keeps everything in memory, seeded at start from seed.json beside this class, and answers only the
 * paths that CoreRestClient calls. It listens on localhost, at the port and path of core.service.url in the settings.
 */
public class CoreServiceStub {

    private static final ObjectMapper mapper = new ObjectMapper();

    private final HttpServer server;
    private final String contextPath;
    private final String serviceToken;
    private final ObjectNode state;
    private final Map<String, TreeSet<Integer>> tags = new LinkedHashMap<String, TreeSet<Integer>>();
    private final Map<String, JsonNode> widgetSettings = new HashMap<String, JsonNode>();
    private ObjectNode view;
    private JsonNode tabOrder;
    private int dashboardVisibility;

    public static void main(String[] args) throws IOException {
        URI url = URI.create(CoreConfiguration.getServiceUrl());
        new CoreServiceStub(url.getPort(), url.getPath()).server.start();
        System.out.println("Core service stand-in listening at " + url);
    }

    /**
     * Starts the stand-in on the given port of localhost (0 for a free one), under the given path.
     */
    public static CoreServiceStub start(int port, String contextPath) throws IOException {
        CoreServiceStub stub = new CoreServiceStub(port, contextPath);
        stub.server.start();
        return stub;
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + contextPath;
    }

    public void stop() {
        server.stop(0);
    }

    private CoreServiceStub(int port, String contextPath) throws IOException {
        this.contextPath = contextPath;
        this.serviceToken = CoreConfiguration.getServiceToken();
        try (InputStream in = CoreServiceStub.class.getResourceAsStream("seed.json")) {
            state = (ObjectNode) mapper.readTree(in);
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = state.get("tags").fields(); it.hasNext();) {
            Map.Entry<String, JsonNode> tag = it.next();
            tags.put(tag.getKey(), ints(tag.getValue()));
        }
        view = state.get("view").deepCopy();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(contextPath, this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int code = 200;
        try {
            String path = exchange.getRequestURI().getRawPath().substring(contextPath.length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            JsonNode json = body.length == 0 ? null : mapper.readTree(body);
            synchronized (this) {
                answer = answer(exchange.getRequestMethod() + " " + path, query, json, exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (StubError e) {
            code = e.code;
            answer = null;
        } catch (RuntimeException e) {
            code = 400;
            answer = null;
        }
        byte[] out = answer == null ? new byte[0] : mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String call, Map<String, String> query, JsonNode body, String authorization) {
        String[] part = call.split("/");
        if (call.equals("GET /status")) {
            return mapper.createObjectNode().put("status", "Running");
        }
        if (call.equals("GET /version")) {
            return state.get("version").asText();
        }
        if (call.equals("GET /authenticate/basic")) {
            ObjectNode user = basicUser(authorization);
            if (user == null) {
                throw new StubError(401);
            }
            return authenticated(user);
        }
        if (call.equals("GET /authenticate/token/users")) {
            if (!("ICSToken " + serviceToken).equals(authorization)) {
                throw new StubError(401);
            }
            return authenticated(find(users(), "username", query.get("userName")));
        }
        if (call.equals("GET /Users")) {
            return publicUsers(users());
        }
        if (call.equals("POST /Users")) {
            if (findOrNull(users(), "username", body.get("username").asText()) != null) {
                throw new StubError(409);
            }
            int id = nextId(users());
            ObjectNode user = users().addObject().put("id", id);
            user.put("username", body.get("username").asText()).put("email", body.path("email").asText(null));
            user.put("userType", body.path("type").asText(null)).put("password", body.get("username").asText());
            user.putArray("permissions");
            user.putArray("groups");
            return mapper.createObjectNode().put("userID", user.get("id").asInt());
        }
        if (call.equals("PUT /Users") && "delete".equals(query.get("method"))) {
            if (basicUser(authorization) == null) {
                throw new StubError(401);
            }
            for (JsonNode id : body) {
                users().remove(index(users(), "id", id.asText()));
            }
            return null;
        }
        if (call.startsWith("PUT /Users/")) {
            ObjectNode user = find(users(), "id", part[2]);
            for (String field : new String[] {"username", "email", "userType", "account"}) {
                if (body.hasNonNull(field)) {
                    user.set(field, body.get(field));
                }
            }
            return null;
        }
        if (call.equals("GET /Groups/Users")) {
            ArrayNode members = mapper.createArrayNode();
            for (JsonNode user : users()) {
                for (JsonNode group : user.get("groups")) {
                    if (group.asText().equalsIgnoreCase(query.get("group"))) {
                        members.add(user);
                    }
                }
            }
            return publicUsers(members);
        }
        if (call.matches("POST /Applications/\\d+/Users")) {
            ObjectNode application = find((ArrayNode) state.get("applications"), "id", part[2]);
            ObjectNode user = find(users(), "id", body.get("userId").asText());
            for (JsonNode role : body.get("roles")) {
                ((ArrayNode) user.get("permissions")).addObject().put("role", role.asText())
                        .put("productid", application.get("id").asInt()).put("product", application.get("name").asText())
                        .put("instanceName", "firstinstance");
            }
            return mapper.createObjectNode().put("userId", user.get("id").asInt())
                    .put("applicationId", application.get("id").asInt()).set("roles", body.get("roles"));
        }
        if (call.matches("GET /Applications/\\d+/Instances")) {
            boolean managedOnly = Boolean.parseBoolean(query.get("ismanaged"));
            ArrayNode instances = mapper.createArrayNode();
            for (JsonNode instance : instances()) {
                if (ints(instance.get("applications")).contains(Integer.valueOf(part[2])) && (!managedOnly || instance.get("managed").asBoolean())) {
                    instances.add(instance);
                }
            }
            return instances;
        }
        if (call.matches("(GET|POST|PUT) /Applications/\\*/Instances/\\d+/tags")) {
            Integer instanceId = Integer.valueOf(part[4]);
            find(instances(), "id", part[4]);
            if (call.startsWith("GET")) {
                return tagsOf(instanceId);
            }
            if (call.startsWith("PUT") && !"delete".equals(query.get("method"))) {
                for (TreeSet<Integer> ids : tags.values()) {
                    ids.remove(instanceId);
                }
            }
            for (JsonNode tag : body) {
                if (call.startsWith("PUT") && "delete".equals(query.get("method"))) {
                    tag(tag.get("name").asText()).remove(instanceId);
                } else {
                    tags.computeIfAbsent(tag.get("name").asText(), name -> new TreeSet<Integer>()).add(instanceId);
                }
            }
            return null;
        }
        if (call.equals("GET /Instances")) {
            // user-specific: the instances of each application the user has a permission in, so one may come twice
            JsonNode permissions = mapper.createArrayNode().add(mapper.createObjectNode().put("productid", 0));
            if ("true".equals(query.get("userspecific"))) {
                ObjectNode caller = basicUser(authorization);
                if (caller == null) {
                    throw new StubError(401);
                }
                permissions = caller.get("permissions");
            }
            ArrayNode instances = mapper.createArrayNode();
            for (JsonNode permission : permissions) {
                int applicationId = permission.get("productid").asInt();
                for (JsonNode instance : instances()) {
                    if ((applicationId == 0 || ints(instance.get("applications")).contains(applicationId))
                            && (!query.containsKey("ismanaged") || instance.get("managed").asText().equals(query.get("ismanaged")))
                            && (!query.containsKey("instance") || instance.get("name").asText().equals(query.get("instance")))) {
                        instances.add(instance);
                    }
                }
            }
            return instances;
        }
        if (call.equals("POST /Instances/Search")) {
            ArrayNode instances = mapper.createArrayNode();
            for (JsonNode instance : instances()) {
                if (instance.get("name").asText().toLowerCase().contains(body.path("name").asText("").toLowerCase())) {
                    instances.add(instance);
                }
            }
            return instances;
        }
        if (call.matches("GET /Instances/\\d+")) {
            ObjectNode instance = find(instances(), "id", part[2]);
            ObjectNode caller = basicUser(authorization);
            if (caller == null) {
                throw new StubError(401);
            }
            for (JsonNode application : instance.get("applications")) {
                if (hasPermission(caller, application.asInt())) {
                    return instance;
                }
            }
            throw new StubError(403);
        }
        if (call.equals("GET /Tags")) {
            ArrayNode answer = mapper.createArrayNode();
            for (Map.Entry<String, TreeSet<Integer>> tag : tags.entrySet()) {
                answer.addObject().put("name", tag.getKey()).put("weight", tag.getValue().size());
            }
            return answer;
        }
        if (call.equals("POST /Tags")) {
            for (JsonNode tag : body) {
                tags.putIfAbsent(tag.get("name").asText(), new TreeSet<Integer>());
            }
            return null;
        }
        if (call.equals("PUT /Tags") && "delete".equals(query.get("method"))) {
            for (JsonNode tag : body) {
                tags.remove(tag.get("name").asText());
            }
            return null;
        }
        if (call.matches("PUT /Tags/[^/]+") && query.containsKey("newname")) {
            tags.put(query.get("newname"), tags.remove(tagName(part[2])));
            tag(query.get("newname"));
            return null;
        }
        if (call.matches("PUT /Tags/[^/]+/Instances")) {
            TreeSet<Integer> ids = tag(tagName(part[2]));
            ids.clear();
            ids.addAll(ints(body.get("ids")));
            for (JsonNode name : body.path("names")) {
                ids.add(find(instances(), "name", name.asText()).get("id").asInt());
            }
            return null;
        }
        if (call.matches("GET /Tags/[^/]+/Instances")) {
            TreeSet<Integer> ids = tag(tagName(part[2]));
            ArrayNode answer = mapper.createArrayNode();
            for (JsonNode instance : instances()) {
                boolean selected = ids.contains(instance.get("id").asInt());
                if (selected || "true".equals(query.get("includeall"))) {
                    answer.addObject().put("id", instance.get("id").asInt()).put("name", instance.get("name").asText()).put("selected", selected);
                }
            }
            return answer;
        }
        return dashboard(call, part, query, body);
    }

    private Object dashboard(String call, String[] part, Map<String, String> query, JsonNode body) {
        if (call.equals("GET /dashboard/Views/DbaDashboardVisibility")) {
            return dashboardVisibility;
        }
        if (call.equals("PUT /dashboard/Views/DbaDashboardVisibility")) {
            dashboardVisibility = Integer.parseInt(body.asText());
            return null;
        }
        if (call.matches("GET /dashboard/Views/ResetToDefault/\\d+")) {
            view(part[4]);
            view = state.get("view").deepCopy();
            return view;
        }
        if (call.matches("GET /dashboard/Views/\\d+")) {
            ObjectNode answer = view(part[3]).deepCopy();
            if (query.containsKey("products")) {
                List<String> products = Arrays.asList(query.get("products").split(","));
                for (Iterator<JsonNode> it = answer.get("widgetConfigs").elements(); it.hasNext();) {
                    if (!products.contains(it.next().get("product").get("productId").asText())) {
                        it.remove();
                    }
                }
            }
            return answer;
        }
        if (call.matches("PUT /dashboard/Views/\\d+")) {
            view(part[3]).set("columns", body);
            return null;
        }
        if (call.equals("GET /dashboard/Widgets")) {
            if (query.containsKey("View")) {
                return view(query.get("View")).get("widgetConfigs");
            }
            return state.get("view").get("widgetConfigs");
        }
        if (call.matches("PUT /dashboard/Columns/\\d+/Widgets/\\d+")) {
            find((ArrayNode) view.get("widgetConfigs"), "id", part[5]).set("settings", body.get("settings"));
            return null;
        }
        if (call.equals("PUT /dashboard/TabOrder")) {
            tabOrder = body;
            return tabOrder;
        }
        if (call.equals("PUT /dashboard/TabOrder/Reset")) {
            tabOrder = null;
            return mapper.createArrayNode();
        }
        if (call.equals("POST /dashboard/Widgets/CreateUpdateConfig")) {
            widgetSettings.put(body.get("id").asText(), body);
            return null;
        }
        if (call.equals("GET /dashboard/Widgets/GetConfig")) {
            JsonNode setting = widgetSettings.get(query.get("widgetId"));
            if (setting == null) {
                throw new StubError(404);
            }
            return setting;
        }
        throw new StubError(404);
    }

    private ObjectNode view(String id) {
        if (!view.get("id").asText().equals(id)) {
            throw new StubError(404);
        }
        return view;
    }

    private ArrayNode users() {
        return (ArrayNode) state.get("users");
    }

    private ArrayNode instances() {
        return (ArrayNode) state.get("instances");
    }

    private ArrayNode publicUsers(ArrayNode users) {
        ArrayNode answer = users.deepCopy();
        for (JsonNode user : answer) {
            ((ObjectNode) user).remove("password");
        }
        return answer;
    }

    private ObjectNode authenticated(ObjectNode user) {
        ObjectNode answer = mapper.createObjectNode();
        ObjectNode publicUser = answer.putObject("user").setAll(user);
        publicUser.remove("password");
        publicUser.put("serviceToken", serviceToken);
        return answer.put("expiryTime", System.currentTimeMillis() + 8 * 3600 * 1000L);
    }

    private ObjectNode basicUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] userPassword = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        ObjectNode user = findOrNull(users(), "username", userPassword[0]);
        return user != null && userPassword.length == 2 && user.get("password").asText().equals(userPassword[1]) ? user : null;
    }

    private static boolean hasPermission(JsonNode user, int applicationId) {
        for (JsonNode permission : user.get("permissions")) {
            if (permission.get("productid").asInt() == applicationId) {
                return true;
            }
        }
        return false;
    }

    private ArrayNode tagsOf(Integer instanceId) {
        ArrayNode answer = mapper.createArrayNode();
        for (Map.Entry<String, TreeSet<Integer>> tag : tags.entrySet()) {
            if (tag.getValue().contains(instanceId)) {
                answer.addObject().put("name", tag.getKey()).put("weight", tag.getValue().size());
            }
        }
        return answer;
    }

    private TreeSet<Integer> tag(String name) {
        TreeSet<Integer> ids = tags.get(name);
        if (ids == null) {
            throw new StubError(404);
        }
        return ids;
    }

    private static String tagName(String rawName) {
        try {
            return URLDecoder.decode(rawName, "UTF-8");
        } catch (IOException e) {
            throw new StubError(400);
        }
    }

    private static ObjectNode find(ArrayNode items, String field, String value) {
        ObjectNode item = findOrNull(items, field, value);
        if (item == null) {
            throw new StubError(404);
        }
        return item;
    }

    private static ObjectNode findOrNull(ArrayNode items, String field, String value) {
        int index = index(items, field, value);
        return index < 0 ? null : (ObjectNode) items.get(index);
    }

    private static int index(ArrayNode items, String field, String value) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get(field).asText().equalsIgnoreCase(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int nextId(ArrayNode items) {
        int id = 0;
        for (JsonNode item : items) {
            id = Math.max(id, item.get("id").asInt());
        }
        return id + 1;
    }

    private static TreeSet<Integer> ints(JsonNode array) {
        TreeSet<Integer> ints = new TreeSet<Integer>();
        if (array != null) {
            for (JsonNode value : array) {
                ints.add(value.asInt());
            }
        }
        return ints;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    /**
     * An answer other than 200.
     */
    private static class StubError extends RuntimeException {

        static final long serialVersionUID = 1L;

        private final int code;

        StubError(int code) {
            this.code = code;
        }
    }
}

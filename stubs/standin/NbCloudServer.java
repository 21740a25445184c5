/*
 * Stand-in for the NB-IoT cloud the WNB11-A watch and the app talk to (EasyIotService; the real
 * cloud can't be had). A small HTTP server on this machine (JDK httpserver + gson) that keeps the
 * devices, NB tokens, push registrations, control commands, reported device data and HRV records
 * it is sent, and answers from them. (SOS messages go to the main server, CloudServer.)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NbCloudServer {

    /** optResult codes of the device API. */
    public static final int OK = 0;
    public static final int DEVICE_EXISTS = 1004;
    public static final int TOKEN_INVALID = 1007;
    public static final int DEVICE_NOT_FOUND = 1010;
    public static final int BAD_REQUEST = 1001;

    /** code values of the HRV/SOS/push API. */
    public static final int CODE_NO_TOKEN = 8001;
    public static final int CODE_BAD_REQUEST = 8002;

    private final HttpServer server;
    private final Gson gson = new Gson();

    /**
     * All devices, tokens, registrations, commands and records live in these in-memory maps only,
     * so unlike the real cloud nothing survives a restart of the process.
     */
    private final Set<String> nbTokens = new HashSet<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> pushRegistrations = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> commands = new LinkedHashMap<>();
    private final Map<String, Map<String, JsonObject>> deviceData = new LinkedHashMap<>();
    /** key accountId + "/" + deviceId, then startTime -> record */
    private final Map<String, Map<String, JsonObject>> hrvRecords = new LinkedHashMap<>();

    private NbCloudServer(int port) throws IOException {
        // The server binds to the loopback address only, so unlike the real NB cloud, which is a
        // remote service, it can be reached just from this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
    }

    /** Starts the server on the given port of this machine (0 picks a free port). */
    public static NbCloudServer start(int port) throws IOException {
        NbCloudServer cloud = new NbCloudServer(port);
        cloud.server.start();
        return cloud;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL to give the app as the "selnorex.nb.url" setting. */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18092;
        NbCloudServer cloud = start(port);
        System.out.println("NB cloud stand-in on " + cloud.getBaseUrl());
    }

    // ---- what the watch side does: report data over NB ----

    /** The watch reports one service's data (sport_num, HeartRate_num, Battery, Meter, send_connection_mode). */
    public synchronized int report(String devSerial, String serviceId, JsonObject serviceData) {
        if (!devices.containsKey(devSerial)) {
            return DEVICE_NOT_FOUND;
        }
        Map<String, JsonObject> services = deviceData.get(devSerial);
        if (services == null) {
            services = new LinkedHashMap<>();
            deviceData.put(devSerial, services);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("serviceId", serviceId);
        entry.add("serviceData", serviceData.deepCopy());
        services.put(serviceId, entry);
        return OK;
    }

    /** The NB tokens handed out so far run out (as they do after a while); their holders get 1007. */
    public synchronized void expireTokens() {
        nbTokens.clear();
    }

    // ---- read access for tests and the launcher ----

    public synchronized JsonObject getDevice(String devSerial) {
        JsonObject device = devices.get(devSerial);
        return device == null ? null : device.deepCopy();
    }

    public synchronized JsonObject getPushRegistration(String deviceId) {
        JsonObject reg = pushRegistrations.get(deviceId);
        return reg == null ? null : reg.deepCopy();
    }

    public synchronized List<JsonObject> getCommands(String devSerial) {
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> stored = commands.get(devSerial);
        if (stored != null) {
            for (JsonObject command : stored) {
                list.add(command.deepCopy());
            }
        }
        return list;
    }

    public synchronized List<JsonObject> getHrvRecords(String accountId, String deviceId) {
        List<JsonObject> list = new ArrayList<>();
        Map<String, JsonObject> records = hrvRecords.get(accountId + "/" + deviceId);
        if (records != null) {
            for (JsonObject record : records.values()) {
                list.add(record.deepCopy());
            }
        }
        return list;
    }

    // ---- HTTP ----

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject reply;
        try {
            JsonObject body = "POST".equals(exchange.getRequestMethod()) ? readBody(exchange) : new JsonObject();
            String token = exchange.getRequestHeaders().getFirst("accessToken");
            switch (path) {
                case "/device/cbapi/getNbIoTToken":
                case "/device/cbapi/refreshNbIoTToken":
                    reply = issueToken();
                    break;
                case "/device/cbapi/push-register":
                    reply = pushRegister(body);
                    break;
                case "/iot/device/register":
                    reply = registerDevice(token, body);
                    break;
                case "/iot/device/update":
                    reply = updateDevice(token, body);
                    break;
                case "/iot/device/command":
                    reply = command(token, body);
                    break;
                case "/iot/device/data":
                    reply = queryDeviceData(token, query(exchange, "devSerial"));
                    break;
                case "/iot/device/report":
                    reply = optResult(report(string(body, "devSerial"), string(body, "serviceId"),
                            body.has("serviceData") ? body.getAsJsonObject("serviceData") : new JsonObject()));
                    break;
                case "/hrv/getHrvData":
                    reply = getHrv(exchange.getRequestHeaders().getFirst("token"), body);
                    break;
                case "/hrv/uploadHrvData":
                    reply = uploadHrv(exchange.getRequestHeaders().getFirst("token"), body);
                    break;
                default:
                    send(exchange, 404, "{\"code\":404}");
                    return;
            }
        } catch (Exception e) {
            send(exchange, 400, "{\"code\":" + CODE_BAD_REQUEST + ",\"optResult\":" + BAD_REQUEST + "}");
            return;
        }
        send(exchange, 200, gson.toJson(reply));
    }

    private synchronized JsonObject issueToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        // A token stays valid here until expireTokens is called. Nothing runs it out over time,
        // whereas the cloud's tokens lapse after a while.
        nbTokens.add(token);
        JsonObject reply = code(0);
        reply.addProperty("nbIoTToken", token);
        return reply;
    }

    private synchronized JsonObject pushRegister(JsonObject body) {
        String deviceId = string(body, "deviceId");
        if (isEmpty(deviceId) || isEmpty(string(body, "registerId"))) {
            return code(CODE_BAD_REQUEST);
        }
        pushRegistrations.put(deviceId, body.deepCopy());
        return code(0);
    }

    private synchronized JsonObject registerDevice(String token, JsonObject body) {
        if (!nbTokens.contains(token)) {
            return optResult(TOKEN_INVALID);
        }
        String devSerial = string(body, "devSerial");
        if (isEmpty(devSerial)) {
            return optResult(BAD_REQUEST);
        }
        if (devices.containsKey(devSerial)) {
            return optResult(DEVICE_EXISTS);
        }
        devices.put(devSerial, body.deepCopy());
        return optResult(OK);
    }

    private synchronized JsonObject updateDevice(String token, JsonObject body) {
        if (!nbTokens.contains(token)) {
            return optResult(TOKEN_INVALID);
        }
        JsonObject device = devices.get(string(body, "devSerial"));
        if (device == null) {
            return optResult(DEVICE_NOT_FOUND);
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            device.add(field.getKey(), field.getValue().deepCopy());
        }
        return optResult(OK);
    }

    private synchronized JsonObject command(String token, JsonObject body) {
        if (!nbTokens.contains(token)) {
            return optResult(TOKEN_INVALID);
        }
        String devSerial = string(body, "devSerial");
        if (!devices.containsKey(devSerial)) {
            return optResult(DEVICE_NOT_FOUND);
        }
        if (isEmpty(string(body, "method"))) {
            return optResult(BAD_REQUEST);
        }
        List<JsonObject> list = commands.get(devSerial);
        if (list == null) {
            list = new ArrayList<>();
            commands.put(devSerial, list);
        }
        JsonObject command = body.deepCopy();
        command.addProperty("receivedAt", System.currentTimeMillis());
        list.add(command);
        return optResult(OK);
    }

    private synchronized JsonObject queryDeviceData(String token, String devSerial) {
        if (!nbTokens.contains(token)) {
            return optResult(TOKEN_INVALID);
        }
        if (!devices.containsKey(devSerial)) {
            return optResult(DEVICE_NOT_FOUND);
        }
        JsonArray array = new JsonArray();
        Map<String, JsonObject> services = deviceData.get(devSerial);
        if (services != null) {
            for (JsonObject entry : services.values()) {
                array.add(entry.deepCopy());
            }
        }
        JsonObject reply = optResult(OK);
        reply.add("deviceData", array);
        return reply;
    }

    private synchronized JsonObject getHrv(String serverToken, JsonObject body) {
        if (isEmpty(serverToken)) {
            return code(CODE_NO_TOKEN);
        }
        String start = string(body, "startTime");
        String end = string(body, "endTime");
        if (isEmpty(start) || isEmpty(end)) {
            return code(CODE_BAD_REQUEST);
        }
        JsonArray details = new JsonArray();
        Map<String, JsonObject> records = hrvRecords.get(string(body, "accountId") + "/" + string(body, "deviceId"));
        if (records != null) {
            for (JsonObject record : records.values()) {
                // "yyyy-MM-dd HH:mm:ss" strings order the same way as the times they name
                String time = record.get("startTime").getAsString();
                if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                    details.add(record.deepCopy());
                }
            }
        }
        JsonObject reply = code(0);
        reply.add("details", details);
        return reply;
    }

    private synchronized JsonObject uploadHrv(String serverToken, JsonObject body) {
        if (isEmpty(serverToken)) {
            return code(CODE_NO_TOKEN);
        }
        if (!body.has("details") || !body.get("details").isJsonArray()) {
            return code(CODE_BAD_REQUEST);
        }
        String key = string(body, "accountId") + "/" + string(body, "deviceId");
        Map<String, JsonObject> records = hrvRecords.get(key);
        if (records == null) {
            records = new LinkedHashMap<>();
            hrvRecords.put(key, records);
        }
        for (JsonElement element : body.getAsJsonArray("details")) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject record = new JsonObject();
            record.addProperty("moodValue", detail.get("moodValue").getAsInt());
            record.addProperty("startTime", detail.get("startTime").getAsString());
            record.addProperty("endTime", detail.has("endTime") ? detail.get("endTime").getAsString()
                    : detail.get("startTime").getAsString());
            records.put(record.get("startTime").getAsString(), record);
        }
        return code(0);
    }

    // ---- helpers ----

    private static JsonObject code(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        return reply;
    }

    private static JsonObject optResult(int optResult) {
        JsonObject reply = new JsonObject();
        reply.addProperty("optResult", optResult);
        return reply;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return (value == null || value.isJsonNull()) ? null : value.getAsString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return null;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

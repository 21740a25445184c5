/*
 * Stand-in for the watch maker's cloud server (not available): what CloudServer keeps and how it
 * answers each request. Everything is held in memory, per running server.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class CloudData {
    public static final int CODE_OK = 0;
    public static final int CODE_ACCOUNT_NOT_FOUND = 8001;
    public static final int CODE_PASSWORD_ERROR = 8002;
    public static final int CODE_TOKEN_INVALID = 8003;
    public static final int CODE_ACCOUNT_EXISTS = 8004;
    public static final int CODE_NOT_FOUND = 8006;
    public static final int CODE_CONTAINS_EMOJI = 8033;
    public static final int CODE_DEVICE_NOT_BOUND = 8035;
    public static final int CODE_CITY_NOT_FOUND = 9997;
    public static final int CODE_BAD_REQUEST = 9999;

    /** Daily steps that earn each medal (one medal per day, the highest reached). */
    private static final int STEPS_BRONZE = 5000;
    private static final int STEPS_SILVER = 10000;
    private static final int STEPS_GOLD = 15000;
    private static final int STEPS_DIAMOND = 20000;

    static class Account {
        int userInfoId;
        int userId;
        int ddId;
        String accountId;
        String email;
        String password;
        String token;
        String registerDate;
        String platform;
        String openId;
        JsonObject profile = new JsonObject();
        String iconUrl = "";
        /** deviceId -> binding; the last one paired is the default. */
        LinkedHashMap<String, JsonObject> devices = new LinkedHashMap<>();
        /** per kind ("sport", "sleep", "heartRate"): date -> record */
        Map<String, TreeMap<String, JsonObject>> history = new HashMap<>();
        LinkedHashMap<Integer, JsonObject> contacts = new LinkedHashMap<>();
        JsonObject firstAid;
        LinkedHashMap<Integer, JsonObject> templates = new LinkedHashMap<>();
        List<JsonObject> smsRecords = new ArrayList<>();
        List<JsonObject> feedback = new ArrayList<>();
    }

    /** A published firmware release of one part of one watch model. */
    static class Firmware {
        String productCode;
        String part;
        String version;
        String build;
        String fileName;
    }

    private final CloudWeather weather;
    private final List<Account> accounts = new ArrayList<>();
    /** memberId -> {ddId, friendDdId} */
    private final LinkedHashMap<Integer, int[]> follows = new LinkedHashMap<>();
    private final List<Firmware> firmware = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Mails the server sent (password resets): {to, text}. */
    private final List<String[]> mailOutbox = new ArrayList<>();
    private int nextUserInfoId = 1001;
    private int nextUserId = 5001;
    private int nextDdId = 20001;
    private int nextMemberId = 1;
    private int nextSosId = 1;

    CloudData(CloudWeather weather) {
        this.weather = weather;
    }

    /**
     * Publishes a firmware release: part is one of T, A, R, N, H, K (touch, apollo, picture,
     * nordic, heart rate, freescale); the file is served under firmware/fileName.
     */
    public synchronized void publishFirmware(String productCode, String part, String version, String build, String fileName, byte[] file) {
        Firmware f = new Firmware();
        f.productCode = productCode;
        f.part = part;
        f.version = version;
        f.build = build;
        f.fileName = fileName;
        firmware.add(f);
        files.put("firmware/" + fileName, file);
    }

    public synchronized List<String[]> getMailOutbox() {
        return new ArrayList<>(mailOutbox);
    }

    /** The feedback an account sent (as the support desk reads it), for the signed-in token. */
    public synchronized List<JsonObject> getFeedback(String token) {
        Account a = byToken(token);
        return a == null ? new ArrayList<JsonObject>() : new ArrayList<>(a.feedback);
    }

    synchronized byte[] getFile(String path) {
        return files.get(path);
    }

    synchronized JsonObject handle(String path, String token, JsonObject body, String host) {
        switch (path) {
            case "account/register":
                return register(body);
            case "account/login":
                return login(body);
            case "account/forgetPassword":
                return forgetPassword(body);
            case "account/thirdPartyLogin":
                return thirdPartyLogin(body);
            case "weather/placeList":
                return placeList(body);
            case "weather/byPlaceId":
                return weatherReply(weather.findByPlaceId(str(body, "placeid")), body);
            case "weather/byLocation":
                return weatherReply(weather.findNearest(body.get("latitude").getAsDouble(), body.get("longitude").getAsDouble()), body);
            case "leard/queryDDID":
                return queryDDID(body);
            default:
                break;
        }
        Account account = byToken(token);
        if (account == null) {
            return error(CODE_TOKEN_INVALID, "token invalid");
        }
        switch (path) {
            case "account/modifyPassword":
                return modifyPassword(account, body);
            case "account/edit":
                return accountEdit(account, body);
            case "account/uploadIcon":
                return uploadIcon(account, body);
            case "account/feedback":
                return feedback(account, body);
            case "device/getPairDevice":
                return getPairDevice(account, body);
            case "device/pair":
                return pair(account, body);
            case "device/unPair":
                return unPair(account, body);
            case "device/firmwareVersion":
                return firmwareVersion(account, host);
            case "data/sport/upload":
                return uploadHistory(account, "sport", body);
            case "data/sleep/upload":
                return uploadHistory(account, "sleep", body);
            case "data/heartRate/upload":
                return uploadHistory(account, "heartRate", body);
            case "data/sport/query":
                return queryHistory(account, "sport", body);
            case "data/sleep/query":
                return queryHistory(account, "sleep", body);
            case "data/heartRate/query":
                return queryHistory(account, "heartRate", body);
            case "leard/today":
                return leardToday(account, body);
            case "leard/queryJoin":
                return queryJoin(account, body);
            case "leard/totalMedal":
                return totalMedal(body);
            case "leard/follow":
                return follow(account, body);
            case "leard/handleFriend":
                return handleFriend(account, body);
            default:
                break;
        }
        if (path.startsWith("sos/")) {
            Account owner = byUserInfoId(body.get("userInfoId").getAsInt());
            if (owner != account) {
                return error(CODE_TOKEN_INVALID, "token does not belong to this user");
            }
            return sos(path, account, body);
        }
        return error(CODE_BAD_REQUEST, "unknown request " + path);
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", CODE_OK);
        o.addProperty("message", "success");
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** First 10 characters of a date or date-time, as yyyy-MM-dd. */
    private static String day(String dateTime) {
        String s = dateTime.trim().replace('/', '-');
        return s.length() >= 10 ? s.substring(0, 10) : s;
    }

    private Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    private Account byAccountId(String accountId) {
        for (Account a : accounts) {
            if (accountId.equalsIgnoreCase(a.accountId)) {
                return a;
            }
        }
        return null;
    }

    private Account byUserInfoId(int userInfoId) {
        for (Account a : accounts) {
            if (a.userInfoId == userInfoId) {
                return a;
            }
        }
        return null;
    }

    private Account byDdId(int ddId) {
        for (Account a : accounts) {
            if (a.ddId == ddId) {
                return a;
            }
        }
        return null;
    }

    private Account newAccount(String accountId, String email, String password) {
        Account a = new Account();
        a.userInfoId = nextUserInfoId++;
        a.userId = nextUserId++;
        a.ddId = nextDdId++;
        a.accountId = accountId;
        a.email = email;
        a.password = password;
        a.registerDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        accounts.add(a);
        return a;
    }

    private static JsonObject accountReply(Account a) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : a.profile.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.addProperty("token", a.token);
        o.addProperty("accessToken", a.token);
        o.addProperty("accountId", a.accountId);
        o.addProperty("email", a.email);
        o.addProperty("userInfoId", a.userInfoId);
        o.addProperty("userId", String.valueOf(a.userId));
        o.addProperty("ddId", a.ddId);
        o.addProperty("registerDate", a.registerDate);
        o.addProperty("iconUrl", a.iconUrl);
        return o;
    }

    private static String displayName(Account a) {
        String name = str(a.profile, "name").trim();
        return name.isEmpty() ? a.accountId : name;
    }

    // ------------------------------------------------------------------ account

    private JsonObject register(JsonObject body) {
        String accountId = str(body, "accountId").trim();
        String password = str(body, "password");
        if (accountId.isEmpty() || password.isEmpty()) {
            return error(CODE_BAD_REQUEST, "account and password required");
        }
        if (byAccountId(accountId) != null) {
            return error(CODE_ACCOUNT_EXISTS, "account already registered");
        }
        Account a = newAccount(accountId, str(body, "email"), password);
        a.token = UUID.randomUUID().toString();
        return accountReply(a);
    }

    private JsonObject login(JsonObject body) {
        Account a = byAccountId(str(body, "accountId").trim());
        if (a == null || a.password == null) {
            return error(CODE_ACCOUNT_NOT_FOUND, "account not registered");
        }
        if (!a.password.equals(str(body, "password"))) {
            return error(CODE_PASSWORD_ERROR, "password error");
        }
        // One token per account, kept until a password reset.
        if (a.token == null) {
            a.token = UUID.randomUUID().toString();
        }
        return accountReply(a);
    }

    private JsonObject forgetPassword(JsonObject body) {
        Account a = byAccountId(str(body, "accountId").trim());
        if (a == null || a.password == null) {
            return error(CODE_ACCOUNT_NOT_FOUND, "account not registered");
        }
        // A new password is mailed to the account; the old one and the token stop working.
        a.password = UUID.randomUUID().toString().substring(0, 8);
        a.token = null;
        mailOutbox.add(new String[]{a.email, "Your new password: " + a.password});
        return ok();
    }

    private JsonObject modifyPassword(Account a, JsonObject body) {
        if (!str(body, "accountId").equalsIgnoreCase(a.accountId)) {
            return error(CODE_TOKEN_INVALID, "token does not belong to this account");
        }
        if (a.password == null || !a.password.equals(str(body, "oldPassword"))) {
            return error(CODE_PASSWORD_ERROR, "old password error");
        }
        a.password = str(body, "newPassword");
        return ok();
    }

    private JsonObject thirdPartyLogin(JsonObject body) {
        // The sign-in stand-in's token is trusted; the platform id names the account.
        String platform = str(body, "platform");
        String openId = str(body, "openId");
        if (openId.isEmpty() || str(body, "accessToken").isEmpty()) {
            return error(CODE_BAD_REQUEST, "token and id required");
        }
        Account a = null;
        for (Account x : accounts) {
            if (platform.equals(x.platform) && openId.equals(x.openId)) {
                a = x;
            }
        }
        if (a == null) {
            a = newAccount(platform + ":" + openId, "", null);
            a.platform = platform;
            a.openId = openId;
            a.token = UUID.randomUUID().toString();
        }
        return accountReply(a);
    }

    private JsonObject accountEdit(Account a, JsonObject body) {
        String[] keys = {"name", "nickName", "firstName", "lastName", "gender", "birthdayYear", "birthdayMonth", "birthdayDay",
                "height", "weight", "unit", "country", "province", "city", "locale", "isPublic"};
        for (String k : keys) {
            if (body.has(k)) {
                a.profile.add(k, body.get(k));
            }
        }
        return accountReply(a);
    }

    private JsonObject uploadIcon(Account a, JsonObject body) {
        byte[] image = Base64.getDecoder().decode(str(body, "iconBASE64"));
        String suffix = str(body, "iconSuffix").isEmpty() ? "jpg" : str(body, "iconSuffix");
        a.iconUrl = "icon/" + a.userInfoId + "." + suffix;
        files.put(a.iconUrl, image);
        JsonObject o = ok();
        o.addProperty("iconUrl", a.iconUrl);
        return o;
    }

    private static boolean containsEmoji(String s) {
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (cp >= 0x1F000 || Character.getType(cp) == Character.OTHER_SYMBOL) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private JsonObject feedback(Account a, JsonObject body) {
        if (containsEmoji(str(body, "opiNion"))) {
            return error(CODE_CONTAINS_EMOJI, "feedback contains emoji");
        }
        a.feedback.add(body);
        return ok();
    }

    // ------------------------------------------------------------------ device

    private JsonObject getPairDevice(Account a, JsonObject body) {
        JsonObject o = ok();
        JsonObject found = null;
        String productCode = str(body, "productCode");
        for (JsonObject d : a.devices.values()) {
            // The last bound watch, preferring one of the asked model.
            if (found == null || productCode.isEmpty() || productCode.equals(str(d, "productCode"))
                    || !productCode.equals(str(found, "productCode"))) {
                found = d;
            }
        }
        o.add("device", found == null ? JsonNull.INSTANCE : found);
        return o;
    }

    private JsonObject pair(Account a, JsonObject body) {
        JsonArray ids = body.getAsJsonArray("deviceIds");
        if (ids == null || ids.size() == 0) {
            return error(CODE_BAD_REQUEST, "no device");
        }
        for (JsonElement idElement : ids) {
            if (idElement.isJsonNull() || idElement.getAsString().isEmpty()) {
                return error(CODE_BAD_REQUEST, "no device id");
            }
            String id = idElement.getAsString();
            // A watch belongs to one account at a time.
            for (Account other : accounts) {
                other.devices.remove(id);
            }
            JsonObject d = new JsonObject();
            d.addProperty("deviceId", id);
            d.addProperty("productCode", str(body, "productCode"));
            d.addProperty("deviceVersion", str(body, "deviceVersion"));
            d.addProperty("deviceName", str(body.getAsJsonObject("deviceMap"), id));
            d.addProperty("mac", str(body.getAsJsonObject("macMap"), id));
            d.addProperty("imei", str(body.getAsJsonObject("imeiMap"), id));
            a.devices.put(id, d);
        }
        return ok();
    }

    private JsonObject unPair(Account a, JsonObject body) {
        JsonArray ids = body.getAsJsonArray("deviceIds");
        boolean removed = false;
        if (ids != null) {
            for (JsonElement id : ids) {
                if (!id.isJsonNull() && a.devices.remove(id.getAsString()) != null) {
                    removed = true;
                }
            }
        }
        return removed ? ok() : error(CODE_DEVICE_NOT_BOUND, "device not bound");
    }

    private JsonObject firmwareVersion(Account a, String host) {
        String productCode = "";
        for (JsonObject d : a.devices.values()) {
            productCode = str(d, "productCode");
        }
        JsonObject list = new JsonObject();
        for (String part : new String[]{"T", "A", "R", "N", "H", "K"}) {
            List<Firmware> releases = new ArrayList<>();
            for (Firmware f : firmware) {
                if (f.productCode.equals(productCode) && f.part.equals(part)) {
                    releases.add(f);
                }
            }
            // Oldest first: the app takes the last one.
            Collections.sort(releases, new Comparator<Firmware>() {
                @Override
                public int compare(Firmware x, Firmware y) {
                    int c = Float.compare(Float.parseFloat(x.version), Float.parseFloat(y.version));
                    return c != 0 ? c : Float.compare(parse(x.build), parse(y.build));
                }
            });
            JsonArray arr = new JsonArray();
            for (Firmware f : releases) {
                JsonObject o = new JsonObject();
                o.addProperty("version", f.version);
                o.addProperty("build", f.build);
                o.addProperty("downloadUrl", host + "firmware/" + f.fileName);
                arr.add(o);
            }
            list.add(part, arr);
        }
        JsonObject o = ok();
        o.add("firmwareVersion", list);
        return o;
    }

    private static float parse(String s) {
        try {
            return Float.parseFloat(s);
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    // ------------------------------------------------------------------ history

    private TreeMap<String, JsonObject> history(Account a, String kind) {
        TreeMap<String, JsonObject> h = a.history.get(kind);
        if (h == null) {
            h = new TreeMap<>();
            a.history.put(kind, h);
        }
        return h;
    }

    /** Records: {"date": "yyyy-MM-dd", ...}; a later upload of the same date replaces it. */
    private JsonObject uploadHistory(Account a, String kind, JsonObject body) {
        JsonArray records = body.getAsJsonArray("records");
        if (records == null) {
            return error(CODE_BAD_REQUEST, "no records");
        }
        TreeMap<String, JsonObject> h = history(a, kind);
        for (JsonElement r : records) {
            JsonObject record = r.getAsJsonObject();
            String date = day(str(record, "date"));
            if (date.isEmpty()) {
                return error(CODE_BAD_REQUEST, "record without date");
            }
            //a day's steps only grow: a total below the one held (a phone that holds part of the day) leaves the day as it is
            if (!"sport".equals(kind) || !h.containsKey(date) || num(h.get(date), "step") <= num(record, "step")) {
                h.put(date, record);
            }
        }
        return ok();
    }

    private JsonObject queryHistory(Account a, String kind, JsonObject body) {
        String min = day(str(body, "startTime"));
        String max = day(str(body, "endTime"));
        JsonArray arr = new JsonArray();
        for (JsonObject r : history(a, kind).subMap(min, true, max, true).values()) {
            arr.add(r);
        }
        JsonObject o = ok();
        o.add("records", arr);
        return o;
    }

    // ------------------------------------------------------------------ leaderboard

    private JsonObject queryDDID(JsonObject body) {
        Account a = byAccountId(str(body, "accountId"));
        if (a == null) {
            return error(CODE_ACCOUNT_NOT_FOUND, "account not registered");
        }
        JsonObject o = ok();
        o.addProperty("ddId", a.ddId);
        return o;
    }

    private int findFollow(int ddId, int friendDdId) {
        for (Map.Entry<Integer, int[]> e : follows.entrySet()) {
            if (e.getValue()[0] == ddId && e.getValue()[1] == friendDdId) {
                return e.getKey();
            }
        }
        return -1;
    }

    private JsonObject todayModel(Account a, int memberId, String start, String end) {
        int steps = 0;
        int calories = 0;
        float distance = 0;
        for (JsonObject r : history(a, "sport").subMap(start, true, end, true).values()) {
            steps += num(r, "step");
            calories += num(r, "calories");
            distance += r.has("distance") ? r.get("distance").getAsFloat() : 0;
        }
        JsonObject m = new JsonObject();
        m.addProperty("ddId", a.ddId);
        m.addProperty("memberId", memberId);
        m.addProperty("userName", displayName(a));
        m.addProperty("iconUrl", a.iconUrl);
        m.addProperty("gender", num(a.profile, "gender"));
        m.addProperty("sportsStep", steps);
        m.addProperty("sportsCalorie", calories);
        m.addProperty("sportsDistance", distance);
        return m;
    }

    /** The user and everyone they follow, ranked by steps over the dates asked. */
    private JsonObject leardToday(Account a, JsonObject body) {
        Account me = byDdId(num(body, "ddId"));
        if (me == null) {
            return error(CODE_NOT_FOUND, "unknown ddId");
        }
        String start = day(str(body, "queryDateStart"));
        String end = day(str(body, "queryDateEnd"));
        List<JsonObject> rows = new ArrayList<>();
        rows.add(todayModel(me, -1, start, end));
        for (Map.Entry<Integer, int[]> e : follows.entrySet()) {
            if (e.getValue()[0] == me.ddId) {
                Account friend = byDdId(e.getValue()[1]);
                if (friend != null) {
                    rows.add(todayModel(friend, e.getKey(), start, end));
                }
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Integer.compare(num(y, "sportsStep"), num(x, "sportsStep"));
            }
        });
        int pageIndex = Math.max(1, num(body, "pageIndex"));
        long pageCount = Math.max(1, num(body, "pageCount"));
        long from = (pageIndex - 1) * pageCount;
        JsonArray details = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            if (i >= from && i < from + pageCount) {
                details.add(rows.get(i));
            }
        }
        JsonObject o = ok();
        o.add("details", details);
        return o;
    }

    private JsonObject queryJoin(Account a, JsonObject body) {
        String name = str(body, "userName").trim().toLowerCase(Locale.US);
        String email = str(body, "email").trim().toLowerCase(Locale.US);
        int myDdId = num(body, "ddId");
        JsonArray found = new JsonArray();
        for (Account x : accounts) {
            if (x.ddId == myDdId) {
                continue;
            }
            boolean match = (!name.isEmpty() && displayName(x).toLowerCase(Locale.US).contains(name))
                    || (!email.isEmpty() && x.email.toLowerCase(Locale.US).contains(email));
            if (match) {
                int memberId = findFollow(myDdId, x.ddId);
                JsonObject m = new JsonObject();
                m.addProperty("ddId", x.ddId);
                m.addProperty("memberId", memberId);
                m.addProperty("gender", num(x.profile, "gender"));
                m.addProperty("isFriend", memberId == -1 ? -1 : 1);
                m.addProperty("iconUrl", x.iconUrl);
                m.addProperty("userName", displayName(x));
                found.add(m);
            }
        }
        JsonObject o = ok();
        o.add("accounts", found);
        return o;
    }

    private JsonObject totalMedal(JsonObject body) {
        Account a = byDdId(num(body, "ddId"));
        if (a == null) {
            return error(CODE_NOT_FOUND, "unknown ddId");
        }
        int[] sums = new int[4];
        String[] dates = new String[4];
        for (Map.Entry<String, JsonObject> e : history(a, "sport").entrySet()) {
            int steps = num(e.getValue(), "step");
            int medal = steps >= STEPS_DIAMOND ? 0 : steps >= STEPS_GOLD ? 1 : steps >= STEPS_SILVER ? 2 : steps >= STEPS_BRONZE ? 3 : -1;
            if (medal >= 0) {
                sums[medal]++;
                dates[medal] = e.getKey();
            }
        }
        JsonObject o = ok();
        o.addProperty("total", sums[0] + sums[1] + sums[2] + sums[3]);
        o.addProperty("diamondSum", sums[0]);
        o.addProperty("goldSum", sums[1]);
        o.addProperty("silverSum", sums[2]);
        o.addProperty("bronzeSum", sums[3]);
        o.addProperty("diamondDate", dates[0]);
        o.addProperty("goldDate", dates[1]);
        o.addProperty("silverDate", dates[2]);
        o.addProperty("bronzeDate", dates[3]);
        return o;
    }

    private JsonObject follow(Account a, JsonObject body) {
        int ddId = num(body, "ddId");
        int friendDdId = num(body, "friendDdId");
        if (ddId != a.ddId || byDdId(friendDdId) == null || ddId == friendDdId) {
            return error(CODE_NOT_FOUND, "unknown user");
        }
        int memberId = findFollow(ddId, friendDdId);
        if (memberId == -1) {
            memberId = nextMemberId++;
            follows.put(memberId, new int[]{ddId, friendDdId});
        }
        JsonObject o = ok();
        o.addProperty("memberId", memberId);
        return o;
    }

    /** operation 3 = stop following. */
    private JsonObject handleFriend(Account a, JsonObject body) {
        int memberId = num(body, "memberId");
        int[] relation = follows.get(memberId);
        if (relation == null || relation[0] != a.ddId) {
            return error(CODE_NOT_FOUND, "unknown follow");
        }
        if (num(body, "operation") != 3) {
            return error(CODE_BAD_REQUEST, "unknown operation");
        }
        follows.remove(memberId);
        return ok();
    }

    // ------------------------------------------------------------------ weather

    private JsonObject placeList(JsonObject body) {
        List<CloudWeather.City> cities = weather.search(str(body, "input"));
        if (cities.isEmpty()) {
            return error(CODE_CITY_NOT_FOUND, "no city found");
        }
        JsonArray arr = new JsonArray();
        for (CloudWeather.City c : cities) {
            JsonObject o = new JsonObject();
            o.addProperty("description", c.description(num(body, "language") == 200));
            o.addProperty("place_id", c.placeId);
            arr.add(o);
        }
        JsonObject o = ok();
        o.add("placeList", arr);
        return o;
    }

    private JsonObject weatherReply(CloudWeather.City city, JsonObject body) {
        if (city == null) {
            return error(CODE_CITY_NOT_FOUND, "no weather for this place");
        }
        JsonObject o = weather.forecast(city, num(body, "language") == 200, new Date());
        o.addProperty("code", CODE_OK);
        o.addProperty("message", "success");
        return o;
    }

    // ------------------------------------------------------------------ SOS

    private JsonObject sos(String path, Account a, JsonObject body) {
        switch (path) {
            case "sos/contact/query": {
                JsonObject o = ok();
                JsonArray arr = new JsonArray();
                for (JsonObject c : a.contacts.values()) {
                    arr.add(c);
                }
                // No list at all when there is no contact (the app keeps "" then: not set yet).
                o.add("sosUserEmergencyContactVos", arr.size() == 0 ? JsonNull.INSTANCE : arr);
                return o;
            }
            case "sos/contact/add": {
                JsonObject c = new JsonObject();
                int id = nextSosId++;
                c.addProperty("sosId", id);
                c.addProperty("emergencyContactName", str(body, "emergencyContactName"));
                c.addProperty("emergencyContactPhone", str(body, "emergencyContactPhone"));
                a.contacts.put(id, c);
                JsonObject o = ok();
                o.addProperty("sosId", id);
                return o;
            }
            case "sos/contact/update": {
                JsonObject c = a.contacts.get(num(body, "sosId"));
                if (c == null) {
                    return error(CODE_NOT_FOUND, "unknown contact");
                }
                c.addProperty("emergencyContactName", str(body, "emergencyContactName"));
                c.addProperty("emergencyContactPhone", str(body, "emergencyContactPhone"));
                return ok();
            }
            case "sos/contact/delete":
                return a.contacts.remove(num(body, "sosId")) != null ? ok() : error(CODE_NOT_FOUND, "unknown contact");
            case "sos/firstAid/query": {
                JsonObject o = ok();
                o.add("sosArchivesVo", a.firstAid == null ? JsonNull.INSTANCE : a.firstAid);
                return o;
            }
            case "sos/firstAid/update": {
                if (a.firstAid == null) {
                    a.firstAid = new JsonObject();
                    a.firstAid.addProperty("sosArchivesId", nextSosId++);
                }
                a.firstAid.addProperty("sosArchivesName", str(body, "sosArchivesName"));
                a.firstAid.addProperty("sosArchivesPhone", str(body, "sosArchivesPhone"));
                JsonObject o = ok();
                o.addProperty("sosArchivesId", num(a.firstAid, "sosArchivesId"));
                return o;
            }
            case "sos/smsRecord/query": {
                int start = num(body, "startTime");
                int end = num(body, "endTime");
                int count = num(body, "count");
                JsonArray arr = new JsonArray();
                for (int i = a.smsRecords.size() - 1; i >= 0 && arr.size() < count; i--) {
                    JsonObject r = a.smsRecords.get(i);
                    int t = num(r, "updateTime");
                    if (t >= start && t <= end) {
                        arr.add(r);
                    }
                }
                JsonObject o = ok();
                o.add("sosSmsVos", arr);
                return o;
            }
            case "sos/smsTemplate/query": {
                JsonObject o = ok();
                JsonArray arr = new JsonArray();
                for (JsonObject t : a.templates.values()) {
                    arr.add(t);
                }
                o.add("sosUserEmergencyContactSmsTemplateVos", arr);
                return o;
            }
            case "sos/smsTemplate/add": {
                int id = nextSosId++;
                JsonObject t = new JsonObject();
                t.addProperty("emergencyContactSmsTemplateId", id);
                a.templates.put(id, t);
                setTemplate(a, t, body);
                JsonObject o = ok();
                o.addProperty("emergencyContactSmsTemplateId", id);
                return o;
            }
            case "sos/smsTemplate/update": {
                JsonObject t = a.templates.get(num(body, "emergencyContactSmsTemplateId"));
                if (t == null) {
                    return error(CODE_NOT_FOUND, "unknown template");
                }
                setTemplate(a, t, body);
                return ok();
            }
            case "sos/sendSms":
                // Sent by the watch's NB path (NBConfigs.SEND_SOS_SMS_URL) with the login token.
                return sendSosSms(a, body);
            case "sos/smsTemplate/delete":
                return a.templates.remove(num(body, "emergencyContactSmsTemplateId")) != null ? ok()
                        : error(CODE_NOT_FOUND, "unknown template");
            default:
                return error(CODE_BAD_REQUEST, "unknown request " + path);
        }
    }

    /** Only one template is the default. */
    private static void setTemplate(Account a, JsonObject t, JsonObject body) {
        int isDefault = num(body, "isDefault");
        if (isDefault == 1) {
            for (JsonObject other : a.templates.values()) {
                other.addProperty("isDefault", 0);
            }
        }
        t.addProperty("emergencyContactSmsTemplateValue", str(body, "emergencyContactSmsTemplateValue"));
        t.addProperty("isDefault", isDefault);
    }

    /**
     * The watch raised an SOS: the default template (or the first) goes to every emergency
     * contact, with the position when known, and each message is recorded.
     */
    private JsonObject sendSosSms(Account a, JsonObject body) {
        if (a.contacts.isEmpty()) {
            return error(CODE_NOT_FOUND, "no emergency contact");
        }
        String text = "SOS";
        Iterator<JsonObject> it = a.templates.values().iterator();
        if (it.hasNext()) {
            text = str(it.next(), "emergencyContactSmsTemplateValue");
        }
        for (JsonObject t : a.templates.values()) {
            if (num(t, "isDefault") == 1) {
                text = str(t, "emergencyContactSmsTemplateValue");
            }
        }
        String position = str(body, "positionInformation");
        if (!position.isEmpty()) {
            text = text + " " + position;
        }
        long time = body.has("timeStamp") ? body.get("timeStamp").getAsLong() : System.currentTimeMillis() / 1000;
        if (time > 100000000000L) {
            // given in milliseconds
            time /= 1000;
        }
        for (JsonObject c : a.contacts.values()) {
            JsonObject r = new JsonObject();
            r.addProperty("messageReceiverName", str(c, "emergencyContactName"));
            r.addProperty("messageReceiverPhone", str(c, "emergencyContactPhone"));
            r.addProperty("updateTime", time);
            r.addProperty("sosUserEmergencyContactSmsValue", text);
            a.smsRecords.add(r);
        }
        return ok();
    }
}

// Stand-in for the app's server (repo-service), which can't be had here: a small working replacement on the JDK's HttpServer
// that answers the app's calls from its own data (loaded from stubs/server/seed.json), writes the offline database with
// sqlite-jdbc, and stands in for the SMS/e-mail gateway too: OTP codes and new passwords go to LOG.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

import stubserver.Model.Agency;
import stubserver.Model.Note;
import stubserver.Model.Payment;
import stubserver.Model.User;
import stubserver.Model.Vehicle;

public class StubServer {
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());
    static final String PREFIX = "/api/MobileAPI/";
    static final String[] STATUS = {"", "Pending", "In Yard", "Hold", "Released", "Released To Bank", "Released To Customer", "Auctioned", "Closed"};
    static final Gson G = new Gson();
    static final Gson CAMEL = new GsonBuilder().setFieldNamingStrategy(f -> Character.toLowerCase(f.getName().charAt(0)) + f.getName().substring(1)).create();
    static final Gson PAY = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create();
    static final Random RND = new SecureRandom();
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("Account/login", "Account/getProfile", "Account/registerdevice",
            "Account/Signup", "Account/VerifyOTP", "Account/ForgotPassword", "Vehicle/getCount", "Vehicle/getAllVehicle_Info",
            "Vehicle/GetClientDataDetail", "Vehicle/GetOfflineDB", "Log/serverLog", "RepoAgent/IsPaymentEnabled",
            "RepoAgent/mobile", "RepoAgent/ClearDeviceInfo", "RepoAgent/RemoveRepoAgent"));
    static final Map<String, String> tokens = new HashMap<>(), otps = new HashMap<>();
    static final Map<String, Integer> failed = new HashMap<>();
    static final Map<String, byte[]> files = new HashMap<>();
    static final List<Map<String, String>> alerts = new ArrayList<>();
    /** While set, every connection is closed unanswered, as when the network is down (the tests' network failures). */
    public static volatile boolean down;
    static HttpServer server;
    static String url;
    static Model.Seed db;
    static int seq;

    public static synchronized String start() {
        if (url != null) return url;
        load();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
        System.setProperty("api.url", url);
        log("Stub server listening at " + url);
        return url;
    }

    public static synchronized void reset() {
        down = false;
        load();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    static void log(String line) {
        LOG.add(line);
        System.out.println("[stub-server] " + line);
    }

    static void load() {
        String path = System.getProperty("stub.seed", "stubs/server/seed.json");
        try (Reader in = Files.newBufferedReader(Paths.get(path), UTF_8)) {
            db = G.fromJson(in, Model.Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = now();
        for (Agency a : db.agencies) a.SubscriptionEnd = now + days(a.EndsInDays);
        for (Vehicle v : db.vehicles) v.StatusName = STATUS[v.StatusId];
        for (Payment p : db.payments) {
            p.FromDate = new Date(now + days(p.FromDay));
            p.ToDate = new Date(now + days(p.ToDay));
            p.FromDay = p.ToDay = null;
            fillPayment(p, db.users.stream().filter(u -> p.RepoAgentId == num(u.RepoAgentId)).findFirst().get());
        }
        for (Note n : db.notifications) n.CreatedDate = iso(now - days(n.DaysAgo));
        db.notifications.sort(Comparator.comparing((Note n) -> n.CreatedDate).reversed());
        tokens.clear();
        otps.clear();
        failed.clear();
        files.clear();
        alerts.clear();
    }

    static long now() {
        return Instant.now().toEpochMilli();
    }

    static long days(Integer d) {
        return d == null ? 0 : d * 86_400_000L;
    }

    static String iso(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(ms));
    }

    static int num(Object s) {
        try {
            return Integer.parseInt(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- HTTP plumbing

    static class Part {
        String name, file;
        byte[] data;
    }

    static class Req {
        String method, path, base, token;
        Map<String, String> q = new HashMap<>();
        List<Part> parts = new ArrayList<>();
        JsonObject json = new JsonObject();
        User user;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            path = (p.startsWith(PREFIX) ? p.substring(PREFIX.length()) : p).replaceAll("^/+|/+$", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + PREFIX;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF_8));
            else if (type.startsWith("multipart/form-data")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            else if (type.startsWith("application/json") && body.length > 0) json = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
        }

        void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }

        void multipart(byte[] b, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(UTF_8), blank = "\r\n\r\n".getBytes(UTF_8);
            Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
            int i = indexOf(b, sep, 0);
            while (i >= 0 && i + sep.length + 2 <= b.length && b[i + sep.length] != '-') {
                int start = i + sep.length + 2, next = indexOf(b, sep, start), end = indexOf(b, blank, start);
                if (next < 0 || end < 0) break;
                String headers = new String(b, start, end - start, UTF_8);
                Matcher n = name.matcher(headers), f = file.matcher(headers);
                Part part = new Part();
                part.name = n.find() ? n.group(1) : "";
                part.data = Arrays.copyOfRange(b, end + 4, next - 2);
                if (f.find()) {
                    part.file = f.group(1);
                    parts.add(part);
                } else q.put(part.name, new String(part.data, UTF_8));
                i = next;
            }
        }

        String get(String k) {
            String v = q.get(k);
            return v == null ? "" : v.trim();
        }

        Part part(String name) {
            return parts.stream().filter(p -> p.name.equals(name) && p.data.length > 0).findFirst().orElse(null);
        }
    }

    static int indexOf(byte[] b, byte[] s, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - s.length; i++) {
            for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) continue outer;
            return i;
        }
        return -1;
    }

    static class Resp {
        int status;
        String type;
        byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Resp json(JsonElement j) {
        return new Resp(200, "application/json; charset=utf-8", G.toJson(j).getBytes(UTF_8));
    }

    static Resp http(int status, String msg) {
        Resp r = json(reply(status, msg));
        r.status = status;
        return r;
    }

    static void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        Resp res;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        try {
            Req r = new Req(ex);
            synchronized (StubServer.class) {
                res = route(r);
            }
        } catch (Exception e) {
            res = http(500, String.valueOf(e));
        }
        log(what + " -> " + res.status);
        try {
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            ex.getResponseBody().write(res.body);
        } finally {
            ex.close();
        }
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return j;
    }

    static JsonObject reply(int code, String msg) {
        return o("replyCode", code, "replyMessage", msg);
    }

    static JsonObject ok(String msg, Object result) {
        return o("success", true, "successMessage", msg, "errorCode", 200, "resultObject", result);
    }

    static JsonObject fail(int code, String msg) {
        return o("success", false, "successMessage", msg, "errorCode", code, "errorMessage", msg);
    }

    // ---- data helpers

    static User user(String id) {
        return id == null ? null : db.users.stream().filter(u -> u.Id.equals(id)).findFirst().orElse(null);
    }

    static Agency agency(int id) {
        return db.agencies.stream().filter(a -> a.Id == id).findFirst().orElse(null);
    }

    static boolean expired(User u) {
        return agency(u.AgencyId).SubscriptionEnd < now();
    }

    static Resp check(User u) {
        return u == null ? http(401, "Unknown user") : expired(u) ? http(402, "Subscription expired")
                : agency(u.AgencyId).AwaitingApproval ? http(406, "Agency is awaiting approval") : null;
    }

    static User byLogin(String name) {
        return db.users.stream().filter(u -> u.Email.equalsIgnoreCase(name) || u.PhoneNumber.equals(name)).findFirst().orElse(null);
    }

    static String taken(String email, String phone, User except) {
        for (User u : db.users) {
            if (u == except) continue;
            if (!email.isEmpty() && u.Email.equalsIgnoreCase(email)) return "Email " + email + " is already registered";
            if (!phone.isEmpty() && u.PhoneNumber.equals(phone)) return "Phone number " + phone + " is already registered";
        }
        return null;
    }

    static String nextUserId() {
        return String.valueOf(db.users.stream().mapToInt(u -> num(u.Id)).max().orElse(100) + 1);
    }

    static String url(Req r, String file) {
        return file == null ? "" : r.base + "files/" + file;
    }

    static String store(String prefix, Part p) {
        String ext = p.file.contains(".") ? p.file.substring(p.file.lastIndexOf('.')) : ".jpg";
        String name = prefix + "-" + (++seq) + ext.replaceAll("[^.A-Za-z0-9]", "");
        files.put(name, p.data);
        return name;
    }

    static void sendOtp(User u) {
        String code;
        do code = String.format("%06d", RND.nextInt(1_000_000)); while (otps.containsKey(code));
        otps.put(code, u.Id);
        log("OTP for " + u.PhoneNumber + ": " + code);
    }

    static JsonObject view(Req r, User u, String token) {
        Agency a = agency(u.AgencyId);
        return o("userID", u.Id, "repoAgentID", u.RepoAgentId, "roleId", u.RoleId, "packageType", a.PackageType, "token", token,
                "userName", u.UserName, "agencyName", a.Name, "contactPerson", u.ContactPerson, "email", u.Email, "address", u.Address,
                "phoneNumber", u.PhoneNumber, "phoneNumberConfirmed", u.PhoneNumberConfirmed, "profileImgPath", url(r, u.ProfileImg),
                "allowOffline", u.AllowOffline, "fullOffline", u.FullOffline);
    }

    static JsonObject loggedIn(Req r, User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.Id);
        return o("reply", reply(200, "Success"), "agencyUserViewModels", view(r, u, token));
    }

    static List<Vehicle> visible(User u) {
        boolean twoWheelers = agency(u.AgencyId).PackageType == 2;
        return db.vehicles.stream().filter(v -> v.AgencyId == u.AgencyId && (!twoWheelers || v.IsTwoWheeler == 1)
                && !u.RestrictedClientDataIds.contains(String.valueOf(v.ClientDataId))).collect(Collectors.toList());
    }

    static Vehicle vehicle(User u, String id) {
        return visible(u).stream().filter(v -> v.ClientDataDetailId.equals(id)).findFirst().orElse(null);
    }

    static JsonObject page(List<Vehicle> list, String pageNo, int size) {
        int p = Math.max(1, num(pageNo)), from = (p - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) a.add(CAMEL.toJsonTree(list.get(i)));
        JsonObject reply = a.size() > 0 ? reply(200, "Success") : p == 1 ? reply(302, "No data found") : reply(204, "No more data");
        return o("reply", reply, "vehicles", a);
    }

    static String na(String s) {
        return s == null || s.trim().isEmpty() ? "n/a" : s;
    }

    static JsonObject detail(Req r, Vehicle v) {
        JsonObject d = CAMEL.toJsonTree(v).getAsJsonObject();
        d.addProperty("clientDetailStatusId", v.StatusId);
        String[] by = {v.ConfirmBy, v.ConfirmBy2, v.ConfirmBy3, v.ConfirmBy4, v.ConfirmBy5};
        String[] no = {v.ConfirmerPhoneNo, v.ConfirmerPhoneNo2, v.ConfirmerPhoneNo3, v.ConfirmerPhoneNo4, v.ConfirmerPhoneNo5};
        for (int i = 0; i < 5; i++) {
            d.addProperty("confirmBy" + (i == 0 ? "" : i + 1), na(by[i]));
            d.addProperty("confirmerNo" + (i == 0 ? "" : i + 1), na(no[i]));
        }
        JsonArray att = new JsonArray();
        for (String f : v.Attachments) att.add(o("imageAddress", url(r, f)));
        d.add("attachments", att);
        return d;
    }

    static void fillPayment(Payment p, User u) {
        Agency a = agency(u.AgencyId);
        p.AgencyId = a.Id;
        p.MerchantId = a.MerchantId;
        p.PaymentProvider = a.PaymentProvider;
        p.CustomerName = u.ContactPerson;
        p.CustomerEmail = u.Email;
        p.CustomerPhone = u.PhoneNumber;
    }

    static Payment current(User u) {
        long now = now();
        return db.payments.stream().filter(p -> u.RepoAgentId != null && p.RepoAgentId == u.RepoAgentId
                && p.FromDate.getTime() <= now && now <= p.ToDate.getTime()).findFirst().orElse(null);
    }

    static JsonObject payment(Payment p, String none) {
        return p == null ? o("reply", reply(302, none)) : o("reply", reply(200, "Success"), "repoAgentPaymentViewModel", PAY.toJsonTree(p));
    }

    static JsonObject staff(User u) {
        return o("id", u.Id, "contactPerson", u.ContactPerson, "address", u.Address, "state", u.State, "city", u.City, "zip", u.ZipCode,
                "email", u.Email, "phoneNumber", u.PhoneNumber);
    }

    static User member(User caller, String id, Integer... roles) {
        User u = user(id);
        return u != null && u.AgencyId == caller.AgencyId && Arrays.asList(roles).contains(u.RoleId) ? u : null;
    }

    static String password() {
        String abc = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) s.append(abc.charAt(RND.nextInt(abc.length())));
        return s.toString();
    }

    // ---- offline database

    static String offlineDb(Agency a, List<Vehicle> list) throws Exception {
        Path dir = Files.createTempDirectory("stub-offline-db");
        Path file = dir.resolve("EasyRecoveryDbFile.db");
        List<Field> cols = new ArrayList<>();
        for (Field f : Vehicle.class.getDeclaredFields())
            if (!Modifier.isStatic(f.getModifiers()) && f.getType() != List.class) cols.add(f);
        String names = cols.stream().map(Field::getName).collect(Collectors.joining(", "));
        String defs = cols.stream().map(f -> f.getName() + (f.getType() == String.class ? " TEXT" : " INTEGER")).collect(Collectors.joining(", "));
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file)) {
            c.createStatement().execute("CREATE TABLE ClientDataDetails (" + defs + ")");
            c.setAutoCommit(false);
            try (PreparedStatement st = c.prepareStatement("INSERT INTO ClientDataDetails (" + names + ") VALUES ("
                    + String.join(", ", Collections.nCopies(cols.size(), "?")) + ")")) {
                for (Vehicle v : list) {
                    for (int i = 0; i < cols.size(); i++) st.setObject(i + 1, cols.get(i).get(v));
                    st.addBatch();
                }
                st.executeBatch();
            }
            c.commit();
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("files/EasyRecoveryDbFile.db"));
            z.write(Files.readAllBytes(file));
            z.closeEntry();
        }
        Files.delete(file);
        Files.delete(dir);
        String name = "offline-" + a.Id + "-" + (++seq) + ".zip";
        files.put(name, zip.toByteArray());
        return name;
    }

    // ---- the calls

    static Resp route(Req r) throws Exception {
        String p = r.path;
        String[] seg = p.split("/");
        if (p.startsWith("files/")) {
            byte[] data = files.get(p.substring(6));
            if (data == null) return http(404, "No such file");
            return new Resp(200, p.endsWith(".zip") ? "application/zip" : p.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
        if (!OPEN.contains(p) && !(seg.length > 2 && OPEN.contains(seg[0] + "/" + seg[1]))) {
            r.user = user(tokens.get(r.token));
            if (r.user == null) return http(401, "Unauthorized");
            if (expired(r.user)) return http(402, "Subscription expired");
        }
        User me = r.user, u;
        Vehicle v;
        Resp no;
        String msg;
        switch (seg.length > 2 ? seg[0] + "/" + seg[1] : p) {
            // -- accounts
            case "Account/login": {
                if (!r.token.isEmpty() && !tokens.containsKey(r.token)) return http(401, "Session expired");
                u = byLogin(r.get("UserName"));
                if (u == null) return json(o("reply", reply(301, "You are not registered into the system")));
                if (failed.getOrDefault(u.Id, 0) >= 3) return json(o("reply", reply(602, "Your account is locked after 3 wrong passwords, use Forgot password")));
                if (!u.Password.equals(r.q.get("Password"))) {
                    failed.merge(u.Id, 1, Integer::sum);
                    return json(o("reply", reply(302, "Invalid password")));
                }
                failed.remove(u.Id);
                if (expired(u)) return json(o("reply", reply(402, "Subscription expired")));
                if (!u.IsActive) return json(o("reply", reply(600, "Your account is inactive, please contact your agency")));
                String device = r.get("DeviceId");
                if (u.DeviceId.isEmpty()) u.DeviceId = device;
                else if (u.RoleId == 6 && !u.DeviceId.equals(device))
                    return json(o("reply", reply(601, "This device is not authorized for this repo agent")));
                return json(loggedIn(r, u));
            }
            case "Account/Logout":
                tokens.remove(r.token);
                return json(reply(200, "Logged out"));
            case "Account/getProfile":
                u = user(r.get("UserId"));
                return json(u == null ? o("reply", reply(301, "User not found")) : o("reply", reply(200, "Success"), "appUser", view(r, u, null)));
            case "Account/registerdevice":
                u = user(r.get("UserId"));
                if (u == null) return json(fail(301, "User not found"));
                if (u.RoleId == 6 && !u.DeviceId.isEmpty() && !u.DeviceId.equals(r.get("DeviceId")))
                    return json(fail(601, "This device is not authorized for this repo agent, please contact your agency administrator"));
                u.DeviceId = r.get("DeviceId");
                return json(ok("Device registered", null));
            case "Account/Signup": {
                Agency parent = agency(num(r.get("AgencyId")));
                String email = r.get("Email"), phone = r.get("PhoneNumber"), pw = r.q.getOrDefault("Password", "");
                msg = parent == null || !parent.TakesSignups ? "Sign-up is closed"
                        : !Boolean.parseBoolean(r.get("IsTermsAccepted")) ? "Please accept the terms"
                        : email.isEmpty() || phone.isEmpty() ? "Email and phone number are required"
                        : pw.length() < 6 || !pw.equals(r.q.get("ConfirmPassword")) ? "Passwords must match and have at least 6 characters"
                        : taken(email, phone, null);
                if (msg != null) return json(o("reply", reply(400, msg)));
                Agency a = new Agency();
                a.Id = db.agencies.stream().mapToInt(x -> x.Id).max().getAsInt() + 1;
                a.Name = r.get("AgencyName");
                a.PackageType = Math.max(0, num(r.get("Plan")));
                a.SubscriptionEnd = now() + days(30);
                a.DefaultMonthlyCharges = parent.DefaultMonthlyCharges;
                a.PremiumPlanAmount = parent.PremiumPlanAmount;
                a.StandardPlanAmonut = parent.StandardPlanAmonut;
                a.PaymentProvider = parent.PaymentProvider;
                a.MerchantId = parent.MerchantId;
                db.agencies.add(a);
                u = new User();
                u.Id = nextUserId();
                u.AgencyId = a.Id;
                u.RoleId = 1;
                u.UserName = u.Email = email;
                u.ContactPerson = a.Name;
                u.PhoneNumber = phone;
                u.Password = pw;
                u.Address = r.get("Address");
                u.City = r.get("City");
                u.State = r.get("State");
                u.ZipCode = r.get("ZipCode");
                u.AadharNumber = r.get("AadharNumber");
                u.DeviceId = r.get("DeviceId");
                u.AllowOffline = true;
                if (r.part("ProfileImg") != null) u.ProfileImg = store("profile-" + u.Id, r.part("ProfileImg"));
                if (r.part("AadharImg") != null) u.AadharImg = store("aadhar-" + u.Id, r.part("AadharImg"));
                db.users.add(u);
                log("Signed up agency " + a.Id + " (" + a.Name + ", plan " + a.PackageType + ") with admin " + u.Id);
                return json(loggedIn(r, u));
            }
            case "Account/VerifyOTP":
                u = user(otps.remove(r.get("Otp")));
                if (u == null) return json(fail(400, "Invalid OTP"));
                u.PhoneNumberConfirmed = 1;
                return json(ok("Phone number verified", o("userId", u.Id)));
            case "Account/ForgotPassword":
                u = byLogin(r.get("UserName"));
                if (u == null) return json(reply(301, "No user is registered with " + r.get("UserName")));
                u.Password = password();
                failed.remove(u.Id);
                log("Password for " + u.Email + ": " + u.Password);
                return json(reply(200, "A new password has been sent to your registered email"));
            case "Account/UpdateProfile":
                if (r.get("Email").isEmpty() || r.get("PhoneNumber").isEmpty()) return json(o("reply", reply(400, "Email and phone number are required")));
                msg = taken(r.get("Email"), r.get("PhoneNumber"), me);
                if (msg != null) return json(o("reply", reply(300, msg)));
                me.ContactPerson = r.get("ContactPerson");
                me.Email = r.get("Email");
                me.PhoneNumber = r.get("PhoneNumber");
                me.Address = r.get("Address");
                return json(o("reply", reply(200, "Profile updated"), "appUser", view(r, me, r.token)));
            case "Account/ChangePassword":
                if (!me.Password.equals(r.q.get("OldPassword"))) return json(reply(302, "Old password is incorrect"));
                if (r.q.getOrDefault("NewPassword", "").length() < 6) return json(reply(400, "New password must have at least 6 characters"));
                me.Password = r.q.get("NewPassword");
                return json(reply(200, "Password changed"));
            // -- OTP, sign-up settings, payments
            case "AgentPayment/SendOtp":
                sendOtp(me);
                return json(reply(200, "OTP sent"));
            case "AgentPayment/VerifyOtp":
                if (!me.Id.equals(otps.get(seg[2]))) return json(reply(400, "Invalid OTP"));
                otps.remove(seg[2]);
                me.PhoneNumberConfirmed = 1;
                return json(o("replyCode", 200, "replyMessage", "Phone number verified", "userId", me.Id));
            case "RepoAgent/IsPaymentEnabled": {
                Agency a = agency(num(seg[2]));
                return json(a == null ? reply(404, "Unknown agency") : a.TakesSignups ? reply(200, "Sign-up open") : reply(403, "Sign-up closed"));
            }
            case "RepoAgent/mobile": {
                Agency a = seg.length > 3 && seg[2].equals("paymentsetting") ? agency(num(seg[3])) : null;
                if (a == null) return json(reply(404, "Unknown agency"));
                return json(o("replyCode", 200, "reply", o("DefaultMonthlyCharges", a.DefaultMonthlyCharges, "PremiumPlanAmount",
                        a.PremiumPlanAmount, "StandardPlanAmonut", a.StandardPlanAmonut, "PaymentProvider", a.PaymentProvider)));
            }
            case "AgentPayment/CurrentPaymentDetails":
            case "AgentPayment/GetCurrentPaymentDetails":
                return json(payment(current(me), "No payment is set up"));
            case "AgentPayment/status": {
                String order = r.get("orderId");
                return json(payment(db.payments.stream().filter(x -> x.OrderId.equals(order) && me.RepoAgentId != null
                        && x.RepoAgentId == me.RepoAgentId).findFirst().orElse(null), "No such order"));
            }
            case "AgentPayment/myhistory": {
                JsonArray a = new JsonArray();
                db.payments.stream().filter(x -> me.RepoAgentId != null && x.RepoAgentId == me.RepoAgentId)
                        .sorted(Comparator.comparing((Payment x) -> x.FromDate).reversed()).forEach(x -> a.add(PAY.toJsonTree(x)));
                return json(o("reply", reply(200, "Success"), "repoAgentPaymentViewModels", a));
            }
            case "AgentPayment/UpdateStatus": {
                Payment pay = current(me);
                String order = r.json.has("RazorPay_Order_Id") ? r.json.get("RazorPay_Order_Id").getAsString() : "";
                String paid = r.json.has("RazorPay_Payment_Id") ? r.json.get("RazorPay_Payment_Id").getAsString() : "";
                String sign = r.json.has("RazorPay_Signature") ? r.json.get("RazorPay_Signature").getAsString() : "";
                if (pay == null || !pay.OrderId.equals(order) || paid.isEmpty() || sign.isEmpty())
                    return json(o("reply", reply(400, "Payment not recognised")));
                pay.IsPaid = true;
                pay.PaidAmount = pay.ConfiguredAmount;
                pay.TransactionId = paid;
                pay.ExternalTxnId = paid;
                pay.Mode = "RazorPay";
                log("Payment " + order + " paid by " + me.Id);
                return json(payment(pay, null));
            }
            // -- vehicles
            case "Vehicle/getCount": {
                u = user(r.get("UserId"));
                if ((no = check(u)) != null) return no;
                int[] c = new int[9];
                for (Vehicle x : visible(u)) c[x.StatusId]++;
                return json(o("pending", c[1], "inYard", c[2], "hold", c[3], "released", c[4] + c[5] + c[6] + c[7] + c[8]));
            }
            case "Vehicle/pending":
                return json(page(visible(me).stream().filter(x -> x.StatusId == 1).collect(Collectors.toList()), r.get("PageNo"), 10));
            case "Vehicle/GetVehiclesByStatus": {
                int lo = Arrays.asList(STATUS).indexOf(r.get("Label")), hi = lo;
                if (r.get("Label").equals("Release")) {
                    lo = 4;
                    hi = 8;
                }
                if (lo < 1) return json(o("reply", reply(400, "Unknown label " + r.get("Label")), "vehicles", new JsonArray()));
                int from = lo, to = hi;
                return json(page(visible(me).stream().filter(x -> x.StatusId >= from && x.StatusId <= to).collect(Collectors.toList()), r.get("PageNo"), 10));
            }
            case "Vehicle/getAllVehicle_Info":
                u = user(r.get("UserId"));
                if ((no = check(u)) != null) return no;
                return json(page(visible(u), r.get("PageNo"), Math.max(1, num(r.get("PageSize")))));
            case "Vehicle/SearchVehicle": {
                String term = r.get("SearchTerm").toLowerCase();
                boolean chassis = Boolean.parseBoolean(r.get("IsChassisNumber"));
                List<Vehicle> found = visible(me).stream().filter(x -> String.valueOf(chassis ? x.ChasisNumber : x.RegistrationNumber)
                        .toLowerCase().contains(term)).collect(Collectors.toList());
                return json(page(found, "1", Math.max(1, found.size())));
            }
            case "Vehicle/GetClientDataDetail":
                u = user(r.get("UserId"));
                if ((no = check(u)) != null) return no;
                v = vehicle(u, r.get("ClientDataDetailId"));
                return json(v == null ? o("reply", reply(204, "Data not found")) : o("reply", reply(200, "Success"), "clientDetail", detail(r, v)));
            case "Vehicle/UpdateVehicle": {
                v = vehicle(me, r.get("ClientDataDetailId"));
                int status = num(r.get("StatusId"));
                if (v == null || status < 1 || status > 8) return json(reply(306, "Request is not valid"));
                v.StatusId = status;
                v.StatusName = STATUS[status];
                return json(reply(200, "Vehicle status changed to " + v.StatusName));
            }
            case "Vehicle/DeleteVehicle":
                v = vehicle(me, r.get("ClientDataDetailId"));
                if (v == null) return json(reply(306, "Request is not valid"));
                db.vehicles.remove(v);
                return json(reply(200, "Vehicle deleted"));
            case "Vehicle/UpdateAttachment":
                v = vehicle(me, r.get("ClientDataDetailId"));
                if (v == null) return json(reply(306, "Request is not valid"));
                List<Part> images = r.parts.stream().filter(x -> x.name.equals("Attachments") && x.data.length > 0).collect(Collectors.toList());
                if (images.isEmpty()) return json(reply(300, "Please select at least one image"));
                for (Part x : images) v.Attachments.add(store("attachment-" + v.ClientDataDetailId, x));
                return json(reply(200, images.size() + " attachment(s) saved"));
            case "Vehicle/AddVehicle": {
                String reg = r.get("RegistrationNumber"), chassis = r.get("ChasisNumber");
                if (reg.isEmpty() && chassis.isEmpty()) return json(reply(400, "Registration or chassis number is required"));
                if (db.vehicles.stream().anyMatch(x -> x.AgencyId == me.AgencyId && !reg.isEmpty() && reg.equalsIgnoreCase(x.RegistrationNumber)))
                    return json(reply(300, "Vehicle " + reg + " already exists"));
                v = new Vehicle();
                v.ClientDataDetailId = String.valueOf(db.vehicles.stream().mapToInt(x -> num(x.ClientDataDetailId)).max().orElse(1000) + 1);
                v.ClientDataId = db.vehicles.stream().mapToLong(x -> x.ClientDataId).max().orElse(2000) + 1;
                v.ClientId = db.vehicles.stream().filter(x -> x.AgencyId == me.AgencyId).mapToLong(x -> x.ClientId).findFirst().orElse(1);
                v.AgencyId = me.AgencyId;
                v.RegistrationNumber = reg.toUpperCase();
                v.ChasisNumber = chassis.toUpperCase();
                v.EngineNumber = r.get("EngineNumber");
                v.Make = r.get("Make");
                v.CustomerName = r.get("CustomerName");
                v.Bank = r.get("Bank");
                v.StatusId = 1;
                v.StatusName = STATUS[1];
                db.vehicles.add(v);
                return json(reply(200, "Vehicle added"));
            }
            case "Vehicle/GetOfflineDB": {
                u = user(r.get("UserId"));
                if ((no = check(u)) != null) return no;
                int agencyId = u.AgencyId;
                List<Vehicle> all = db.vehicles.stream().filter(x -> x.AgencyId == agencyId).collect(Collectors.toList());
                if (all.isEmpty()) return json(o("reply", reply(404, "No vehicles to download")));
                return json(o("reply", reply(200, "Success"), "fileUrl", url(r, offlineDb(agency(agencyId), all))));
            }
            case "UserClientData/GetUserRestrictedClientData": {
                JsonArray a = new JsonArray();
                for (String id : me.RestrictedClientDataIds) a.add(o("ClientDataId", id));
                return json(o("reply", reply(200, "Success"), "userRestrictedClientDataList", a));
            }
            // -- notifications and location
            case "Notification/GetNotificationsForUser": {
                int size = Math.max(1, num(r.get("PageSize"))), from = (Math.max(1, num(r.get("PageNo"))) - 1) * size;
                JsonArray a = new JsonArray();
                db.notifications.stream().filter(n -> n.UserId.equals(me.Id)).skip(from).limit(size)
                        .forEach(n -> a.add(o("title", n.Title, "message", n.Message, "createdDate", n.CreatedDate)));
                return json(ok("Success", a));
            }
            case "Notification/HelpNotification": {
                Map<String, String> alert = new LinkedHashMap<>();
                alert.put("UserId", me.Id);
                alert.put("Latitude", r.get("Latitude"));
                alert.put("Longitude", r.get("Longitude"));
                alert.put("CreatedDate", iso(now()));
                alerts.add(alert);
                List<User> admins = db.users.stream().filter(x -> x.AgencyId == me.AgencyId && x.RoleId == 1).collect(Collectors.toList());
                for (User admin : admins) {
                    Note n = new Note();
                    n.UserId = admin.Id;
                    n.Title = "Help needed";
                    n.Message = me.ContactPerson + " (" + me.PhoneNumber + ") needs help at " + r.get("Latitude") + ", " + r.get("Longitude");
                    n.CreatedDate = alert.get("CreatedDate");
                    db.notifications.add(0, n);
                }
                log("Help alert from " + me.Id + " at " + r.get("Latitude") + ", " + r.get("Longitude"));
                return json(ok("Help sent to " + admins.size() + " admin(s)", new JsonArray()));
            }
            case "RepoAgent/SaveRepoAgentLocation":
                if (me.RoleId == 6 && !me.DeviceId.isEmpty() && !me.DeviceId.equals(r.get("DeviceId")))
                    return json(fail(601, "This device is not registered for this repo agent"));
                me.Latitude = r.get("Latitude");
                me.Longitude = r.get("Longitude");
                me.LocationAt = iso(now());
                log("Location of " + me.Id + ": " + me.Latitude + ", " + me.Longitude);
                return json(ok("Location saved", new JsonArray()));
            // -- office staff and repo agents
            case "OfficeStaff/GetOfficeStaffList": {
                JsonArray a = new JsonArray();
                db.users.stream().filter(x -> x.AgencyId == me.AgencyId && Arrays.asList(2, 4, 5).contains(x.RoleId)).forEach(x -> a.add(staff(x)));
                return json(ok("Success", a));
            }
            case "OfficeStaff/GetOfficeStaff":
                u = member(me, r.get("Id"), 2, 4, 5);
                return json(u == null ? fail(404, "Staff member not found") : ok("Success", staff(u)));
            case "OfficeStaff/EditOfficeStaff":
                u = member(me, r.get("Id"), 2, 4, 5);
                if (u == null) return json(fail(404, "Staff member not found"));
                if ((msg = taken(r.get("Email"), r.get("PhoneNumber"), u)) != null) return json(fail(300, msg));
                u.ContactPerson = r.get("ContactPerson");
                u.Address = r.get("Address");
                u.State = r.get("State");
                u.City = r.get("City");
                u.ZipCode = r.get("ZipCode");
                u.Email = r.get("Email");
                u.PhoneNumber = r.get("PhoneNumber");
                return json(ok("Staff member updated", staff(u)));
            case "OfficeStaff/AddOfficeStaff":
            case "RepoAgent/addRepoAgent": {
                boolean agent = p.startsWith("RepoAgent");
                int role = agent ? 6 : num(r.get("RoleId"));
                if (!Arrays.asList(2, 4, 5, 6).contains(role)) return json(fail(400, "Unknown role"));
                if (r.get("Email").isEmpty() || r.get("PhoneNumber").isEmpty()) return json(fail(400, "Email and phone number are required"));
                if ((msg = taken(r.get("Email"), r.get("PhoneNumber"), null)) != null) return json(fail(300, msg));
                if (agent && (r.q.getOrDefault("Password", "").length() < 6 || !r.q.get("Password").equals(r.q.get("ConfirmPassword"))))
                    return json(fail(400, "Passwords must match and have at least 6 characters"));
                u = new User();
                u.Id = nextUserId();
                u.AgencyId = me.AgencyId;
                u.RoleId = role;
                u.UserName = u.Email = r.get("Email");
                u.ContactPerson = r.get("ContactPerson");
                u.PhoneNumber = r.get("PhoneNumber");
                u.Address = r.get("Address");
                u.City = r.get("City");
                u.State = r.get("State");
                u.ZipCode = r.get("ZipCode");
                u.AllowOffline = true;
                db.users.add(u);
                if (agent) {
                    u.Password = r.q.get("Password");
                    u.RepoAgentId = db.users.stream().mapToInt(x -> num(x.RepoAgentId)).max().orElse(500) + 1;
                    Payment pay = new Payment();
                    pay.RepoAgentId = u.RepoAgentId;
                    pay.OrderId = "ORD-" + u.RepoAgentId + "-0001";
                    pay.PayTmInternalTransactionId = "PTM-" + u.RepoAgentId + "-0001";
                    pay.FromDate = new Date(now());
                    pay.ToDate = new Date(now() + days(30));
                    pay.ConfiguredAmount = Double.parseDouble(agency(u.AgencyId).DefaultMonthlyCharges);
                    pay.PaidAmount = 0.0;
                    pay.IsPaid = false;
                    fillPayment(pay, u);
                    db.payments.add(pay);
                    sendOtp(u);
                    return json(ok("Repo agent added, OTP sent to " + u.PhoneNumber, o("id", u.Id)));
                }
                u.Password = password();
                log("Password for " + u.Email + ": " + u.Password);
                return json(ok("Staff member added, the password was sent to " + u.Email, staff(u)));
            }
            case "RepoAgent/GetRepoAgentList": {
                JsonArray a = new JsonArray();
                db.users.stream().filter(x -> x.AgencyId == me.AgencyId && x.RoleId == 6)
                        .forEach(x -> a.add(o("id", x.Id, "contactPerson", x.ContactPerson, "phoneNumber", x.PhoneNumber, "isActive", x.IsActive)));
                return json(ok("Success", a));
            }
            case "RepoAgent/MakeAgentInActive":
                u = member(me, seg[2], 6);
                if (u == null) return json(reply(404, "Repo agent not found"));
                u.IsActive = false;
                return json(o("replyCode", 200, "replyMessage", "Repo agent is now inactive", "isActive", u.IsActive));
            case "RepoAgent/ClearDeviceInfo":
                u = user(seg[2]);
                if (u == null) return http(404, "User not found");
                if (!u.DeviceId.isEmpty() && !u.DeviceId.equals(seg.length > 3 ? seg[3] : "")) return http(400, "Device does not match");
                u.DeviceId = "";
                return json(reply(200, "Device cleared"));
            case "RepoAgent/RemoveRepoAgent":
                u = user(seg[2]);
                if (u == null || u.RoleId != 6) return http(404, "Repo agent not found");
                db.users.remove(u);
                String gone = u.Id;
                tokens.values().removeIf(gone::equals);
                otps.values().removeIf(gone::equals);
                return json(reply(200, "Repo agent removed"));
            case "Log/serverLog":
                log("client log [" + r.get("Method") + "]: " + r.get("Message"));
                return json(reply(200, "Logged"));
            default:
                return http(404, "No such call: " + p);
        }
    }
}

/*
 * Stand-in for the app's own backend, which can't be had: a small HTTP server (JDK httpserver + Gson)
 * on 127.0.0.1 that answers every path of net.LoginAccountApi and net.AppActionsApi. It works on an
 * in-memory store seeded from seed.json beside it and reads and writes the envelope of
 * net.RequRespUtil: the form field "app_req" holds {app_service_req, app_service_sign}, the reply is
 * {retCode, retMsg, data: {app_service_resp, app_service_sign}}. Uploaded files are kept in memory
 * and served back under /files/.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renledex.xunyuan.net.OKHttpManager;
import com.renledex.xunyuan.net.RequRespUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    private static StubServer sServer;

    private final HttpServer mHttpServer;
    private final String mBaseUrl;
    private final JsonObject mStore;
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private int mPickIndex;

    /**
     * Starts the server once per process on a free port; returns its base URL (ends with "/").
     */
    public static synchronized String start() {
        if (sServer == null) {
            try {
                sServer = new StubServer(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return sServer.mBaseUrl;
    }

    private StubServer(int port) throws IOException {
        mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mBaseUrl = "http://127.0.0.1:" + mHttpServer.getAddress().getPort() + "/";
        String seed = new String(readAll(StubServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8);
        mStore = new JsonParser().parse(seed.replace("${server}", mBaseUrl)).getAsJsonObject();
        mHttpServer.createContext("/", this::handle);
        mHttpServer.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "StubServer");
            thread.setDaemon(true);
            return thread;
        }));
        mHttpServer.start();
    }

    /** A refusal: its code and Chinese message go back as retCode and retMsg. */
    private static class ServerError extends RuntimeException {
        final String code;

        ServerError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/files/")) {
            synchronized (this) {
                out = mFiles.get(name);
            }
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
            type = "application/octet-stream";
        } else {
            JsonObject reply;
            try {
                JsonObject req = "uploadFile".equals(name) ? parseForm(exchange.getRequestURI().getRawQuery()) : decodeRequest(body);
                synchronized (this) {
                    reply = ok(dispatch(name, req, body));
                }
            } catch (ServerError e) {
                reply = new JsonObject();
                reply.addProperty("retCode", e.code);
                reply.addProperty("retMsg", e.getMessage());
            } catch (RuntimeException e) {
                reply = new JsonObject();
                reply.addProperty("retCode", "9999");
                reply.addProperty("retMsg", "服务器出错：" + e);
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    private static JsonObject parseForm(String form) {
        JsonObject fields = new JsonObject();
        if (form == null) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.addProperty(decodeUrl(pair.substring(0, eq)), decodeUrl(pair.substring(eq + 1)));
            }
        }
        return fields;
    }

    private static String decodeUrl(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject decodeRequest(byte[] body) {
        String envelope = str(parseForm(new String(body, StandardCharsets.UTF_8)), OKHttpManager.FORM_PARAM_NAME);
        if (envelope.isEmpty()) {
            throw new ServerError("1000", "请求为空");
        }
        JsonObject signed = new JsonParser().parse(envelope).getAsJsonObject();
        String data = str(signed, RequRespUtil.KEY_REQ);
        if (!RequRespUtil.sign(data).equals(str(signed, RequRespUtil.KEY_SIGN))) {
            throw new ServerError("1001", "签名错误");
        }
        return new JsonParser().parse(RequRespUtil.decode(data)).getAsJsonObject();
    }

    private static JsonObject ok(JsonObject payload) {
        String data = RequRespUtil.encode(payload.toString());
        JsonObject appData = new JsonObject();
        appData.addProperty("app_service_resp", data);
        appData.addProperty("app_service_sign", RequRespUtil.sign(data));
        JsonObject reply = new JsonObject();
        reply.addProperty("retCode", "0000");
        reply.addProperty("retMsg", "成功");
        reply.add("data", appData);
        return reply;
    }

    private JsonObject dispatch(String name, JsonObject req, byte[] body) {
        switch (name) {
            case "loginByPwd": {
                JsonObject user = find("users", "userPhone", str(req, "userPhone"));
                if (user == null || str(req, "userPhone").isEmpty()) {
                    throw new ServerError("2001", "该手机号未注册");
                }
                if (str(user, "userPassword").isEmpty() || !str(user, "userPassword").equals(str(req, "userPassword"))) {
                    throw new ServerError("2002", "密码错误");
                }
                return result("userInfo", userView(user));
            }
            case "loginBySMS":
                return result("userInfo", userView(loginOrBind(req, "userPhone", str(req, "userPhone"))));
            case "loginByWX":
                return result("userInfo", userView(loginOrBind(req, "userWxId", str(req, "userWxId"))));
            case "setPassword": {
                JsonObject user = find("users", "userPhone", str(req, "userPhone"));
                if (user == null || str(req, "userPhone").isEmpty()) {
                    throw new ServerError("2001", "该手机号未注册");
                }
                if (str(req, "userPassword").isEmpty()) {
                    throw new ServerError("2007", "密码不能为空");
                }
                user.addProperty("userPassword", str(req, "userPassword"));
                return result("userInfo", userView(user));
            }
            case "appjieyuan":
            case "getMatchmakerUsers":
                return result("userList", recommendUsers(req, "getMatchmakerUsers".equals(name)));
            case "getUserInfoById":
                return result("userInfo", userView(user(num(req, "id"))));
            case "updateUserVoiceSign": {
                JsonObject user = caller(req);
                user.addProperty("userVoiceSign", str(req, "userVoiceSignUrl"));
                user.addProperty("userVoiceSignText", str(req, "userVoiceSignText"));
                user.addProperty("userVoiceSignTime", req.get("userVoiceSignTime").getAsLong());
                return result("userInfo", userView(user));
            }
            case "updateUserInfo": {
                JsonObject user = caller(req);
                for (String key : new String[]{"userName", "userSex", "userBirthday", "userSign", "userLocation", "userMyJob", "userMyEducational", "userHeadImage", "userHeadImageBg"}) {
                    if (req.has(key)) {
                        user.add(key, req.get(key));
                    }
                }
                return result("userInfo", userView(user));
            }
            case "getProductByType": {
                int userId = num(req, "productUseId");
                int type = num(req, "productType") == 0 ? 2 : num(req, "productType");
                JsonArray list = new JsonArray();
                for (JsonObject product : sortedProducts()) {
                    if ((num(product, "productType") & type) != 0 && (userId == 0 || num(product, "productUserId") == userId)) {
                        list.add(productView(product));
                    }
                }
                return result("productList", page(list, req));
            }
            case "getPaisedProductByUserId": {
                JsonArray list = new JsonArray();
                JsonArray likes = array("likes");
                for (int i = likes.size() - 1; i >= 0; i--) {
                    JsonObject like = likes.get(i).getAsJsonObject();
                    JsonObject product = find("products", "productId", num(like, "productId"));
                    if (num(like, "userId") == num(req, "id") && product != null && visible(product)) {
                        list.add(productView(product));
                    }
                }
                return result("historyProductList", page(list, req));
            }
            case "updateProductStatus": {
                JsonObject product = find("products", "productId", num(req, "productId"));
                if (product == null) {
                    throw new ServerError("3001", "作品不存在");
                }
                JsonObject user = caller(req);
                if (num(product, "productUserId") != num(user, "id") && (num(user, "userPermission") & 32) == 0) {
                    throw new ServerError("3002", "无权修改该作品");
                }
                product.addProperty("productStatus", num(req, "productStatus"));
                return result("productInfo", productView(product));
            }
            case "add1Play": {
                JsonObject product = find("products", "productId", num(req, "productId"));
                if (product == null) {
                    throw new ServerError("3001", "作品不存在");
                }
                product.addProperty("productPlayTimes", num(product, "productPlayTimes") + 1);
                int me = num(req, OKHttpManager.PARAM_LOGIN_USER_ID);
                JsonObject info = new JsonObject();
                info.addProperty("isFollow", hasPair("follows", "userId", me, "targetId", num(product, "productUserId")));
                info.addProperty("praiseIsPraised", hasPair("likes", "userId", me, "productId", num(product, "productId")));
                return result("openProductDetailInfo", info);
            }
            case "updateFollowInfo": {
                int me = num(user(num(req, "followUserId")), "id");
                int target = num(user(num(req, "followTargetId")), "id");
                if (me == target) {
                    throw new ServerError("2008", "不能关注自己");
                }
                setPair("follows", "userId", me, "targetId", target, req.get("isFollow").getAsBoolean());
                return new JsonObject();
            }
            case "changeIntegral": {
                JsonObject user = caller(req);
                JsonElement change = mStore.getAsJsonObject("integralActions").get(str(req, "integralType"));
                if (change == null) {
                    throw new ServerError("4001", "未知的积分类型");
                }
                int integral = num(user, "userIntegral") + change.getAsInt();
                if (integral < 0) {
                    throw new ServerError("4002", "积分不足");
                }
                user.addProperty("userIntegral", integral);
                return result("userInfo", userView(user));
            }
            case "addFriends": {
                JsonObject user = caller(req);
                int cost = -mStore.getAsJsonObject("integralActions").get("consume_yuelao_make_line").getAsInt();
                if (num(user, "userIntegral") < cost) {
                    throw new ServerError("4002", "积分不足");
                }
                JsonArray friendIds = req.getAsJsonArray("friendIds");
                // friends on the IM service too
                registerChat(user);
                for (JsonElement friendId : friendIds) {
                    int other = num(user(friendId.getAsInt()), "id");
                    if (other != num(user, "id")) {
                        setPair("friends", "userId", num(user, "id"), "friendId", other, true);
                        setPair("friends", "userId", other, "friendId", num(user, "id"), true);
                        JsonObject friend = user(other);
                        registerChat(friend);
                        cn.jpush.im.android.api.IMServer.makeFriends(str(user, "chatUserName"), str(friend, "chatUserName"));
                    }
                }
                return result("friendIds", friendIds);
            }
            case "getDictionaryByType": {
                JsonArray list = new JsonArray();
                for (JsonElement entry : array("dictionaries")) {
                    if (num(entry.getAsJsonObject(), "dictionaryType") == num(req, "dictionaryType")) {
                        list.add(entry);
                    }
                }
                JsonObject payload = result("dictionaryList", page(list, req));
                payload.addProperty("totalCount", list.size());
                return payload;
            }
            case "addOrUpdateDictionaryByType": {
                JsonObject entry = find("dictionaries", "dictionaryType", num(req, "dictionaryType"));
                if (entry == null) {
                    entry = new JsonObject();
                    entry.addProperty("dictionaryId", nextId("dictionaries", "dictionaryId"));
                    entry.addProperty("dictionaryType", num(req, "dictionaryType"));
                    array("dictionaries").add(entry);
                }
                entry.addProperty("dictionaryContent", str(req, "dictionaryContent"));
                return result("dictionaryInfo", entry);
            }
            case "getChatUserInfoByUserId":
                return result("chatUserInfo", chatUserView(user(num(req, "id"))));
            case "getChatUserInfoByChatUserName": {
                JsonObject user = find("users", "chatUserName", str(req, "chatUserName"));
                if (user == null) {
                    throw new ServerError("2009", "聊天账号不存在");
                }
                return result("chatUserInfo", chatUserView(user));
            }
            case "deleteChatUserFriend": {
                int me = num(caller(req), "id");
                JsonObject other = find("users", "chatUserName", str(req, "chatUserName"));
                if (other == null) {
                    throw new ServerError("2009", "聊天账号不存在");
                }
                setPair("friends", "userId", me, "friendId", num(other, "id"), false);
                setPair("friends", "userId", num(other, "id"), "friendId", me, false);
                return new JsonObject();
            }
            case "updateChatGroupMembers": {
                JsonObject group = imGroup(req);
                group.add("chatGroupMembersUsername", req.get("chatGroupMembersUsername"));
                return result("chatGroupInfo", group);
            }
            case "updateChatGroupInfo": {
                JsonObject group = imGroup(req);
                for (String key : new String[]{"chatGroupName", "chatGroupDesc", "chatGroupAvatar"}) {
                    if (req.has(key)) {
                        group.add(key, req.get(key));
                    }
                }
                return result("chatGroupInfo", group);
            }
            case "updateChatGroupStatus": {
                JsonObject group = group(req);
                group.addProperty("chatGroupStatus", num(req, "chatGroupStatus"));
                return result("chatGroupInfo", group);
            }
            case "forceJoinGroup": {
                JsonObject group = group(req);
                if (num(group, "chatGroupStatus") == 3) {
                    throw new ServerError("5002", "该群已下线");
                }
                JsonArray members = group.getAsJsonArray("chatGroupMembersUsername");
                String chatUserName = str(caller(req), "chatUserName");
                boolean joined = false;
                for (JsonElement member : members) {
                    joined |= member.getAsString().equals(chatUserName);
                }
                if (!joined) {
                    members.add(chatUserName);
                }
                return result("chatGroupInfo", group);
            }
            case "updateArticleStatus": {
                JsonObject article = article(req);
                article.addProperty("articleStatus", num(req, "articleStatus"));
                return result("articleInfo", article);
            }
            case "getArticleById":
                return result("articleInfo", article(req));
            case "getArticlePatternsById": {
                JsonObject article = article(req);
                JsonObject payload = result("articleInfo", article);
                payload.add("articlePatternInfo", find("articlePatterns", "patternId", num(article, "articlePatternId")));
                return payload;
            }
            case "robotQuestion":
                return result("answer", robotAnswer(str(req, "question"), str(req, "location"), str(req, "userName")));
            case "getCommentList": {
                JsonArray list = new JsonArray();
                JsonArray comments = array("comments");
                for (int i = comments.size() - 1; i >= 0; i--) {
                    JsonObject comment = comments.get(i).getAsJsonObject();
                    if (num(comment, "productId") == num(req, "productId")) {
                        JsonObject view = comment.deepCopy();
                        view.addProperty("commentUserName", str(user(num(comment, "commentUserId")), "userName"));
                        list.add(view);
                    }
                }
                JsonObject payload = result("commentList", page(list, req));
                payload.addProperty("totalCount", list.size());
                return payload;
            }
            case "addComment": {
                JsonObject user = caller(req);
                JsonObject product = find("products", "productId", num(req, "productId"));
                if (product == null || !visible(product)) {
                    throw new ServerError("3001", "作品不存在");
                }
                if (str(req, "commentContent").trim().isEmpty()) {
                    throw new ServerError("3003", "评论不能为空");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("commentId", nextId("comments", "commentId"));
                comment.addProperty("productId", num(product, "productId"));
                comment.addProperty("commentUserId", num(user, "id"));
                comment.addProperty("commentContent", str(req, "commentContent"));
                comment.addProperty("commentTime", System.currentTimeMillis());
                array("comments").add(comment);
                product.addProperty("productCommentTimes", num(product, "productCommentTimes") + 1);
                JsonObject view = comment.deepCopy();
                view.addProperty("commentUserName", str(user, "userName"));
                return result("commentInfo", view);
            }
            case "uploadFile": {
                if (body.length == 0) {
                    throw new ServerError("7001", "文件为空");
                }
                String fileName = (mFiles.size() + 1) + "_" + str(req, "fileName").replaceAll("[^A-Za-z0-9._-]", "_");
                mFiles.put(fileName, body);
                return result("fileUrl", mBaseUrl + "files/" + fileName);
            }
            case "getMusicByChannel": {
                JsonArray list = new JsonArray();
                for (JsonElement entry : array("musics")) {
                    if (num(entry.getAsJsonObject(), "musicChannelCode") == num(req, "musicChannelCode")) {
                        list.add(entry);
                    }
                }
                return result("musicList", page(list, req));
            }
            case "publishProduct": {
                JsonObject user = caller(req);
                int type = num(req, "productType");
                if (type != 2 && type != 4 && type != 8) {
                    throw new ServerError("3003", "不支持的作品类型");
                }
                if (str(req, "productContentText").trim().isEmpty() && str(req, "productFileUrl").replaceAll("[\\[\\]\\s]", "").isEmpty()) {
                    throw new ServerError("3004", "内容不能为空");
                }
                JsonObject product = new JsonObject();
                product.addProperty("productId", nextId("products", "productId"));
                product.addProperty("productUserId", num(user, "id"));
                product.addProperty("productType", type);
                product.addProperty("productStatus", 2);
                product.addProperty("productFileUrl", str(req, "productFileUrl").isEmpty() ? "[]" : str(req, "productFileUrl"));
                product.addProperty("productContentText", str(req, "productContentText"));
                product.addProperty("productTargetContent", "");
                product.addProperty("productMusicUrl", str(req, "productMusicUrl"));
                product.addProperty("productLocation", str(req, "productLocation"));
                product.addProperty("productCommentTimes", 0);
                product.addProperty("productPlayTimes", 0);
                array("products").add(product);
                return result("productInfo", productView(product));
            }
            case "getTimeLineProduct": {
                // the timeline's tabs: 1 works of the users the caller follows, 2 all, 3 video, 4 image, 6 voice
                int tab = num(req, "productType");
                int mask = tab == 3 ? 8 : tab == 4 ? 6 : tab == 6 ? 48 : -1;
                JsonArray list = new JsonArray();
                for (JsonObject product : sortedProducts()) {
                    if ((num(product, "productType") & mask) != 0
                            && (tab != 1 || hasPair("follows", "userId", num(req, "id"), "targetId", num(product, "productUserId")))) {
                        list.add(productView(product));
                    }
                }
                return result("productList", page(list, req));
            }
            default:
                throw new ServerError("1004", "没有这个接口：" + name);
        }
    }

    /**
     * Logs in by the phone (or WeChat id) and creates that user when new; with a logged-in caller
     * it binds the phone (or WeChat id) to the caller instead.
     */
    private JsonObject loginOrBind(JsonObject req, String key, String value) {
        if (value.isEmpty()) {
            throw new ServerError("2003", "userPhone".equals(key) ? "手机号不能为空" : "微信账号不能为空");
        }
        JsonObject owner = find("users", key, value);
        if (num(req, OKHttpManager.PARAM_LOGIN_USER_ID) > 0) {
            JsonObject user = caller(req);
            if (owner != null && owner != user) {
                throw new ServerError("2004", "userPhone".equals(key) ? "该手机号已绑定其他账号" : "该微信已绑定其他账号");
            }
            user.addProperty(key, value);
            return user;
        }
        if (owner != null) {
            return owner;
        }
        int id = nextId("users", "id");
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty(key, value);
        if ("userPhone".equals(key)) {
            user.addProperty("userName", "用户" + value.substring(Math.max(0, value.length() - 4)));
        } else {
            user.addProperty("userName", str(req, "userName"));
            user.addProperty("userSex", num(req, "userSex"));
            user.addProperty("userHeadImage", str(req, "userWXHeadUrl"));
        }
        user.addProperty("userIntegral", num(mStore, "newUserIntegral"));
        user.addProperty("chatUserName", "xy_" + id);
        user.addProperty("chatUserPassword", Integer.toHexString(value.hashCode()));
        array("users").add(user);
        return user;
    }

    /**
     * Fate (appjieyuan): everyone but the asker, the other sex first, paged by offset. Matchmaker:
     * those who aren't friends yet, taken round the list so that each batch is full.
     */
    private JsonArray recommendUsers(JsonObject req, boolean matchmaker) {
        int me = num(req, "id");
        JsonObject asker = find("users", "id", me);
        int sex = asker == null ? 0 : num(asker, "userSex");
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement element : array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (num(user, "id") != me && !(matchmaker && hasPair("friends", "userId", me, "friendId", num(user, "id")))) {
                users.add(user);
            }
        }
        users.sort(Comparator.comparingInt((JsonObject u) -> sex > 0 && num(u, "userSex") == sex ? 1 : 0)
                .thenComparingInt(u -> num(u, "id")));
        JsonArray list = new JsonArray();
        int start = num(req, "pageIndex");
        int size = Math.min(num(req, "pageSize"), matchmaker ? users.size() : Math.max(0, users.size() - start));
        for (int i = 0; i < size; i++) {
            list.add(userView(users.get(matchmaker ? (start + i) % users.size() : start + i)));
        }
        return list;
    }

    private String robotAnswer(String question, String location, String userName) {
        if (question.contains("几点") || question.contains("时间") || question.contains("报时")) {
            return "现在是" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        }
        if (question.contains("几号") || question.contains("日期") || question.contains("星期")) {
            return "今天是" + new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(new Date());
        }
        if (question.contains("笑话")) {
            return pick("jokes");
        }
        if (question.contains("故事")) {
            return pick("stories");
        }
        if (question.contains("诗")) {
            return pick("poems");
        }
        if (question.contains("测试")) {
            return pick("tests");
        }
        if (question.contains("天气")) {
            String city = question.substring(0, question.indexOf("天气"));
            JsonElement weather = mStore.getAsJsonObject("robot").getAsJsonObject("weather").get(city);
            return weather != null ? city + weather.getAsString() : "暂无" + city + "的天气";
        }
        if (question.contains("在哪") || question.contains("位置")) {
            return location.isEmpty() ? "我还不知道你在哪里" : "你在" + location;
        }
        if (question.contains("你好") || question.contains("您好")) {
            return (userName.isEmpty() ? "" : userName + "，") + "你好！";
        }
        return "我还不会回答「" + question + "」，换个问题试试吧";
    }

    /** The robot's next item of a kind in the seed, taken in turn. */
    private String pick(String kind) {
        JsonArray items = mStore.getAsJsonObject("robot").getAsJsonArray(kind);
        return items.get(mPickIndex++ % items.size()).getAsString();
    }

    private JsonObject userView(JsonObject user) {
        int id = num(user, "id");
        JsonObject view = user.deepCopy();
        view.remove("userPassword");
        view.remove("chatUserPassword");
        view.addProperty("userIsSetPassword", !str(user, "userPassword").isEmpty());
        int image = 0, video = 0, recite = 0, praise = 0;
        for (JsonElement element : array("products")) {
            JsonObject product = element.getAsJsonObject();
            if (num(product, "productUserId") == id && visible(product)) {
                int type = num(product, "productType");
                image += (type & 6) != 0 ? 1 : 0;
                video += (type & 8) != 0 ? 1 : 0;
                recite += (type & 48) != 0 ? 1 : 0;
            }
        }
        for (JsonElement like : array("likes")) {
            JsonObject product = find("products", "productId", num(like.getAsJsonObject(), "productId"));
            praise += product != null && num(product, "productUserId") == id ? 1 : 0;
        }
        view.addProperty("userProductImageNum", image);
        view.addProperty("userProductVideoNum", video);
        view.addProperty("userProductReciteNum", recite);
        view.addProperty("userPraiseNum", praise);
        view.addProperty("userLikeNum", count("likes", "userId", id));
        view.addProperty("userFollowNum", count("follows", "userId", id));
        view.addProperty("userFansNum", count("follows", "targetId", id));
        return view;
    }

    private JsonObject chatUserView(JsonObject user) {
        // The backend keeps each chat account, and its groups with their members, registered with the
        // IM service (here the in-process IM stand-in).
        registerChat(user);
        // the app's robot and customer-service chat accounts
        for (JsonElement element : array("serviceChatAccounts")) {
            JsonObject service = element.getAsJsonObject();
            cn.jpush.im.android.api.IMServer.registerUser(str(service, "chatUserName"), Integer.toHexString(service.hashCode()), str(service, "userName"));
        }
        for (JsonElement element : array("groups")) {
            JsonObject group = element.getAsJsonObject();
            List<String> members = new ArrayList<>();
            JsonElement names = group.get("chatGroupMembersUsername");
            for (JsonElement name : names != null && names.isJsonArray() ? names.getAsJsonArray() : new JsonArray()) {
                JsonObject member = find("users", "chatUserName", name.getAsString());
                if (member != null) {
                    registerChat(member);
                    members.add(str(member, "chatUserName"));
                }
            }
            cn.jpush.im.android.api.IMServer.registerGroup(num(group, "chatGroupGid"), str(group, "chatGroupName"), members);
        }
        JsonObject view = new JsonObject();
        view.addProperty("chatUserLoginId", num(user, "id"));
        view.addProperty("chatUserName", str(user, "chatUserName"));
        view.addProperty("chatUserPassword", str(user, "chatUserPassword"));
        view.addProperty("chatUserNickName", str(user, "userName"));
        return view;
    }

    /** Registers the user's chat account with the IM service (kept as it is if there). */
    private static void registerChat(JsonObject user) {
        cn.jpush.im.android.api.IMServer.registerUser(str(user, "chatUserName"), str(user, "chatUserPassword"), str(user, "userName"));
    }

    private JsonObject productView(JsonObject product) {
        JsonObject view = product.deepCopy();
        JsonObject owner = find("users", "id", num(product, "productUserId"));
        view.addProperty("productUserName", owner == null ? "" : str(owner, "userName"));
        return view;
    }

    /** Visible works, newest first. */
    private List<JsonObject> sortedProducts() {
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement element : array("products")) {
            if (visible(element.getAsJsonObject())) {
                products.add(element.getAsJsonObject());
            }
        }
        products.sort(Comparator.comparingInt((JsonObject p) -> -num(p, "productId")));
        return products;
    }

    /** 4 = taken down, 5 = deleted. */
    private static boolean visible(JsonObject product) {
        int status = num(product, "productStatus");
        return status != 4 && status != 5;
    }

    private static JsonArray page(JsonArray list, JsonObject req) {
        JsonArray page = new JsonArray();
        int start = num(req, "pageIndex");
        int end = Math.min(list.size(), start + (req.has("pageSize") ? num(req, "pageSize") : 10));
        for (int i = start; i < end; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    private JsonObject user(int id) {
        JsonObject user = find("users", "id", id);
        if (user == null) {
            throw new ServerError("2005", "用户不存在");
        }
        return user;
    }

    private JsonObject caller(JsonObject req) {
        int id = num(req, OKHttpManager.PARAM_LOGIN_USER_ID);
        if (id <= 0) {
            throw new ServerError("2006", "请先登录");
        }
        return user(id);
    }

    private JsonObject group(JsonObject req) {
        JsonObject group = find("groups", "chatGroupGid", num(req, "chatGroupGid"));
        if (group == null) {
            throw new ServerError("5001", "群不存在");
        }
        return group;
    }

    /** The group, recorded here first if only the IM service holds it (a group the app has just created). */
    private JsonObject imGroup(JsonObject req) {
        int gid = num(req, "chatGroupGid");
        cn.jpush.im.android.api.model.GroupInfo imGroup = cn.jpush.im.android.api.IMServer.getGroup(gid);
        if (find("groups", "chatGroupGid", gid) == null && imGroup != null) {
            JsonObject group = new JsonObject();
            group.addProperty("chatGroupGid", gid);
            group.addProperty("chatGroupName", imGroup.getGroupName());
            group.addProperty("chatGroupDesc", "");
            group.addProperty("chatGroupAvatar", "");
            group.addProperty("chatGroupStatus", 1);
            group.add("chatGroupMembersUsername", new JsonArray());
            array("groups").add(group);
        }
        return group(req);
    }

    private JsonObject article(JsonObject req) {
        JsonObject article = find("articles", "articleId", num(req, "articleId"));
        if (article == null || num(article, "articleStatus") == 5) {
            throw new ServerError("6001", "文稿不存在");
        }
        return article;
    }

    private JsonArray array(String name) {
        return mStore.getAsJsonArray(name);
    }

    private JsonObject find(String name, String key, Object value) {
        for (JsonElement element : array(name)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(key) && !item.get(key).isJsonNull() && item.get(key).getAsString().equals(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    private int count(String name, String key, int value) {
        int count = 0;
        for (JsonElement element : array(name)) {
            count += num(element.getAsJsonObject(), key) == value ? 1 : 0;
        }
        return count;
    }

    private int nextId(String name, String key) {
        int max = 0;
        for (JsonElement element : array(name)) {
            max = Math.max(max, num(element.getAsJsonObject(), key));
        }
        return max + 1;
    }

    private boolean hasPair(String name, String key1, int value1, String key2, int value2) {
        for (JsonElement element : array(name)) {
            JsonObject pair = element.getAsJsonObject();
            if (num(pair, key1) == value1 && num(pair, key2) == value2) {
                return true;
            }
        }
        return false;
    }

    private void setPair(String name, String key1, int value1, String key2, int value2, boolean on) {
        JsonArray pairs = array(name);
        for (int i = pairs.size() - 1; i >= 0; i--) {
            JsonObject pair = pairs.get(i).getAsJsonObject();
            if (num(pair, key1) == value1 && num(pair, key2) == value2) {
                pairs.remove(i);
            }
        }
        if (on) {
            JsonObject pair = new JsonObject();
            pair.addProperty(key1, value1);
            pair.addProperty(key2, value2);
            pairs.add(pair);
        }
    }

    private static JsonObject result(String key, JsonElement value) {
        JsonObject payload = new JsonObject();
        payload.add(key, value);
        return payload;
    }

    private static JsonObject result(String key, String value) {
        JsonObject payload = new JsonObject();
        payload.addProperty(key, value);
        return payload;
    }

    private static int num(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() || element.getAsString().isEmpty() ? 0 : element.getAsInt();
    }

    private static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

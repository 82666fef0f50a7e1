/* Stand-in for the game platform's server, not the platform's code: plain HTTP with JSON on
 * 127.0.0.1, keeping its users, orders and events in memory. Runs by itself
 * (mvn -q compile exec:java -Dexec.args=PORT) or in-process in the tests. */
package platformstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every answer is {"code":0,"msg":"success","data":{...}}, or {"code":1,"msg":reason} for a
 * refusal.
 */
public class PlatformServer {
    public static final int DEFAULT_PORT = 18650;

    private final HttpServer server;
    /** channelId:playerId to userId, given once. */
    private final Map<String, Integer> users = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private int nextUserId = 10001;
    private int nextOrderNo = 1;

    private interface Handler {
        JSONObject handle(JSONObject request) throws RefusedException, JSONException;
    }

    private static class RefusedException extends Exception {
        RefusedException(String message) {
            super(message);
        }
    }

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/login", this::login);
        route("/order", this::order);
        route("/receipt", this::receipt);
        route("/event", this::event);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new PlatformServer(port).start();
        System.out.printf("platform server stand-in on http://127.0.0.1:%d%n", port);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The events received so far, oldest first.
     */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    private void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            JSONObject answer = new JSONObject();
            try {
                JSONObject data;
                synchronized (this) {
                    data = handler.handle(new JSONObject(readBody(exchange)));
                }
                answer.put("code", 0).put("msg", "success").put("data", data);
            } catch (RefusedException | JSONException e) {
                try {
                    answer.put("code", 1).put("msg", e.getMessage());
                } catch (JSONException ignored) {
                    // a string key and value always go in
                }
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    private static void require(boolean condition, String reason) throws RefusedException {
        if (!condition) {
            throw new RefusedException(reason);
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * One user per channel player; each login gets a fresh authCode.
     */
    private JSONObject login(JSONObject request) throws RefusedException, JSONException {
        JSONObject player = request.optJSONObject("data");
        require(player != null && !isBlank(player.optString("playerId")), "登录失败，缺少渠道玩家ID！");
        String key = request.optInt("channelId") + ":" + player.getString("playerId");
        Integer userId = users.get(key);
        if (userId == null) {
            userId = nextUserId++;
            users.put(key, userId);
        }
        return new JSONObject().put("userId", userId).put("authCode", UUID.randomUUID().toString().replace("-", ""));
    }

    private JSONObject order(JSONObject request) throws RefusedException, JSONException {
        require(!isBlank(request.optString("appOrderNo")), "下单失败，游戏订单号为空！");
        require(!isBlank(request.optString("productId")), "下单失败，商品ID为空！");
        require(request.optInt("amount") > 0, "下单失败，商品金额错误！");
        String platformOrderNo = String.format("P%d%06d", System.currentTimeMillis(), nextOrderNo++);
        orders.put(platformOrderNo, new JSONObject(request.toString()).put("delivered", false));
        JSONObject product = new JSONObject().put("productId", request.getString("productId"))
                .put("channelProductId", request.getString("productId"));
        return new JSONObject().put("platformOrderNo", platformOrderNo).put("product", product);
    }

    /**
     * Delivers a known order once, for a purchase signed by the channel whose developerPayload
     * names that order.
     */
    private JSONObject receipt(JSONObject request) throws RefusedException, JSONException {
        String platformOrderNo = request.optString("platformOrderNo");
        String cpOrderNo = request.optString("cpOrderNo");
        String purchaseData = request.optString("purchaseData");
        JSONObject order = orders.get(platformOrderNo);
        require(order != null, "订单不存在！");
        require(order.optString("appOrderNo").equals(cpOrderNo), "游戏订单号不符！");
        JSONObject payload = new JSONObject(new JSONObject(purchaseData).optString("developerPayload", "{}"));
        require(platformOrderNo.equals(payload.optString("PlatformOrderNo"))
                && cpOrderNo.equals(payload.optString("CpOrderNo")), "支付凭证与订单不符！");
        require(ChannelSignature.verify(purchaseData, request.optString("signature")), "支付凭证签名错误！");
        require(!order.getBoolean("delivered"), "订单已发货！");
        order.put("delivered", true);
        System.out.printf("[receipt] %s delivered, isHistory-%s%n", platformOrderNo, request.optInt("isHistory"));
        return new JSONObject().put("platformOrderNo", platformOrderNo).put("cpOrderNo", cpOrderNo);
    }

    private JSONObject event(JSONObject request) throws RefusedException {
        require(!isBlank(request.optString("name")), "事件名为空！");
        events.add(request);
        System.out.printf("[event] %s%n", request);
        return new JSONObject();
    }
}

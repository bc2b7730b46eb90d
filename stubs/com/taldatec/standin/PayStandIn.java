// Stand-in for the pay server (see StandInServer): a plain billing stand-in, not the real service. It creates
// orders from the requests of both pay versions (v2 under /pay/, JSON; v1 under /pay_v1/, the colon- and
// ampersand-coded strings in JSON), keeps them and lists them for the history screen. It never reports a
// charge as paid: card charges are refused, order checks answer unpaid. Only a test's own call to
// markPaid() marks an order paid.
package com.taldatec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Date;

public class PayStandIn {
	/** An order the stand-in keeps. state: "0" unpaid, "1" paid (only through markPaid). */
	public static class Order {
		public final String id, passportName, gameId, channel, money, time;
		public volatile String state = "0";

		Order(String id, String passportName, String gameId, String channel, String money) {
			this.id = id;
			this.passportName = passportName;
			this.gameId = gameId;
			this.channel = channel;
			this.money = money;
			this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		}
	}

	private static final List<Order> orders = new ArrayList<Order>();
	private static final Map<String, Integer> v1Sessions = new HashMap<String, Integer>();
	private static int sequence;

	static void register(HttpServer server) {
		server.createContext("/pay/", exchange -> handle(exchange, false));
		server.createContext("/pay_v1/", exchange -> handle(exchange, true));
	}

	/** For a test only: marks an order paid. */
	public static synchronized void markPaid(String orderId) {
		for (Order order : orders) {
			if (order.id.equals(orderId)) {
				order.state = "1";
			}
		}
	}

	/** The orders kept so far, oldest first. */
	public static synchronized List<Order> orders() {
		return new ArrayList<Order>(orders);
	}

	/** The last order made, or null. */
	public static synchronized Order lastOrder() {
		return orders.isEmpty() ? null : orders.get(orders.size() - 1);
	}

	private static synchronized Order newOrder(Map<String, String> form, String channel) {
		Order order = new Order(String.format(Locale.ROOT, "%d%04d", System.currentTimeMillis(), ++sequence),
				form.get("passportName"), form.get("gameId"), channel, form.get("chargeMoney"));
		orders.add(order);
		return order;
	}

	private static synchronized Order find(String id) {
		for (Order order : orders) {
			if (order.id.equals(id)) {
				return order;
			}
		}
		return null;
	}

	private static void handle(HttpExchange exchange, boolean v1) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		String base = "http://127.0.0.1:" + StandInServer.PORT + path.substring(0, path.lastIndexOf('/') + 1);
		Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
		form.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		String body;
		String type = "application/json;charset=utf-8";
		try {
			if (name.endsWith("Page.do") || name.equals("lkWxCharging.do")) {
				type = "text/html;charset=utf-8";
				body = page(name, form);
			} else {
				body = v1 ? v1(name, form, base, exchange) : v2(name, form, base);
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		}
		if (body == null) {
			StandInServer.send(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		StandInServer.send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	/** For a test only: v2 endpoints that answer the body given here (a failure form) instead of their own. */
	public static final Map<String, String> v2Answers = new java.util.concurrent.ConcurrentHashMap<String, String>();

	/** v2: JSON, "result" "1" for OK. */
	private static String v2(String name, Map<String, String> form, String base) throws Exception {
		if (v2Answers.containsKey(name)) {
			return v2Answers.get(name);
		}
		JSONObject answer = new JSONObject();
		switch (name) {
		case "alipayCharging.do":
		case "wxCharging.do": {
			Order order = newOrder(form, name.startsWith("alipay") ? "14" : "33");
			answer.put("result", "1").put("orderId", order.id).put("chargeMoney", order.money)
					.put("callback", base + "notify.do");
			break;
		}
		case "alipaySign.do":
		case "wxSign.do":
			answer.put("result", "1").put("signature", digest("SHA-256", form.get("paydata")));
			break;
		case "xyWxCharging.do": {
			String key = digest("MD5", form.get("passportName") + form.get("gameId") + form.get("gatewayId")
					+ form.get("channelId") + form.get("chargeMoney") + form.get("code") + form.get("roleId")
					+ form.get("deviceInfo") + form.get("mchAppName") + form.get("mchAppId"));
			if (!key.equals(form.get("key"))) {
				answer.put("result", "0").put("msg", "签名错误");
				break;
			}
			Order order = newOrder(form, "39");
			answer.put("result", "1").put("orderId", order.id).put("callback", base + "xyWxPage.do?orderId=" + order.id);
			break;
		}
		case "unionpayCharging.do":
			answer.put("result", "1").put("msg", "TN" + newOrder(form, "28").id);
			break;
		case "mo9Charging.do": {
			Order order = newOrder(form, "26");
			answer.put("result", "1").put("callback", mo9Fields(order, base));
			break;
		}
		case "lkCardCharging.do":
			newOrder(form, "2");
			answer.put("result", "0").put("msg", "充值卡验证失败");
			break;
		case "mobileCardCharging.do":
			answer.put("result", "1").put("orderId", newOrder(form, form.get("channelId")).id);
			break;
		case "mobileCardCheck.do": {
			Order order = find(form.get("chargeDetailId"));
			answer.put("result", order != null && order.state.equals("1") ? "1" : "0").put("msg", "");
			break;
		}
		case "queryChargingResult.do": {
			int pageIndex = Integer.parseInt(form.get("pageIndex"));
			int pageSize = Integer.parseInt(form.get("pageSize"));
			answer.put("error", "0").put("pageIndex", pageIndex)
					.put("result", page(form, (pageIndex - 1) * pageSize, pageSize));
			break;
		}
		default:
			return null;
		}
		return answer.toString();
	}

	/** v1: JSON whose "result" is "code:payload" ("1&..." for MO9). */
	private static String v1(String name, Map<String, String> form, String base, HttpExchange exchange)
			throws Exception {
		String method = String.valueOf(form.get("method"));
		String result;
		switch (name + "#" + method) {
		case "alipaySDKCharging.do#charging":
		case "wxSDKCharging.do#charging": {
			Order order = newOrder(form, name.startsWith("alipay") ? "14" : "33");
			result = "1:" + order.id + "@" + base + "notify.do@" + order.money;
			break;
		}
		case "alipaySDKCharging.do#createSignAlipay":
		case "wxSDKCharging.do#createSign":
			result = "1:" + digest("SHA-256", form.get("paydata"));
			break;
		case "ylSDKCharging.do#charging": {
			Order order = newOrder(form, "28");
			result = "1:" + order.id + ":TN" + order.id;
			break;
		}
		case "moNineSDKCharging.do#moNineSDKCharging":
			result = mo9Fields(newOrder(form, "26"), base);
			break;
		case "mobileCardSDKCharging.do#lkCardCharging":
			newOrder(form, "2");
			result = "0:充值卡验证失败";
			break;
		case "mobileCardSDKCharging.do#mobileCardCharging":
			result = "1:" + newOrder(form, form.get("chargeChannel")).id;
			break;
		case "mobileCardSDKCharging.do#checkChargeState": {
			Order order = find(form.get("orderId"));
			result = order != null && order.state.equals("1") ? "1:充值成功" : "0:订单未支付";
			break;
		}
		case "queryChargingResult.do#query": {
			// Pages by session: "begin" starts one (cookie JSESSIONID), "next" goes on with it.
			String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
			String session = cookie.startsWith("JSESSIONID=") ? cookie.substring(11) : null;
			int page;
			synchronized (v1Sessions) {
				if ("begin".equals(form.get("pageIndex")) || !v1Sessions.containsKey(session)) {
					session = "S" + System.nanoTime();
					exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
					page = 0;
				} else {
					page = v1Sessions.get(session) + 1;
				}
				v1Sessions.put(session, page);
			}
			JSONObject answer = new JSONObject().put("result", page(form, page * 10, 10));
			return URLEncoder.encode(answer.toString(), "UTF-8");
		}
		default:
			return null;
		}
		String forced = v1Results.get(method);
		return new JSONObject().put("result", forced == null || forced.startsWith("1") && name.startsWith("mobileCard") ? result : forced).toString();
	}

	/**
	 * For a test only: a failure form that v1 answers to a method instead of its own result (e.g. a bare code);
	 * never a "1" answer to a card charge or charge check, which would report a payment made.
	 */
	public static final Map<String, String> v1Results = new java.util.concurrent.ConcurrentHashMap<String, String>();

	/** "1&invoice&payment URL&pay_to_email&notify_url&security key" */
	private static String mo9Fields(Order order, String base) {
		return "1&" + order.id + "&" + base + "mo9Page.do&pay@mo9.example&" + base + "notify.do&K" + digest("MD5", order.id);
	}

	/** The stand-in pages: the WeChat H5 pages that jump to a weixin:// link (whose app is not here). */
	private static String page(String name, Map<String, String> form) {
		String orderId;
		if (name.equals("lkWxCharging.do")) {
			orderId = newOrder(form, "41").id;
		} else if (name.equals("xyWxPage.do")) {
			orderId = form.get("orderId");
		} else {
			return null;
		}
		String link = "weixin://wap/pay?prepayid=WX" + orderId + "&package=" + orderId;
		return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + link + "\"></head><body>"
				+ "<a href=\"" + link + "\">微信支付</a></body></html>";
	}

	/** The user's orders of the game, newest first, from index from. */
	private static synchronized JSONArray page(Map<String, String> form, int from, int size) throws Exception {
		List<Order> mine = new ArrayList<Order>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order order = orders.get(i);
			if (order.passportName != null && order.passportName.equals(form.get("passportName"))
					&& String.valueOf(order.gameId).equals(form.get("gameId"))) {
				mine.add(order);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = from; i < Math.min(from + size, mine.size()); i++) {
			Order order = mine.get(i);
			list.put(new JSONObject().put("charge_money", order.money).put("charge_time", order.time)
					.put("deal_state", order.state).put("charge_detail_id", order.id));
		}
		return list;
	}

	private static String digest(String algorithm, String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String text) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}

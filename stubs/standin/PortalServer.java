/* Stand-in for the portal's server (GameCommon's *.gameserver.example:8001, in test-server mode also the "HTTPS"
 * base) and for the push gateway's device registration (GameCommon.GCMURL_REAL, pushgw.pushservice.example:9100),
 * neither of which can be had: two plain HttpServers on 127.0.0.1 (the test hosts file maps the names here).
 * Answers are computed from the request (User-Agent "||" fields, the screens' headers, the query) and portal.json
 * (users with plain passwords and PINs, compared in Encryption's form; games; menus; versions), keeping per-user
 * state: session, token, PIN, pay method, wish list, approvals. Billing (approval, phoneapproval, cardapproval)
 * answers unpaid unless a test calls setPaid(true). Requests are recorded in `requests`, registrations in
 * `registrations`. A POST for a *.apk path (the page's software update) gets a stub package. */
package standin;

import com.priralio.cgames.util.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public final class PortalServer {
	/** The data file reset() reads; a test may point it at another. */
	public static String dataFile = "stubs/standin/portal.json";
	/** Each request: "method", "path" (with query), its headers under lower-case names, "body" (push only). */
	public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The "request" objects of accepted push registrations. */
	public static final List<JSONObject> registrations = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The code phoneconfirm last sent "by SMS". */
	public static volatile String otp;
	private static volatile boolean paid;
	private static JSONObject data;
	private static HttpServer portal, push;
	private static int wishSeq;
	private static final String KEY = "standin.PortalServer", NEED_LOGIN = " approvallist insertapprovalmenu approvalchoice "
			+ "approvalchoicesubmit approval cardapproval phoneconfirm phoneapproval setpassword resetpassword checkname wish setsession ";
	private static final String[] CTRL = {"005", "001", "002", "006", "007"}, CTRL_NM = {"터치", "키보드", "게임패드", "컨트롤러", "가속센서"},
			DEV_NM = {"휴대폰", "태블릿", "PC", "TV"}, STATUS_NM = {"미지원", "지원", "일부 지원", "추천"};

	private PortalServer() {
	}

	public static synchronized void start() {
		if (portal != null)
			return;
		// Robolectric loads this class again in each sandbox: a server left by another loader holds the ports.
		Object old = System.getProperties().get(KEY);
		if (old instanceof HttpServer[])
			for (HttpServer s : (HttpServer[]) old)
				s.stop(0);
		reset();
		try {
			portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 8001), 0);
			push = HttpServer.create(new InetSocketAddress("127.0.0.1", 9100), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		portal.createContext("/", PortalServer::portal);
		push.createContext("/", PortalServer::push);
		portal.start();
		push.start();
		System.getProperties().put(KEY, new HttpServer[] {portal, push});
	}

	public static synchronized void stop() {
		if (portal == null)
			return;
		portal.stop(0);
		push.stop(0);
		portal = push = null;
		System.getProperties().remove(KEY);
	}

	/** Reloads the data file and forgets all state (sessions, PINs, wishes, approvals, records); unpaid again. */
	public static synchronized void reset() {
		try {
			data = (JSONObject) JSONValue.parse(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (Object o : list("users")) {
			JSONObject u = (JSONObject) o;
			u.put("PIN", s(u, "PIN").isEmpty() ? "" : conv(s(u, "PIN")));
			u.put("WISH", new JSONObject());
			if (u.get("APPROVALS") == null)
				u.put("APPROVALS", new JSONArray());
		}
		requests.clear();
		registrations.clear();
		otp = null;
		paid = false;
	}

	/** Billing's answer: only a test's own call may make payments pass. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** The loaded data (users with their state, games, menus, LIVEUPDATE, NOTICE "type|msg"); a test may change it. */
	public static synchronized JSONObject data() {
		return data;
	}

	/** The last request whose path contains part, or null. */
	public static Map<String, String> last(String part) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--)
				if (requests.get(i).get("path").contains(part))
					return requests.get(i);
		}
		return null;
	}

	private static void portal(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getRawPath().replaceAll("/+", "/"), raw = x.getRequestURI().getRawQuery();
		Map<String, String> h = record(x, path + (raw == null ? "" : "?" + raw), null), q = new HashMap<String, String>();
		if (raw != null)
			for (String p : raw.split("&"))
				q.put(p.split("=", 2)[0], p.contains("=") ? dec(p.split("=", 2)[1]) : "");
		String base = "http://" + h.get("host") + "/", ep = path.substring(path.lastIndexOf('/') + 1), code = "D0000", msg = null;
		byte[] body;
		try {
			synchronized (PortalServer.class) {
				if (x.getRequestMethod().equals("GET")) {
					if (path.startsWith("/CGMobile/image/") && ep.endsWith(".png"))
						send(x, 200, "image/png", png(ep.replace(".png", "")));
					else if (ep.endsWith(".priralio"))
						send(x, 200, "text/html; charset=UTF-8", page(path, q, find("users", "session", ua(h, 6)), base).getBytes(UTF_8));
					else
						send(x, 404, "text/plain", new byte[0]);
					return;
				}
				if (ep.endsWith(".apk")) { // an update package the page names: a stub archive of the data's version
					send(x, 200, "application/vnd.android.package-archive",
							("PK\3\4" + ep + " " + s((JSONObject) data.get("LIVEUPDATE"), "LAST_VERSION")).getBytes(UTF_8));
					return;
				}
				JSONObject answer = null;
				try {
					answer = answer(ep.replace(".priralio", ""), h, q, base);
				} catch (Refused r) {
					code = r.code;
					msg = r.getMessage();
				}
				if (answer == null && msg == null) {
					send(x, 404, "text/plain", new byte[0]);
					return;
				}
				String n = s(data, "NOTICE");
				if (ep.equals("default.priralio") && !n.isEmpty()) {
					code = n.startsWith("0|") ? "D0001" : "D0002";
					x.getResponseHeaders().set("Noti-Msg", URLEncoder.encode(n, UTF_8));
				}
				x.getResponseHeaders().set("X-Version", s((JSONObject) data.get("LIVEUPDATE"), "LAST_VERSION"));
				body = answer == null ? new byte[0] : answer.toJSONString().getBytes(UTF_8);
			}
			x.getResponseHeaders().set("Result-Code", code);
			if (msg != null) // the app re-reads the header's 8859-1 chars as UTF-8 bytes
				x.getResponseHeaders().set("Result-Msg", new String(msg.getBytes(UTF_8), ISO_8859_1));
			send(x, 200, "application/json; charset=UTF-8", body);
		} catch (RuntimeException e) {
			send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private static JSONObject answer(String ep, Map<String, String> h, Map<String, String> q, String base) {
		JSONObject u = find("users", "session", ua(h, 6)), g = find("games", "PID", q.containsKey("PID") ? q.get("PID") : q.get("pid"));
		switch (ep) {
		case "liveupdate":
			JSONObject l = new JSONObject();
			l.putAll((JSONObject) data.get("LIVEUPDATE"));
			l.put("SUCCESS_YN", "Y");
			return o("LIVEUPDATE", l);
		case "default":
			return home(u, h, base);
		case "menulist":
			return submenu(q.get("MID"), base);
		case "login":
			u = find("users", "ID", h.get("inputid"));
			boolean in = u != null && conv(s(u, "PASSWORD")).equals(h.get("inputpw"));
			if (in)
				signIn(u);
			return o("TOP", top(in ? u : null, base), "LOGIN", o("SUCCESS_YN", yn(in), "CODE", in ? "10000" : "20001", "MSG",
					in ? "" : "아이디 또는 비밀번호가 일치하지 않습니다."));
		case "logout":
			if (u == null)
				u = find("users", "token", ua(h, 8));
			if (u != null) {
				u.put("session", "");
				u.put("token", "");
			}
			return o("LOGOUT", o("SUCCESS_YN", yn(u != null)));
		case "supportlist":
			JSONArray rows = new JSONArray();
			JSONObject sup = g == null ? null : (JSONObject) g.get("SUPPORT");
			for (Object d : sup == null ? Collections.emptySet() : new TreeSet<Object>(sup.keySet()))
				for (int i = 0; i < CTRL.length; i++) { // one status digit 1-4 per control, in CTRL's order
					int c = sup.get(d).toString().charAt(i) - '0';
					rows.add(o("SUPPORT_DEVICE_CD", d, "SUPPORT_DEVICE_CD_NM", DEV_NM[Integer.parseInt(d.toString()) - 1], "SUPPORT_CTRL_CD",
							CTRL[i], "SUPPORT_CTRL_CD_NM", CTRL_NM[i], "SUPPORT_STATUS_CD", "00" + c, "SUPPORT_STATUS_CD_NM", STATUS_NM[c - 1]));
				}
			return o("SUPPORT_LIST", o("LIST_COUNT", rows.size(), "LIST", rows));
		}
		if (!NEED_LOGIN.contains(" " + ep + " "))
			return null;
		if (u == null)
			throw new Refused("D1051", "로그인 정보가 없습니다. 다시 로그인해 주세요.");
		JSONArray ap = (JSONArray) u.get("APPROVALS");
		String pin = s(u, "PIN"), cur = h.get("current_password"), nw = h.get("new_password");
		boolean ok = false;
		switch (ep) {
		case "approvallist":
			return o("APPROVAL_LIST_COUNT", ap.size(), "APPROVAL_LIST", ap, "PAY_KIND", o("ACCOUNT_TYPE", s(u, "ACCOUNT_TYPE"), "ACCOUNT_DESC",
					s(u, "ACCOUNT_DESC"), "APPROVAL_CHOICE_URL", base + "CGMobile/approvalchoice.priralio"), "APPROVAL_CHOICE_YN",
					yn(!s(u, "ACCOUNT_TYPE").isEmpty()), "APPROVAL_PASSWORD_YN", yn(!pin.isEmpty()));
		case "insertapprovalmenu":
			if (g == null)
				throw new Refused("D3001", "상품 정보가 없습니다.");
			return o("APPROVAL_ALARM_TYPE", o("MYGAME_URL", base + "CGMobile/mygame/mygame.priralio?MID=5&PID=" + g.get("PID"), "PACKAGE_YN",
					yn(Boolean.TRUE.equals(g.get("PACKAGE")))));
		case "approvalchoice":
			JSONArray offered = new JSONArray();
			for (Object k : kinds(u)) {
				JSONObject c = new JSONObject();
				c.putAll((JSONObject) k);
				c.put("CHOICE_YN", yn(s(c, "ACCOUNT_TYPE").equals(s(u, "ACCOUNT_TYPE"))));
				offered.add(c);
			}
			return o("APPROVAL_CHOICE", o("APPROVAL_CHOICE_CNT", offered.size(), "CHOICE_SUBMIT", "Y", "APPROVAL_KIND", offered));
		case "approvalchoicesubmit":
			for (Object k : kinds(u))
				ok |= s((JSONObject) k, "ACCOUNT_TYPE").equals(h.get("account_type"));
			if (ok) {
				u.put("ACCOUNT_TYPE", h.get("account_type"));
				u.put("ACCOUNT_DESC", dec(h.get("account_desc")));
			}
			return o("APPROVAL_CHOICE_SUBMIT", o("SUCCESS_YN", yn(ok)));
		case "approval":
			return o("APPROVAL", o("SUCCESS_YN", yn(pay(u, h, !pin.isEmpty() && pin.equals(h.get("approval_password"))))));
		case "cardapproval":
			ok = m(h, "card_number", "\\d{15,16}") && m(h, "valid_month", "\\d{1,2}") && m(h, "valid_year", "\\d{2,4}");
			return o("CARD_APPROVAL", o("SUCCESS_YN", yn(pay(u, h, ok))));
		case "phoneconfirm":
			ok = m(h, "carrier", "LGT|SKT|KT") && m(h, "dstaddr", "01\\d{8,9}") && m(h, "iden", "\\d{13}");
			if (ok) {
				u.put("OTP", otp = String.format("%06d", new Random().nextInt(1000000)));
				u.put("SERVER_INFO", UUID.randomUUID().toString());
			}
			return o("PHONE_CONFIRM", o("SUCCESS_YN", yn(ok), "SERVER_INFO", ok ? u.get("SERVER_INFO") : ""));
		case "phoneapproval":
			ok = u.get("OTP") != null && u.get("OTP").equals(h.get("otp")) && u.get("SERVER_INFO").equals(h.get("serverinfo"));
			return o("PHONE_APPROVAL", o("SUCCESS_YN", yn(pay(u, h, ok))));
		case "setpassword":
			if (nw == null || nw.isEmpty()) { // the first PIN comes as current_password
				ok = pin.isEmpty() && cur != null && !cur.isEmpty();
				if (ok)
					u.put("PIN", cur);
				return o("SET_PASSWORD", o("SUCCESS_YN", yn(ok)));
			}
			ok = !pin.isEmpty() && pin.equals(cur);
			if (ok)
				u.put("PIN", nw);
			return o("SET_PASSWORD", o("PASSWORD_CHECK_YN", yn(ok), "SUCCESS_YN", yn(ok)));
		case "resetpassword":
			ok = s(u, "ID").equals(h.get("inputid")) && conv(s(u, "PASSWORD")).equals(h.get("inputpw"));
			if (ok)
				u.put("PIN", "");
			return o("RESET_PASSWORD", o("SUCCESS_YN", yn(ok)));
		case "checkname":
			ok = s(u, "NAME").equals(dec(h.get("user_name"))) && m(h, "jumin1", "\\d{6}") && m(h, "jumin2", "\\d{7}");
			if (ok)
				u.put("NAMECHECK_YN", "N");
			return o("CHECK_NAME", o("SUCCESS_YN", yn(ok)));
		case "wish":
			JSONObject w = (JSONObject) u.get("WISH");
			ok = g != null && !w.containsKey(g.get("PID"));
			if (ok)
				w.put(g.get("PID"), String.valueOf(++wishSeq));
			else if (g != null)
				w.remove(g.get("PID"));
			return o("WISH", o("WISH_YN", yn(ok), "SEQ", ok ? w.get(g.get("PID")) : "", "SUCCESS_YN", yn(g != null)));
		default: // setsession
			return o("SESSION", o("SESSION_ID", u.get("session"), "SESSION_TIME", data.get("SESSION_TIME")));
		}
	}

	/** First connect: logged in by session; else by auto-login (UNIQUEID + TOKEN); else by phone number (CTN flag). */
	private static JSONObject home(JSONObject u, Map<String, String> h, String base) {
		String code = "", msg = "";
		if (u == null && !ua(h, 7).isEmpty() && !ua(h, 8).isEmpty()) {
			u = find("users", "token", ua(h, 8));
			if (u == null || !ua(h, 7).equals(s(u, "NUM"))) {
				u = null;
				code = "20003";
				msg = "자동 로그인 정보가 만료되었습니다. 다시 로그인해 주세요.";
			} else
				signIn(u);
		}
		if (u == null && "Y".equals(ua(h, 15))) {
			u = find("users", "PHONE", ua(h, 0));
			if (u == null) {
				code = "20002";
				msg = "등록되지 않은 휴대폰 번호입니다.";
			} else
				signIn(u);
		}
		if (u != null) {
			code = "10000";
			msg = "";
		}
		JSONArray top = new JSONArray(), event = new JSONArray(), menus = new JSONArray();
		for (Object o : list("games")) {
			JSONObject g = (JSONObject) o;
			if (Boolean.TRUE.equals(g.get("TOP")))
				top.add(item(g, u, base));
			if (Boolean.TRUE.equals(g.get("EVENT")))
				event.add(item(g, u, base));
		}
		for (Object o : list("menus")) {
			JSONObject m = (JSONObject) o;
			menus.add(o("NAME", m.get("NAME"), "MID", m.get("MID"), "SUB_YN", m.containsKey("SUB_YN") ? m.get("SUB_YN") : "N", "MID_URL",
					base + (m.containsKey("SUB") ? "CGMobile/menulist.priralio?MID=" + m.get("MID") : m.get("PAGE"))));
		}
		String c = base + "CGMobile/";
		return o("HOME", o("TOP_GAME_LIST", top, "EVENT_GAME_LIST", event, "TOP_GAME_COUNT", top.size(), "TOP_GAME_FLAG",
				data.get("TOP_GAME_FLAG"), "EVENT_GAME_COUNT", event.size(), "USER_GUIDE_URL", c + "view/guide.priralio", "LOGIN_URL",
				c + "login/login.priralio", "LOGOUT_URL", c + "login/logout.priralio", "ID_FIND_URL", c + "join/idfind.priralio",
				"NORMAL_JOIN_URL", c + "join/join.priralio", "UPLUS_JOIN_URL", c + "join/uplusjoin.priralio"), "TOP", top(u, base),
				"LOGIN", o("SUCCESS_YN", yn(u != null), "CODE", code, "MSG", msg), "MENU_LIST", menus, "MID_CNT", menus.size(),
				"CONFIG_NOTICE_YN", data.get("CONFIG_NOTICE_YN"), "CARD_LIST", o("CARD_COMP_COUNT", list("cards").size(),
				"CARD_COMP_LIST", data.get("cards")));
	}

	private static JSONObject submenu(String mid, String base) {
		JSONObject m = find("menus", "MID", mid);
		if (m == null || m.get("SUB") == null)
			throw new Refused("D9001", "메뉴 정보가 없습니다.");
		JSONArray l = new JSONArray();
		for (Object o : (JSONArray) m.get("SUB")) {
			JSONObject c = (JSONObject) o;
			l.add(o("NAME", c.get("NAME"), "MID", c.get("MID"), "SUB_YN", "N", "MID_URL", base + m.get("SUBPAGE") + c.get("MID"), "IMAGE_URL",
					base + "CGMobile/image/" + c.get("MID") + ".png"));
		}
		return o("MID_CNT", l.size(), "MENU_LIST", l);
	}

	private static JSONObject top(JSONObject u, String base) {
		Set<Object> own = new HashSet<Object>();
		for (Object a : u == null ? new JSONArray() : (JSONArray) u.get("APPROVALS"))
			own.add(((JSONObject) a).get("PID"));
		return o("SEARCH_URL", base + "CGMobile/search/search.priralio", "USER_GAME_COUNT", u == null ? "" : own.size(), "USER_AGE",
				s(u, "AGE"), "USER_GUBUN", s(u, "GUBUN"), "UNIQUE_ID", s(u, "NUM"), "SESSION_ID", s(u, "session"), "ACCOUNT_TYPE_YN",
				yn(!s(u, "ACCOUNT_TYPE").isEmpty()), "ACCOUNT_TYPE", s(u, "ACCOUNT_TYPE"), "ACCOUNT_DESC", s(u, "ACCOUNT_DESC"),
				"PAY_PWD_YN", yn(!s(u, "PIN").isEmpty()), "TOKEN", s(u, "token"), "NAMECHECK_YN", u == null ? "N" : s(u, "NAMECHECK_YN"),
				"USER_NAME", s(u, "NAME"), "USER_NUM", s(u, "NUM"), "FIRST_CONN_YN", u == null ? "N" : s(u, "FIRST_CONN_YN"));
	}

	/** A game as the lists carry it; the detail URL holds what the app parses out (PID, MID, WISH_YN, SEQ, age, name). */
	private static JSONObject item(JSONObject g, JSONObject u, String base) {
		Object pid = g.get("PID"), seq = u == null ? null : ((JSONObject) u.get("WISH")).get(pid);
		String grb = String.format("0%02d", ((Number) g.get("AGE")).intValue());
		return o("PROD_NAME", g.get("PROD_NAME"), "PID", pid, "GRB_CLASS_CD", grb, "IMAGE_URL", base + "CGMobile/image/" + pid + ".png",
				"DETAIL_URL", base + "CGMobile/view/detail.priralio?PID=" + pid + "&MID=" + g.get("MID") + "&WISH_YN=" + yn(seq != null)
				+ "&SEQ=" + (seq == null ? "" : seq) + "&GRB_CLASS_CD=" + grb + "&PROD_NAME=" + URLEncoder.encode(s(g, "PROD_NAME"), UTF_8));
	}

	/** A plain page for the web views: the games it lists (one by PID, the search page's whose name holds the word
	 * of its word field, My Game's owned, MID 4 the free ones, a two-digit MID its category's, else all), each with
	 * its detail, start, support and review links. */
	private static String page(String path, Map<String, String> q, JSONObject u, String base) {
		if (path.endsWith("xpay.priralio") && "card".equals(q.get("ACCOUNT_TYPE"))) // WebViewXPAY's card form: asks card approval, tells the app
			return "<html><body><form onsubmit=\"var x=new XMLHttpRequest(),f=this;x.open('POST','../cardapproval.priralio',false);"
					+ "['card_number','valid_month','valid_year'].forEach(function(n){x.setRequestHeader(n,f[n].value)});x.setRequestHeader("
					+ "'gameInfo','" + q.get("gameInfo") + "');x.send();GCBridgePayment.paymentResult(x.getResponseHeader('Result-Code'),'',"
					+ "JSON.parse(x.responseText).CARD_APPROVAL.SUCCESS_YN);return false\"><input name=card_number><input name=valid_month>"
					+ "<input name=valid_year><input type=submit></form></body></html>";
		if (path.endsWith("xpay.priralio") && "small".equals(q.get("ACCOUNT_TYPE"))) { // its phone form: asks a code by SMS, pays with it, tells the app
			String[] i = (q.get("gameInfo") + ";;;").split(";"); // PID;NAME;USE_TYPE;PRICE;...
			return "<html><body><script>var s='';function p(e,n){var x=new XMLHttpRequest(),f=document.forms[0],h={user_id:'" + s(u, "ID")
					+ "',pid:'" + i[0] + "',ItemName:'" + i[1] + "',ItemAmt:'" + i[3] + "',gameInfo:'" + q.get("gameInfo") + "',ServerInfo:s};"
					+ "x.open('POST',e,false);n.split(' ').forEach(function(k){x.setRequestHeader(k,k in h?h[k]:f[k].value)});x.send();return x}"
					+ "</script><form onsubmit=\"var x=p('../phoneapproval.priralio','pid ServerInfo otp user_id Iden Carrier DstAddr ItemName "
					+ "ItemAmt gameInfo');GCBridgePayment.paymentResult(x.getResponseHeader('Result-Code'),'',JSON.parse(x.responseText)"
					+ ".PHONE_APPROVAL.SUCCESS_YN);return false\"><select name=Carrier><option>LGT<option>SKT<option>KT</select><input name=DstAddr>"
					+ "<input name=Iden><button type=button onclick=\"s=JSON.parse(p('../phoneconfirm.priralio','user_id Iden Carrier DstAddr "
					+ "ItemName ItemAmt').responseText).PHONE_CONFIRM.SERVER_INFO\">SMS</button><input name=otp><input type=submit></form></body></html>";
		}
		String pid = q.containsKey("PID") ? q.get("PID") : q.get("pid"), mid = String.valueOf(q.get("MID")), word = q.getOrDefault("word", "").trim();
		StringBuilder b = new StringBuilder("<html><body><h3>").append(path).append("</h3>");
		if (path.contains("search")) // no word: the page asks for one
			b.append("<form><input name=word value=\"").append(word.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
					.append("\"><input type=submit></form>").append(word.isEmpty() ? "<p>검색어를 입력해 주세요.</p>" : "");
		for (Object o : list("games")) {
			JSONObject g = (JSONObject) o, it = item(g, u, base);
			boolean own = false;
			for (Object a : u == null ? new JSONArray() : (JSONArray) u.get("APPROVALS"))
				own |= g.get("PID").equals(((JSONObject) a).get("PID"));
			if (pid != null ? !pid.equals(g.get("PID")) : path.contains("search") ? word.isEmpty() || !s(g, "PROD_NAME").toLowerCase(
					Locale.ROOT).contains(word.toLowerCase(Locale.ROOT)) : path.contains("mygame") ? !own : mid.equals("4")
					? !Boolean.TRUE.equals(g.get("FREE")) : mid.length() == 2 && !mid.equals(String.valueOf(g.get("MID"))))
				continue;
			String v = base + "CGMobile/view/", p = "PID=" + g.get("PID");
			b.append(String.format("<p><a href=\"%s\">%s</a> <a href=\"%sstart.priralio?%s&LOGIN=%s&GRB_CLASS_CD=%s&PROD_NAME=%s\">start</a>"
					+ " <a href=\"%ssupportlist.priralio?%s\">devices</a> <a href=\"%sreview.priralio?%s\">reviews</a></p>", it.get("DETAIL_URL"),
					g.get("PROD_NAME"), v, p, yn(u != null), it.get("GRB_CLASS_CD"), URLEncoder.encode(s(g, "PROD_NAME"), UTF_8), v, p, v, p));
		}
		return b.append("</body></html>").toString();
	}

	/** A solid 120x120 PNG: a game's IMAGE colour by PID, else a colour from the name. */
	private static byte[] png(String name) throws IOException {
		JSONObject g = find("games", "PID", name);
		int[] px = new int[120 * 120];
		Arrays.fill(px, g != null ? Integer.parseInt(s(g, "IMAGE"), 16) : name.hashCode() & 0x7F7F7F);
		BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		im.setRGB(0, 0, 120, 120, px, 0, 120);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, "png", o);
		return o.toByteArray();
	}

	/** Billing: a payment passes only when its own checks pass and a test has set paid; it is then recorded. */
	private static boolean pay(JSONObject u, Map<String, String> h, boolean ok) {
		String[] i = String.valueOf(h.get("gameinfo")).split(";", -1); // PID;NAME;USE_TYPE;PRICE;CD_PID;USE_CODE;DBID;CPID;ACCOUNT_TYPE
		if (!(ok &= paid && i.length >= 9))
			return false;
		String use = dec(i[2]), days = use.replaceAll("\\D", "");
		JSONObject g = find("games", "PID", i[0]);
		((JSONArray) u.get("APPROVALS")).add(o("APPROVAL_DATE", new SimpleDateFormat("yyyy.MM.dd").format(new Date()), "PID", i[0],
				"PROD_NAME", g != null ? g.get("PROD_NAME") : dec(i[1]), "PASS_KIND_CD", days.isEmpty() ? "999"
				: String.valueOf(Integer.parseInt(days) * (use.contains("개월") ? 30 : 1)), "PRICE", i[3], "ACCOUNT_TYPE",
				i[8].isEmpty() ? s(u, "ACCOUNT_TYPE") : i[8], "TERMINAL_TYPE", "1"));
		return true;
	}

	private static void push(HttpExchange x) throws IOException {
		String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
		record(x, x.getRequestURI().toString(), body);
		if (!x.getRequestURI().getPath().endsWith("/deviceInfo")) {
			send(x, 404, "text/plain", new byte[0]);
			return;
		}
		Object r = JSONValue.parse(body), req = r instanceof JSONObject ? ((JSONObject) r).get("request") : null;
		boolean ok = req instanceof JSONObject && "UPDATE_DEVICE_INFO_INFRA".equals(((JSONObject) req).get("msg_id"))
				&& !s((JSONObject) req, "device_token").isEmpty();
		if (ok)
			registrations.add((JSONObject) req);
		send(x, 200, "application/json; charset=EUC-KR", o("response", o("status_code", ok ? 200 : 400)).toJSONString().getBytes("EUC-KR"));
	}

	private static void signIn(JSONObject u) {
		u.put("FIRST_CONN_YN", yn(!u.containsKey("session")));
		u.put("session", UUID.randomUUID().toString());
		u.put("token", UUID.randomUUID().toString());
	}

	private static JSONArray kinds(JSONObject u) {
		JSONArray k = new JSONArray();
		k.addAll(list("payKinds"));
		if (u.get("UPLUS") != null)
			k.add(u.get("UPLUS"));
		return k;
	}

	private static Map<String, String> record(HttpExchange x, String path, String body) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map.Entry<String, List<String>> e : x.getRequestHeaders().entrySet())
			m.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
		m.put("method", x.getRequestMethod());
		m.put("path", path);
		if (body != null)
			m.put("body", body);
		requests.add(m);
		return m;
	}

	private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			x.getResponseBody().write(b);
		x.close();
	}

	/** Field i of the User-Agent's last "||" part (GameMain appends one on each call): 0 phone, 6 session, 7 unique id, 8 token, 15 CTN login flag. */
	private static String ua(Map<String, String> h, int i) {
		String a = h.get("user-agent");
		String[] f = a == null || !a.contains("||") ? new String[0] : a.substring(a.lastIndexOf("||") + 2).split(";", -1);
		return i < f.length ? f[i] : "";
	}

	private static JSONArray list(String k) {
		return (JSONArray) data.get(k);
	}

	private static JSONObject find(String list, String k, String v) {
		for (Object o : list(list))
			if (v != null && !v.isEmpty() && v.equals(String.valueOf(((JSONObject) o).get(k))))
				return (JSONObject) o;
		return null;
	}

	private static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			j.put(kv[i], kv[i + 1]);
		return j;
	}

	private static String s(JSONObject j, String k) {
		return j == null || j.get(k) == null ? "" : j.get(k).toString();
	}

	private static boolean m(Map<String, String> h, String k, String regex) {
		return h.get(k) != null && h.get(k).matches(regex);
	}

	private static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	private static String dec(String v) {
		return v == null ? "" : URLDecoder.decode(v, UTF_8);
	}

	private static String conv(String plain) {
		try {
			return new Encryption().convertPassword(plain);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static final class Refused extends RuntimeException {
		final String code;

		Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}

// Stand-in for the app's backend and the IM registration service, which can't be had here: one small
// HTTP server on 127.0.0.1 that keeps its records in memory, loaded from a small seed at start, and
// computes every reply from them and the request. The app is pointed at it by the JVM's
// http.proxyHost / http.proxyPort, so the addresses in the code stay as they are.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class BackendServer {
	private static final int PAGE = 20;
	private static final int COMMENT_PAGE = 40;
	private static final int INFORMATION_CATEGORIES = 8;
	private static final int SKILL_CATEGORIES = 4;

	private final HttpServer server;
	private final List<JSONObject> users = new ArrayList<>();
	private final List<JSONObject> informations = new ArrayList<>();
	private final List<JSONObject> skills = new ArrayList<>();
	private final List<JSONObject> informationComments = new ArrayList<>();
	private final List<JSONObject> skillComments = new ArrayList<>();
	private final List<JSONObject> scoreRecords = new ArrayList<>();
	private final List<int[]> cares = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, String> imTokens = new HashMap<>();
	private JSONObject version;
	private byte[] apk;
	private int nextId;
	private long clock;

	private BackendServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		seed();
	}

	/** Starts a server with the seed data on a free port of 127.0.0.1. */
	public static BackendServer start() throws IOException {
		return new BackendServer();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Puts the records back to the seed. */
	public synchronized void reset() {
		seed();
	}

	public synchronized void setVersion(String versionName, String notice) {
		version = new JSONObject();
		version.put("versionName", versionName);
		version.put("notice", notice);
	}

	public synchronized byte[] getApk() {
		return apk;
	}

	/** The stored record of that kind (information, skill, user) with that id, or null. */
	public synchronized JSONObject find(String kind, int id) {
		return byId(table(kind), id);
	}

	/** The stored records of that kind that pass the test. */
	public synchronized List<JSONObject> findAll(String kind, Predicate<JSONObject> test) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject record : table(kind)) {
			if (test.test(record)) {
				found.add(record);
			}
		}
		return found;
	}

	public synchronized byte[] getImage(String name) {
		return images.get(name);
	}

	private List<JSONObject> table(String kind) {
		switch (kind) {
		case "information":
			return informations;
		case "skill":
			return skills;
		case "user":
			return users;
		case "informationComment":
			return informationComments;
		case "skillComment":
			return skillComments;
		case "scoreRecord":
			return scoreRecords;
		default:
			throw new IllegalArgumentException(kind);
		}
	}

	// ---------------------------------------------------------------- seed

	private void seed() {
		users.clear();
		informations.clear();
		skills.clear();
		informationComments.clear();
		skillComments.clear();
		scoreRecords.clear();
		cares.clear();
		images.clear();
		imTokens.clear();
		nextId = 1;
		clock = 1_700_000_000_000L;
		String[][] people = { { "张三", "0", "北京市", "计算机学院", "软件工程", "13800000001", "120" },
				{ "李四", "1", "上海市", "艺术学院", "表演", "13800000002", "300" },
				{ "王五", "0", "广州市", "商学院", "市场营销", "13800000003", "50" } };
		Color[] colors = { new Color(0xE57373), new Color(0x64B5F6), new Color(0x81C784), new Color(0xFFB74D),
				new Color(0xBA68C8), new Color(0x4DB6AC) };
		for (int i = 0; i < people.length; i++) {
			JSONObject user = new JSONObject();
			user.put("id", nextId++);
			user.put("name", people[i][0]);
			user.put("sex", Integer.valueOf(people[i][1]));
			user.put("university", people[i][2]);
			user.put("academy", people[i][3]);
			user.put("major", people[i][4]);
			user.put("phone", people[i][5]);
			user.put("score", Integer.valueOf(people[i][6]));
			user.put("headImage", "head" + (i + 1) + ".png");
			images.put("head" + (i + 1) + ".png", image(colors[i], 64, 64));
			users.add(user);
		}
		for (String ad : new String[] { "pic_yyp.jpg", "pic_zxc.jpg", "pic_mn.jpg" }) {
			images.put(ad, image(colors[images.size()], 320, 160));
		}
		for (int i = 1; i <= 3; i++) {
			images.put("photo" + i + ".jpg", image(colors[i - 1].darker(), 320, 200));
		}
		// 22 running posts in category 0, three in each of categories 1 to 6, none in category 7,
		// and one under review and one ended post of the first user.
		for (int i = 0; i < 40; i++) {
			int category = i < 22 ? 0 : 1 + (i - 22) / 3;
			addInformation(1 + i % 3, "视频" + (i + 1) + "：" + (i % 2 == 0 ? "笑到停不下来" : "今日份快乐"), category,
					i % 2 == 0 ? "北京市" : "上海市", 1, i == 0 ? "photo1.jpg_photo2.jpg_photo3.jpg" : "photo" + (1 + i % 3) + ".jpg");
		}
		addInformation(1, "审核中的视频：新作品", 1, "北京市", 0, null);
		addInformation(1, "已结束的视频：旧作品", 2, "北京市", 2, "photo1.jpg_photo2.jpg");
		for (int i = 0; i < 45; i++) {
			JSONObject comment = new JSONObject();
			comment.put("informationId", informations.get(39).getIntValue("id"));
			comment.put("userId", 1 + i % 3);
			comment.put("uHead", "head" + (1 + i % 3) + ".png");
			comment.put("detail", "评论" + (i + 1));
			insertComment(informationComments, comment, "informationId", informations);
		}
		for (int i = 0; i < 25; i++) {
			addSkill(1 + i % 3, "段子" + (i + 1), "段子内容" + (i + 1) + "：一本正经地讲一个笑话，笑点在最后。", i % SKILL_CATEGORIES,
					i % 2 == 0 ? "北京市" : "上海市", 1);
		}
		addSkill(1, "审核中的段子", "审核中的段子内容，还没有通过审核。", 0, "北京市", 0);
		addSkill(1, "已结束的段子", "已结束的段子内容，已经不再展示。", 1, "北京市", 2);
		for (int i = 0; i < 42; i++) {
			JSONObject comment = new JSONObject();
			comment.put("skillId", skills.get(0).getIntValue("id"));
			comment.put("userId", 1 + i % 3);
			comment.put("headImage", "head" + (1 + i % 3) + ".png");
			comment.put("detail", "段子评论" + (i + 1));
			insertComment(skillComments, comment, "skillId", skills);
		}
		cares.add(new int[] { 1, 2 });
		cares.add(new int[] { 3, 1 });
		for (int i = 0; i < 3; i++) {
			JSONObject record = new JSONObject();
			record.put("id", nextId++);
			record.put("userId", 1);
			record.put("score", 10 * (i + 1));
			record.put("detail", "兑换记录" + (i + 1));
			record.put("createTime", clock += 1000);
			scoreRecords.add(record);
		}
		setVersion("1.0", "新版本上线，欢迎体验！");
		apk = placeholderApk();
	}

	private void addInformation(int userId, String title, int category, String university, int state, String photoName) {
		JSONObject information = new JSONObject();
		information.put("id", nextId++);
		information.put("userId", userId);
		information.put("title", title);
		information.put("content", "http://cdn-bucket.example/video" + information.getIntValue("id") + ".mp4");
		information.put("photoName", photoName);
		information.put("category", category);
		information.put("university", university);
		information.put("state", state);
		information.put("zanNum", 0);
		information.put("commentNum", 0);
		information.put("view", 0);
		information.put("createTime", clock += 60_000);
		information.put("updateTime", clock);
		informations.add(information);
	}

	private void addSkill(int userId, String title, String content, int category, String university, int state) {
		JSONObject skill = new JSONObject();
		skill.put("id", nextId++);
		skill.put("userId", userId);
		skill.put("title", title);
		skill.put("content", content);
		skill.put("category", category);
		skill.put("expense", category % 4);
		skill.put("university", university);
		skill.put("state", state);
		skill.put("zanNum", 0);
		skill.put("commentNum", 0);
		skill.put("view", 0);
		skill.put("createTime", clock += 60_000);
		skill.put("updateTime", clock);
		skills.add(skill);
	}

	private static byte[] image(Color color, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static byte[] placeholderApk() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("placeholder package of the stand-in server".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			String path = uri.getPath();
			Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
			if (uri.getRawQuery() != null) {
				params.putAll(parseForm(uri.getRawQuery()));
			}
			synchronized (this) {
				if (host != null && host.startsWith("imactivity.")) {
					reply(exchange, 200, register(params));
					return;
				}
				if (!path.startsWith("/HJIAN/") || path.startsWith("/HJIAN/images/") || path.startsWith("/HJIAN/app/images/")) {
					byte[] image = images.get(path.substring(path.lastIndexOf('/') + 1));
					send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image, "image/png");
					return;
				}
				if (path.equals("/HJIAN/version/download.do")) {
					send(exchange, 200, apk, "application/vnd.android.package-archive");
					return;
				}
				reply(exchange, 200, route(path.substring("/HJIAN/".length()), params));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, 500, String.valueOf(e));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> parseForm(byte[] body) {
		return parseForm(new String(body, StandardCharsets.UTF_8));
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new HashMap<>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------------------------------------------------------------- routes

	private String route(String path, Map<String, String> p) {
		switch (path) {
		case "information/getInformationList.do":
			return publicList(informations, "information", "informationuserlist", p, INFORMATION_CATEGORIES);
		case "information/getInformationListByUserId.do":
			return ownList(informations, "informationlist", p);
		case "information/insertInformation.do":
			return insert(informations, p.get("information"), "information");
		case "information/updateInformation.do":
			return update(informations, p.get("information"), "information", p.get("informationId"));
		case "information/updateInformationState.do":
			return setField(informations, p.get("informationId"), "state", p.get("updateNum"));
		case "information/getInformationState.do":
			return state(informations, p.get("informationId"));
		case "information/incrementView.do":
			return increment(informations, p.get("informationId"), "view");
		case "information/incrementZan.do":
			return increment(informations, p.get("informationId"), "zanNum");
		case "informationComment/insertComment.do":
			return insertComment(informationComments, unwrap(p.get("informationComment"), "informationComment"),
					"informationId", informations);
		case "informationComment/getCommentList.do":
			return comments(informationComments, "informationId", p.get("informationId"), "informationCommentList", p);
		case "skill/getSkillList.do":
			return publicList(skills, "skill", "skillUserList", p, SKILL_CATEGORIES);
		case "skill/getSkillListByUserId.do":
			return ownList(skills, "skilllist", p);
		case "skill/insertSkill.do":
			return insert(skills, p.get("skill"), "skill");
		case "skill/updateSkill.do":
			return update(skills, p.get("skill"), "skill", p.get("skillId"));
		case "skill/updateSkillState.do":
			return setField(skills, p.get("skillId"), "state", p.get("updateNum"));
		case "skill/getSkillState.do":
			return state(skills, p.get("skillId"));
		case "skill/incrementView.do":
			return increment(skills, p.get("skillId"), "view");
		case "skill/incrementZan.do":
			return increment(skills, p.get("skillId"), "zanNum");
		case "skillComment/insertSkillComment.do":
			return insertComment(skillComments, unwrap(p.get("skillComment"), "skillComment"), "skillId", skills);
		case "skillComment/getCommentList.do":
			return comments(skillComments, "skillId", p.get("skillId"), "skillCommentList", p);
		case "user/getUserById.do":
			return single("user", byId(users, toInt(p.get("userId"))));
		case "user/getUser.do":
			return single("user", byPhone(p.get("mobile")));
		case "user/getUserListByMobile.do":
			return userListByMobile(p.get("mobileListString"));
		case "user/insertUser.do":
			return insertUser(unwrap(p.get("user"), "user"));
		case "user/updateName.do":
			return updateUser(p, "name");
		case "user/updateSex.do":
			return updateUser(p, "sex");
		case "user/updateUniversity.do":
			return updateUser(p, "university");
		case "user/updateAcademy.do":
			return updateUser(p, "academy");
		case "user/updateMajor.do":
			return updateUser(p, "major");
		case "user/updateHeadImage.do":
			return updateHeadImage(p);
		case "user/getRankUserList.do":
			return rankList(p);
		case "care/insertCare.do":
			return insertCare(p);
		case "care/cancelCare.do":
			return cancelCare(p);
		case "care/haveCared.do":
			return result(cared(toInt(p.get("myId")), toInt(p.get("otherId"))) ? 1 : 0, "查询成功");
		case "care/getCareListByUserId.do":
			return careList(p);
		case "score/getScoreRecordByUserId.do":
			return scoreRecordList(p);
		case "score/scoreExchange.do":
			return scoreExchange(unwrap(p.get("scoreRecord"), "scoreRecord"));
		case "version/getVersion.do":
			return single("versionBean", version);
		default:
			return "0";
		}
	}

	private String publicList(List<JSONObject> table, String name, String listName, Map<String, String> p,
			int categories) {
		String university = p.get("university");
		Integer category = p.containsKey("category") ? toInt(p.get("category")) : null;
		boolean anyCategory = category == null || category < 0 || category >= categories;
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject record : newestFirst(table)) {
			if (record.getIntValue("state") == 1
					&& (university == null || university.equals("不限") || university.equals(record.getString("university")))
					&& (anyCategory || category == record.getIntValue("category"))) {
				JSONObject pair = new JSONObject();
				pair.put(name, record);
				pair.put("user", byId(users, record.getIntValue("userId")));
				found.add(pair);
			}
		}
		return list(listName, page(found, p, PAGE));
	}

	private String ownList(List<JSONObject> table, String listName, Map<String, String> p) {
		Integer userId = toInt(p.get("userId"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject record : newestFirst(table)) {
			if (userId != null && userId == record.getIntValue("userId")) {
				found.add(record);
			}
		}
		return list(listName, page(found, p, PAGE));
	}

	private String insert(List<JSONObject> table, String body, String name) {
		JSONObject record = unwrap(body, name);
		if (record == null) {
			return "0";
		}
		record.put("id", nextId++);
		record.putIfAbsent("createTime", clock += 1000);
		record.putIfAbsent("updateTime", record.get("createTime"));
		for (String count : new String[] { "state", "zanNum", "commentNum", "view" }) {
			record.putIfAbsent(count, 0);
		}
		table.add(record);
		return "1";
	}

	private String update(List<JSONObject> table, String body, String name, String id) {
		JSONObject changes = unwrap(body, name);
		JSONObject record = byId(table, changes != null ? changes.getInteger("id") : toInt(id));
		if (record == null) {
			return "0";
		}
		if (changes == null) {
			record.put("updateTime", System.currentTimeMillis());
		} else {
			for (Map.Entry<String, Object> change : changes.entrySet()) {
				if (change.getValue() != null && !change.getKey().equals("id")) {
					record.put(change.getKey(), change.getValue());
				}
			}
		}
		return "1";
	}

	private String setField(List<JSONObject> table, String id, String field, String value) {
		JSONObject record = byId(table, toInt(id));
		if (record == null || toInt(value) == null) {
			return "0";
		}
		record.put(field, toInt(value));
		return "1";
	}

	private String state(List<JSONObject> table, String id) {
		JSONObject record = byId(table, toInt(id));
		return record == null ? "0" : record.getString("state");
	}

	private String increment(List<JSONObject> table, String id, String field) {
		JSONObject record = byId(table, toInt(id));
		if (record == null) {
			return "0";
		}
		record.put(field, record.getIntValue(field) + 1);
		return "1";
	}

	private String insertComment(List<JSONObject> table, JSONObject comment, String parentKey, List<JSONObject> parents) {
		JSONObject parent = comment == null ? null : byId(parents, comment.getIntValue(parentKey));
		if (parent == null) {
			return "0";
		}
		JSONObject user = byId(users, comment.getIntValue("userId"));
		comment.put("id", nextId++);
		comment.put("name", user == null ? null : user.getString("name"));
		comment.putIfAbsent("createTime", clock += 1000);
		table.add(comment);
		parent.put("commentNum", parent.getIntValue("commentNum") + 1);
		return "1";
	}

	private String comments(List<JSONObject> table, String parentKey, String parentId, String listName,
			Map<String, String> p) {
		Integer id = toInt(parentId);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject comment : table) {
			if (id != null && id == comment.getIntValue(parentKey)) {
				found.add(comment);
			}
		}
		found.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("createTime"))
				.thenComparingInt(c -> c.getIntValue("id")).reversed());
		return list(listName, page(found, p, COMMENT_PAGE));
	}

	private String userListByMobile(String mobiles) {
		List<JSONObject> found = new ArrayList<>();
		if (mobiles != null) {
			for (String mobile : mobiles.split(",")) {
				JSONObject user = byPhone(mobile.trim());
				if (user != null) {
					found.add(user);
				}
			}
		}
		return list("user", found);
	}

	private String insertUser(JSONObject user) {
		if (user == null || user.getString("phone") == null || byPhone(user.getString("phone")) != null) {
			return "0";
		}
		user.put("id", nextId++);
		user.put("score", 0);
		String image = user.getString("headImage");
		user.put("headImage", image == null ? null : storeImage(user.getIntValue("id"), image));
		users.add(user);
		return "1";
	}

	private String updateUser(Map<String, String> p, String field) {
		JSONObject user = byPhone(p.get("mobile"));
		String value = p.get(field);
		if (user == null || value == null) {
			return "0";
		}
		user.put(field, field.equals("sex") ? (Object) toInt(value) : value);
		return "1";
	}

	private String updateHeadImage(Map<String, String> p) {
		JSONObject user = byPhone(p.get("mobile"));
		if (user == null || p.get("image") == null) {
			return "0";
		}
		user.put("headImage", storeImage(user.getIntValue("id"), p.get("image")));
		return "1";
	}

	/** Base64 from the app is the encodings of 1024-byte pieces joined, so it is decoded four characters at a time. */
	private String storeImage(int userId, String base64) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String text = base64.replaceAll("\\s", "");
		for (int i = 0; i + 4 <= text.length(); i += 4) {
			bytes.writeBytes(Base64.getDecoder().decode(text.substring(i, i + 4)));
		}
		String name = "head_" + userId + "_" + (nextId++) + ".jpg";
		images.put(name, bytes.toByteArray());
		return name;
	}

	private String rankList(Map<String, String> p) {
		List<JSONObject> ranked = new ArrayList<>(users);
		ranked.sort(Comparator.comparingInt((JSONObject u) -> u.getIntValue("score")).reversed());
		return list("user", page(ranked, p, PAGE));
	}

	private String insertCare(Map<String, String> p) {
		Integer myId = toInt(p.get("myId"));
		Integer otherId = toInt(p.get("otherId"));
		if (byId(users, myId) == null || byId(users, otherId) == null) {
			return "0";
		}
		if (!cared(myId, otherId)) {
			cares.add(new int[] { myId, otherId });
		}
		return "1";
	}

	private String cancelCare(Map<String, String> p) {
		Integer myId = toInt(p.get("myId"));
		Integer otherId = toInt(p.get("otherId"));
		boolean removed = cares.removeIf(c -> myId != null && otherId != null && c[0] == myId && c[1] == otherId);
		return result(0, removed ? "已取消关注" : "未关注");
	}

	private boolean cared(Integer myId, Integer otherId) {
		for (int[] care : cares) {
			if (myId != null && otherId != null && care[0] == myId && care[1] == otherId) {
				return true;
			}
		}
		return false;
	}

	private String careList(Map<String, String> p) {
		Integer userId = toInt(p.get("userId"));
		Set<Integer> ids = new LinkedHashSet<>();
		for (int[] care : cares) {
			if (userId != null && care[0] == userId) {
				ids.add(care[1]);
			} else if (userId != null && care[1] == userId) {
				ids.add(care[0]);
			}
		}
		List<JSONObject> found = new ArrayList<>();
		for (Integer id : ids) {
			found.add(byId(users, id));
		}
		return list("user", page(found, p, PAGE));
	}

	private String scoreRecordList(Map<String, String> p) {
		Integer userId = toInt(p.get("userId"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject record : scoreRecords) {
			if (userId != null && userId == record.getIntValue("userId")) {
				found.add(0, record);
			}
		}
		return list("scoreRecordList", page(found, p, PAGE));
	}

	private String scoreExchange(JSONObject record) {
		JSONObject user = record == null ? null : byId(users, record.getIntValue("userId"));
		int score = record == null ? 0 : record.getIntValue("score");
		if (user == null || score <= 0 || user.getIntValue("score") < score) {
			return "0";
		}
		user.put("score", user.getIntValue("score") - score);
		record.put("id", nextId++);
		record.putIfAbsent("createTime", clock += 1000);
		scoreRecords.add(record);
		return "1";
	}

	private String register(Map<String, String> p) {
		String phone = p.get("phone");
		if (phone == null || phone.isEmpty()) {
			return "0";
		}
		String token = imTokens.computeIfAbsent(phone, k -> "im-token-" + Integer.toHexString(k.hashCode()) + "-" + imTokens.size());
		JSONObject reply = new JSONObject();
		reply.put("token", token);
		reply.put("userId", "im" + phone);
		return reply.toJSONString();
	}

	// ---------------------------------------------------------------- helpers

	private static List<JSONObject> newestFirst(List<JSONObject> table) {
		List<JSONObject> sorted = new ArrayList<>(table);
		sorted.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("updateTime"))
				.thenComparingInt(r -> r.getIntValue("id")).reversed());
		return sorted;
	}

	private static List<JSONObject> page(List<JSONObject> found, Map<String, String> p, int size) {
		Integer start = toInt(p.get("startNum"));
		int from = Math.max(0, Math.min(start == null ? 0 : start, found.size()));
		return found.subList(from, Math.min(found.size(), from + size));
	}

	private static String list(String name, List<JSONObject> records) {
		JSONObject reply = new JSONObject();
		reply.put(name, new JSONArray(new ArrayList<Object>(records)));
		return reply.toJSONString();
	}

	private static String single(String name, JSONObject record) {
		if (record == null) {
			return "0";
		}
		JSONObject reply = new JSONObject();
		reply.put(name, record);
		return reply.toJSONString();
	}

	private static String result(int code, String inf) {
		JSONObject bean = new JSONObject();
		bean.put("code", code);
		bean.put("inf", inf);
		return single("resultBean", bean);
	}

	private static JSONObject unwrap(String body, String name) {
		if (body == null) {
			return null;
		}
		try {
			JSONObject wrapper = JSON.parseObject(body);
			return wrapper == null ? null : wrapper.getJSONObject(name);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JSONObject byId(List<JSONObject> table, Integer id) {
		for (JSONObject record : table) {
			if (id != null && id == record.getIntValue("id")) {
				return record;
			}
		}
		return null;
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject user : users) {
			if (phone != null && phone.equals(user.getString("phone"))) {
				return user;
			}
		}
		return null;
	}

	private static Integer toInt(String value) {
		try {
			return value == null ? null : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

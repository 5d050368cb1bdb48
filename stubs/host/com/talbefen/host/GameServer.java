/* Stand-in for the game's server: answers the game's requests on 127.0.0.1:86 from what it was sent. */
package com.talbefen.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps uploaded levels (by number) and each device's latest name and score (by game), in memory.
 * The hosts file in stubs/ points the game's server names at this machine.
 */
public class GameServer {
	final HttpServer server;
	public final Map<Integer, String> levels = new TreeMap<Integer, String>();
	public final Map<String, Map<String, Object>> scores = new LinkedHashMap<String, Map<String, Object>>();

	GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ssphoto.ashx", this::handle);
		server.start();
	}

	public static GameServer start() throws IOException {
		return new GameServer(86);
	}

	public void stop() {
		server.stop(0);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			String value = pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// not percent-encoded as URLs are: kept as sent
			}
			params.put(pair.substring(0, eq), value);
		}
		return params;
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
		String action = String.valueOf(params.get("action"));
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("status", 0);
		if (action.equals("GETLINELEVELS")) {
			answer.clear();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (String data : levels.values()) list.add(level(data));
			answer.put("levels", list);
		} else if (action.equals("UPLINELEVEL")) {
			String data = params.get("data");
			levels.put(Integer.parseInt(data.substring(0, data.indexOf('_'))), data);
		} else if (action.equals("SSUPSCORE")) {
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("fullname", params.get("fullname"));
			user.put("score", Integer.parseInt(params.get("score")));
			scores.put(params.get("gameid") + "/" + params.get("deviceid"), user);
		} else if (action.equals("SSTOPUSER")) {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, Map<String, Object>> entry : scores.entrySet()) {
				if (entry.getKey().startsWith(params.get("gameid") + "/")) users.add(entry.getValue());
			}
			users.sort((a, b) -> (Integer) b.get("score") - (Integer) a.get("score"));
			answer.put("user", users);
		} else {
			answer.put("status", 1);
		}
		byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** A level kept in its upload form, level_target1_target2_moveMax_maxEmu_map_x_y_cells, as the game reads it. */
	static Map<String, Object> level(String data) {
		String[] parts = data.split("_", 9);
		String[] names = { "level", "target1", "target2", "movemax", "maxemu", "targetmap", "xMapTarget", "yMapTarget" };
		Map<String, Object> level = new LinkedHashMap<String, Object>();
		for (int i = 0; i < names.length; i++) level.put(names[i], Integer.parseInt(parts[i]));
		level.put("cellList", parts.length > 8 ? parts[8] : "");
		return level;
	}
}

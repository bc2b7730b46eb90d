// Stand-in servers on 127.0.0.1 (the game's update server, and the account and pay servers that
// the SDK posts forms to): not the real services, just enough for the project's code to run.
// One HTTP server on PORT; each stand-in registers its paths on it.
package com.taldatec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StandInServer {
	/** The port the shipped settings (gameDefine.txt, property.cfg) point at. */
	public static final int PORT = 18765;

	private static HttpServer server;
	/** The folder whose files the update server serves under /update/ (server list, packs). */
	public static volatile File updateDir = new File("target/standin/update");

	/** Starts the stand-ins once per process; later calls return at once. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/update/", StandInServer::serveUpdateFile);
		AccountStandIn.register(server);
		PayStandIn.register(server);
		server.start();
	}

	/** GET /update/NAME: the file NAME of updateDir, honouring "RANGE: bytes=N-" as a resumed download. */
	static void serveUpdateFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/update/".length());
		File file = new File(updateDir, name);
		if (name.contains("..") || !file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String range = exchange.getRequestHeaders().getFirst("RANGE");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), data.length);
			byte[] rest = new byte[data.length - from];
			System.arraycopy(data, from, rest, 0, rest.length);
			send(exchange, 206, rest);
			return;
		}
		send(exchange, 200, data);
	}

	public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

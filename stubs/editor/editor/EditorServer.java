/*
 * Stand-in for the level editor's server, which can't be had here. It serves, over HTTP on this
 * machine, the level kept for an editor's token: GET ...?token=T answers the file T.jmap of the
 * folder it is started with, and 404 for an unknown token. It does nothing more.
 *
 *   java stubs/editor/editor/EditorServer.java 8765 stubs/editor/levels
 */
package editor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class EditorServer {

	public static HttpServer start(int port, Path levels) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			String token = null;
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("token=")) token = pair.substring(6);
			}
			Path file = token == null || !token.matches("[\\w-]+") ? null : levels.resolve(token + ".jmap");
			byte[] body = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("Editor server on port " + args[0] + ", levels from " + args[1]);
	}
}

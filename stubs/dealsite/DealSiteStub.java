/*
 * Stand-in for the deal site (www.dealsite.example), which can't be reached here. A small HTTP
 * server that serves the files under a folder by the request's path: stubs/dealsite/mobile/version.txt
 * and stubs/dealsite/mobile/chao800.apk (a placeholder file). The app keeps its URLs; the JVM's
 * http.proxyHost=127.0.0.1 and http.proxyPort=<getPort()> send its HttpURLConnection here.
 */
package dealsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class DealSiteStub {
	private final HttpServer server;

	public DealSiteStub(final Path root) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
				if (Files.isRegularFile(file)) {
					byte[] body = Files.readAllBytes(file);
					exchange.sendResponseHeaders(200, body.length);
					OutputStream os = exchange.getResponseBody();
					os.write(body);
					os.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}

/*
 * Stand-in for the wallpaper host (a static file host that can't be reached here): serves the
 * files under stubs/wallpaper-host/content as they are, with their Content-Length, on a free
 * loopback port. The app's fixed URLs reach it through the JVM proxy settings.
 */
package com.fenlavan.newhawk.host;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WallpaperHost {
	public static final File CONTENT = new File("stubs/wallpaper-host/content");

	private HttpServer server;

	/** Serves CONTENT and points the app's http requests at it. */
	public WallpaperHost() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// the app asks for paths such as /wpSW_lib//Nature/index1.xml
			File file = new File(CONTENT, exchange.getRequestURI().getPath().replaceAll("/+", "/"));
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}
}

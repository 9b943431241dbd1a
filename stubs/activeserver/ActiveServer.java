package activeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the activation (licence) server that ActiveUtil asks. It listens on this machine
 * only and refuses every request: hRet=1 with status 1401.
 */
public class ActiveServer {
	public static final int PORT = 18080;

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", (HttpExchange ex) -> {
			byte[] body = "status=1401\r\nhRet=1\r\n".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
	}
}

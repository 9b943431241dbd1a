package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's server that AdsService's worker reports installs to. It listens on this
 * machine only and answers every report with no reward (Success false), unless a test's own call
 * to setReward makes it grant one; a granted reward adds to the offer's total.
 */
public class AdServer {
	public static final int PORT = 18081;
	private static String currency;
	private static int amount;
	private static int orders;
	private static final Map<String, Integer> totals = new HashMap<String, Integer>();

	/** For tests only: what each next report earns; a null currency grants nothing. */
	public static synchronized void setReward(String currencyName, int receiveAmount) {
		currency = currencyName;
		amount = receiveAmount;
	}

	static synchronized String answer(String appId) {
		if (currency == null || appId == null) {
			return "<Response><Success>false</Success><Message>no reward for this install</Message></Response>";
		}
		int total = (totals.containsKey(appId) ? totals.get(appId) : 0) + amount;
		totals.put(appId, total);
		return "<Response><Success>true</Success><AppID>" + appId + "</AppID><CurrencyName>" + currency + "</CurrencyName><ReceiveAmount>" + amount
				+ "</ReceiveAmount><TotalAmount>" + total + "</TotalAmount><ServerOrderID>" + (++orders) + "</ServerOrderID></Response>";
	}

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/feedback", (HttpExchange ex) -> {
			String appId = null;
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2 && kv[0].equals("app_id")) {
					appId = URLDecoder.decode(kv[1], "UTF-8");
				}
			}
			byte[] body = answer(appId).getBytes("UTF-8");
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

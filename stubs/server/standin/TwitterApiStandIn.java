package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for Twitter's API (not rebuilt), served by SdkServer under /twitter/: OAuth 1.0a request
 * token, an authorize page that approves at once and redirects to the callback with a verifier,
 * access token, verify credentials, status update and media upload, in the shapes twitter4j reads.
 * Tokens, verifiers and ids are computed per request; signatures are not checked.
 */
public class TwitterApiStandIn implements HttpHandler {
	/** What was posted: "text [mediaIds]" per status, and "media <bytes>" per upload. */
	public static final List<String> posted = new CopyOnWriteArrayList<>();
	private static final Map<String, String> callbacks = new ConcurrentHashMap<>();
	private static final Map<String, Long> users = new ConcurrentHashMap<>();
	private static final AtomicLong ids = new AtomicLong(700000);

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/twitter/".length());
		Map<String, String> oauth = SdkServer.query(exchange.getRequestHeaders().getFirst("Authorization") == null ? null
				: exchange.getRequestHeaders().getFirst("Authorization").replaceFirst("^OAuth ", "").replace("\"", "").replace(", ", "&").replace(",", "&"));
		if (path.startsWith("oauth/")) {
			oauth.putAll(SdkServer.query(SdkServer.body(exchange)));
		}
		String token = oauth.get("oauth_token");
		switch (path) {
		case "oauth/request_token":
			String requestToken = "rt" + ids.incrementAndGet();
			callbacks.put(requestToken, oauth.get("oauth_callback"));
			SdkServer.send(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=s" + requestToken + "&oauth_callback_confirmed=true");
			break;
		case "oauth/authorize":
			String authorized = SdkServer.query(exchange.getRequestURI().getRawQuery()).get("oauth_token");
			exchange.getResponseHeaders().add("Location", callbacks.get(authorized) + "?oauth_token=" + authorized + "&oauth_verifier=" + verifier(authorized));
			SdkServer.send(exchange, 302, "");
			break;
		case "oauth/access_token":
			if (token == null || !verifier(token).equals(oauth.get("oauth_verifier"))) {
				SdkServer.send(exchange, 401, "");
				break;
			}
			// Each exchange makes a new user id, even when the same request token and verifier
			// come again, unlike Twitter, which accepts a request token only once and gives the
			// same account its same id.
			long userId = ids.incrementAndGet();
			String accessToken = userId + "-" + verifier(token);
			users.put(accessToken, userId);
			SdkServer.send(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=s" + accessToken + "&user_id=" + userId + "&screen_name=player" + userId);
			break;
		case "1.1/account/verify_credentials.json":
		case "1.1/statuses/update.json":
		case "1.1/media/upload.json":
			Long user = token == null ? null : users.get(token);
			if (user == null) {
				SdkServer.send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			} else if (path.endsWith("verify_credentials.json")) {
				SdkServer.send(exchange, 200, user(user));
			} else if (path.endsWith("upload.json")) {
				long mediaId = ids.incrementAndGet();
				posted.add("media " + SdkServer.body(exchange).length());
				// The size field is fixed at 1 here, whereas Twitter reports the uploaded media's
				// real size.
				SdkServer.send(exchange, 200, "{\"media_id\":" + mediaId + ",\"media_id_string\":\"" + mediaId + "\",\"size\":1}");
			} else {
				Map<String, String> form = SdkServer.query(SdkServer.body(exchange));
				String text = form.get("status");
				posted.add(text + (form.containsKey("media_ids") ? " " + form.get("media_ids") : ""));
				// created_at is a fixed value in this stub, while Twitter gives each tweet its
				// actual creation time.
				SdkServer.send(exchange, 200, "{\"id\":" + ids.incrementAndGet() + ",\"text\":\"" + text.replace("\"", "\\\"")
						+ "\",\"created_at\":\"Sat Dec 12 08:00:00 +0000 2026\",\"user\":" + user(user) + "}");
			}
			break;
		default:
			SdkServer.send(exchange, 404, "");
		}
	}

	private static String verifier(String requestToken) {
		return SdkServer.md5(requestToken).substring(0, 8);
	}

	private static String user(long id) {
		return "{\"id\":" + id + ",\"id_str\":\"" + id + "\",\"name\":\"Player " + id + "\",\"screen_name\":\"player" + id
				+ "\",\"created_at\":\"Sat Dec 12 08:00:00 +0000 2026\"}";
	}
}

// Stand-in for the app's server (not part of the app). A small working server on the JDK's
// com.sun.net.httpserver: it keeps users, products, orders, records and coupons (Store), answers
// every /Product/... path the app posts to (Api), and serves the splash list, the version XML,
// generated images, an .apk, the pages that show stored records (notices, contracts, mall goods,
// rules, wallet and fund records) and plain HTML pages for the app's other GETs. Every host name of the app
// resolves to 127.0.0.1 through stubs/hosts (-Djdk.net.hosts.file), and routing uses the path only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts an HTTP server and, when a PKCS12 keystore file exists, an HTTPS server, both on the same
 * Handler and daemon thread pool. The Handler sends any request whose path contains /Product/ to
 * Api and answers with JSON. Other GETs get the version XML, a generated PNG, a small zip archive
 * or an HTML page.
 */
public final class StubServer {

	private static boolean started;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<String, byte[]>();

	private StubServer() {
	}

	/**
	 * Starts the stand-in on stub.http.port (80) and stub.https.port (443) unless something
	 * already accepts on the http port (another Robolectric sandbox may have started it).
	 */
	public static synchronized void start() {
		startServers();
	}

	/** Starts the stand-in and blocks. */
	public static void main(String[] args) throws Exception {
		if (!startServers()) {
			System.err.println("[stub-server] the http port is already in use; not started");
			System.exit(1);
		}
		Thread.currentThread().join();
	}

	private static boolean startServers() {
		int httpPort = Integer.parseInt(System.getProperty("stub.http.port", "80"));
		int httpsPort = Integer.parseInt(System.getProperty("stub.https.port", "443"));
		// The started flag only blocks repeat calls within this class loader. The 300 ms connect
		// probe also skips startup when any process already listens on the http port.
		if (started || accepts(httpPort)) {
			return false;
		}
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		String seed = System.getProperty("stub.seed", "stubs/server/seed.json");
		final Store store;
		try {
			store = Store.load(seed);
		} catch (IOException e) {
			throw new IllegalStateException("stub server: cannot read seed " + seed, e);
		}
		final Handler handler = new Handler(new Api(store));
		final ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		final Exception[] failure = new Exception[1];
		// The JDK's dispatcher threads inherit daemon status from the thread that starts them.
		Thread starter = new Thread(() -> {
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 64);
				http.createContext("/", handler);
				http.setExecutor(pool);
				http.start();
				System.out.println("[stub-server] http on port " + httpPort + ", seed " + seed);
				SSLContext ssl = sslContext();
				if (ssl != null) {
					HttpsServer https = HttpsServer.create(new InetSocketAddress(httpsPort), 64);
					https.setHttpsConfigurator(new HttpsConfigurator(ssl));
					https.createContext("/", handler);
					https.setExecutor(pool);
					https.start();
					System.out.println("[stub-server] https on port " + httpsPort);
				}
			} catch (Exception e) {
				failure[0] = e;
			}
		}, "stub-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			throw new IllegalStateException("stub server: cannot start", failure[0]);
		}
		started = true;
		return true;
	}

	private static boolean accepts(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 300);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("stub.keystore", "target/stub-keystore.p12");
		char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
		if (!Files.isRegularFile(Paths.get(path))) {
			System.err.println("[stub-server] WARNING: keystore " + path + " not found; https is not served");
			return null;
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---- one request --------------------------------------------------------------------------

	private static final class Handler implements HttpHandler {
		private final Api api;

		Handler(Api api) {
			this.api = api;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			try {
				serve(ex);
			} catch (Exception e) {
				e.printStackTrace();
				JsonObject o = Json.reply("error", "服务器内部错误").json();
				send(ex, 200, "application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		}

		private void serve(HttpExchange ex) throws IOException {
			String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = readAll(ex.getRequestBody());
			int at = path.indexOf("/Product/");
			String key = at >= 0 ? path.substring(at) : null;
			// A POST whose path contains /Product/ reaches Api even when isEndpoint rejects the
			// key. A GET to the same path reaches Api only for keys that isEndpoint accepts.
			if (key != null && (Api.isEndpoint(key) || "POST".equals(method))) {
				Json.Params params = params(ex, query, body);
				JsonObject reply = api.handle(key, params).json();
				System.out.println("[stub-server] " + method + " " + key + " -> " + reply.get("end").getAsString());
				send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if ("POST".equals(method)) {
				JsonObject o = Json.reply("error", "未知接口 " + path).json();
				send(ex, 200, "application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String lower = path.toLowerCase(Locale.ROOT);
			if (lower.endsWith("/product/version.xml")) {
				send(ex, 200, "text/xml;charset=utf-8", api.versionXml().getBytes(StandardCharsets.UTF_8));
			} else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
					|| lower.endsWith(".gif")) {
				send(ex, 200, "image/png", image(path));
			} else if (lower.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk(path));
			} else {
				// a page that shows stored records is rendered from them; any other page names its path
				String own = api.html(path);
				String html = own == null || own.isEmpty() ? page(ex, path) : own;
				// When api.html returns an empty string, the generic path page is sent with status
				// 404. When it returns null, the same page is sent with 200.
				send(ex, own != null && own.isEmpty() ? 404 : 200, "text/html;charset=utf-8",
						html.getBytes(StandardCharsets.UTF_8));
			}
		}

		/** `parameters` from the form body, a multipart part, a raw JSON body or the query string. */
		private static Json.Params params(HttpExchange ex, String query, byte[] body) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			type = type == null ? "" : type.toLowerCase(Locale.ROOT);
			String text = new String(body, StandardCharsets.UTF_8);
			if (type.startsWith("multipart/")) {
				String v = multipartField(text, type, "parameters");
				if (v != null) {
					return Json.Params.parse(v);
				}
			}
			String trimmed = text.trim();
			if (trimmed.startsWith("{")) {
				Json.Params raw = Json.Params.parse(trimmed);
				if (raw.o.has("parameters")) {
					return raw.o.get("parameters").isJsonObject() ? new Json.Params(raw.o.getAsJsonObject("parameters"))
							: Json.Params.parse(raw.o.get("parameters").getAsString());
				}
				return raw;
			}
			Map<String, String> form = decodeForm(trimmed);
			if (form.containsKey("parameters")) {
				return Json.Params.parse(form.get("parameters"));
			}
			Map<String, String> q = decodeForm(query);
			if (q.containsKey("parameters")) {
				return Json.Params.parse(q.get("parameters"));
			}
			JsonObject fields = new JsonObject();
			for (Map.Entry<String, String> e : q.entrySet()) {
				fields.addProperty(e.getKey(), e.getValue());
			}
			for (Map.Entry<String, String> e : form.entrySet()) {
				fields.addProperty(e.getKey(), e.getValue());
			}
			return new Json.Params(fields);
		}

		private static Map<String, String> decodeForm(String s) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			if (s == null || s.isEmpty()) {
				return m;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				try {
					m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
				} catch (IllegalArgumentException | IOException e) {
					m.put(k, v);
				}
			}
			return m;
		}

		private static String multipartField(String body, String contentType, String name) {
			int b = contentType.indexOf("boundary=");
			if (b < 0) {
				return null;
			}
			String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue;
				}
				String head = part.substring(0, headEnd).toLowerCase(Locale.ROOT);
				if (head.contains("name=\"" + name + "\"")) {
					String v = part.substring(headEnd + 4);
					return v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v;
				}
			}
			return null;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}

		private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
			// A length of -1 tells the JDK server that no body follows, as a HEAD reply needs.
			ex.sendResponseHeaders(code, head ? -1 : data.length);
			if (!head) {
				try (OutputStream os = ex.getResponseBody()) {
					os.write(data);
				}
			}
		}
	}

	// ---- GET content --------------------------------------------------------------------------

	/** A solid-colour PNG whose colour is derived from the path (same path, same picture). */
	static byte[] image(String path) {
		return IMAGES.computeIfAbsent(path, p -> {
			String lower = p.toLowerCase(Locale.ROOT);
			int w = 240, h = 240;
			if (lower.contains("splash")) {
				w = 360;
				h = 640;
			} else if (lower.contains("banner")) {
				w = 640;
				h = 260;
			}
			int hash = p.hashCode();
			// The hue comes from bits 8 to 15 of the path's hash. The saturation comes from its
			// low six bits, so it runs from 0.45 up to 0.45 + 63/255, about 0.70. Each result is
			// cached per path in IMAGES.
			Color c = Color.getHSBColor(((hash >>> 8) & 0xff) / 255f, 0.45f + (hash & 0x3f) / 255f, 0.85f);
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(c);
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		});
	}

	/** An archive standing in for the update package (it is no installable app). */
	static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("update package stand-in for " + path + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** A small page for the WebViews whose title and body name the path. */
	static String page(HttpExchange ex, String path) {
		String host = ex.getRequestHeaders().getFirst("Host");
		String q = ex.getRequestURI().getRawQuery();
		String full = Api.esc((host == null ? "" : host) + path + (q == null ? "" : "?" + q));
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Api.esc(path) + "</title></head>"
				+ "<body><h1>" + Api.esc(path) + "</h1><p>" + full + "</p></body></html>";
	}
}

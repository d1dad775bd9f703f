// Stand-in for the Mivevo cloud service, which can't be had here: see the class comment.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the Mivevo cloud service, which can't be had here. It listens on a loopback port
 * and works from a data folder:
 * <ul>
 * <li>release.properties: Version, UpgradeMode, Changelog and FileNames (joined by |) of the
 * program release;</li>
 * <li>MPos/: the release files, for the DownLoad business and GET /Mivevo/MPos/&lt;file&gt;;</li>
 * <li>sync/SysSync.json: the sync configs of every enterprise, and sync/&lt;table&gt;.json the rows
 * of each table, as JSON arrays in the form JsonConvert writes; uploaded rows are kept there.</li>
 * </ul>
 * POST /Mivevo/CloudService/Process takes a Mission as JSON and answers it, choosing the business
 * by its BPIString; GET /Mivevo/CloudService/GetServerTime gives the server's time.
 * Run alone: java cloud.CloudService [port] [data folder].
 */
public class CloudService {
	public static final String NeedUpdateBPI = "Mivevo.Business.dll::Mivevo.Business.Modules.APKUpgradeManagement.NeedUpdate()";
	public static final String DownLoadBPI = "Mivevo.Business.dll::Mivevo.Business.Modules.APKUpgradeManagement.DownLoad()";
	public static final String SyncBPI = "KP.Business.dll::Mivevo.Synchrodata.SimpleSyncableManagement.Synchrodata()";

	private final HttpServer mServer;
	private final File mDataFolder;

	private CloudService(int port, File dataFolder) throws IOException {
		mDataFolder = dataFolder;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/Mivevo/CloudService/GetServerTime", exchange -> reply(exchange, 200,
				("\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + "\"")
						.getBytes(StandardCharsets.UTF_8)));
		mServer.createContext("/Mivevo/CloudService/Process", this::process);
		mServer.createContext("/Mivevo/MPos/", exchange -> {
			File file = releaseFile(exchange.getRequestURI().getPath().substring("/Mivevo/MPos/".length()));
			if (file.isFile()) {
				reply(exchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				reply(exchange, 404, new byte[0]);
			}
		});
	}

	public static CloudService start(int port, File dataFolder) throws IOException {
		CloudService service = new CloudService(port, dataFolder);
		service.mServer.start();
		return service;
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
		File folder = new File(args.length > 1 ? args[1] : "example/cloud");
		start(port, folder);
		System.out.println("云服务：http://127.0.0.1:" + port + "/Mivevo/CloudService，数据目录 " + folder.getAbsolutePath());
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (body.length > 0 && encoding != null && encoding.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
				gzip.write(body);
			}
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private void process(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		try {
			JSONObject mission = new JSONObject(body.toString("UTF-8"));
			JSONObject params = params(mission);
			String packet = mission.optString("JsonPacket", "");
			JSONObject packets = packet.length() > 0 ? new JSONObject(packet) : new JSONObject();
			String bpi = mission.optString("BPIString", "");
			try {
				JSONObject answer = new JSONObject();
				JSONObject answerPackets = new JSONObject();
				if (NeedUpdateBPI.equals(bpi)) {
					needUpdate(params, answer);
				} else if (DownLoadBPI.equals(bpi)) {
					downLoad(params, answer);
				} else if (SyncBPI.equals(bpi)) {
					sync(params, packets, answer, answerPackets);
				} else {
					throw new IllegalArgumentException("云服务没有业务：" + bpi);
				}
				JSONArray answerParams = new JSONArray();
				for (String key : answer.keySet()) {
					answerParams.put(new JSONObject().put("_key", key).put("_value", answer.get(key)));
				}
				mission.put("Params", answerParams);
				mission.put("JsonPacket", answerPackets.length() > 0 ? answerPackets.toString() : "");
				mission.put("Result", 1);
				mission.put("Message", "");
			} catch (Exception e) {
				mission.put("Result", 2);
				mission.put("Message", e.getMessage());
			}
			reply(exchange, 200, mission.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			reply(exchange, 400, new byte[0]);
		}
	}

	private static JSONObject params(JSONObject mission) throws JSONException {
		JSONObject params = new JSONObject();
		JSONArray array = mission.optJSONArray("Params");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject param = array.getJSONObject(i);
			params.put(param.getString("_key"), param.opt("_value"));
		}
		return params;
	}

	private Properties release() throws IOException {
		Properties release = new Properties();
		try (InputStreamReader reader = new InputStreamReader(
				new FileInputStream(new File(mDataFolder, "release.properties")), StandardCharsets.UTF_8)) {
			release.load(reader);
		}
		return release;
	}

	private void needUpdate(JSONObject params, JSONObject answer) throws IOException, JSONException {
		Properties release = release();
		String version = release.getProperty("Version", "");
		boolean needUpdate = !version.equals(params.optString("OldVersion", ""));
		answer.put("NeedUpdate", needUpdate);
		if (needUpdate) {
			answer.put("NewVersion", version);
			answer.put("UpgradeMode", Integer.parseInt(release.getProperty("UpgradeMode", "0")));
			answer.put("Changelog", release.getProperty("Changelog", ""));
			answer.put("FileNames", release.getProperty("FileNames", ""));
		}
	}

	/** A file of the release, in the data folder's MPos/. */
	private File releaseFile(String name) {
		return new File(mDataFolder, "MPos/" + name);
	}

	private void downLoad(JSONObject params, JSONObject answer) throws IOException, JSONException {
		String name = params.optString("FileName", "");
		File file = releaseFile(name);
		if (!file.isFile()) {
			throw new IOException("文件不存在：" + name);
		}
		answer.put("Bytes", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
	}

	/**
	 * The sync business: keeps the uploaded rows, answers the server's config of the asked table
	 * and the rows edited since the client's last download; without a client config, the list of
	 * the enterprise's configs.
	 */
	private synchronized void sync(JSONObject params, JSONObject packets, JSONObject answer,
			JSONObject answerPackets) throws IOException, JSONException {
		String enterprise = params.optString("$EnterpriseCode", "");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		answer.put("CloudTime", now);
		answer.put("LastDownloadTime", now);
		JSONArray configs = new JSONArray();
		JSONArray allConfigs = rows("SysSync");
		for (int i = 0; i < allConfigs.length(); i++) {
			if (enterprise.equals(allConfigs.getJSONObject(i).optString("EnterpriseCode"))) {
				configs.put(allConfigs.getJSONObject(i));
			}
		}
		JSONArray asked = packets.optJSONArray("SysSync");
		int kept = 0;
		if (asked == null || asked.length() == 0) {
			JSONObject own = config(configs, "SysSync");
			if (own != null) {
				answerPackets.put("SysSync", new JSONArray().put(own));
			}
			answerPackets.put("SyncEntites", configs);
		} else {
			JSONObject client = asked.getJSONObject(0);
			JSONObject config = config(configs, client.optString("DTable"));
			if (config != null) {
				String table = config.getString("DTable");
				JSONArray rows = rows(table);
				JSONArray uploads = packets.optJSONArray("SyncEntites");
				String[] keys = config.optString("DColumnKeys", "").split(",");
				for (int i = 0; uploads != null && i < uploads.length(); i++) {
					if (keep(rows, uploads.getJSONObject(i), keys)) {
						kept++;
					}
				}
				if (kept > 0) {
					Files.write(new File(mDataFolder, "sync/" + table + ".json").toPath(),
							rows.toString().getBytes(StandardCharsets.UTF_8));
				}
				answerPackets.put("SysSync", new JSONArray().put(config));
				if ("1".equals(config.optString("NeedDownload"))) {
					String since = client.optString("LastDownloadTime", "");
					JSONArray held = "SysSync".equals(table) ? configs : rows;
					JSONArray edited = new JSONArray();
					for (int i = 0; i < held.length(); i++) {
						if (held.getJSONObject(i).optString("EditTime").compareTo(since) > 0) {
							edited.put(held.getJSONObject(i));
						}
					}
					answerPackets.put("SyncEntites", edited);
				}
			}
		}
		answer.put("UploadEntites", kept);
	}

	private JSONArray rows(String table) throws IOException, JSONException {
		File file = new File(mDataFolder, "sync/" + table + ".json");
		if (!file.isFile()) {
			return new JSONArray();
		}
		return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	private static JSONObject config(JSONArray configs, String table) throws JSONException {
		for (int i = 0; i < configs.length(); i++) {
			if (table.equals(configs.getJSONObject(i).optString("DTable"))) {
				return configs.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Puts the uploaded row in place of the held row with the same keys, unless the held one is
	 * newer.
	 */
	private static boolean keep(JSONArray rows, JSONObject upload, String[] keys) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject held = rows.getJSONObject(i);
			boolean same = true;
			for (String key : keys) {
				same = same && held.optString(key).equals(upload.optString(key));
			}
			if (same) {
				if (held.optString("EditTime").compareTo(upload.optString("EditTime")) > 0) {
					return false;
				}
				rows.put(i, upload);
				return true;
			}
		}
		rows.put(upload);
		return true;
	}
}

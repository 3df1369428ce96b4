package com.action.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Stands in for the WiFi camera's network side, as the app uses it (the camera itself is not rebuilt):
 * FTP on port 21 (user root, password root) for listing and deleting, HTTP on port 80 serving the same
 * paths for thumbnails, previews, downloads and video probing, and TCP port 6667 answering the version
 * probe 5A 06 00 00 00 41 (FileUtils.getVersion) and the app's other commands.
 * The served directory stands for the camera's file system root: its media sits under
 * tmp/ftp/SDdisk/DCIM/<folder>/<file>, the path the app asks for over FTP and HTTP.
 */
public class CameraStandIn {

	/** Where the camera keeps its media, relative to its file system root. */
	public static final String DCIM = "tmp/ftp/SDdisk/DCIM";
	/** The sample media shipped with the stand-in, laid out as the camera's DCIM folder. */
	public static final File MEDIA = new File("stubs/camera/media");

	/** The camera's firmware version, the first byte of its answer to the probe. */
	static final int VERSION = 1;
	private static final byte[] PROBE = { 0x5A, 0x06, 0x00, 0x00, 0x00, 0x41 };

	private FtpServer ftpServer;
	private HttpServer httpServer;
	private ExecutorService httpThreads;
	private ServerSocket commandServer;
	private Thread acceptThread;
	private final Set<Socket> commandClients = new HashSet<Socket>();

	/**
	 * Serves root (the camera's file system root) on host: FTP on 21, HTTP on 80, commands on 6667.
	 */
	public void start(String host, File root) throws IOException {
		try {
			startFtp(host, root);
		} catch (FtpException e) {
			throw new IOException("FTP on " + host + ":21", e);
		}
		startHttp(host, root);
		startCommands(host);
	}

	/** Closes all three servers and the open command connections. */
	public void stop() {
		if (ftpServer != null) {
			ftpServer.stop();
			ftpServer = null;
		}
		if (httpServer != null) {
			httpServer.stop(0);
			httpThreads.shutdownNow();
			httpServer = null;
		}
		if (commandServer != null) {
			try {
				commandServer.close();
				acceptThread.join(); // the port is free only once accept() has returned
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
			commandServer = null;
			synchronized (commandClients) {
				for (Socket client : commandClients) {
					try {
						client.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				commandClients.clear();
			}
		}
	}

	private void startFtp(String host, File root) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress(host);
		listenerFactory.setPort(21);
		serverFactory.addListener("default", listenerFactory.createListener());

		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("root");
		user.setPassword("root");
		user.setHomeDirectory(root.getAbsolutePath());
		List<Authority> authorities = new ArrayList<Authority>();
		authorities.add(new WritePermission());
		authorities.add(new ConcurrentLoginPermission(0, 0));
		user.setAuthorities(authorities);
		userManager.save(user);
		serverFactory.setUserManager(userManager);

		ftpServer = serverFactory.createServer();
		ftpServer.start();
	}

	private void startHttp(String host, final File root) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress(host, 80), 0);
		httpServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath());
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				exchange.sendResponseHeaders(200, file.length());
				OutputStream body = exchange.getResponseBody();
				Files.copy(file.toPath(), body);
				body.close();
			}
		});
		httpThreads = Executors.newCachedThreadPool();
		httpServer.setExecutor(httpThreads);
		httpServer.start();
	}

	private void startCommands(String host) throws IOException {
		commandServer = new ServerSocket(6667, 50, InetAddress.getByName(host));
		final ServerSocket server = commandServer;
		acceptThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					final Socket client;
					try {
						client = server.accept();
					} catch (IOException e) {
						return; // closed by stop()
					}
					synchronized (commandClients) {
						commandClients.add(client);
					}
					Thread clientThread = new Thread(new Runnable() {
						@Override
						public void run() {
							answerCommands(client);
						}
					}, "camera-6667-client");
					clientThread.setDaemon(true);
					clientThread.start();
				}
			}
		}, "camera-6667");
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	/**
	 * Answers each command as it arrives: the version probe with the version byte (the app reads 5 bytes
	 * and takes the first), any other command with an acknowledgement that echoes it.
	 */
	private void answerCommands(Socket client) {
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			byte[] command = new byte[256];
			int length;
			while ((length = in.read(command)) > 0) {
				if (Arrays.equals(Arrays.copyOf(command, length), PROBE)) {
					out.write(new byte[] { (byte) VERSION, 0, 0, 0, 0 });
				} else {
					out.write(command, 0, length);
				}
				out.flush();
			}
		} catch (IOException e) {
			// the app or stop() closed the connection
		} finally {
			synchronized (commandClients) {
				commandClients.remove(client);
			}
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the shipped media into a fresh temporary directory laid out as the camera's file system
	 * (root/tmp/ftp/SDdisk/DCIM/<folder>/<file>) and returns that root, so deletes never touch the
	 * shipped files. MEDIA is resolved against the working directory (the project's top).
	 */
	public static File copyMedia() throws IOException {
		if (!MEDIA.isDirectory()) {
			throw new FileNotFoundException(MEDIA.getAbsolutePath());
		}
		File root = Files.createTempDirectory("camera").toFile();
		copyFolder(MEDIA, new File(root, DCIM));
		return root;
	}

	private static void copyFolder(File from, File to) throws IOException {
		to.mkdirs();
		for (File file : from.listFiles()) {
			File target = new File(to, file.getName());
			if (file.isDirectory()) {
				copyFolder(file, target);
			} else {
				Files.copy(file.toPath(), target.toPath());
			}
		}
	}

	/**
	 * Serves a scratch copy of the shipped media on -Dcamera.host (default 127.0.0.1) until killed.
	 */
	public static void main(String[] args) throws Exception {
		String host = System.getProperty("camera.host", "127.0.0.1");
		File root = copyMedia();
		new CameraStandIn().start(host, root);
		System.out.println("camera stand-in on " + host + " (ftp 21, http 80, 6667) serving "
				+ new File(root, DCIM));
	}
}

/*
 * Serves bytes from a map over a loopback HTTP server, and files from an in-process FTP server.
 * Downloader saves into a temporary folder, and the tests check where files land and that archives
 * are expanded. They also check that errors give an IOException and that nothing is written
 * outside the folder. Each test fills the map before it downloads, and the HTTP server is started
 * before each test and stopped after it.
 */
package ca.talralix.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class DownloaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Maps a URL path to its response body; a path absent from the map gets a 404.
	 */
	private final Map<String, byte[]> served = new HashMap<>();
	private HttpServer http;
	private File out;

	@Before
	public void serve() throws IOException {
		// Port 0 lets the system pick a free port, which url() reads back.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			// A length of -1 sends the headers with no body for the 404.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		out = tmp.newFolder("out");
	}

	@After
	public void stop() {
		http.stop(0);
	}

	private URL url(String path) throws IOException {
		return new URL("http://localhost:" + http.getAddress().getPort() + path);
	}

	private String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(out, path).toPath()));
	}

	@Test
	public void savesTheUrlPathUnderTheFolder() throws Exception {
		// The URL path is mirrored under the target folder.
		served.put("/a/b/c.txt", "abc".getBytes());
		served.put("/", "root".getBytes());
		new Downloader().get(url("/a/b/c.txt"), out);
		assertEquals("abc", read("a/b/c.txt"));
		new Downloader().get(url("/"), out);
		// A URL whose path is only "/" is saved under the name "downloadedfile".
		assertEquals("root", read("downloadedfile"));
	}

	@Test
	public void expandsZipTarTarGzAndGz() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("fromzip.txt"));
			z.write("zip".getBytes());
		}
		served.put("/x/files.zip", zip.toByteArray());
		served.put("/x/files.tar", tar("fromtar.txt", "tar"));
		served.put("/x/files.tar.gz", gzip(tar("fromtgz.txt", "tgz")));
		served.put("/x/notes.txt.gz", gzip("gz".getBytes()));
		// Each archive is expanded into the x folder, and the .gz file loses its .gz suffix.
		for (String path : served.keySet())
			new Downloader().get(url(path), out);

		assertEquals("zip", read("x/fromzip.txt"));
		assertEquals("tar", read("x/fromtar.txt"));
		assertEquals("tgz", read("x/fromtgz.txt"));
		assertEquals("gz", read("x/notes.txt"));
		// Only the four extracted files remain, so no archive is kept.
		assertEquals(4, new File(out, "x").list().length);

		// A .Z file is refused with a message about compress.
		served.put("/old.Z", "compressed".getBytes());
		try {
			new Downloader().get(url("/old.Z"), out);
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("compress"));
		}
	}

	private static byte[] tar(String name, String content) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		TarOutputStream tar = new TarOutputStream(bytes);
		TarEntry e = new TarEntry(name);
		// The tar header records the size, so it is set before the bytes are written.
		e.setSize(content.length());
		tar.putNextEntry(e);
		tar.write(content.getBytes());
		tar.closeEntry();
		tar.close();
		return bytes.toByteArray();
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream writes the gzip trailer, so the bytes are taken only after the try
		// block.
		try (OutputStream gz = new GZIPOutputStream(bytes)) {
			gz.write(data);
		}
		return bytes.toByteArray();
	}

	@Test
	public void ftpWildcardRetrievesOnlyTheMatchingFiles() throws Exception {
		File root = tmp.newFolder("ftproot");
		File pub = new File(root, "pub");
		pub.mkdir();
		for (String name : new String[] { "hum1.txt", "hum2.txt", "other.txt" })
			Files.write(new File(pub, name).toPath(), name.getBytes());

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// The URL below gives no port, so the server listens on the standard FTP port 21.
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser anonymous = new BaseUser();
		// The anonymous user's home is the root folder, so /pub in the URL is the pub folder made
		// above.
		anonymous.setName("anonymous");
		anonymous.setHomeDirectory(root.getPath());
		users.save(anonymous);
		factory.setUserManager(users);
		FtpServer ftp = factory.createServer();
		ftp.start();
		try {
			// The * wildcard matches hum1.txt and hum2.txt but not other.txt, and the matches are
			// saved under pub.
			new Downloader().get(new URL("ftp://localhost/pub/hum*"), out);
		} finally {
			ftp.stop();
		}
		assertEquals(Arrays.asList("hum1.txt", "hum2.txt"), sorted(new File(out, "pub").list()));
		assertEquals("hum2.txt", read("pub/hum2.txt"));
	}

	private static java.util.List<String> sorted(String[] names) {
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	@Test
	public void errorsGiveIOExceptionAndWriteNothingOutside() throws Exception {
		served.put("/escape.txt", "escaped".getBytes());
		// These are a 404 and a path whose .. segments climb above the folder.
		String[] bad = { "/missing.txt", "/a/../../escape.txt" };
		for (String path : bad) {
			try {
				new Downloader().get(url(path), out);
				fail(path);
			} catch (IOException expected) {
			}
		}
		try {
			// The target is a plain file, not a folder.
			new Downloader().get(url("/escape.txt"), tmp.newFile("plain"));
			fail();
		} catch (IOException expected) {
		}
		// Nothing was written beside out and plain, nor inside out.
		assertEquals(Arrays.asList("out", "plain"), sorted(tmp.getRoot().list()));
		assertEquals(0, out.list().length);
	}
}

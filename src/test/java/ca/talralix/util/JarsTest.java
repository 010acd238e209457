package ca.talralix.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** JarInfo's manifest reading and JarLoader's class loading from jars in folders. */
public class JarsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call creates a new temporary file, so every test jar is separate and is removed with
	 * the folder.
	 */
	private File jar(String date) throws Exception {
		Manifest m = new Manifest();
		Attributes a = m.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.put(Attributes.Name.IMPLEMENTATION_TITLE, "Title");
		a.put(Attributes.Name.IMPLEMENTATION_VERSION, "1.2");
		// The vendor is left empty on purpose, because the test below expects getVendor to give
		// null for it.
		a.put(Attributes.Name.IMPLEMENTATION_VENDOR, "");
		a.putValue("Copyright", "(c) Us");
		a.putValue("Date", date);
		File f = tmp.newFile();
		// Closing at once writes a jar that holds only the manifest.
		new JarOutputStream(new FileOutputStream(f), m).close();
		return f;
	}

	@Test
	public void jarInfoReadsTheManifest() throws Exception {
		JarInfo ji = new JarInfo(jar("2004-05-06 12:00 GMT").getPath());
		assertEquals("Title", ji.getTitle());
		assertEquals("1.2", ji.getVersion());
		assertNull(ji.getVendor());
		assertEquals("(c) Us", ji.getCopyright());
		assertEquals("2004-05-06", ji.getDate("yyyy-MM-dd"));
	}

	@Test
	public void jarInfoParsesEachDateFormat() throws Exception {
		String[] dates = { "2004-05-06 12:00", "2004-05-06", "May 06, 2004 12:00 GMT",
				"May 06, 2004 12:00", "May 06, 2004" };
		for (String d : dates)
			assertEquals(d, "2004-05-06", new JarInfo(jar(d).getPath()).getDate("yyyy-MM-dd"));
		// A date in none of the accepted layouts makes getDate give null rather than throw.
		assertNull(new JarInfo(jar("someday").getPath()).getDate());
	}

	@Test
	public void jarLoaderDefinesClassesFromJarsInFolders() throws Exception {
		File src = tmp.newFolder("src");
		File java = new File(src, "Hello.java");
		Files.write(java.toPath(),
				"package p; public class Hello { public String toString() { return \"hi\"; } }".getBytes());
		// A return of 0 means the compile succeeded; the class file goes under src/p because of
		// its package.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(), java.getPath()));

		File lib = tmp.newFolder("lib");
		// This file is not a jar, so the loader must skip it while scanning the folder.
		Files.write(new File(lib, "notes.txt").toPath(), "not a jar".getBytes());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(lib, "a.jar")))) {
			out.putNextEntry(new JarEntry("p/Hello.class"));
			out.write(Files.readAllBytes(new File(src, "p/Hello.class").toPath()));
		}

		// A folder that does not exist is passed too, and the load must still succeed.
		JarLoader loader = new JarLoader(new File[] { lib, new File(lib, "missing") });
		Class<?> c = loader.loadClass("p.Hello");
		// The class must be defined by this loader itself, not found through a parent loader.
		assertSame(loader, c.getClassLoader());
		assertEquals("hi", c.getDeclaredConstructor().newInstance().toString());
		try {
			loader.loadClass("p.Missing");
			fail();
		} catch (ClassNotFoundException expected) {
		}
	}
}

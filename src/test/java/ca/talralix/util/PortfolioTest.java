/*
 * Round-trips a Portfolio through a zip file. Leaves and portfolio properties are stored, one leaf
 * is replaced and stored again, and everything is loaded into a fresh instance.
 */
package ca.talralix.util;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PortfolioTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storeThenLoadGivesTheSameLeavesAndProperties() throws Exception {
		File f = new File(tmp.getRoot(), "store.zip");
		Portfolio p = new Portfolio(f);
		p.setProperty("owner", "me");
		Properties props = new Properties();
		props.setProperty("kind", "list");
		p.addLeaf(new Portfolio.Leaf("numbers", Arrays.asList(1, 2, 3), props));
		p.addLeaf(new Portfolio.Leaf("plain", "text", null));
		p.store();
		// a second store replaces the existing file
		p.addLeaf(new Portfolio.Leaf("plain", "newer", null));
		p.store();
		// Only the zip remains after the second store, so no side files are left in the folder.
		assertEquals(Arrays.asList("store.zip"), Arrays.asList(tmp.getRoot().list()));

		Portfolio q = new Portfolio(f);
		q.load();
		assertEquals("me", q.getProperty("owner"));
		assertEquals(Arrays.asList(1, 2, 3), q.getLeaf("numbers").getObject());
		assertEquals("list", q.getLeaf("numbers").getProperties().getProperty("kind"));
		assertEquals("newer", q.getLeaf("plain").getObject());
		// A leaf stored with null properties still has null properties after loading.
		assertNull(q.getLeaf("plain").getProperties());
	}

	@Test(expected = RuntimeException.class)
	public void theNamePropertiesIsReserved() {
		// The leaf name properties is refused with a RuntimeException.
		new Portfolio(new File("x")).addLeaf(new Portfolio.Leaf("properties", "v", null));
	}
}

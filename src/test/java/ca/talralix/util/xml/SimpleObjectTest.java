/*
 * Parses a small XML document with SimpleObject and checks the resulting Node tree. It tests a
 * save and reparse, a validating parse whose DTD is taken from the folder named by a system
 * property, and a deep clone. It also tests the rules that getChild and addChild enforce.
 */
package ca.talralix.util.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ca.talralix.util.xml.SimpleObject.Node;

public class SimpleObjectTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The text uses the entities for &, <, and ", so the parser's unescaping and the saver's
	 * escaping are both exercised.
	 */
	private static final String PEOPLE = "<people>\n"
			+ "  <person id=\"1\">Ann &amp; Bob</person>\n"
			+ "  <person id=\"2\" note=\"a&lt;b&amp;&quot;c&quot;\">x &lt; y</person>\n"
			+ "  <group/>\n"
			+ "</people>\n";

	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private static void assertPeople(Node root) {
		assertEquals("people", root.getName());
		Node[] people = root.getChildren("person");
		assertEquals(2, people.length);
		assertEquals("1", people[0].getAttribute("id"));
		assertEquals("Ann & Bob", people[0].getValue());
		assertEquals("a<b&\"c\"", people[1].getAttribute("note"));
		assertEquals("x < y", people[1].getValue());
		// An empty element gives an empty string, not null.
		assertEquals("", root.getChild("group").getValue());
	}

	@Test
	public void savedTreeParsesAgainWithTheSameContent() throws Exception {
		SimpleObject so = new SimpleObject(write("people.xml", "<?xml version=\"1.0\"?>\n" + PEOPLE));
		assertPeople(so.getRoot());

		File saved = new File(tmp.getRoot(), "saved.xml");
		so.save(saved);
		// An empty element is written back in its short form.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("<group/>"));
		assertPeople(new SimpleObject(saved).getRoot());
	}

	@Test
	public void validatingParseReadsTheDtdFromTheDtdPath() throws Exception {
		File dtds = tmp.newFolder("dtds");
		Files.write(new File(dtds, "people.dtd").toPath(), ("<!ELEMENT people (person*)>\n"
				+ "<!ELEMENT person (#PCDATA)>\n"
				+ "<!ATTLIST person id CDATA #REQUIRED note CDATA #IMPLIED kind CDATA \"human\">\n").getBytes());
		// The DOCTYPE gives a remote system ID, yet people.dtd must be read from this folder.
		System.setProperty("ca.talralix.util.xml.DTDPath", dtds.getPath());
		try {
			// <group/> is not declared: the error is logged and the parse goes on
			File doc = write("doc.xml", "<?xml version=\"1.0\"?>\n"
					+ "<!DOCTYPE people SYSTEM \"http://dtd.example/people.dtd\">\n" + PEOPLE);
			Node root = new SimpleObject(doc, true).getRoot();
			assertPeople(root);
			// kind is not in the document; its value comes from the default declared in the DTD.
			assertEquals("human", root.getChildren("person")[1].getAttribute("kind"));
		} finally {
			// The property is cleared so that later tests parse without a DTD folder.
			System.clearProperty("ca.talralix.util.xml.DTDPath");
		}
	}

	@Test
	public void cloneIsDeepAndTheTreeRulesHold() throws Exception {
		SimpleObject so = new SimpleObject(write("people.xml", PEOPLE));
		SimpleObject copy = (SimpleObject) so.clone();
		copy.getRoot().getChild("group").setValue("changed");
		assertEquals("", so.getRoot().getChild("group").getValue());
		// Cloned children point to the cloned parent, not the original.
		assertSame(copy.getRoot(), copy.getRoot().getChild("group").getParent());

		// getChild throws both for a name that matches two children and for a name that matches
		// none.
		for (String name : new String[] { "person", "nobody" }) {
			try {
				so.getRoot().getChild(name);
				fail(name);
			} catch (UnsupportedOperationException expected) {
			}
		}
		try {
			// A node that already belongs to another tree is refused.
			copy.getRoot().addChild(so.getRoot().getChild("group"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}

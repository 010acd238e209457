/*
 * Calls the exception dialogs on a background thread, because each call blocks until its modal
 * dialog closes. SwingDriver then inspects the message label, the details text, the Report button,
 * Copy and Save. One test sends a report to a local tracker server through HTTP proxy settings,
 * and another checks the default address strings.
 */
package ca.talralix.util;

import static ca.talralix.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import helma.xmlrpc.WebServer;
import tracker.TrackerStandIn;

public class ExceptionViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The exception is created when the test class loads, so its stack trace names
	 * ExceptionViewerTest.
	 */
	private static final Exception BOOM = new IllegalStateException("Boom");

	private static Thread inBackground(Runnable r) {
		Thread t = new Thread(r);
		t.start();
		return t;
	}

	/**
	 * Close should end the dialog call, and the background thread must finish within 5 s.
	 */
	private static void closeAndJoin(Dialog d, Thread t) throws Exception {
		click(d, "Close");
		t.join(5000);
		assertFalse(t.isAlive());
	}

	private static JTextArea details(Dialog d) throws Exception {
		// Show Details is clicked and waited for on the event thread, so the text area is showing
		// when it is read.
		onEdt(() -> button(d, "Show Details").doClick());
		JTextArea area = find(d, JTextArea.class, x -> true);
		assertTrue(area.isShowing());
		return area;
	}

	@Test
	public void errorDialogShowsTheMessageAndDetails() throws Exception {
		Thread t = inBackground(() -> ExceptionViewer.showErrorDialog(BOOM));
		Dialog d = waitForDialog("Error");
		assertNotNull(find(d, JLabel.class, l -> "Boom".equals(l.getText())));
		assertTrue(button(d, "Report...").isVisible());
		String text = details(d).getText();
		// The details open with the exception's toString, then its trace, and include a System
		// line with os.arch.
		assertTrue(text, text.startsWith("java.lang.IllegalStateException: Boom"));
		assertTrue(text, text.contains("at ca.talralix.util.ExceptionViewerTest"));
		assertTrue(text, text.contains("System: " + System.getProperty("os.arch")));
		closeAndJoin(d, t);
	}

	@Test
	public void warningWithoutMessageOrAddressShowsSpareTextAndNoReport() throws Exception {
		Thread t = inBackground(() -> ExceptionViewer.showWarningDialog(new RuntimeException(), (String) null));
		Dialog d = waitForDialog("Warning");
		assertNotNull(find(d, JLabel.class, l -> "Sorry, no information available!".equals(l.getText())));
		// With a null address and no message, a fixed text replaces the message and Report stays
		// hidden.
		assertFalse(button(d, "Report...").isVisible());
		closeAndJoin(d, t);
	}

	@Test
	public void saveWritesAndCopyCopiesTheDetails() throws Exception {
		Thread t = inBackground(() -> ExceptionViewer.showErrorDialog(BOOM));
		Dialog d = waitForDialog("Error");
		String text = details(d).getText();

		onEdt(() -> button(d, "Copy").doClick());
		// Copy places exactly the details text on the system clipboard.
		assertEquals(text, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		click(d, "Save...");
		JFileChooser fc = find(waitForDialog("Save"), JFileChooser.class, x -> true);
		onEdt(() -> {
			fc.setSelectedFile(new File(tmp.getRoot(), "report"));
			fc.approveSelection();
		});
		File saved = new File(tmp.getRoot(), "report.txt");
		// The file is written after the chooser closes, so the test polls up to 5 s for it to
		// fill; the chooser adds .txt to the name.
		for (int i = 0; i < 100 && saved.length() == 0; i++)
			Thread.sleep(50);
		assertEquals(text + System.getProperty("line.separator"),
				new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
		closeAndJoin(d, t);
	}

	@Test
	public void reportSendsAnIssueToTheTracker() throws Exception {
		int port;
		// Opening and closing a socket on port 0 finds a free port for the tracker.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		TrackerStandIn tracker = new TrackerStandIn();
		WebServer server = TrackerStandIn.start(port, tracker);
		// These proxy settings send the report's HTTP request to the tracker on that port.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			Thread t = inBackground(() -> ExceptionViewer.showErrorDialog(BOOM, "helpdesk"));
			Dialog d = waitForDialog("Error");
			String text = details(d).getText();
			click(d, "Report...");
			Dialog send = waitForDialog("Send Report");
			// 14 characters of text plus 100 x's make 114, more than the 80 kept for the summary.
			String line = "Crash on load " + new String(new char[100]).replace('\0', 'x');
			onEdt(() -> {
				find(send, JTextField.class, x -> true).setText("Tester");
				find(send, JTextArea.class, x -> true).setText("\n  \n" + line + "\nmore");
			});
			click(send, "Send");
			t.join(10000);
			assertFalse(t.isAlive());

			List issues = tracker.getIssues();
			assertEquals(1, issues.size());
			List issue = (List) issues.get(0);
			assertEquals("Tester", issue.get(0));
			// Field 0 is the name, and field 1 is the first non-blank line cut to 80 characters.
			assertEquals(line.substring(0, 80), issue.get(1));
			assertEquals("DISCOVERYspace", issue.get(2));
			String message = (String) issue.get(4);
			// Field 4 holds the description and the details text.
			assertTrue(message, message.contains(line + "\nmore"));
			assertTrue(message, message.contains(text));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.shutdown();
		}
	}

	@Test
	public void defaultAddressesMustParse() {
		// Addresses are checked when set: a space or a doubled @ is refused, and a bare name or a
		// name with a domain is accepted.
		try {
			ExceptionViewer.setDefaultEmailTo("a b");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			ExceptionViewer.setDefaultEmailFrom("x@@y");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		ExceptionViewer.setDefaultEmailTo("helpdesk");
		ExceptionViewer.setDefaultEmailTo("helpdesk@mail.example");
	}
}

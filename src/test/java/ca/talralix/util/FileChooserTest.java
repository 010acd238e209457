/*
 * Runs each chooser call in a CompletableFuture, because the call blocks on modal dialogs.
 * Meanwhile the test thread finds the dialogs by title and approves files or clicks prompt
 * buttons. The recursive lookups and the constructor check run directly.
 */
package ca.talralix.util;

import static ca.talralix.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileChooserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Finds the JFileChooser in the dialog with this title, selects one file or several, and
	 * approves on the event thread.
	 */
	private static void approve(String title, File... files) throws Exception {
		JFileChooser fc = find(waitForDialog(title), JFileChooser.class, x -> true);
		onEdt(() -> {
			if (files.length > 1)
				fc.setSelectedFiles(files);
			else
				fc.setSelectedFile(files[0]);
			fc.approveSelection();
		});
	}

	private static <T> T result(CompletableFuture<T> f) throws Exception {
		// Waits at most 10 s for the chooser call to return.
		return f.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void saveAppendsTheExtensionAndCreatesAMissingFolder() throws Exception {
		CompletableFuture<File> f = CompletableFuture.supplyAsync(() -> FileChooser.getFileForSaving(null, "txt", "Text"));
		// The chosen folder new/sub does not exist, and the name has no extension.
		approve("Save", new File(tmp.getRoot(), "new/sub/report"));
		click(waitForDialog("Path Not Found!"), "Create Path");
		// The extension is added, and Create Path has made the missing folders.
		File expected = new File(tmp.getRoot(), "new/sub/report.txt");
		assertEquals(expected, result(f));
		assertTrue(expected.getParentFile().isDirectory());
	}

	@Test
	public void saveOverAnExistingFileAsksToOverwrite() throws Exception {
		File existing = tmp.newFile("exists.txt");
		CompletableFuture<File> f = CompletableFuture.supplyAsync(() -> FileChooser.getFileForSaving(null, "txt", "Text"));
		approve("Save", existing);
		click(waitForDialog("File Exists!"), "Overwrite");
		assertEquals(existing, result(f));
	}

	@Test
	public void openingAMissingFileOffersBrowseOrCancel() throws Exception {
		CompletableFuture<File> f = CompletableFuture.supplyAsync(() -> FileChooser.getFileForOpening(null));
		approve("Open", new File(tmp.getRoot(), "missing.txt"));
		java.awt.Dialog prompt = waitForDialog("File Not Found!");
		// Only checks that Browse is offered.
		button(prompt, "Browse");
		click(prompt, "Cancel");
		assertNull(result(f));
	}

	@Test
	public void escapeOnAPromptCancels() throws Exception {
		CompletableFuture<File> f = CompletableFuture.supplyAsync(() -> FileChooser.getFileForOpening(null));
		approve("Open", new File(tmp.getRoot(), "missing.txt"));
		AbstractButton browse = button(waitForDialog("File Not Found!"), "Browse");
		// Escape pressed on a prompt button acts as Cancel, so the call returns null.
		onEdt(() -> browse.dispatchEvent(new KeyEvent(browse, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		assertNull(result(f));
	}

	@Test
	public void openingSeveralFilesReturnsThemAll() throws Exception {
		File a = tmp.newFile("a.txt"), b = tmp.newFile("b.txt");
		CompletableFuture<File[]> f = CompletableFuture.supplyAsync(() -> FileChooser.getFilesForOpening(null, tmp.getRoot().getPath()));
		approve("Open", a, b);
		// The files come back in the order they were selected.
		assertEquals(Arrays.asList(a, b), Arrays.asList(result(f)));
	}

	@Test
	public void recursiveLookupsFindFilesFoldersOrBoth() throws Exception {
		File b = tmp.newFolder("a", "b");
		File x = tmp.newFile("a/x.txt");
		File y = tmp.newFile("a/b/y.txt");
		File root = tmp.getRoot();
		// Each pattern is matched against full paths, and only files end in .txt, so folders a and
		// b are not returned.
		assertEquals(set(x, y), set(FileChooser.recursiveFileLookup(root, "\\.txt$")));
		// [/\\] matches either separator, so the pattern works with either platform's paths. The
		// dir lookup keeps only the folder b, while recursiveLookup keeps both b and x.txt.
		assertEquals(set(b), set(FileChooser.recursiveDirLookup(root, "[/\\\\](b|x\\.txt)$")));
		assertEquals(set(b, x), set(FileChooser.recursiveLookup(root, "[/\\\\](b|x\\.txt)$")));
	}

	private static HashSet<File> set(File... files) {
		return new HashSet<>(Arrays.asList(files));
	}

	@Test(expected = RuntimeException.class)
	public void mixedExtensionAndDescriptionTypesAreRefused() {
		// A string extension with an array of descriptions is refused.
		new FileChooser("txt", new String[] { "Text" });
	}
}

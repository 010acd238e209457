/*
 * Checks Printer two ways. The first test goes end to end through the print dialog, using the file
 * print service registered under stubs, which writes PostScript to the path in printer.file. The
 * second calls print directly on image graphics and checks the pixels, both scaled to the
 * imageable area and at natural size.
 */
package ca.talralix.util;

import static ca.talralix.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrinterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static JPanel panel() {
		JPanel p = new JPanel();
		p.setBackground(Color.RED);
		p.add(new JLabel("Printed label"));
		p.setSize(200, 100);
		p.doLayout();
		return p;
	}

	@Test
	public void printComponentPrintsTheChosenPrinterPage() throws Exception {
		File ps = new File(tmp.getRoot(), "page.ps");
		System.setProperty("printer.file", ps.getPath());
		// printComponent does not return until the dialog is answered, so it runs on its own
		// thread while this thread presses Print.
		Thread t = new Thread(() -> {
			try {
				Printer.printComponent(panel());
			} catch (Exception x) {
				throw new RuntimeException(x);
			}
		});
		t.start();
		Dialog d = waitForDialog("Print");
		JComboBox printers = find(d, JComboBox.class, x -> true);
		// The file service must be the only printer offered.
		assertEquals(1, printers.getItemCount());
		click(d, "Print");
		// The join waits at most 30 seconds, and the next line fails the test if printing is still
		// running.
		t.join(30000);
		assertFalse(t.isAlive());
		String text = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
		assertTrue(text.startsWith("%!PS-Adobe-3.0"));
		// The output must hold exactly one page.
		assertTrue(text.contains("%%Page: 1 1"));
		assertTrue(text.contains("showpage"));
	}

	@Test
	public void printPaintsPageZeroScaledToTheImageableArea() {
		JPanel p = panel();
		Printer printer = new Printer(p);
		PageFormat page = new PageFormat();
		int x = (int) page.getImageableX(), y = (int) page.getImageableY();
		// The default PageFormat is Letter with 1-inch margins, giving an imageable area of 468 by
		// 648 from (72, 72). The scale is min(468/200, 648/100) = 2.34, so the 200-wide panel
		// prints 468 wide.
		double scale = Math.min(page.getImageableWidth() / 200, page.getImageableHeight() / 100);

		BufferedImage scaled = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		assertEquals(Printable.PAGE_EXISTS, printer.print(g, page, 0));
		assertEquals(Color.RED.getRGB(), scaled.getRGB(x + 1, y + 1));
		assertEquals(Color.RED.getRGB(), scaled.getRGB(x + (int) (200 * scale) - 2, y + 10));
		// Past the scaled right edge nothing is painted, so the pixel keeps the image's initial
		// black.
		assertEquals(0xff000000, scaled.getRGB(x + (int) (200 * scale) + 2, y + 10));
		// Only page 0 exists; any later index gives NO_SUCH_PAGE.
		assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, page, 1));
		// Printing must leave double buffering on.
		assertTrue(RepaintManager.currentManager(p).isDoubleBufferingEnabled());

		printer.setScaledToPageSize(false);
		BufferedImage plain = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, printer.print(plain.createGraphics(), page, 0));
		// Unscaled, the panel covers exactly 200 by 100 points, so red stops before x + 202.
		assertEquals(Color.RED.getRGB(), plain.getRGB(x + 198, y + 98));
		assertEquals(0xff000000, plain.getRGB(x + 202, y + 10));
	}
}

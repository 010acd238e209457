/*
 * Saves a busily painted panel, shown in a frame, as JPEG at a low quality and at the default
 * quality. It then checks the image size, that the lower quality gives the smaller file, and that
 * a zero-size component is refused.
 */
package ca.talralix.util;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ComponentCaptureTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savesTheComponentAsJpegAtTheGivenQuality() throws Exception {
		// Many coloured lines give the image detail, so the file size depends on the quality
		// setting.
		JPanel panel = new JPanel() {
			protected void paintComponent(Graphics g) {
				for (int x = 0; x < getWidth(); x += 3) {
					g.setColor(new Color(x * 7 % 256, x * 13 % 256, x * 29 % 256));
					g.drawLine(x, 0, getWidth() - x, getHeight());
				}
			}
		};
		JFrame f = new JFrame();
		f.add(panel);
		f.setSize(200, 150);
		// Showing the frame gives the panel a real size to capture.
		f.setVisible(true);
		try {
			File low = tmp.newFile("low.jpg");
			File high = tmp.newFile("high.jpg");
			ComponentCapture.saveComponentImage(low, panel, 0.1f);
			ComponentCapture.saveComponentImage(high, panel);
			BufferedImage read = ImageIO.read(high);
			assertEquals(panel.getWidth(), read.getWidth());
			assertEquals(panel.getHeight(), read.getHeight());
			assertTrue(low.length() < high.length());

			// A 0x0 component has no pixels to write, so an IllegalArgumentException is expected.
			panel.setSize(0, 0);
			try {
				ComponentCapture.saveComponentImage(tmp.newFile("zero.jpg"), panel);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		} finally {
			f.dispose();
		}
	}
}

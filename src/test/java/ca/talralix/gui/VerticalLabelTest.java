/*
 * Checks VerticalLabel by painting it into an image and comparing pixels. The two turn directions
 * must differ, and switching the rotation of a built label must give the same pixels as a label
 * built that way. A second test drives the demo window's Rotate button.
 */
package ca.talralix.gui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

import ca.talralix.SwingDriver;

public class VerticalLabelTest {

	/**
	 * Paints the component off screen into an RGB image of its own size and returns the pixels row
	 * by row, so two paintings can be compared with Arrays.equals.
	 */
	static int[] pixels(JComponent c) {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
		return image.getRGB(0, 0, c.getWidth(), c.getHeight(), null, 0, c.getWidth());
	}

	private static VerticalLabel label(boolean clockwise) {
		VerticalLabel l = new VerticalLabel(clockwise, "Rotated text");
		l.setOpaque(true);
		l.setBackground(Color.WHITE);
		l.setForeground(Color.BLACK);
		// The label needs a nonzero size before it can be painted, and its preferred size is
		// already the turned one.
		l.setSize(l.getPreferredSize());
		return l;
	}

	@Test
	public void paintsTheTextTurnedEitherWay() {
		Dimension plain = new JLabel("Rotated text").getPreferredSize();
		VerticalLabel cw = label(true);
		VerticalLabel ccw = label(false);
		// The width and height are the plain label's, swapped.
		assertEquals(new Dimension(plain.height, plain.width), cw.getPreferredSize());
		assertTrue(cw.getHeight() > cw.getWidth());

		int[] clockwise = pixels(cw);
		int[] counter = pixels(ccw);
		assertFalse(Arrays.equals(clockwise, counter));
		assertFalse(Arrays.equals(counter, new int[counter.length]));
		ccw.setRotation(true);
		assertArrayEquals(clockwise, pixels(ccw));
	}

	@Test
	public void eachRotateClickOfTheDemoFlipsTheLabel() throws Exception {
		// The demo opens a frame titled "Test" that holds a VerticalLabel and a Rotate button.
		ca.talralix.gui.Test.main(new String[0]);
		JFrame f = null;
		for (Window w : Window.getWindows())
			if (w instanceof JFrame && "Test".equals(((Frame) w).getTitle()) && w.isShowing())
				f = (JFrame) w;
		try {
			VerticalLabel vl = SwingDriver.find(f, VerticalLabel.class, x -> true);
			JButton rotate = (JButton) SwingDriver.button(f, "Rotate");
			int[] start = pixels(vl);
			SwingDriver.onEdt(rotate::doClick);
			int[] once = pixels(vl);
			assertFalse(Arrays.equals(start, once));
			// A second click turns the label back, so the picture matches the start.
			SwingDriver.onEdt(rotate::doClick);
			assertArrayEquals(start, pixels(vl));
		} finally {
			f.dispose();
		}
	}
}

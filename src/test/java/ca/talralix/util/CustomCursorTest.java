/*
 * Checks the eight predefined cursors by index and name, and the null result for indexes outside 0
 * to 7. It also checks that a timed wait cursor appears and then gives back the exact cursor the
 * component had before.
 */
package ca.talralix.util;

import static org.junit.Assert.*;

import java.awt.Cursor;

import javax.swing.JPanel;

import org.junit.Test;

public class CustomCursorTest {

	@Test
	public void givesThePredefinedCursors() {
		String[] names = { "arrownorth", "arroweast", "arrowsouth", "arrowwest",
				"trianglenorth", "triangleeast", "trianglesouth", "trianglewest" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], CustomCursor.getPredefinedCursor(i).getName());
		assertEquals(names[3], CustomCursor.getPredefinedCursor(CustomCursor.ARROW_WEST).getName());
		assertNull(CustomCursor.getPredefinedCursor(8));
		assertNull(CustomCursor.getPredefinedCursor(-1));
	}

	@Test
	public void showsTheWaitCursorForAWhileThenRestores() throws InterruptedException {
		JPanel c = new JPanel();
		Cursor old = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		c.setCursor(old);
		CustomCursor.setWaitCursorFor(500, c);
		// Polls up to 1 s for the change, then up to 3 s for the restore after the 500 ms.
		for (int i = 0; i < 100 && c.getCursor() == old; i++)
			Thread.sleep(10);
		assertEquals(Cursor.WAIT_CURSOR, c.getCursor().getType());
		for (int i = 0; i < 300 && c.getCursor() != old; i++)
			Thread.sleep(10);
		assertSame(old, c.getCursor());
	}
}

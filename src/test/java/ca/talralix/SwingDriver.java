package ca.talralix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper: finds the windows and components a test drives, and clicks without blocking on a
 * modal dialog that the click opens.
 */
public class SwingDriver {

	/** Waits until the dialog is up and the events of its showing are handled. */
	public static Dialog waitForDialog(String title) throws Exception {
		// Tries up to 200 times, 50 ms apart, which is about 10 seconds before failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
					// After a pause, an empty invokeAndWait returns only once the events queued
					// before it are handled.
					Thread.sleep(200);
					onEdt(() -> {
					});
					return (Dialog) w;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog titled " + title);
	}

	/**
	 * Depth-first in component order, returning the first match. The root itself is never tested,
	 * and the result is null when nothing matches.
	 */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static AbstractButton button(Container root, String text) {
		// Button text is trimmed before it is compared.
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText().trim()));
		if (b == null)
			throw new AssertionError("No button " + text);
		return b;
	}

	/** Clicks later on the event thread, so a modal dialog opened by the click does not block. */
	public static void click(Container root, String text) {
		AbstractButton b = button(root, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	public static void onEdt(Runnable r) throws Exception {
		// Blocks until r has run on the event thread, so it must not be called from that thread.
		SwingUtilities.invokeAndWait(r);
	}
}

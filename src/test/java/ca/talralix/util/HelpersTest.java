/*
 * Checks CollectionFilter through an anonymous subclass, Stopwatch's handling of paused time, and
 * that NewLine.NEWLINE is the platform line separator.
 */
package ca.talralix.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

/** CollectionFilter, Stopwatch and NewLine. */
public class HelpersTest {

	/**
	 * Selects even integers; any element that is not an Integer would fail the cast.
	 */
	private static final CollectionFilter EVEN = new CollectionFilter() {
		public boolean select(Object o) {
			return ((Integer) o) % 2 == 0;
		}
	};

	@Test
	public void filterKeepsSelectedElementsInOrder() {
		List<Integer> from = Arrays.asList(5, 4, 3, 2, 8);
		assertEquals(Arrays.asList(4, 2, 8), EVEN.filter(from));
		// The one-argument filter returns the selected elements in order and leaves the source
		// unchanged.
		assertEquals(Arrays.asList(5, 4, 3, 2, 8), from);

		Collection<Object> to = new ArrayList<>(Arrays.asList("kept"));
		// The two-argument form appends to the given collection and returns that same collection.
		assertSame(to, EVEN.filter(from, to));
		assertEquals(Arrays.asList("kept", 4, 2, 8), to);
	}

	@Test
	public void stopwatchLeavesOutPausedTime() throws InterruptedException {
		Stopwatch w = new Stopwatch().start();
		Thread.sleep(100);
		w.stop();
		long first = w.getElapsedTime();
		Thread.sleep(300);
		// A stopped watch does not count the 300 ms pause.
		assertEquals(first, w.getElapsedTime());
		w.start();
		Thread.sleep(100);
		w.stop();
		// There are two runs of about 100 ms each, and the upper bound shuts out the pause.
		assertTrue(w.toString(), w.getElapsedTime() >= 200 && w.getElapsedTime() < 400);
		assertEquals(0, w.reset().getElapsedTime());
	}

	@Test
	public void newLineIsTheLineSeparator() {
		assertEquals(System.getProperty("line.separator"), NewLine.NEWLINE);
	}
}

/*
 * Checks the TableSelection helpers on a 10-row, 3-column JTable. Row calls select whole rows
 * across every column, column calls select whole columns across every row, and the toggles invert
 * the current selection or flip one row or column.
 */
package ca.talralix.gui;

import static org.junit.Assert.*;

import javax.swing.JTable;

import org.junit.Test;

public class TableSelectionTest {

	@Test
	public void selectsWholeRowsAndColumns() {
		JTable t = new JTable(10, 3);
		TableSelection.setRowSelection(t, 2, true);
		TableSelection.addRowSelection(t, 5);
		assertArrayEquals(new int[] { 2, 5 }, t.getSelectedRows());
		assertArrayEquals(new int[] { 0, 1, 2 }, t.getSelectedColumns());

		// Inverting rows 2 and 5 leaves the other eight of the ten rows.
		TableSelection.toggleSelection(t);
		assertArrayEquals(new int[] { 0, 1, 3, 4, 6, 7, 8, 9 }, t.getSelectedRows());
		TableSelection.toggleRowSelection(t, 0);
		TableSelection.toggleRowSelection(t, 2);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 6, 7, 8, 9 }, t.getSelectedRows());

		TableSelection.setColumnSelection(t, 1, true);
		TableSelection.addColumnSelection(t, 2);
		assertEquals(10, t.getSelectedRowCount());
		assertArrayEquals(new int[] { 1, 2 }, t.getSelectedColumns());
		TableSelection.toggleColumnSelection(t, 1);
		assertArrayEquals(new int[] { 2 }, t.getSelectedColumns());

		// With nothing selected, inverting selects all ten rows.
		TableSelection.deselectAll(t);
		TableSelection.toggleSelection(t);
		assertEquals(10, t.getSelectedRowCount());
	}
}

/*
 * Static helpers that drive a JTable's row and column selection together, so a chosen row is
 * highlighted across every column and a chosen column down every row. The set, add and toggle
 * variants map onto JTable's replace, extend and remove interval calls. toggleSelection inverts
 * the row selection by adding back the gaps between the rows that were selected.
 */
package ca.talralix.gui;

import javax.swing.JTable;

public class TableSelection {
	public static void setRowSelection(JTable t,int row,boolean rowSelected) {
		if(rowSelected) {
			// This needs at least one column: on an empty table the interval 0..-1 is out of range
			// and JTable rejects it.
			t.setColumnSelectionInterval(0,t.getColumnCount()-1);
			t.setRowSelectionInterval(row,row);			
		}
		else {
			t.removeColumnSelectionInterval(0,t.getColumnCount()-1);
			t.removeRowSelectionInterval(row,row);			
		}
	}
	public static void addRowSelection(JTable t,int row) {
		t.addColumnSelectionInterval(0,t.getColumnCount()-1);
		t.addRowSelectionInterval(row,row);
	}
	public static void setColumnSelection(JTable t,int col,boolean colSelected) {
		if(colSelected) {
			t.setColumnSelectionInterval(col,col);
			t.setRowSelectionInterval(0,t.getRowCount()-1);			
		}
		else {
			t.removeColumnSelectionInterval(col,col);
			t.removeRowSelectionInterval(0,t.getRowCount()-1);			
		}
	}
	public static void addColumnSelection(JTable t,int col) {
		t.addColumnSelectionInterval(col,col);
		t.addRowSelectionInterval(0,t.getRowCount()-1);
	}	
	public static void toggleSelection(JTable t) {
		int[] oldSelectedRows=t.getSelectedRows();
		if(oldSelectedRows.length==0) {
			selectAll(t);
			return;
		}
		deselectAll(t);
		t.setColumnSelectionInterval(0,t.getColumnCount()-1);
		int start=0;
		// Selected rows arrive in ascending order, so the complement is built gap by gap. With six
		// rows and {1,2,4} selected, the gaps give 0..0, nothing between 1 and 2, then 3..3 and
		// 5..5, which leaves {0,3,5}.
		int end=oldSelectedRows[0]-1;
		if(start<=end) {
			t.addRowSelectionInterval(start,end);
		}
		int count=oldSelectedRows.length-1;
		for(int i=0;i<count;i++) {
			start=oldSelectedRows[i]+1;
			end=oldSelectedRows[i+1]-1;
			if(start<=end) {
				t.addRowSelectionInterval(start,end);
			}			
		}
		start=oldSelectedRows[oldSelectedRows.length-1]+1;
		end=t.getRowCount()-1;
		if(start<=end) {
			t.addRowSelectionInterval(start,end);
		}		
	}
	public static void toggleRowSelection(JTable t,int row) {
		if(t.isRowSelected(row)) {
			// Only the row is removed, and the column selection is left as it is.
			t.removeRowSelectionInterval(row,row);
		}
		else {
			t.addColumnSelectionInterval(0,t.getColumnCount()-1);
			t.addRowSelectionInterval(row,row);
		}		
	}
	public static void toggleColumnSelection(JTable t,int col) {
		if(t.isColumnSelected(col)) {
			t.removeColumnSelectionInterval(col,col);
		}
		else {
			t.addColumnSelectionInterval(col,col);
			t.addRowSelectionInterval(0,t.getRowCount()-1);
		}
	}
	public static void deselectAll(JTable t) {
		t.clearSelection();
	}
	public static void selectAll(JTable t) {
		t.selectAll();
	}
}

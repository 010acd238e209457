/*
 * Lays out panels at fixed sizes and compares child bounds and panel sizes with worked numbers. It
 * covers ColumnLayout with its 3 px default padding or a given padding, DialogLayout's content
 * above a button row, and HFillLayout's 4 px gaps.
 */
package ca.talralix.layout;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

/** ColumnLayout, DialogLayout and HFillLayout. */
public class LayoutsTest {

	/**
	 * Every such label has a preferred width of 30 and a minimum height of 5, and the size checks
	 * below rely on both.
	 */
	private static JLabel sized(int minWidth, int prefHeight) {
		JLabel l = new JLabel();
		l.setMinimumSize(new Dimension(minWidth, 5));
		l.setPreferredSize(new Dimension(30, prefHeight));
		return l;
	}

	@Test
	public void columnLayoutSharesTheWidthByPercentAfterPixelColumns() {
		JPanel p = new JPanel(new ColumnLayout());
		JComponent a = sized(0, 25), b = sized(0, 40), c = sized(0, 10), d = sized(20, 25);
		p.add(a, "30%");
		p.add(b, "100px");
		p.add(c, "70%");
		// the 20 px minimum width wins over 5px
		p.add(d, "5px");
		// Each column starts 3 px after the previous one ends (3+78+3=84, 84+100+3=187,
		// 187+182+3=372) and is 50-2*3=44 high. The two percent columns split their share 78:182,
		// which is 30:70.
		p.setBounds(0, 0, 400, 50);
		p.doLayout();
		assertEquals(new Rectangle(3, 3, 78, 44), a.getBounds());
		assertEquals(new Rectangle(84, 3, 100, 44), b.getBounds());
		assertEquals(new Rectangle(187, 3, 182, 44), c.getBounds());
		assertEquals(new Rectangle(372, 3, 20, 44), d.getBounds());
		// preferred: widths side by side, the tallest column's height and the padding above and below
		assertEquals(new Dimension(3 + 4 * 33, 40 + 2 * 3), p.getPreferredSize());
		// The percent columns add nothing to the minimum width because their minimum is 0. Column
		// b adds its 100 px, d adds its 20 px minimum, and 3 px comes before each column.
		assertEquals(new Dimension(3 + 0 + 100 + 0 + 20 + 4 * 3, 5 + 2 * 3), p.getMinimumSize());
	}

	@Test
	public void columnLayoutKeepsSeveralPaddedRelativeColumnsInside() {
		JPanel p = new JPanel(new ColumnLayout(10));
		JComponent last = sized(0, 5);
		p.add(sized(0, 5), "25%");
		p.add(sized(0, 5), "25%");
		p.add(sized(0, 5), "50%");
		p.add(last, "100px");
		p.setBounds(0, 0, 500, 60);
		p.doLayout();
		// With 10 px padding, the 100 px column ends at 485, inside the 500 px panel, and is
		// 60-2*10=40 high.
		assertEquals(new Rectangle(385, 10, 100, 40), last.getBounds());
	}

	@Test
	public void eachColumnLayoutKeepsItsOwnPadding() {
		JPanel wide = new JPanel(new ColumnLayout(10));
		JPanel narrow = new JPanel(new ColumnLayout());
		wide.add(sized(20, 5), "50%");
		narrow.add(sized(20, 5), "50%");
		// One 20 px column with padding on both sides gives 10+20+10=40 here and 3+20+3=26 with
		// the default.
		assertEquals(40, wide.getMinimumSize().width);
		assertEquals(26, narrow.getMinimumSize().width);
	}

	@Test
	public void dialogLayoutShowsContentAboveRightAlignedButtons() {
		JPanel owner = new JPanel();
		JPanel content = new JPanel();
		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		DialogLayout layout = new DialogLayout(owner, ok, cancel, content);
		owner.setLayout(layout);
		owner.setSize(300, 200);
		owner.doLayout();

		JPanel buttons = (JPanel) ok.getParent();
		assertSame(owner, content.getParent());
		assertSame(owner, buttons.getParent());
		assertSame(buttons, cancel.getParent());
		int h = buttons.getMinimumSize().height;
		// The content takes the full width and all the height above the button row. The row's
		// height is the button panel's minimum height.
		assertEquals(new Rectangle(0, 0, 300, 200 - h), content.getBounds());
		assertEquals(new Rectangle(0, 200 - h, 300, h), buttons.getBounds());
		buttons.doLayout();
		// The buttons are right-aligned, and Cancel ends 5 px short of the 300 px edge.
		assertEquals(295, cancel.getX() + cancel.getWidth());
		assertTrue(ok.getX() < cancel.getX());

		// A constraint passed to add is refused, and so is laying out any container other than the
		// owner.
		try {
			owner.add(new JLabel(), "south");
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			layout.layoutContainer(new JPanel());
			fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void hFillLayoutStretchesPanelsAndTextButNotNamedParts() {
		JPanel p = new JPanel(new HFillLayout());
		JButton b = new JButton("B");
		JTextField text = new JTextField();
		JPanel stretch = new JPanel();
		JPanel fixed = new JPanel();
		JTextField named = new JTextField("named");
		p.add(b);
		p.add(text);
		p.add(stretch);
		p.add("fixed", fixed);
		p.add("named", named);
		p.setBounds(0, 0, 400, 40);
		p.doLayout();

		// The sum assumes that the button, the panel added under a name and the named text field
		// keep their preferred widths. With four 4 px gaps between the five parts, the rest is
		// split evenly between the unnamed text field and the unnamed panel.
		int used = b.getPreferredSize().width + fixed.getPreferredSize().width + named.getPreferredSize().width + 4 * 4;
		int share = (400 - used) / 2;
		assertEquals(share, text.getWidth());
		assertEquals(share, stretch.getWidth());
		assertEquals(text.getPreferredSize().height, text.getHeight());
		// A stretched panel fills the height less 4 px above and below, while a text field keeps
		// its preferred height.
		assertEquals(32, stretch.getHeight());
		// the tallest part with the gap above and below
		assertEquals(Math.max(b.getPreferredSize().height, text.getPreferredSize().height) + 2 * 4, p.getPreferredSize().height);
		assertEquals(fixed.getPreferredSize().width, fixed.getWidth());
		assertEquals(stretch.getX() + share + 4, fixed.getX());
		// a named text field keeps its preferred width
		assertEquals(named.getPreferredSize().width, named.getWidth());
	}

	@Test
	public void hFillLayoutKeepsStretchedPartsBetweenTheGaps() {
		for (int mode : new int[] { HFillLayout.CENTRE, HFillLayout.TOP, HFillLayout.BOTTOM }) {
			JPanel p = new JPanel(new HFillLayout(mode, 4, 4));
			JPanel stretch = new JPanel();
			p.add(stretch);
			p.setBounds(0, 0, 400, 40);
			p.doLayout();
			// Each vertical mode gives a stretched part the same bounds: x 0, the full 400 width
			// and 4 px gaps above and below.
			assertEquals(new Rectangle(0, 4, 400, 32), stretch.getBounds());
		}
	}
}

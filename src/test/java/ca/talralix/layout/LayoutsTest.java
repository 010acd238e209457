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
		p.setBounds(0, 0, 400, 50);
		p.doLayout();
		assertEquals(new Rectangle(3, 3, 79, 44), a.getBounds());
		assertEquals(new Rectangle(85, 3, 100, 44), b.getBounds());
		assertEquals(new Rectangle(188, 3, 184, 44), c.getBounds());
		assertEquals(new Rectangle(375, 3, 20, 44), d.getBounds());
		// preferred: widths side by side, the tallest column's height
		assertEquals(new Dimension(3 + 4 * 33, 40), p.getPreferredSize());
		assertEquals(new Dimension(3 + 0 + 100 + 0 + 20 + 4 * 3, 5), p.getMinimumSize());
	}

	@Test
	public void eachColumnLayoutKeepsItsOwnPadding() {
		JPanel wide = new JPanel(new ColumnLayout(10));
		JPanel narrow = new JPanel(new ColumnLayout());
		wide.add(sized(20, 5), "50%");
		narrow.add(sized(20, 5), "50%");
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
		assertEquals(new Rectangle(0, 0, 300, 200 - h), content.getBounds());
		assertEquals(new Rectangle(0, 200 - h, 300, h), buttons.getBounds());
		buttons.doLayout();
		assertEquals(295, cancel.getX() + cancel.getWidth());
		assertTrue(ok.getX() < cancel.getX());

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
		p.add(b);
		p.add(text);
		p.add(stretch);
		p.add("fixed", fixed);
		p.setBounds(0, 0, 400, 40);
		p.doLayout();

		int used = b.getPreferredSize().width + fixed.getPreferredSize().width + 3 * 4;
		int share = (400 - used) / 2;
		assertEquals(share, text.getWidth());
		assertEquals(share, stretch.getWidth());
		assertEquals(text.getPreferredSize().height, text.getHeight());
		assertEquals(40, stretch.getHeight());
		assertEquals(fixed.getPreferredSize().width, fixed.getWidth());
		assertEquals(stretch.getX() + share + 4, fixed.getX());
	}
}

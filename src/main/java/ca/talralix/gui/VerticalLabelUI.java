package ca.talralix.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Paints a label's icon and text turned 90 degrees, clockwise (reading top to bottom) or
 * counter-clockwise (reading bottom to top). Sizes are those of the plain label with width and
 * height swapped.
 */
public class VerticalLabelUI extends BasicLabelUI {
	private boolean clockwise;

	public VerticalLabelUI(boolean clockwise) {
		this.clockwise=clockwise;
	}

	public void setRotation(boolean clockwise) {
		this.clockwise=clockwise;
	}

	public Dimension getPreferredSize(JComponent c) {
		return swap(super.getPreferredSize(c));
	}

	public Dimension getMinimumSize(JComponent c) {
		return swap(super.getMinimumSize(c));
	}

	public Dimension getMaximumSize(JComponent c) {
		return swap(super.getMaximumSize(c));
	}

	/**
	 * Returns a new Dimension so the size from the superclass is left as it was; null stays null.
	 */
	private static Dimension swap(Dimension d) {
		return (d==null) ? null : new Dimension(d.height,d.width);
	}

	public void paint(Graphics g,JComponent c) {
		JLabel label=(JLabel)c;
		String text=label.getText();
		// A disabled label paints its disabled icon instead of its normal one.
		Icon icon=label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
		// Without an icon or text there is nothing to lay out or paint.
		if(icon==null && text==null) return;

		FontMetrics fm=g.getFontMetrics(label.getFont());
		Insets insets=c.getInsets();
		// In the turned frame the component's height is the usable width, less the top and bottom
		// insets.
		int width=c.getHeight()-insets.top-insets.bottom;
		int height=c.getWidth()-insets.left-insets.right;
		// The view rectangle is laid out in the turned frame, where the label's height is the width.
		Rectangle viewR=clockwise
				? new Rectangle(insets.top,insets.right,width,height)
				: new Rectangle(insets.bottom,insets.left,width,height);
		Rectangle iconR=new Rectangle();
		Rectangle textR=new Rectangle();
		String clippedText=layoutCL(label,fm,text,icon,viewR,iconR,textR);

		Graphics2D g2=(Graphics2D)g;
		AffineTransform oldTransform=g2.getTransform();
		if(clockwise) {
			// Clockwise: a turned point (x, y) lands at (width - y, x), so turned x runs down and
			// turned y runs left from the right edge.
			g2.translate(c.getWidth(),0);
			g2.rotate(Math.PI/2);
		}
		else {
			// Counter-clockwise: a turned point (x, y) lands at (y, height - x), so turned x runs
			// up from the bottom edge.
			g2.translate(0,c.getHeight());
			g2.rotate(-Math.PI/2);
		}
		if(icon!=null) icon.paintIcon(c,g2,iconR.x,iconR.y);
		if(text!=null) {
			int textX=textR.x;
			// Text is drawn from its baseline, which lies one ascent below the top of the text
			// rectangle.
			int textY=textR.y+fm.getAscent();
			if(label.isEnabled()) paintEnabledText(label,g2,clippedText,textX,textY);
			else paintDisabledText(label,g2,clippedText,textX,textY);
		}
		// Restores the transform so the border and later painting on the same Graphics are not
		// turned.
		g2.setTransform(oldTransform);
	}
}

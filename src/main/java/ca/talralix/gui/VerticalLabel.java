/*
 * A JLabel whose painting is handed to a VerticalLabelUI built with a rotation flag. Every
 * constructor feeds the three-argument one, with clockwise false when it is not given.
 */
package ca.talralix.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
*	This class holds a label object that is capable of displaying text vertically.
*/
public class VerticalLabel extends JLabel {
	public VerticalLabel() {
		this(false,null,null);
	}

	public VerticalLabel(String text)   {
		this(false,text,null);
	}

	public VerticalLabel(Icon image) {
		this(false,null,image);
	}

	public VerticalLabel(String text,Icon image)   {
		this(false,text,image);
	}

	public VerticalLabel(boolean clockwise)   {
		this(clockwise,null,null);
	}

	public VerticalLabel(boolean clockwise,String text)   {
		this(clockwise,text,null);
	}

	public VerticalLabel(boolean clockwise,Icon image)   {
		this(clockwise,null,image);
	}

	public VerticalLabel(boolean clockwise,String text,Icon image) {
		super(text,image,LEFT);
		setUI(new VerticalLabelUI(clockwise));
	}

	/**
	 * This relies on the UI installed by the constructor still being in place, and it repaints so
	 * the new direction shows at once.
	 */
	public void setRotation(boolean clockwise)  {
		((VerticalLabelUI)(getUI())).setRotation(clockwise);
		repaint();
	}		
}

package ca.talralix.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
*	This layout class has a special implementation: instead of
*	being able to add any components to a layout engine, this layout
*	engine has specific containers specified in its constructor which
*	will be directly referenced by the layout engine.
*
*	The components in the constructor are assumed to be preset with
*	any internal link/action code.
*/
public class DialogLayout implements LayoutManager {
	/**
	 * Both parts are fixed at construction; components added to the owner are never laid out.
	 */
	private Container					container__content;
	private JPanel						jPanel__buttons;
	private Container					_owner;

	/**
	 * The OK and Cancel buttons are placed, right-aligned in that order, in a panel this layout
	 * owns and positions; the content and that panel are added to the owner here.
	 */
	public DialogLayout(Container owner, JButton ok_button, JButton cancel_button, Container content_container) {
		container__content=content_container;

		_owner=owner;

		jPanel__buttons=new JPanel();

		jPanel__buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jPanel__buttons.add(ok_button);
		jPanel__buttons.add(cancel_button);

		owner.add(container__content);
		owner.add(jPanel__buttons);
	}

	public void addLayoutComponent(String name, Component c) {
		// Any add with a constraint name throws, so build the owner's contents without
		// constraints.
		throw new RuntimeException("The DialogLayout does not support the addition of any components.");
	}

	public void layoutContainer(Container parent) {
		// This layout is bound to one owner and refuses to lay out any other container.
		if(!parent.equals(_owner)) 
			throw new RuntimeException("The parent container given to the layout manager does not match the stored container.");

		Rectangle bounds=parent.getBounds();
		// The button strip keeps its minimum height and the content takes all remaining height.
		int bottom_height=(int)(jPanel__buttons.getMinimumSize().getHeight());

		container__content.setBounds(0,0,(int)bounds.getWidth(),(int)bounds.getHeight()-bottom_height);
		jPanel__buttons.setBounds(0,(int)bounds.getHeight()-bottom_height,(int)bounds.getWidth(),bottom_height);
	}

	public Dimension minimumLayoutSize(Container parent) {
		if(!parent.equals(_owner)) 
			throw new RuntimeException("The parent container given to the layout manager does not match the stored container.");

		int min_width_content=(int)(container__content.getMinimumSize().getWidth());
		int min_width_buttons=(int)(jPanel__buttons.getMinimumSize().getWidth());

		// Width is the larger of the two parts; height is their sum since they are stacked.
		return new Dimension(
				(min_width_content>min_width_buttons?min_width_content:min_width_buttons),
				(int)(container__content.getMinimumSize().getHeight())+
					(int)(jPanel__buttons.getMinimumSize().getHeight()));
	}

	public Dimension preferredLayoutSize(Container parent) {
		if(!parent.equals(_owner)) 
			throw new RuntimeException("The parent container given to the layout manager does not match the stored container.");

		int pref_width_content=(int)(container__content.getPreferredSize().getWidth());
		int pref_width_buttons=(int)(jPanel__buttons.getPreferredSize().getWidth());

		return new Dimension(
				(pref_width_content>pref_width_buttons?pref_width_content:pref_width_buttons),
				(int)(container__content.getPreferredSize().getHeight())+
					(int)(jPanel__buttons.getPreferredSize().getHeight()));
	}

	public void removeLayoutComponent(Component comp) {
	}
}

/*
 * A small demo that shows a VerticalLabel in a frame beside a button, with each click flipping the
 * label between its two rotation directions.
 */
package ca.talralix.gui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.border.EtchedBorder;

public class Test {
		public static void main(String args[]) {
			// There is no icon, so the label shows only its text.
			ImageIcon icon=null;
			final VerticalLabel vl=new VerticalLabel("Rotated text",icon);
			vl.setBorder(new EtchedBorder());
			JButton b=new JButton("Rotate");
			b.addActionListener(new ActionListener() {
				// Starts as the label does (counter-clockwise), so the first click turns it clockwise.
				boolean rotation=false;
				public void actionPerformed(ActionEvent e) {
					rotation=!rotation;
					vl.setRotation(rotation);
				}
			});
			JFrame f=new JFrame("Test");
			f.setLocation(800,500);
			f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			f.getContentPane().setLayout(new FlowLayout());
			f.getContentPane().add(vl);
			f.getContentPane().add(b);
			// Sizes the frame to the preferred sizes of the label and the button before it is
			// shown.
			f.pack();
			f.show();
		}
}

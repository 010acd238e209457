/*
 * Lays out every child of a container in one left-to-right row, hgap apart, starting at x 0.
 * Stretchable children (a Canvas, JPanel, JTextArea or JTextField not listed as an exception)
 * share the leftover width equally. The rest get their preferred width, or their minimum width
 * when the preferred widths do not fit. vfill decides how each child sits between the vertical
 * gaps.
 */
package ca.talralix.layout;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class HFillLayout implements LayoutManager
{
	int hgap;
	int vgap;
	int vfill;
	/**
	 * These components keep their natural width even if their type would stretch. They are added
	 * through addLayoutComponent and dropped by removeLayoutComponent.
	 */
	Vector exceptions;

	public static final int CENTRE=0;
	public static final int CENTER=0;
	public static final int TOP=1;
	public static final int BOTTOM=2;
	public static final int FILL=3;

	public HFillLayout()
	{
		this(CENTRE,4,4);
	}

	public HFillLayout(int vfill,int hgap,int vgap)
	{
		this.vfill=vfill;
		this.hgap=hgap;
		this.vgap=vgap;
		exceptions=new Vector(5);
	}

	public void addException(Component c)
	{	
		exceptions.addElement(c);
	}

	public boolean removeException(Component c)
	{
		return exceptions.removeElement(c);
	}

	/**
	 * The name is ignored, so a component added with a string constraint becomes an exception.
	 */
	public void addLayoutComponent(String name,Component comp)
	{
		addException(comp);
	}

	private boolean expandable(Component c)
	{
		if(exceptions.contains(c))
			return false;
		if(c instanceof Canvas)
			return true;
		if(c instanceof JPanel)
			return true;
		if(c instanceof JTextArea)
			return true;
		if(c instanceof JTextField)
			return true;
		return false;
	}

	public void layoutContainer(Container parent)
	{
		Rectangle b=parent.getBounds();
		int width=0;
		int height=0;
		int zeroCount=0;
		Component[] cs=parent.getComponents();
		for(int i=0;i<cs.length;i++){
			Dimension d=cs[i].getPreferredSize();
			if(expandable(cs[i]))
				zeroCount++;
			else
				width+=d.width;
			width+=hgap;
		}
		// Example: with width 300 and hgap 4, a button of preferred width 80, a JTextField and a
		// JPanel give a width of 80+12-4=88. The expansion is then (300-88)/2=106, so the button
		// sits at 0, the field at 84 and the panel at 194, and the row ends at 300.
		width-=hgap;
		boolean min=false;
		int expansion=0;
		if(width>=b.width){
			min=true;
			width=0;
			for(int i=0;i<cs.length;i++){
				Dimension d=cs[i].getMinimumSize();
				if(!expandable(cs[i]))
					width+=d.width;
				width+=hgap;
			}
			width-=hgap;
			// When even the minimum widths fill the row, expansion stays 0 and stretchable
			// children get no width.
			if(zeroCount!=0 && width<b.width)
				expansion=(b.width-width)/zeroCount;
		}else if(zeroCount!=0)
			expansion=(b.width-width)/zeroCount;
		width=0;
		for(int i=0;i<cs.length;i++){
			Dimension d=null;
			int h=0;
			int v;
			if(min)
				d=cs[i].getMinimumSize();
			else
				d=cs[i].getPreferredSize();
			// A stretchable text field widens but keeps its own height, so vfill can still place
			// it.
			if(cs[i] instanceof JTextField && expandable(cs[i])) {
				h=expansion;
				v=d.height;
			}
			else if(expandable(cs[i])){
				h=expansion;
				// Zero height makes other stretchable components take the full height between the gaps.
				v=0;
			}
			else{
				h=d.width;
				v=d.height;
			}
			int top=vgap;
			int maxheight=b.height-2*vgap;
			// FILL stretches every child to the height between the gaps. Otherwise a child taller
			// than that is cut down to it.
			if(vfill==FILL)
				v=maxheight;
			else if(v==0 || v>maxheight)
				v=maxheight;
			if(vfill==BOTTOM)
				top=b.height-vgap-v;
			else if(vfill==CENTRE)
				top+=(maxheight-v)/2;
			cs[i].setBounds(width,top,h,v);
			width+=h;
			width+=hgap;
		}
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		int height=0;
		int width=hgap;
		Component[] cs=parent.getComponents();
		for(int i=0;i<cs.length;i++){
			Dimension d=cs[i].getMinimumSize();
			width+=d.width;
			width+=hgap;
			if(d.height>height)
				height=d.height;
		}
		return new Dimension(width-hgap, height+2*vgap);
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		int height=0;
		int width=hgap;
		Component[] cs=parent.getComponents();
		for(int i=0;i<cs.length;i++){
			Dimension d=cs[i].getPreferredSize();
			width+=d.width;
			width+=hgap;
			if(d.height>height)
				height=d.height;
		}
		return new Dimension(width-hgap, height+2*vgap);
	}

	public void removeLayoutComponent(Component comp)
	{
		removeException(comp);
	}

	public String toString()
	{
		return getClass().getName()+"[hgap="+hgap+",vfill="+vfill+"]";
	}
}

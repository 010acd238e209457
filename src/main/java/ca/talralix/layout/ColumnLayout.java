package ca.talralix.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
*	This class contains the implementation of a layout manager that will
*	arrange 'columns' of components in the horizontal direction based on the
*	size of each column.
*
*	The sizes of each column may be absolute or relative.
*/

public class ColumnLayout implements LayoutManager {
	/**
	 * One entry per added component: its width value, and whether that value is pixels or a
	 * percentage.
	 */
	private class ColumnProperty {
		private boolean is_absolute=false;
		private float value;
		private Component component=null;

		public boolean isAbsolute() {
			return is_absolute;
		}

		public void setAbsolute(boolean b) {
			is_absolute=b;
		}

		public float getWidth() {
			return value;
		}

		public void setWidth(float w) {
			value=w;
		}

		public void setComponent(Component c) {
			component=c;
		}
	}

	private Vector m_columns=new Vector();
	/**
	 * Each layout keeps its own padding.
	 */
	private int m_padding=3;

	public ColumnLayout() {
	}

	public ColumnLayout(int padding) {
		m_padding=padding;
	}

	private int __countRelativeSizeComponents() {
		Iterator iter=m_columns.iterator();
		int rel_count=0;
		while(iter.hasNext()) {
			if(!((ColumnProperty)iter.next()).is_absolute) 
				rel_count++;
		}

		return rel_count;
	}

	private int __totalRelativeSize() {
		Iterator iter=m_columns.iterator();
		int rel_size=0;
		while(iter.hasNext()) {
			ColumnProperty cp=(ColumnProperty)iter.next();
			// Percentages are truncated to int before summing.
			if(!cp.is_absolute) rel_size+=(int)cp.value;
		}

		return rel_size;
	}

	private int __countAbsoluteSizeComponents() {
		Iterator iter=m_columns.iterator();
		int abs_count=0;
		while(iter.hasNext()) {
			if(((ColumnProperty)iter.next()).is_absolute) 
				abs_count++;
		}

		return abs_count;
	}

	private int __totalAbsoluteSize() {
		Iterator iter=m_columns.iterator();
		int abs_size=0;
		while(iter.hasNext()) {
			ColumnProperty cp=(ColumnProperty)iter.next();
			if(cp.is_absolute) {
				// An absolute column never gets narrower than its component's minimum width.
				if(cp.component.getMinimumSize().width>(int)cp.value)
					abs_size+=cp.component.getMinimumSize().width;
				else abs_size+=(int)cp.value;
			}
		}

		return abs_size;
	}

	/**
	*	This method will attempt to allocate rectangles to the components specified
	*	in the columns vector.  All components will stick to the top with an absolute 
	*	height.
	*
	*	Size types:
	*	 - absolute values must be pixels
	*	 - relative values must be percentage
	*
	*	De-conflicting:
	*	 - each absolute value has priority
	*	 - each relative value is weighed by itself over the amount left (based on effects of absolute values)
	*/
	public void layoutContainer(Container parent) {
		Rectangle bounds=parent.getBounds();

		// Reserve a few pixels at the right edge
		bounds.width-=4;

		int num_relative=__countRelativeSizeComponents();
		int total_relative_values=__totalRelativeSize();
		int num_absolute=__countAbsoluteSizeComponents();
		int total_absolute_values=__totalAbsoluteSize();
		// Padding is subtracted once at the left and once after every column.
		int space_left=bounds.width-m_padding;

		// calculate the width that the absolute-valued objects used up
		space_left-=total_absolute_values; // remove absolute object sizes
		space_left-=num_absolute*m_padding; // count objects
		space_left-=num_relative*m_padding;

		// calculate the width that the ratio-based components will need
		int desired_width=0;

		int current_x=m_padding;

		Iterator iter=m_columns.iterator();
		while(iter.hasNext()) {
			ColumnProperty cp=(ColumnProperty)iter.next();

			Rectangle r=new Rectangle();
			r.y=m_padding;
			r.height=bounds.height-(2*m_padding);
			r.x=current_x;

			if(cp.is_absolute) {
				r.width=(cp.component.getMinimumSize().width>(int)cp.value
						?cp.component.getMinimumSize().width:(int)cp.value);
			}
			else {
				// Example: a 30% column with 100 total percent and 200 px left gets 60 px. If no
				// relative columns exist this branch never runs, so the zero total is never
				// divided by.
				desired_width=(int)((cp.value/total_relative_values)*space_left);
				// A component's minimum width overrides its share, so columns can overflow the
				// container.
				r.width=(cp.component.getMinimumSize().width>desired_width
						?cp.component.getMinimumSize().width:desired_width);
			}

			current_x+=r.width+m_padding;
			cp.component.setBounds(r);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		int width=m_padding;
		int height=0;

		Iterator iter=m_columns.iterator();
		while(iter.hasNext()) {
			ColumnProperty cp=(ColumnProperty)iter.next();

			if(cp.is_absolute) {
				width+=(cp.component.getMinimumSize().width>(int)cp.value
						?cp.component.getMinimumSize().width:(int)cp.value);
			}
			else {
				width+=cp.component.getMinimumSize().width;
			}

			width+=m_padding;

			if(cp.component.getMinimumSize().height>height)
				height=cp.component.getMinimumSize().height;
		}

		return new Dimension(width,height+2*m_padding);
	}

	public Dimension preferredLayoutSize(Container parent) {
		int width=m_padding;
		int height=0;

		Iterator iter=m_columns.iterator();
		while(iter.hasNext()) {
			ColumnProperty cp=(ColumnProperty)iter.next();
			width+=cp.component.getPreferredSize().width;
			width+=m_padding;
			// Columns stand side by side, so the tallest one gives the height, as in minimumLayoutSize.
			if(cp.component.getPreferredSize().height>height)
				height=cp.component.getPreferredSize().height;
		}

		return new Dimension(width,height+2*m_padding);
	}

	/**
	 * Only plain integers followed by "%" or "px" are accepted.
	 */
	private static final Pattern RELATIVE_REGEX=Pattern.compile("^(\\d+)%$");
	private static final Pattern ABSOLUTE_REGEX=Pattern.compile("^(\\d+)px$");

	/**
	*	Each component passed to this method will be added with a size (ratio or absolute).
	*/
	public void addLayoutComponent(String s,Component c) {
		ColumnProperty cp=new ColumnProperty();

		Matcher matcher=RELATIVE_REGEX.matcher(s);
		if(matcher.matches()) {
			cp.value=Float.parseFloat(matcher.group(1));
			cp.is_absolute=false;
		}
		else {
			matcher=ABSOLUTE_REGEX.matcher(s);
			if(matcher.matches()) {
				cp.value=Float.parseFloat(matcher.group(1));
				cp.is_absolute=true;
			}
			else {
				// A constraint matching neither pattern leaves the component untracked, so it is
				// never laid out.
				return;
			}
		}

		cp.component=c;
		m_columns.addElement(cp);
	}

	public void removeLayoutComponent(Component c) {
		Iterator iter=m_columns.iterator();
		while(iter.hasNext()) {
			ColumnProperty cp=(ColumnProperty)iter.next();
			if(cp.component.equals(c)) {
				// Safe only because the loop breaks right after removal; continuing would fail the
				// iterator.
				m_columns.removeElement(cp);
				break;
			}
		}
	}
}

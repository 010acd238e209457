/*
 * Loads eight custom cursors from GIF resources once, when the class is initialized, and hands
 * them out by integer id. It also offers the platform wait cursor and a timed swap to that wait
 * cursor on a background thread.
 */
package ca.talralix.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
 * This class codifies a number of custom cursors.
 */
public class CustomCursor
{
  public static final int
    ARROW_NORTH=0;
  public static final int
    ARROW_EAST=1,
    ARROW_SOUTH=2,
    ARROW_WEST=3,
    TRIANGLE_NORTH=4,
    TRIANGLE_EAST=5,
    TRIANGLE_SOUTH=6,
    TRIANGLE_WEST=7;

  private static final Cursor[] cursors;

  /**
   * Each row's index is the id constant for that cursor. The name gives both the resource path
   * cursor/<name>.gif and the cursor's name, and the point is the hotspot inside the image.
   */
  private static final Object[][] cursorProps=
  { { "arrownorth",new Point (8,2) },
    { "arroweast",new Point (14,8) },
    { "arrowsouth",new Point (8,14) },
    { "arrowwest",new Point (2,8) },
    { "trianglenorth",new Point (6,1) },
    { "triangleeast",new Point (10,6) },
    { "trianglesouth",new Point (6,10) },
    { "trianglewest",new Point (1,6) }
  };

  static
  { cursors=new Cursor [cursorProps.length];
    for (int i=0; i<cursors.length; i++)
    { String fileName="cursor/"+cursorProps [i][0]+".gif";
      cursors [i]=Toolkit.getDefaultToolkit().createCustomCursor (
        new ImageIcon (CustomCursor.class.getClassLoader().getResource (fileName)).getImage(),
        (Point) cursorProps [i][1],
        (String) cursorProps [i][0]);
    }
  }

  /**
   * Any id outside 0 to 7, negative ones included, yields null instead of an exception.
   */
  public static Cursor getPredefinedCursor (int cursorId)
  { try { return cursors [cursorId]; }
    catch (IndexOutOfBoundsException x) { return null; }
  }

  public static Cursor getWaitCursor()
  { return Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR);
  }

  /**
   * Returns at once, since the wait runs on a new thread. If that thread is interrupted, the sleep
   * ends early, but the earlier cursor is still put back.
   */
  public static void setWaitCursorFor (final int milliseconds,final Component component)
  { new Thread()
    { public void run()
      { Cursor oldCursor=component.getCursor();
        component.setCursor (CustomCursor.getWaitCursor());
        try { Thread.sleep (milliseconds); }
        catch (InterruptedException x) {}
        component.setCursor (oldCursor);
      }
    }.start();
  }
}

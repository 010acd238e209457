/*
 * Prints one Swing or AWT component as a single page. The static printComponent and the instance
 * print method both install this object as the job's Printable and print only if the user accepts
 * the print dialog. The job then calls back print(Graphics, PageFormat, int), which moves and
 * scales the drawing into the page's printable area and paints the component there. pageDialog and
 * setScaledToPageSize must be called before print to have any effect.
 */
package ca.talralix.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.RepaintManager;

public
class Printer
implements Printable
{
	private final Component         m_componentToBePrinted;
    private final PrinterJob        m_printJob = PrinterJob.getPrinterJob();
    /**
     * Starts as the printer's default page; pageDialog replaces it, and print hands it to the job.
     */
    private       PageFormat        m_pageFormat = m_printJob.defaultPage();
    private		boolean         m_scaledToPageSize = true;

    public static void printComponent(Component c) throws PrinterException
    {
        new Printer(c).print();
    }

    public Printer(Component componentToBePrinted)
    {
        m_componentToBePrinted = componentToBePrinted;
    }

    public void print() throws PrinterException
    {
        m_printJob.setPrintable(this, m_pageFormat);

        if (m_printJob.printDialog())
        {
            m_printJob.print();
        }
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
    {
        // Only page 0 exists, so the job stops asking for pages after the first.
        if (pageIndex >= 1)
        {
            return NO_SUCH_PAGE;
        }

        Graphics2D        g2d = (Graphics2D)g;
        double            startX = pageFormat.getImageableX();
        double            startY = pageFormat.getImageableY();
        // Ratios of printable area to component size; the smaller one keeps the aspect ratio, e.g.
        // a 468x648 area and a 936x648 component give 0.5 and 1.0, so the scale is 0.5.
        double            scaleX = pageFormat.getImageableWidth()  / m_componentToBePrinted.getWidth();
        double            scaleY = pageFormat.getImageableHeight() / m_componentToBePrinted.getHeight();
        double            scale  = Math.min(scaleX, scaleY);
        AffineTransform   oldTransform = g2d.getTransform();
        AffineTransform   newTransform = new AffineTransform(oldTransform);

        // Translating before scaling keeps the margin offset in page units while the component's
        // own coordinates are scaled.
        newTransform.translate(startX, startY);

        if (m_scaledToPageSize)
        {
            newTransform.scale(scale, scale);
        }

        g2d.setTransform(newTransform);
        // Paint runs with double buffering off so it draws straight onto the printer graphics.
        disableDoubleBuffering();
        m_componentToBePrinted.paint(g2d);
        restoreDoubleBuffering();
        g2d.setTransform(oldTransform);

        return PAGE_EXISTS;
    }

    public void pageDialog()
    {
        // validatePage fits the format the user chose to what the printer supports.
        m_pageFormat = m_printJob.validatePage(m_printJob.pageDialog(m_pageFormat));
    }

    public void setScaledToPageSize(boolean b)
    {
        m_scaledToPageSize = b;
    }

    public boolean isScaledToPageSize()
    {
        return m_scaledToPageSize;
    }

    private void disableDoubleBuffering()
    {
        RepaintManager currentManager = RepaintManager.currentManager( m_componentToBePrinted );
        m_doubleBufferingLastState = currentManager.isDoubleBufferingEnabled();
        currentManager.setDoubleBufferingEnabled( false );
    }

    private void restoreDoubleBuffering()
    {
        RepaintManager currentManager = RepaintManager.currentManager( m_componentToBePrinted );
        currentManager.setDoubleBufferingEnabled( m_doubleBufferingLastState );        
    }

    /**
     * Static, so all Printer instances share one saved state.
     */
    private static boolean      m_doubleBufferingLastState = true;
}

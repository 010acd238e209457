package ca.talralix.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility class used to take a screen shot of a component and save it as an image.
 */
public class ComponentCapture
{
  /**
   * Convenience method to generate an image of a component <code>c</code>.
   */
  public final static Image getComponentImage (Component c)
  {
    // The image takes the component's current size. A zero width or height makes the BufferedImage
    // constructor throw IllegalArgumentException.
    BufferedImage image=new BufferedImage (
      c.getWidth(),c.getHeight(),BufferedImage.TYPE_INT_RGB);
    Graphics2D g=image.createGraphics();
    // paintAll draws the component and all its children into the off-screen image.
    c.paintAll (g);
    return  image;
  }

  /**
   * Convenience method to save a <code>Component</code> as an image.
   * Image format is .jpg. Default image quality is 0.9 (scale of 0-1).
   *
   * @param f      File to save the image
   * @param c      The Component
   */
  public final static void saveComponentImage (File f,Component c)
    throws IOException
  { saveComponentImage (f,c,0.90f);
  }

  /**
   * Convenience method to save a <code>Component</code> as an image.
   * @param f      File to save the image
   * @param c      The Component
   * @param quality Image quality, scale is 0-1 with 1 being the best quality
   */
  public final static void saveComponentImage (File f,Component c,float quality)
    throws IOException
  { try
    { // set compression resolution (high value is high quality)
      // A missing or unwritable file is reported as IllegalArgumentException. Other IOExceptions
      // from encoding propagate unchanged.
      FileOutputStream stream=new FileOutputStream (f);
      try
      { JPEGImageEncoder encoder=JPEGCodec.createJPEGEncoder (stream);
        BufferedImage image=(BufferedImage) getComponentImage (c);
        // set the quality before handing the parameters to the encoder
        JPEGEncodeParam param=encoder.getDefaultJPEGEncodeParam (image);
        // The second argument is forceBaseline. Quality runs from 0 to 1, so 0.9 gives a high
        // quality with moderate compression.
        param.setQuality (quality,false);
        encoder.setJPEGEncodeParam (param);
        encoder.encode (image);
      } finally { stream.close (); }
    } catch (FileNotFoundException ex) { throw new IllegalArgumentException ("File not found."); }
  }
}

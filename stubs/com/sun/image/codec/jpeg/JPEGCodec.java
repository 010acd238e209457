/*
 * Stand-in for the old JDK JPEG codec (com.sun.image.codec.jpeg), which no current JDK ships and
 * no registry serves. Only what ComponentCapture calls; the encoding is done by javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}

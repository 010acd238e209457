/*
 * Stand-in for the old JDK JPEG codec (see JPEGCodec): the encoding parameters, quality only.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	float quality = 0.75f;

	/** quality runs from 0 to 1; forceBaseline has no effect, javax.imageio writes baseline JPEG. */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}

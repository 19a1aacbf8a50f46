package itis.gif;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream as a GIF, through the JDK's javax.imageio GIF writer.
 */
public class GifEncoder
{
	private BufferedImage image;
	private OutputStream out;

	public GifEncoder(BufferedImage img, OutputStream out)
	{
		this.image = img;
		this.out = out;
	}

	public void encode() throws IOException
	{
		if(!ImageIO.write(image, "gif", out))
			throw new IOException("No GIF writer for this image");
	}
}

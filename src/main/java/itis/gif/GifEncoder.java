package itis.gif;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream as a GIF, through the JDK's javax.imageio GIF writer.
 */
public class GifEncoder
{
	private Image image;
	private OutputStream out;

	public GifEncoder(Image img, OutputStream out)
	{
		this.image = img;
		this.out = out;
	}

	public void encode() throws IOException
	{
		BufferedImage buffered;
		if(image instanceof BufferedImage)
			buffered = (BufferedImage)image;
		else
		{
			buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
			buffered.getGraphics().drawImage(image, 0, 0, null);
		}
		if(!ImageIO.write(buffered, "gif", out))
			throw new IOException("No GIF writer for this image");
	}
}

/*
 * Checks that Save and Export add the extension when the chosen name has none. The model is saved
 * as mymodel.efsm, which becomes the window's name. Export writes graph.gif as an image the size
 * of the view.
 */
package itis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class MainWindowTest extends GuiTestSupport
{
	@Test
	void saveAndExportAddTheExtensionToANameTypedWithoutIt() throws Exception
	{
		command("Fast New");
		newNode(120, 100);
		command("Save", file(new File(dir.toFile(), "mymodel")));
		assertEquals("mymodel.efsm", control().getName());
		assertFalse(frame.getTitle().endsWith(" *"));
		assertTrue(Files.readString(dir.resolve("mymodel.efsm")).contains("states { 1"));
		command("Export", file(new File(dir.toFile(), "graph")));
		BufferedImage image = ImageIO.read(new File(dir.toFile(), "graph.gif"));
		assertNotNull(image);
		assertEquals(control().getGuiView().getWidth(), image.getWidth());
		assertEquals(control().getGuiView().getHeight(), image.getHeight());
		// Pixel (5,5) is taken as background. The scan from x 100 to x 139 along y 100 crosses the
		// node placed at (120,100), so some pixel there must differ.
		int background = image.getRGB(5, 5);
		boolean drawn = false;
		for (int x = 100; x < 140; x++)
			drawn |= image.getRGB(x, 100) != background;
		assertTrue(drawn, "the node is drawn");
	}
}

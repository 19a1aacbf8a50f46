package itis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

class MainWindowTest extends GuiTestSupport
{
	@Test
	void mainWindowComesUpWithMenusAndToolbar() throws Exception
	{
		assertTrue(frame.isShowing());
		StringBuilder menus = new StringBuilder();
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			menus.append(frame.getJMenuBar().getMenu(i).getText()).append(' ');
		assertEquals("File Edit View Tool Window Help ", menus.toString());
		List<JButton> buttons = find(find(frame.getContentPane(), JToolBar.class).get(0), JButton.class);
		assertEquals(21, buttons.size());
		for (JButton button : buttons)
			assertEquals(16, ((ImageIcon) button.getIcon()).getIconWidth());
	}

	@Test
	void exportWritesTheGraphAsGif() throws Exception
	{
		command("Fast New");
		newNode(120, 100);
		File gif = new File(dir.toFile(), "graph.gif");
		command("Export", file(gif));
		BufferedImage image = ImageIO.read(gif);
		assertNotNull(image);
		assertEquals(control().getGuiView().getWidth(), image.getWidth());
		assertEquals(control().getGuiView().getHeight(), image.getHeight());
		int background = image.getRGB(5, 5);
		boolean drawn = false;
		for (int x = 100; x < 140; x++)
			drawn |= image.getRGB(x, 100) != background;
		assertTrue(drawn, "the node is drawn");
	}
}

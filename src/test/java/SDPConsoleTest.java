/*
 * Checks the window as the program first builds it, and the Load Spot button's switch into and out
 * of spot-loading mode, all through the widgets ConsoleDriver finds by position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;

import javax.swing.JButton;

import org.junit.Test;

/**
 * The window as it opens, and the Load Spot mode.
 */
public class SDPConsoleTest extends ConsoleDriver {
	@Test
	public void windowOpensWithSpotsAndTwoEmptyDecks() {
		assertEquals("SDP Mooler Caster Console", SDPConsole.getMainWindow().getTitle());
		// The 16 spots form a four-column grid, so spot(i) maps i = 5 to column 1, row 1.
		for (int i = 0; i < 16; i++) {
			assertEquals("-", spot(i).getText());
		}
		assertEquals("Load Spot", loadSpotButton().getText());
		for (int deck = 0; deck < 2; deck++) {
			assertEquals("PLAY", play(deck).getText());
			assertEquals("LOAD", load(deck).getText());
			assertEquals("No track loaded.", artist(deck).getText());
			assertEquals("No track loaded.", title(deck).getText());
			assertEquals("0:00.0", time(deck).getText());
			assertEquals(0, progress(deck).getValue());
		}
	}

	@Test
	public void loadSpotTogglesTheMode() throws Exception {
		JButton loadSpot = loadSpotButton();
		press(loadSpot);
		assertEquals("Cancel", loadSpot.getText());
		assertEquals(Color.RED, loadSpot.getBackground());
		for (int i = 0; i < 16; i++) {
			assertEquals(Color.ORANGE, spot(i).getBackground());
		}
		// A second press cancels the mode, clearing the static flag and the orange spot colour;
		// spot 5 is checked as one sample.
		press(loadSpot);
		assertEquals("Load Spot", loadSpot.getText());
		assertEquals(Color.ORANGE, loadSpot.getBackground());
		assertFalse(SDPConsole.spotLoading);
		assertNotEquals(Color.ORANGE, spot(5).getBackground());
	}
}

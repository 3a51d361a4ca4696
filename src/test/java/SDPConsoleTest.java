import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window as it opens, and the Load Spot mode.
 */
public class SDPConsoleTest extends ConsoleDriver {
	@BeforeClass
	public static void open() throws Exception {
		start();
	}

	@Test
	public void windowOpensWithSpotsAndTwoEmptyDecks() {
		assertEquals("SDP Mooler Caster Console", SDPConsole.getMainWindow().getTitle());
		for (int i = 0; i < 16; i++) {
			assertEquals("-", spot(i).getText());
		}
		assertEquals("Load Spot", ((JButton) at(200, 420)).getText());
		for (int deck = 0; deck < 2; deck++) {
			int y = deck * DECK_OFFSET;
			assertEquals("PLAY", ((JButton) at(50, 500 + y)).getText());
			assertEquals("LOAD", ((JButton) at(140, 525 + y)).getText());
			assertEquals("No track loaded.", ((JTextField) at(200, 475 + y)).getText());
			assertEquals("No track loaded.", ((JTextField) at(200, 500 + y)).getText());
			assertEquals("0:00.0", ((JTextField) at(370, 475 + y)).getText());
			assertEquals(JProgressBar.class, at(300, 525 + y).getClass());
		}
	}

	@Test
	public void loadSpotTogglesTheMode() throws Exception {
		JButton loadSpot = at(200, 420);
		press(loadSpot);
		assertEquals("Cancel", loadSpot.getText());
		assertEquals(Color.RED, loadSpot.getBackground());
		for (int i = 0; i < 16; i++) {
			assertEquals(Color.ORANGE, spot(i).getBackground());
		}
		press(loadSpot);
		assertEquals("Load Spot", loadSpot.getText());
		assertEquals(Color.ORANGE, loadSpot.getBackground());
		assertFalse(SDPConsole.spotLoading);
		assertNotEquals(Color.ORANGE, spot(5).getBackground());
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Set;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import org.junit.Test;

/**
 * Loading spots through the Load Spot mode and playing them.
 */
public class SpotTest extends ConsoleDriver {
	// Loads a file onto a spot as a user does, and returns the clip the load opened, if any
	static Clip loadSpot(int i, File file) throws Exception {
		// The clip the load opened is told apart as the one missing from this snapshot; a failed
		// load yields null.
		Set<Clip> clips = openClips();
		press(loadSpotButton());
		// In Load Spot mode a spot press opens the chooser instead of playing.
		press(spot(i));
		choose(file);
		Set<Clip> opened = openClips();
		opened.removeAll(clips);
		return opened.isEmpty() ? null : opened.iterator().next();
	}

	@Test
	public void spotTakesTheChosenFile() throws Exception {
		Clip clip = loadSpot(3, wav("jingle.wav", 8000, 1, 10));
		assertEquals("jingle.wav", spot(3).getText());
		// 8000 Hz for 10 tenths is 8000 frames.
		assertEquals(8000, clip.getFrameLength());
		// A completed load ends the mode by itself.
		assertFalse(SDPConsole.spotLoading);
		assertEquals("Load Spot", loadSpotButton().getText());

		loadSpot(4, notAudio());
		dismiss("Error Loading Spot");
		assertEquals("-", spot(4).getText());
	}

	@Test
	public void spotPlaysFromTheStartOnEachPress() throws Exception {
		press(spot(15));
		// Pressing an empty spot leaves it empty.
		assertEquals("-", spot(15).getText());

		Clip clip = loadSpot(0, wav("bed.wav", 8000, 1, 6000));
		List<LineEvent> events = events(clip);
		press(spot(0));
		// The first press gives a single START.
		waitFor(() -> events.size() == 1);
		assertTrue(clip.isRunning());
		press(spot(0));
		// The second press adds a STOP and a new START.
		waitFor(() -> events.size() == 3);
		// Cut off where it was, then started again from the beginning
		assertEquals(LineEvent.Type.STOP, events.get(1).getType());
		assertEquals(LineEvent.Type.START, events.get(2).getType());
		assertTrue(events.get(2).getFramePosition() < events.get(1).getFramePosition());
	}

	@Test
	public void failedLoadKeepsTheOldSound() throws Exception {
		Clip clip = loadSpot(8, wav("sting.wav", 8000, 1, 10));
		loadSpot(8, notAudio());
		dismiss("Error Loading Spot");
		// The failed load leaves the earlier file's name and clip in place, and the clip still
		// plays.
		assertEquals("sting.wav", spot(8).getText());
		List<LineEvent> events = events(clip);
		press(spot(8));
		waitFor(() -> !events.isEmpty());
	}
}

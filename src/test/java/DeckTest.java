/*
 * Checks the decks two ways: through the running window, by loading files with LOAD and the file
 * chooser and reading each deck's text fields and progress bar, and on a bare Deck whose
 * updateTime is called directly. Times throughout are in tenths of a second.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Loading tracks onto the decks, playing and stopping them, and the time display.
 */
public class DeckTest extends ConsoleDriver {
	/**
	 * Pressing LOAD must come first, since choose waits for the chooser dialog that the press
	 * opens.
	 */
	static void loadDeck(int deck, File file) throws Exception {
		press(load(deck));
		choose(file);
	}

	// Loads a file onto deck 1 and checks what it shows
	static void assertLoads(File file, String artist, String title, String time, int tenths) throws Exception {
		loadDeck(0, file);
		assertEquals(artist, artist(0).getText());
		assertEquals(title, title(0).getText());
		assertEquals(time, time(0).getText());
		assertEquals(tenths, progress(0).getMaximum());
	}

	@Test
	public void deckLoadsEveryFormatAndRefusesOthers() throws Exception {
		assertLoads(wav("interview.wav", 8000, 1, 30), "(Unknown Artist)", "interview.wav", "0:03.0", 30);
		assertLoads(resource("/tone.mp3"), "MP3 Artist", "MP3 Tone", "0:01.0", 10);
		assertLoads(resource("/tone.ogg"), "Ogg Artist", "Ogg Tone", "0:01.0", 10);
		assertLoads(resource("/tone.flac"), "FLAC Artist", "FLAC Tone", "0:01.0", 10);
		// A file without tags falls back to the unknown-artist text, with its file name as the
		// title.
		assertLoads(resource("/untagged.flac"), "(Unknown Artist)", "untagged.flac", "0:01.0", 10);

		// A text file must not load; dismiss fails the test unless the deck error dialog appears.
		loadDeck(0, notAudio());
		dismiss("Error Loading Deck");
	}

	@Test
	public void decksPlayAndStopIndependently() throws Exception {
		// 36000 tenths is an hour, so deck 1 is still playing when it is stopped; deck 2 lasts one
		// second.
		loadDeck(0, wav("show.wav", 8000, 1, 36000));
		loadDeck(1, wav("song.wav", 44100, 2, 10));
		press(play(0));
		press(play(1));
		waitFor(() -> play(0).getText().equals("STOP") && play(1).getText().equals("STOP"));
		assertEquals(Color.RED, play(0).getBackground());
		waitFor(() -> progress(0).getValue() > 0);

		// Stopping deck 1 mid-play holds its time; deck 2 plays on to its end and goes back to
		// PLAY by itself
		press(play(0));
		assertEquals("PLAY", play(0).getText());
		assertEquals(Color.GREEN, play(0).getBackground());
		String stoppedAt = time(0).getText();
		// 60:00.0 is deck 1's full length, so the time must have counted down and not been reset.
		assertNotEquals("60:00.0", stoppedAt);
		assertNotEquals("0:00.0", stoppedAt);
		waitFor(() -> play(1).getText().equals("PLAY"));
		assertEquals("0:00.0", time(1).getText());
		assertEquals(10, progress(1).getValue());
		assertEquals(stoppedAt, time(0).getText());
	}

	@Test
	public void lowRateMonoTrackPlaysDownToZero() throws Exception {
		loadDeck(1, wav("voice.wav", 16000, 1, 100));
		press(play(1));
		waitFor(() -> progress(1).getValue() > 0 && play(1).getText().equals("PLAY"));
		assertEquals("0:00.0", time(1).getText());
		assertEquals(100, progress(1).getValue());
	}

	@Test
	public void timeReadsMinutesSecondsTenthsAndBlinksRedInTheLastThirtySeconds() {
		Deck deck = new Deck();
		JProgressBar bar = new JProgressBar();
		Color barColor = bar.getForeground();
		deck.associateFields(new JButton(), new JTextField(), new JTextField(), new JTextField(), bar);
		deck.duration = 3000;
		bar.setMaximum(3000);
		// updateTime takes the tenths left: 1234 reads 2:03.4, and the bar shows 3000 - 1234 =
		// 1766 tenths elapsed.
		deck.updateTime(1234);
		assertEquals("2:03.4", deck.fields.time.getText());
		assertEquals(3000 - 1234, bar.getValue());
		assertEquals(Color.BLACK, deck.fields.time.getForeground());

		deck.updateTime(295);
		assertEquals(Color.RED, deck.fields.time.getForeground());
		assertEquals(Color.RED, bar.getForeground());
		// Red at 295 and black at 294 show the blink within the last thirty seconds; 305 is above
		// thirty seconds and stays black.
		deck.updateTime(294);
		assertEquals(Color.BLACK, deck.fields.time.getForeground());
		assertEquals(barColor, bar.getForeground());
		deck.updateTime(305);
		assertEquals(Color.BLACK, deck.fields.time.getForeground());
	}
}

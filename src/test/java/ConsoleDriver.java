import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.Mixer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.BeforeClass;

/**
 * Drives the console as a user does: starts SDPConsole once, finds its widgets by where they sit
 * in the window, presses buttons and answers its file choosers and error dialogs.
 */
public class ConsoleDriver {
	/** Deck 2's widgets sit this far below deck 1's. */
	static final int DECK_OFFSET = 101;

	// Starts the program, if this JVM hasn't yet, and waits until its window is built
	@BeforeClass
	public static void start() throws Exception {
		// Every test class extends this one and runs this per class, so the console starts once
		// per JVM and all tests share one window.
		if (SDPConsole.getMainWindow() == null) {
			SDPConsole.main(new String[0]);
		}
		// An empty task runs only after everything queued before it, including the window's
		// construction.
		EventQueue.invokeAndWait(() -> {});
	}

	// The widget at a point of the window's content pane
	@SuppressWarnings("unchecked")
	static <T extends Component> T at(int x, int y) {
		// The unchecked cast fails at the caller's assignment if the layout puts a different
		// widget at that point.
		return (T) SDPConsole.getMainWindow().getContentPane().getComponentAt(x, y);
	}

	static JButton spot(int i) {
		// Spots form a grid four wide, 99 px apart across and 100 down; spot 5 is found at (119,
		// 120).
		return at(20 + i % 4 * 99, 20 + i / 4 * 100);
	}

	static JButton loadSpotButton() {
		return at(200, 420);
	}

	static JButton play(int deck) {
		// Deck 0 is probed at y 500, deck 1 at 601.
		return at(50, 500 + deck * DECK_OFFSET);
	}

	static JButton load(int deck) {
		return at(140, 525 + deck * DECK_OFFSET);
	}

	static JTextField artist(int deck) {
		return at(200, 475 + deck * DECK_OFFSET);
	}

	static JTextField title(int deck) {
		return at(200, 500 + deck * DECK_OFFSET);
	}

	static JTextField time(int deck) {
		return at(370, 475 + deck * DECK_OFFSET);
	}

	static JProgressBar progress(int deck) {
		return at(300, 525 + deck * DECK_OFFSET);
	}

	// Presses a button on the event thread and waits until the press is handled or a dialog is up
	static void press(JButton button) throws Exception {
		// invokeLater rather than invokeAndWait, since a click that opens a modal dialog would
		// block invokeAndWait until that dialog closed.
		EventQueue.invokeLater(button::doClick);
		// A modal dialog keeps pumping events, so this returns even while one is open.
		EventQueue.invokeAndWait(() -> {});
	}

	// Answers the open file chooser with a file
	static void choose(File file) throws Exception {
		// Any showing dialog is taken; the chooser's dialog holds it as the first child of its
		// content pane.
		JFileChooser chooser = (JFileChooser) dialog(null).getContentPane().getComponent(0);
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Lets the code waiting on the chooser finish loading before the caller checks the result.
		EventQueue.invokeAndWait(() -> {});
	}

	// Waits for a dialog with this title (any title when null) and returns it
	static JDialog dialog(String title) throws Exception {
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			// When several dialogs match, the last one in Window.getWindows wins; disposed dialogs
			// are not showing and are skipped.
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& (title == null || title.equals(((JDialog) window).getTitle()))) {
					found[0] = (JDialog) window;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	// Closes the error dialog with this title, failing if none shows
	static void dismiss(String title) throws Exception {
		JDialog dialog = dialog(title);
		EventQueue.invokeAndWait(dialog::dispose);
		EventQueue.invokeAndWait(() -> {});
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 2000 tries of 10 ms give about 20 seconds before failing.
		for (int i = 0; i < 2000; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	// Writes a silent 16-bit WAV of the given rate, channels and length in tenths of a second
	static File wav(String name, int rate, int channels, int tenths) throws Exception {
		AudioFormat format = new AudioFormat(rate, 16, channels, true, false);
		// rate / 10 truncates, so only rates that divide by 10 give exact lengths; 8000 Hz and 30
		// tenths give 800 × 30 = 24000 frames, 3 s.
		int frames = rate / 10 * tenths;
		// A fresh directory lets the file keep exactly the given name, which the console shows as
		// the title.
		File file = new File(Files.createTempDirectory("deck").toFile(), name);
		file.deleteOnExit();
		// deleteOnExit deletes in reverse order of registration, so the file goes before its
		// directory.
		file.getParentFile().deleteOnExit();
		// Two bytes per sample per channel; all-zero signed samples are silence.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * channels * 2]), format, frames),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}

	static File resource(String name) throws Exception {
		// The resource must sit on the test classpath as a plain file for toURI to give a File.
		return new File(ConsoleDriver.class.getResource(name).toURI());
	}

	static File notAudio() throws Exception {
		File file = File.createTempFile("notes", ".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "Not a sound at all.");
		return file;
	}

	// Every Clip open on the sound device now
	static Set<Clip> openClips() {
		Set<Clip> clips = new HashSet<>();
		for (Mixer.Info info : AudioSystem.getMixerInfo()) {
			for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
				if (line instanceof Clip) {
					clips.add((Clip) line);
				}
			}
		}
		return clips;
	}

	// Records the START and STOP events of a clip
	static List<LineEvent> events(Clip clip) {
		// Synchronized because the listener runs on the audio thread while the test thread reads
		// the list.
		List<LineEvent> events = Collections.synchronizedList(new ArrayList<>());
		clip.addLineListener(event -> {
			if (event.getType() == LineEvent.Type.START || event.getType() == LineEvent.Type.STOP) {
				events.add(event);
			}
		});
		return events;
	}
}

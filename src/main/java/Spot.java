/*
 * Each instance owns one console button that either replays its loaded sound or, while the console
 * is in spot-loading mode, loads a new one. load decodes the chosen file to 16-bit signed
 * little-endian PCM and reads it whole into a Clip, and play restarts that clip from the first
 * frame. The button's text changes from the placeholder to the file name once a load succeeds.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

// Entry point for spot-related sound. Each instance manages one button.
public class Spot {
	/**
	 * Placed on the console window's content pane by SDPConsole.
	 */
	private JButton button;
	/**
	 * Stays null until a load succeeds, and play does nothing until then.
	 */
	private Clip clip = null;
	
	public JButton getButton() { return button; }
	
	/**
	 * The index sets the grid place: for i = 6, i % 4 = 2 gives x = 207 and i / 4 = 1 gives y =
	 * 111.
	 */
	public Spot(int i) {
		button = new JButton("-");
		
		// Set the button's location based on its number
		int x = 0, y = 0;
		switch (i % 4) {
		case 0:
			x = 10; break;
		case 1:
			x = 108; break;
		case 2:
			x = 207; break;
		case 3:
			x = 306; break;
		}
		switch (i / 4) {
		case 0:
			y = 11; break;
		case 1:
			y = 111; break;
		case 2:
			y = 211; break;
		case 3:
			y = 311; break;
		}
		button.setBounds(x, y, 89, 89);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The console's shared flag decides whether this click plays or loads.
				if (!SDPConsole.spotLoading) {
					play();
				}
				else {
					// Loading mode ends before the chooser appears, so every spot is back to
					// normal whichever way the dialog closes.
					SDPConsole.endSpotLoading();
					JFileChooser chooser = new JFileChooser();
					if (SDPConsole.lastSpotPath != null)
						chooser.setCurrentDirectory(SDPConsole.lastSpotPath);
					int response = chooser.showOpenDialog(SDPConsole.getMainWindow());
					if (response == JFileChooser.CANCEL_OPTION)
						return;
					try {
						load(chooser.getSelectedFile());
						// The directory is remembered only after the load succeeds.
						SDPConsole.lastSpotPath = chooser.getCurrentDirectory();
					}
					catch (LineUnavailableException e1) {
						JOptionPane.showMessageDialog(SDPConsole.getMainWindow(), "Could not open the audio line.  Try clubbing your computer.", "Error Loading Spot", JOptionPane.ERROR_MESSAGE);
					}
					catch (IOException e2) {
						JOptionPane.showMessageDialog(SDPConsole.getMainWindow(), "Could not load the spot: " + e2.getMessage() + "\n\nThe file may be corrupt.  Microwave it, then try again.", "Error Loading Spot", JOptionPane.ERROR_MESSAGE);
						e2.printStackTrace();
					}
					catch (UnsupportedAudioFileException e2) {
						JOptionPane.showMessageDialog(SDPConsole.getMainWindow(), "The file you selected is of an unsupported format", "Error Loading Spot", JOptionPane.ERROR_MESSAGE);
					}
					catch (IllegalArgumentException e3) {
						JOptionPane.showMessageDialog(SDPConsole.getMainWindow(), "The file you selected is of an unsupported format\n\n" + e3.getMessage(), "Error Loading Spot", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
	}
	
	/**
	 * The decoded format keeps the source rate and channel count, with two bytes per sample per
	 * channel in each frame.
	 */
	public void load(File file) throws LineUnavailableException, IOException, UnsupportedAudioFileException, IllegalArgumentException
	{
		AudioInputStream in = AudioSystem.getAudioInputStream(file.toURI().toURL());
		AudioFormat baseFormat = in.getFormat();
		AudioFormat decodedFormat =
				new AudioFormat(
					AudioFormat.Encoding.PCM_SIGNED,
					baseFormat.getSampleRate(),
					16,
					baseFormat.getChannels(),
					baseFormat.getChannels() * 2,
					baseFormat.getSampleRate(),
					false);

		// The file is closed once its sound is in the clip, or when the load fails.
		try (in) {
			AudioInputStream din = AudioSystem.getAudioInputStream(decodedFormat, in);
		
			DataLine.Info info = new DataLine.Info(Clip.class, decodedFormat);
			// The old clip is closed only once the new file has been read, so a file that can't be
			// read leaves the spot playing its old sound.
			if (clip != null) {
				clip.close();
			}
			clip = (Clip) AudioSystem.getLine(info);
			// Opening the clip reads the whole decoded stream into memory, so the sound is ready
			// to replay at once.
			clip.open(din);
		}
		// The label changes only when the load has succeeded.
		button.setText(file.getName());
	}
	
	/**
	 * Stopping and rewinding first makes a press during playback start the sound over.
	 */
	public void play()
	{
		if (clip != null) {
			clip.stop();
			clip.setFramePosition(0);
			clip.start();
		}
	}
}

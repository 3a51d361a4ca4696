import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import javazoom.spi.mpeg.sampled.convert.DecodedMpegAudioInputStream;
import javazoom.spi.vorbis.sampled.convert.DecodedVorbisAudioInputStream;

import org.jflac.metadata.Metadata;
import org.jflac.metadata.StreamInfo;
import org.jflac.metadata.VorbisComment;
import org.jflac.sound.spi.Flac2PcmAudioInputStream;

/**
 * One player deck: holds a decoded 16-bit PCM stream, an open output line and the thread that
 * copies one into the other, with times kept in tenths of a second.
 */
public class Deck {
	AudioInputStream audio = null;
	SourceDataLine line = null;
	DeckThread playerThread = null;
	/**
	 * Reused by every DeckThread read; only one thread plays a deck at a time because load and
	 * playButton stop the running one first.
	 */
	byte[] playBuffer = new byte[4096];
	/**
	 * Both are in tenths of a second; remain counts down during playback and starts equal to
	 * duration on each load.
	 */
	int duration = 0, remain = 0;
	
	Color progressDefault; // default color for progress bar
	
	DeckFields fields = null;
	
	// Loads a new track onto this deck
	public void load(File file) throws UnsupportedAudioFileException, IOException, LineUnavailableException, IllegalArgumentException {
		// Close any audio resources currently in use
		if (playerThread != null && playerThread.isAlive()) {
			try {
				// Waits for the old thread to finish draining its line before that line and stream
				// are closed below.
				playerThread.stopAudio();
			}
			catch (InterruptedException e) {
				System.err.println("So this happened:");
				e.printStackTrace();
			}
		}
		if (line != null) {
			line.close();
		}
		if (audio != null) {
			audio.close();
		}
		
		// Set up an AIS that our player can play and show the basic file properties
		AudioInputStream in = AudioSystem.getAudioInputStream(file.toURI().toURL());
		AudioFormat baseFormat = in.getFormat();
		// Frame size is channels * 2 because samples are 16 bits; frame rate equals sample rate
		// since each PCM frame holds one sample per channel.
		AudioFormat decodedFormat =
				new AudioFormat(
					AudioFormat.Encoding.PCM_SIGNED,
					baseFormat.getSampleRate(),
					16,
					baseFormat.getChannels(),
					baseFormat.getChannels() * 2,
					baseFormat.getSampleRate(),
					false);
		// Converting to the fixed PCM format lets the same line setup play every decoder's output.
		try {
			audio = AudioSystem.getAudioInputStream(decodedFormat, in);
			line = getLine(decodedFormat);
		}
		catch (IllegalArgumentException | LineUnavailableException e) {
			// The converted stream reads from in, so closing in releases the file for both.
			in.close();
			throw e;
		}
		
		// Copy file metadata to fields, if any
		if (fields != null) {
			if (audio instanceof Flac2PcmAudioInputStream) {
				Flac2PcmAudioInputStream flacAudio = (Flac2PcmAudioInputStream) audio;
				// Metadata and stream info are read only when the decoder already holds data, so
				// for an empty stream duration keeps its previous value.
				if (flacAudio.available() > 0) {// only if there's actually data picked up
					for (Metadata meta : flacAudio.getMetaData()) {
						if (meta instanceof VorbisComment) {
							VorbisComment comment = (VorbisComment) meta;
							// Only the first Vorbis comment block and the first value of each tag
							// are used; a missing ARTIST or TITLE reads as it does for the other formats.
							String[] artist = comment.getCommentByName("ARTIST"), title = comment.getCommentByName("TITLE");
							fields.artist.setText(artist != null ? artist[0] : "(Unknown Artist)");
							fields.title.setText(title != null ? title[0] : file.getName());
							break;
						}
					}
					StreamInfo info = flacAudio.getStreamInfo();
					// Tenths of a second; 13,230,000 samples at 44100 Hz gives 300 s, so duration
					// is 3000.
					duration = (int)(((double)info.getTotalSamples() / info.getSampleRate()) * 10);
				}
			}
			else {
				AudioFileFormat fileFormat = AudioSystem.getAudioFileFormat(file);
				Map<String, Object> properties = fileFormat.properties();
				if (properties != null) {
					Object artist = properties.get("author");
					if (artist instanceof String && !(((String)artist).equals("")))
						fields.artist.setText((String)artist);
					else
						fields.artist.setText("(Unknown Artist)");
					Object title = properties.get("title");
					if (title instanceof String && !(((String)title).equals("")))
						fields.title.setText((String)title);
					else
						fields.title.setText(file.getName());
					if (audio instanceof DecodedMpegAudioInputStream || audio instanceof DecodedVorbisAudioInputStream) {
						// The "duration" property is in microseconds, so dividing by 100000 gives
						// tenths: 180,000,000 becomes 1800.
						duration = (int)((long)properties.get("duration") / 100000);
					} else {
						// A frame length of AudioSystem.NOT_SPECIFIED (-1) gives a negative
						// duration here.
						long frames = audio.getFrameLength();
						double durationInSeconds = (frames + 0.0) / decodedFormat.getFrameRate();
						duration = (int) (durationInSeconds * 10);
					}
				} else {
					fields.title.setText(file.getName());
					fields.artist.setText("(Unknown Artist)");
					duration = 0;
				}
			}
			// Resets the countdown and fills the display and progress bar maximum for the new
			// track.
			this.remain = duration;
			updateTime(duration);
			fields.progress.setMaximum(duration);
		}
	}
	
	// Handles presses of the deck's play button
	public void playButton() {
		// Acts as a toggle: stops a running player, otherwise starts a new one; nothing happens
		// until a track is loaded.
		if (line != null && audio != null) {
			if (playerThread != null && playerThread.isAlive()) {
				try {
					playerThread.stopAudio();
				}
				catch (InterruptedException e) {
					System.err.println("Microwave time!");
					e.printStackTrace();
				}
			}
			else {
				playerThread = new DeckThread(this);
				playerThread.start();
			}
		}
	}
		
	// Prepare an audio line for playing
	private SourceDataLine getLine(AudioFormat audioFormat) throws LineUnavailableException {
		SourceDataLine res = null;
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
		// The line is opened right away, so an unavailable device shows up as a load error instead
		// of during playback.
		res = (SourceDataLine) AudioSystem.getLine(info);
		res.open(audioFormat);
		return res;
	}
	
	// Associates UI fields with this deck
	public void associateFields(JButton playButton, JTextField title, JTextField artist, JTextField time, JProgressBar progress) {
		fields = new DeckFields();
		fields.playButton = playButton;
		fields.artist = artist;
		fields.title = title;
		fields.time = time;
		fields.progress = progress;
		// Kept so the progress bar can go back to its color after the red warning.
		progressDefault = progress.getForeground();
	}
	
	// Update the time display field to reflect current time
	void updateTime(int time) {
		// Takes a time in tenths; 1234 shows as 2:03.4 and moves the bar to duration minus 1234.
		if (time < 0) {
			time *= -1; // don't display negative time
		}
		int tenths = time % 10;
		int sec = (time / 10) % 60;
		int min = (time / 10) / 60;
		fields.time.setText(min + ":" + String.format("%02d", sec) + "." + tenths);
		fields.progress.setValue(duration - time);
		// In the last 30 seconds both the text and the bar turn red only on the .5 to .9 tenths,
		// so the warning blinks twice a second... once a second, red for half of it.
		if (min == 0 && sec < 30 && tenths >= 5) {
			fields.time.setForeground(Color.RED);
			fields.progress.setForeground(Color.RED);
		}
		else {
			fields.time.setForeground(Color.BLACK);
			fields.progress.setForeground(progressDefault);
		}
	}
}

/*
 * Plays a deck's decoded audio on its own thread and counts the remaining time down as bytes reach
 * the line. It reads the deck's audio, line, playBuffer and fields, so it must be started only
 * after Deck.load and Deck.associateFields. stopAudio clears the volatile flag, which ends the
 * loop after the current buffer, then joins the thread.
 */
import java.awt.Color;

import javax.sound.sampled.AudioFormat;
import javax.swing.JOptionPane;

public class DeckThread extends Thread {
	private volatile boolean playing = true;
	private Deck deck;
	
	public DeckThread(Deck deck) {
		this.deck = deck;
	}
	
	public void run() {
		AudioFormat format = deck.audio.getFormat();
		// The number of bytes in one tenth of a second: at 44100 Hz, 16-bit stereo this is 4410 *
		// 2 * 2 = 17640.
		int bytesPerTenth = ((int)format.getSampleRate() / 10) * (format.getSampleSizeInBits() / 8) * format.getChannels();
		int byteCounter = 0; // keeps track of where we are within a tenth of a second of audio
		if (deck.line != null) {
			deck.fields.playButton.setBackground(Color.RED);
			deck.fields.playButton.setText("STOP");
			deck.line.start();
			int nBytesRead = 0, nBytesWritten = 0;
			while (nBytesRead != -1 && playing) {
				// Play audio while active
				try {
					nBytesRead = deck.audio.read(deck.playBuffer, 0, deck.playBuffer.length);
					if (nBytesRead != -1) {
						nBytesWritten = deck.line.write(deck.playBuffer, 0, nBytesRead);
						byteCounter += nBytesWritten;
						// Update time
						while (byteCounter >= bytesPerTenth) {
							deck.remain--;
							byteCounter -= bytesPerTenth;
							deck.updateTime(deck.remain);
						}
					}
				}
				catch (Exception e) {
					JOptionPane.showMessageDialog(SDPConsole.getMainWindow(), "Deck playback failed with the following error: " + e.getMessage() + "\n\nMicrowave your music playback computer, then try again.", "Deck Playback Error", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
					break;
				}
			}
			// drain blocks until the buffered audio has played, so stopping also waits for that
			// tail.
			deck.line.drain();
			deck.line.stop();
			deck.fields.playButton.setBackground(Color.GREEN);
			deck.fields.playButton.setText("PLAY");
		}
	}
	
	// Stop active audio thread
	public void stopAudio() throws InterruptedException {
		playing = false;
		this.join();
	}
}

/*
 * Holds the Swing widgets a deck writes its state and track details into.
 */
import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class DeckFields {
	public JButton playButton;
	public JTextField title, artist, time;
	public JProgressBar progress;
}

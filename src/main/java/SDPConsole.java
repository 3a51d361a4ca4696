/*
 * Builds the console window on the event dispatch thread and wires its buttons to two Deck objects
 * and sixteen Spot buttons. Static fields hold the shared state: Spot listeners read spotLoading
 * and lastSpotPath and call endSpotLoading and getMainWindow, while loadDeck keeps lastDeckPath.
 * initialize must run before decks or spots are used, because it creates the spots and attaches
 * each deck's widgets, which Deck.load and DeckThread write into. Load failures from either deck
 * are caught here and shown as error dialogs.
 */
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class SDPConsole {
	/**
	 * While true, a click on any spot opens a file chooser for that spot instead of playing it.
	 */
	static boolean spotLoading = false;
	/**
	 * The directory of the last successful spot load, reused by the next spot chooser.
	 */
	static File lastSpotPath = null;
	static File lastDeckPath = null;
	private static JFrame SDPMain;
	private static JTextField deck1Artist;
	private static JTextField deck1Title;
	private static JTextField deck2Title;
	private static JTextField deck2Artist;
	private static JTextField deck1Time;
	private static JTextField deck2Time;
	private static JButton spotLoad;
	/**
	 * Filled by initialize; setAllSpotColors walks every entry, so it needs initialize to have
	 * run.
	 */
	private static Spot[] spots = new Spot[16];
	/**
	 * The decks exist from class load, but they get their widgets only in initialize.
	 */
	private static Deck[] decks = {new Deck(), new Deck()};

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The window is built and shown on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					initialize();
					SDPMain.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private static void initialize() {
		SDPMain = new JFrame();
		SDPMain.setResizable(false);
		SDPMain.setTitle("SDP Mooler Caster Console");
		SDPMain.setBounds(100, 100, 411, 680);
		SDPMain.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With no layout manager, every component below sets its own pixel bounds.
		SDPMain.getContentPane().setLayout(null);
		
		// Instantiate and display spots
		for (int i = 0; i < 16; i++) {
			spots[i] = new Spot(i);
			SDPMain.getContentPane().add(spots[i].getButton());
		}
		
		JLabel lblDeck1 = new JLabel("Deck 1:");
		lblDeck1.setBounds(10, 448, 70, 14);
		SDPMain.getContentPane().add(lblDeck1);
		
		JLabel lblDeck2 = new JLabel("Deck 2:");
		lblDeck2.setBounds(10, 550, 70, 14);
		SDPMain.getContentPane().add(lblDeck2);
		
		JButton deck1Play = new JButton("PLAY");
		deck1Play.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each press toggles the deck between starting and stopping playback.
				decks[0].playButton();
			}
		});
		deck1Play.setBackground(Color.GREEN);
		deck1Play.setFont(new Font("Tahoma", Font.BOLD, 18));
		deck1Play.setBounds(10, 467, 89, 72);
		SDPMain.getContentPane().add(deck1Play);
		
		JButton deck2Play = new JButton("PLAY");
		deck2Play.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				decks[1].playButton();
			}
		});
		deck2Play.setBackground(Color.GREEN);
		deck2Play.setFont(new Font("Tahoma", Font.BOLD, 18));
		deck2Play.setBounds(10, 568, 89, 72);
		SDPMain.getContentPane().add(deck2Play);
		
		JButton deck1Load = new JButton("LOAD");
		deck1Load.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				loadDeck(0);
			}
		});
		deck1Load.setBackground(Color.ORANGE);
		deck1Load.setBounds(109, 516, 74, 23);
		SDPMain.getContentPane().add(deck1Load);
		
		JButton deck2Load = new JButton("LOAD");
		deck2Load.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				loadDeck(1);
			}
		});
		deck2Load.setBackground(Color.ORANGE);
		deck2Load.setBounds(109, 617, 74, 23);
		SDPMain.getContentPane().add(deck2Load);
		
		spotLoad = new JButton("Load Spot");
		spotLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The first press arms spot loading and marks every spot orange; a second press
				// cancels it.
				if (!spotLoading) {
					spotLoading = true;
					spotLoad.setText("Cancel");
					spotLoad.setBackground(Color.RED);
					setAllSpotColors(Color.ORANGE);
				}
				else {
					endSpotLoading();
				}
			}
		});
		spotLoad.setBackground(Color.ORANGE);
		spotLoad.setBounds(139, 410, 124, 23);
		SDPMain.getContentPane().add(spotLoad);
		
		deck1Artist = new JTextField();
		deck1Artist.setEditable(false);
		deck1Artist.setText("No track loaded.");
		deck1Artist.setBounds(109, 467, 229, 20);
		SDPMain.getContentPane().add(deck1Artist);
		deck1Artist.setColumns(10);
		
		deck1Title = new JTextField();
		deck1Title.setText("No track loaded.");
		deck1Title.setEditable(false);
		deck1Title.setColumns(10);
		deck1Title.setBounds(109, 492, 286, 20);
		SDPMain.getContentPane().add(deck1Title);
		
		deck2Title = new JTextField();
		deck2Title.setText("No track loaded.");
		deck2Title.setEditable(false);
		deck2Title.setColumns(10);
		deck2Title.setBounds(109, 593, 286, 20);
		SDPMain.getContentPane().add(deck2Title);
		
		deck2Artist = new JTextField();
		deck2Artist.setText("No track loaded.");
		deck2Artist.setEditable(false);
		deck2Artist.setColumns(10);
		deck2Artist.setBounds(109, 568, 229, 20);
		SDPMain.getContentPane().add(deck2Artist);
		
		deck1Time = new JTextField();
		deck1Time.setEditable(false);
		deck1Time.setText("0:00.0");
		deck1Time.setBounds(345, 467, 50, 20);
		SDPMain.getContentPane().add(deck1Time);
		deck1Time.setColumns(10);
		
		deck2Time = new JTextField();
		deck2Time.setText("0:00.0");
		deck2Time.setEditable(false);
		deck2Time.setColumns(10);
		deck2Time.setBounds(345, 568, 50, 20);
		SDPMain.getContentPane().add(deck2Time);
		
		JProgressBar deck1Progress = new JProgressBar();
		deck1Progress.setBounds(193, 516, 202, 23);
		SDPMain.getContentPane().add(deck1Progress);
		
		JProgressBar deck2Progress = new JProgressBar();
		deck2Progress.setBounds(193, 617, 202, 23);
		SDPMain.getContentPane().add(deck2Progress);
		
		JSeparator separator = new JSeparator();
		separator.setBounds(10, 444, 385, 2);
		SDPMain.getContentPane().add(separator);
		
		// Associates UI fields with decks so they can operate independently
		decks[0].associateFields(deck1Play, deck1Title, deck1Artist, deck1Time, deck1Progress);
		decks[1].associateFields(deck2Play, deck2Title, deck2Artist, deck2Time, deck2Progress);
	}
	
	// Let the user load a full-length song or other lengthy media
	public static void loadDeck(int deck) {
		// A fresh chooser each time, opened in the directory of the last successful load.
		JFileChooser chooser = new JFileChooser();
		if (lastDeckPath != null) {
			chooser.setCurrentDirectory(lastDeckPath);
		}
		int response = chooser.showOpenDialog(SDPMain);
		// Cancelling leaves the deck as it was.
		if (response == JFileChooser.CANCEL_OPTION)
			return;
		try {
			decks[deck].load(chooser.getSelectedFile());
			// Only a successful load moves the remembered directory.
			lastDeckPath = chooser.getCurrentDirectory();
		}
		catch (UnsupportedAudioFileException e2) {
			// Each failure type gets its own dialog; the ones for bad input keep the stack trace
			// off the console.
			JOptionPane.showMessageDialog(getMainWindow(), "The file you selected is of an unsupported format", "Error Loading Deck", JOptionPane.ERROR_MESSAGE);			
		}
		catch (IllegalArgumentException e3) {
			JOptionPane.showMessageDialog(getMainWindow(), "The file you selected is of an unsupported format\n\n" + e3.getMessage(), "Error Loading Deck", JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e2) {
			JOptionPane.showMessageDialog(getMainWindow(), "Could not load the deck: " + e2.getMessage() + "\n\nThe file may be corrupt.  Microwave it, then try again.", "Error Loading Deck", JOptionPane.ERROR_MESSAGE);
			e2.printStackTrace();
		}
		catch (LineUnavailableException e2) {
			JOptionPane.showMessageDialog(getMainWindow(), "Could not open the audio line.  Try clubbing your computer.", "Error Loading Deck", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	// Set the background color for every spot at once
	public static void setAllSpotColors(Color color) {
		// Applies to all sixteen spots.
		for (Spot spot : spots) {
			spot.getButton().setBackground(color);
		}
	}
	
	// Retrieve the main program window
	public static JFrame getMainWindow() {
		return SDPMain;
	}
	
	/**
	 * Called by the cancel press and by a spot before its chooser opens, so the mode ends even if
	 * that chooser is cancelled.
	 */
	public static void endSpotLoading() {
		spotLoad.setBackground(Color.ORANGE);
		spotLoad.setText("Load Spot");
		// A null background clears the orange and returns the buttons to their default colour.
		setAllSpotColors(null);
		spotLoading = false;
	}
}

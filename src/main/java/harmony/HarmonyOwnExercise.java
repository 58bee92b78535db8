/*
 * Handles one frame of the user's own exercise and links frames into a chain. The constructor
 * reads the language bundle, builds the fields and buttons, and shares the layout and close
 * handling with HarmonyExercise.layOut. Solve checks the typed letters, voices them from
 * previousExercise's lastChord and stores this frame's own last chord for the next frame. Next
 * asks the main view for a new frame with this frame's key, voices and number plus one, then hides
 * this one.
 */
package harmony;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * One frame of the exercise set by the user: a key, three or four voices and a row of functions,
 * voiced on request. A later frame keeps the key and voices of the frame before, and its first
 * chord moves from that frame's last one.
 */
public class HarmonyOwnExercise extends FrameView {

	private final HarmonyView view;
	/**
	 * The frame before in the chain, or null for frame 1; only its lastChord is read.
	 */
	private final HarmonyOwnExercise previousExercise;
	private final int numberOfFrame;
	private final ResourceBundle bundle;
	private JComboBox<Key> keyBox;
	private JCheckBox threeVoicesBox;
	private JTextField functionsField;
	private JTextArea solutionArea;
	/** The last chord of this frame's solution, null until it is solved. */
	private int[] lastChord;

	/**
	 * A null key lets the user choose the key and voices; otherwise they are fixed.
	 */
	public HarmonyOwnExercise(SingleFrameApplication app, HarmonyView view, Key key, boolean threeVoices, HarmonyOwnExercise previousExercise, int numberOfFrame) {
		super(app);
		this.view = view;
		this.previousExercise = previousExercise;
		this.numberOfFrame = numberOfFrame;
		// Loaded before initComponents, which reads the title and labels from it.
		bundle = ResourceBundle.getBundle("harmony/resources/" + Translation.getLanguage() + "/" + getClass().getSimpleName());

		// A given key becomes the only item of the box, so getSelectedItem always returns it.
		initComponents(key == null ? Key.getKeys().toArray(new Key[0]) : new Key[] {key});
		if (key != null) {
			threeVoicesBox.setSelected(threeVoices);
			keyBox.setEnabled(false);
			threeVoicesBox.setEnabled(false);
		}
	}

	private void initComponents(Key[] keys) {
		// The title holds a format field filled with the frame number, which the tests see as Own
		// exercise, frame 1.
		getFrame().setTitle(String.format(bundle.getString("title"), numberOfFrame));

		JPanel taskPanel = new JPanel(new GridLayout(0, 2));
		taskPanel.add(new JLabel(bundle.getString("key")));
		keyBox = new JComboBox<>(keys);
		keyBox.setName("keyBox");
		taskPanel.add(keyBox);
		taskPanel.add(new JLabel());
		threeVoicesBox = new JCheckBox(bundle.getString("threeVoices"));
		threeVoicesBox.setName("threeVoicesBox");
		taskPanel.add(threeVoicesBox);
		taskPanel.add(new JLabel(bundle.getString("functions")));
		functionsField = new JTextField();
		functionsField.setName("functionsField");
		taskPanel.add(functionsField);

		JButton solveButton = new JButton(bundle.getString("solve"));
		solveButton.setName("solveButton");
		solveButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				solveButtonActionPerformed(evt);
			}
		});
		taskPanel.add(solveButton);

		JButton nextButton = new JButton(bundle.getString("next"));
		nextButton.setName("nextButton");
		nextButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				nextButtonActionPerformed(evt);
			}
		});
		taskPanel.add(nextButton);

		solutionArea = HarmonyExercise.layOut(this, taskPanel, view);
	}

	/**
	 * Voices the functions, letters T, S and D in either case with optional spaces; anything else
	 * shows a message. Once solved, the key and voices stay, so the next frame continues them.
	 */
	private void solveButtonActionPerformed(ActionEvent evt) {
		// Whitespace is removed and letters are upper-cased first, so "t s d" becomes TSD; "t s x"
		// becomes TSX and fails the match, as does an empty field, since + needs at least one
		// letter.
		String functions = functionsField.getText().replaceAll("\\s", "").toUpperCase();
		if (!functions.matches("[TSD]+")) {
			solutionArea.setText(bundle.getString("wrongFunctions"));
			return;
		}
		Key key = (Key) keyBox.getSelectedItem();
		// When the frame before was never solved its lastChord is still null, and voicing starts
		// from C4 E4 G4 as in a first frame.
		List<int[]> chords = key.voice(functions, threeVoicesBox.isSelected(), previousExercise == null ? null : previousExercise.lastChord);
		lastChord = chords.get(chords.size() - 1);
		keyBox.setEnabled(false);
		threeVoicesBox.setEnabled(false);
		solutionArea.setText(key.write(functions, chords));
	}

	private void nextButtonActionPerformed(ActionEvent evt) {
		view.showOwnExercise((Key) keyBox.getSelectedItem(), threeVoicesBox.isSelected(), this, numberOfFrame + 1);
		getFrame().setVisible(false);
	}
}

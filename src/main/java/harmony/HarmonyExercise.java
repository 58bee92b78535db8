/*
 * Builds one random exercise window and its answer. The constructor picks the key and the eight
 * function letters once, then initComponents lays out labels and a button through the static
 * layOut, which HarmonyOwnExercise shares. Pressing the button voices the letters in four voices
 * from the default start chord and writes them into the area that layOut returned. Closing the
 * window shows the main frame passed in as view.
 */
package harmony;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The exercise set by the program: a random key and eight functions (T, five random of T, S and
 * D, then D and T), with their four-voice solution on request.
 */
public class HarmonyExercise extends FrameView {

	private final HarmonyView view;
	private final Key key;
	private final String functions;
	private JTextArea solutionArea;

	public HarmonyExercise(SingleFrameApplication app, HarmonyView view) {
		super(app);
		this.view = view;

		Random random = new Random();
		List<Key> keys = Key.getKeys();
		// Any of the 26 keys can come up with equal chance, minor and flat keys included.
		key = keys.get(random.nextInt(keys.size()));
		String task = "T";
		for (int i = 0; i < 5; i++) {
			task += "TSD".charAt(random.nextInt(3));
		}
		// Eight letters in all: for example T plus SDTSD plus DT gives TSDTSDDT, and the test
		// counts eight solution lines.
		functions = task + "DT";

		initComponents();
	}

	private void initComponents() {
		// The bundle is picked by the current language and this class's simple name, so it reads
		// harmony/resources/en/HarmonyExercise while the language is en.
		ResourceBundle bundle = ResourceBundle.getBundle("harmony/resources/" + Translation.getLanguage() + "/" + getClass().getSimpleName());
		getFrame().setTitle(bundle.getString("title"));

		JPanel taskPanel = new JPanel(new GridLayout(0, 2));
		taskPanel.add(new JLabel(bundle.getString("key")));
		JLabel keyLabel = new JLabel(key.toString());
		keyLabel.setName("keyLabel");
		taskPanel.add(keyLabel);
		taskPanel.add(new JLabel(bundle.getString("functions")));
		// split("") yields one string per letter, so TSDTSDDT shows as T S D T S D D T.
		JLabel functionsLabel = new JLabel(String.join(" ", functions.split("")));
		functionsLabel.setName("functionsLabel");
		taskPanel.add(functionsLabel);

		JButton solutionButton = new JButton(bundle.getString("solution"));
		solutionButton.setName("solutionButton");
		solutionButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				solutionButtonActionPerformed(evt);
			}
		});
		taskPanel.add(solutionButton);

		solutionArea = layOut(this, taskPanel, view);
	}

	/**
	 * Puts the task above a read-only solution area, which it returns, and brings the main window
	 * back when the exercise window is closed.
	 */
	static JTextArea layOut(FrameView exercise, JPanel taskPanel, final HarmonyView view) {
		JTextArea solutionArea = new JTextArea(10, 30);
		solutionArea.setName("solutionArea");
		solutionArea.setEditable(false);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(taskPanel, BorderLayout.NORTH);
		mainPanel.add(new JScrollPane(solutionArea), BorderLayout.CENTER);
		exercise.setComponent(mainPanel);

		exercise.getFrame().addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(view);
			}
		});
		return solutionArea;
	}

	private void solutionButtonActionPerformed(ActionEvent evt) {
		// voice gives the same chords for the same key and letters, so pressing again writes the
		// same text; four voices and a null previous start from C4 E4 G4.
		solutionArea.setText(key.write(functions, key.voice(functions, false, null)));
	}

	private static void formWindowClosing(HarmonyView view) {
		view.getFrame().setVisible(true);
	}
}

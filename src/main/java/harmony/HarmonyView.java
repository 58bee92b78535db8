/*
 * Main menu window of the harmony application. Its constructor reads the current language and tone
 * system from the static state in Translation to load the resource bundle and to tick the matching
 * menu items; the menu handlers write that same state back. The OK button opens the user guide or
 * an exercise window, depending on the selected radio button, and hides this frame. Changing the
 * language stores the new settings, calls the application's startup again and disposes this frame.
 * initComponents must run before setLanguage and setToneSystem, because both use fields that
 * initComponents creates.
 */
package harmony;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class HarmonyView extends FrameView {

	/**
	 * These four tone-system check boxes are not in a ButtonGroup. Every handler and setToneSystem
	 * set all four by hand, so exactly one stays ticked.
	 */
	private JCheckBoxMenuItem dur12System;
	private JCheckBoxMenuItem durSystem;
	private JCheckBoxMenuItem english;
	private JButton jButton1;
	/**
	 * These radio buttons have no ButtonGroup either; their handlers clear the other two buttons
	 * instead.
	 */
	private JRadioButton jRadioButton1;
	private JRadioButton jRadioButton2;
	private JRadioButton jRadioButton3;
	private JMenu languageMenu;
	private JPanel mainPanel;
	private JCheckBoxMenuItem major12System;
	private JCheckBoxMenuItem majorSystem;
	private JMenuBar menuBar;
	private JCheckBoxMenuItem slovak;
	private JPanel statusPanel;
	private JMenu toneSystemMenu;
	private JDialog aboutBox;
	/**
	 * Holds the window from the latest showExercise call; each call replaces it.
	 */
	private HarmonyExercise exerciseWindow;
	private HarmonyOwnExercise ownExerciseWindow;

	/**
	 * The bundle path is built from the language code, so "en" gives
	 * harmony/resources/en/HarmonyView. The same key lookup is repeated in initComponents.
	 */
	public HarmonyView(SingleFrameApplication app) {
		super(app);

		// set the title of the window according to the language
		getFrame().setTitle(ResourceBundle.getBundle("harmony/resources/" + Translation.getLanguage() + "/" + getClass().getSimpleName()).
				getString("HARMÓNIA"));

		// set up the components
		initComponents();

		// shutdown after closing the main window
		getFrame().addWindowListener(new MyWindowListenerWithoutConfirmation());

		// set window size
		getFrame().setMinimumSize(new Dimension(400, 400));

		// set active languageMenu items according to the choosen language 
		setLanguage();

		// set active toneSystemMenu items according to the choosen tone system
		setToneSystem();
	}

	/**
	 * The main frame is only hidden, not disposed, and is passed to the exercise as its owner
	 * view.
	 */
	public HarmonyExercise showExercise() {
		exerciseWindow = new HarmonyExercise(HarmonyApp.getApplication(), this);
		HarmonyApp.getApplication().show(exerciseWindow);
		getFrame().setVisible(false);
		return exerciseWindow;
	}

	/**
	 * Opens an own exercise with no key, no previous exercise, threeVoices false and frame number
	 * 1.
	 */
	public HarmonyOwnExercise showOwnExercise() {
		ownExerciseWindow = new HarmonyOwnExercise(HarmonyApp.getApplication(), this, null, false, null, 1);
		HarmonyApp.getApplication().show(ownExerciseWindow);
		getFrame().setVisible(false);
		return ownExerciseWindow;
	}

	/**
	 * Same steps as the no-argument overload, but the caller supplies the key, voice count,
	 * previous exercise and frame number.
	 */
	public HarmonyOwnExercise showOwnExercise(Key key, boolean threeVoices, HarmonyOwnExercise previousExercise, int numberOfFrame) {
		ownExerciseWindow = new HarmonyOwnExercise(HarmonyApp.getApplication(), this, key, threeVoices, previousExercise, numberOfFrame);
		HarmonyApp.getApplication().show(ownExerciseWindow);
		getFrame().setVisible(false);
		return ownExerciseWindow;
	}

	private void initComponents() {

		mainPanel = new JPanel();
		jRadioButton1 = new JRadioButton();
		jRadioButton2 = new JRadioButton();
		jRadioButton3 = new JRadioButton();
		jButton1 = new JButton();
		menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu();
		JMenuItem exitMenuItem = new JMenuItem();
		languageMenu = new JMenu();
		english = new JCheckBoxMenuItem();
		slovak = new JCheckBoxMenuItem();
		toneSystemMenu = new JMenu();
		durSystem = new JCheckBoxMenuItem();
		dur12System = new JCheckBoxMenuItem();
		majorSystem = new JCheckBoxMenuItem();
		major12System = new JCheckBoxMenuItem();
		statusPanel = new JPanel();
		JSeparator statusPanelSeparator = new JSeparator();

		mainPanel.setName("mainPanel");

		// All visible texts below come from this bundle, so the menu labels follow
		// Translation.getLanguage() at the time the frame is built.
		ResourceBundle bundle = ResourceBundle.getBundle("harmony/resources/" + Translation.getLanguage() + "/" + getClass().getSimpleName());

		jRadioButton1.setText(bundle.getString("jRadioButton1.text"));
		jRadioButton1.setName("jRadioButton1");
		jRadioButton1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jRadioButton1ActionPerformed(evt);
			}
		});

		jRadioButton2.setText(bundle.getString("jRadioButton2.text"));
		jRadioButton2.setName("jRadioButton2");
		jRadioButton2.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jRadioButton2ActionPerformed(evt);
			}
		});

		jRadioButton3.setText(bundle.getString("jRadioButton3.text"));
		jRadioButton3.setName("jRadioButton3");
		jRadioButton3.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jRadioButton3ActionPerformed(evt);
			}
		});

		jButton1.setText(bundle.getString("OK"));
		jButton1.setName("jButton1");
		jButton1.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		// Horizontally there is an 18 px left gap, then one left-aligned column holding the button
		// and the radios. The trailing gap prefers 245 px and can grow without limit.
		GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		mainPanelLayout.setHorizontalGroup(
				mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addGroup(mainPanelLayout.createSequentialGroup().
				addGap(18, 18, 18).
				addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addComponent(jButton1).
				addComponent(jRadioButton3).
				addComponent(jRadioButton2).
				addComponent(jRadioButton1)).
				addContainerGap(245, Short.MAX_VALUE)));

		// Vertically the gaps are 51 px at the top and 18 px between the radios. The gap before OK
		// prefers 37 px but can stretch, so extra window height goes between the third radio and
		// the button. The bottom gap is 35 px.
		mainPanelLayout.setVerticalGroup(
				mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addGroup(mainPanelLayout.createSequentialGroup().
				addGap(51, 51, 51).
				addComponent(jRadioButton1).
				addGap(18, 18, 18).
				addComponent(jRadioButton2).
				addGap(18, 18, 18).
				addComponent(jRadioButton3).
				addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 37, Short.MAX_VALUE).
				addComponent(jButton1).
				addGap(35, 35, 35)));

		menuBar.setName("menuBar");

		fileMenu.setText(bundle.getString("Program"));
		fileMenu.setName("fileMenu");

		// The "quit" action comes from the framework's action map for this view. setText must
		// follow setAction, because setAction replaces the item's text with the action's own name.
		ActionMap actionMap = Application.getInstance(HarmonyApp.class).getContext().getActionMap(HarmonyView.class, this);
		exitMenuItem.setAction(actionMap.get("quit"));
		exitMenuItem.setText(bundle.getString("Koniec"));
		exitMenuItem.setName("exitMenuItem");
		fileMenu.add(exitMenuItem);

		menuBar.add(fileMenu);

		languageMenu.setText(bundle.getString("Jazyk"));
		languageMenu.setName("languageMenu");

		// These default ticks only hold until the constructor calls setLanguage and setToneSystem,
		// which overwrite them.
		english.setSelected(true);
		english.setText(bundle.getString("English"));
		english.setName("english");
		english.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				englishActionPerformed(evt);
			}
		});
		languageMenu.add(english);

		slovak.setText(bundle.getString("Slovensky"));
		slovak.setName("slovak");
		slovak.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				slovakActionPerformed(evt);
			}
		});
		languageMenu.add(slovak);

		menuBar.add(languageMenu);

		toneSystemMenu.setText(bundle.getString("Tónový systém"));
		toneSystemMenu.setName("toneSystemMenu");

		durSystem.setName("durSystem");
		// The visible strings double as bundle keys, so renaming a key here means renaming it in
		// every language's bundle file.
		durSystem.setText(bundle.getString("Dur/Moll ,."));
		durSystem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				durSystemActionPerformed(evt);
			}
		});
		toneSystemMenu.add(durSystem);

		dur12System.setText(bundle.getString("Dur/Moll 12"));
		dur12System.setName("dur12System");
		dur12System.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				dur12SystemActionPerformed(evt);
			}
		});
		toneSystemMenu.add(dur12System);

		majorSystem.setSelected(true);
		majorSystem.setText(bundle.getString("Major/Minor ,."));
		majorSystem.setName("majorSystem");
		majorSystem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				majorSystemActionPerformed(evt);
			}
		});
		toneSystemMenu.add(majorSystem);

		major12System.setText(bundle.getString("Major/Minor 12"));
		major12System.setName("major12System");
		major12System.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				major12SystemActionPerformed(evt);
			}
		});
		toneSystemMenu.add(major12System);

		menuBar.add(toneSystemMenu);

		statusPanel.setName("statusPanel");

		statusPanelSeparator.setName("statusPanelSeparator");

		GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
		statusPanel.setLayout(statusPanelLayout);
		// The separator stretches across the full width, with a preferred width of 400 px, and is
		// fixed at 2 px tall.
		statusPanelLayout.setHorizontalGroup(
				statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addComponent(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
		statusPanelLayout.setVerticalGroup(
				statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
				addGroup(statusPanelLayout.createSequentialGroup().
				addComponent(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).
				addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Hands the panels and the menu bar to FrameView, which places them in the frame.
		setComponent(mainPanel);
		setMenuBar(menuBar);
		setStatusBar(statusPanel);
	}

	/**
	 * A standalone JRadioButton toggles off when it is clicked again, so all three can end up
	 * unselected. The handlers only ensure that at most one is selected.
	 */
	private void jRadioButton1ActionPerformed(ActionEvent evt) {
		jRadioButton2.setSelected(false);
		jRadioButton3.setSelected(false);
	}

	private void jRadioButton2ActionPerformed(ActionEvent evt) {
		jRadioButton1.setSelected(false);
		jRadioButton3.setSelected(false);
	}

	private void jRadioButton3ActionPerformed(ActionEvent evt) {
		jRadioButton1.setSelected(false);
		jRadioButton2.setSelected(false);
	}

	/**
	 * The three checks are independent, but the radio handlers allow at most one to be true. With
	 * none selected, pressing OK does nothing.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		if (jRadioButton1.isSelected()) {
			showUserGuide();
		}

		if (jRadioButton2.isSelected()) {
			showExercise();
		}

		if (jRadioButton3.isSelected()) {
			showOwnExercise();
		}
	}

	/**
	 * A JCheckBoxMenuItem flips itself on each click. Setting the clicked item back to true keeps
	 * a second click from leaving no tone system ticked.
	 */
	private void majorSystemActionPerformed(ActionEvent evt) {
		durSystem.setSelected(false);
		dur12System.setSelected(false);
		majorSystem.setSelected(true);
		major12System.setSelected(false);

		Translation.setToneSystem(Translation.ToneSystem.MAJOR);
	}

	private void durSystemActionPerformed(ActionEvent evt) {
		durSystem.setSelected(true);
		dur12System.setSelected(false);
		majorSystem.setSelected(false);
		major12System.setSelected(false);

		Translation.setToneSystem(Translation.ToneSystem.DUR);
	}

	/**
	 * The language and tone system are stored before startup is called, so anything startup builds
	 * reads the new values. Choosing English also resets the tone system to MAJOR12.
	 */
	private void englishActionPerformed(ActionEvent evt) {
		Translation.setLanguage("en");
		Translation.setToneSystem(Translation.ToneSystem.MAJOR12);
		HarmonyApp.getApplication().startup();
		getFrame().dispose();
	}

	/**
	 * Choosing Slovak resets the tone system to DUR, then follows the same order as the English
	 * handler.
	 */
	private void slovakActionPerformed(ActionEvent evt) {
		Translation.setLanguage("sk");
		Translation.setToneSystem(Translation.ToneSystem.DUR);
		HarmonyApp.getApplication().startup();
		getFrame().dispose();
	}

	private void major12SystemActionPerformed(ActionEvent evt) {
		durSystem.setSelected(false);
		dur12System.setSelected(false);
		majorSystem.setSelected(false);
		major12System.setSelected(true);

		Translation.setToneSystem(Translation.ToneSystem.MAJOR12);
	}

	private void dur12SystemActionPerformed(ActionEvent evt) {
		durSystem.setSelected(false);
		dur12System.setSelected(true);
		majorSystem.setSelected(false);
		major12System.setSelected(false);

		Translation.setToneSystem(Translation.ToneSystem.DUR12);
	}

	/**
	 * Any language code other than "en" or "sk" throws AssertionError. Because this runs inside
	 * the constructor, the view is then never finished.
	 */
	private void setLanguage() {
		if (Translation.getLanguage().equals("en")) {
			english.setSelected(true);
			slovak.setSelected(false);
		} else if (Translation.getLanguage().equals("sk")) {
			english.setSelected(false);
			slovak.setSelected(true);
		} else {
			throw new AssertionError();
		}
	}

	/**
	 * Maps each of the four ToneSystem values to one ticked item. Any other value, including a new
	 * enum constant, throws AssertionError.
	 */
	private void setToneSystem() {
		if (Translation.getToneSystem().equals(Translation.ToneSystem.DUR)) {
			durSystem.setSelected(true);
			dur12System.setSelected(false);
			majorSystem.setSelected(false);
			major12System.setSelected(false);

		} else if (Translation.getToneSystem().equals(Translation.ToneSystem.DUR12)) {
			durSystem.setSelected(false);
			dur12System.setSelected(true);
			majorSystem.setSelected(false);
			major12System.setSelected(false);

		} else if (Translation.getToneSystem().equals(Translation.ToneSystem.MAJOR)) {
			durSystem.setSelected(false);
			dur12System.setSelected(false);
			majorSystem.setSelected(true);
			major12System.setSelected(false);

		} else if (Translation.getToneSystem().equals(Translation.ToneSystem.MAJOR12)) {
			durSystem.setSelected(false);
			dur12System.setSelected(false);
			majorSystem.setSelected(false);
			major12System.setSelected(true);

		} else {
			throw new AssertionError();
		}
	}

	/**
	 * Loads Harmony.html for the current language from the classpath and shows it in a read-only
	 * HTML pane inside a new 600x600 frame titled with the guide radio button's label. It is
	 * static, so it builds a new frame on every call. A missing resource gives a null stream, so
	 * the pane shows an empty page.
	 */
	public static void showUserGuide() {
		InputStream is = HarmonyView.class.getClassLoader().getResourceAsStream(
				"harmony/resources/" + Translation.getLanguage() + "/"
				+ "Harmony.html");

		JEditorPane jEditorPane = new JEditorPane();
		jEditorPane.setEditable(false);
		HTMLEditorKit kit = new HTMLEditorKit();
		jEditorPane.setEditorKit(kit);

		// create a document, set it on the jeditorpane, then add the html
		Document doc = kit.createDefaultDocument();
		// The kit's own document is installed before setText, so the text is parsed as HTML by
		// that kit.
		jEditorPane.setDocument(doc);
		jEditorPane.setText(convertStreamToString(is));

		// now add it all to a frame
		JFrame guideFrame = new JFrame(ResourceBundle.getBundle("harmony/resources/" + Translation.getLanguage() + "/" + HarmonyView.class.getSimpleName()).
				getString("jRadioButton1.text"));

		final JScrollPane scrollPane = new JScrollPane(jEditorPane);
		// scroll to the top once the text has been laid out
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// The Runnable is queued on the event thread and runs after the current handler
				// returns, by which time setText has laid out the text. Both calls move the view
				// back to the start of the guide.
				scrollPane.scrollRectToVisible(new Rectangle(1, 1, 1, 1));
				scrollPane.getVerticalScrollBar().setValue(0);
			}
		});

		guideFrame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		guideFrame.setSize(new Dimension(600, 600));
		// Passing null centres the frame on the screen. JFrame's default close operation only
		// hides the frame.
		guideFrame.setLocationRelativeTo(null);
		guideFrame.setVisible(true);
	}

	/**
	 * Copies the stream as UTF-8 into a string, 1024 chars per read, until read returns -1. On an
	 * IOException the error is logged and the text read so far is returned. The stream is closed
	 * in finally on both paths, and a null stream gives an empty string.
	 */
	private static String convertStreamToString(InputStream is) {
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} catch (IOException ex) {
				Logger.getLogger(HarmonyView.class.getName()).log(Level.SEVERE, null, ex);
			} finally {
				try {
					is.close();
				} catch (IOException ex) {
					Logger.getLogger(HarmonyView.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
			return writer.toString();
		} else {
			return "";
		}
	}
}

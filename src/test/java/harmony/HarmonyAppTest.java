/*
 * Drives the whole program in one shared application: launch starts it once and keeps it from
 * exiting, then each test finds components by their names, clicks them on the event thread and
 * reads labels and text areas. The tests share the main window and the static Translation
 * settings, so a test that switches to Slovak switches back to English before it ends.
 */
package harmony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.EventObject;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the program's jobs as a user does, in its real windows (under xvfb-run).
 */
public class HarmonyAppTest {

	/**
	 * Counts exit requests; the listener answers false every time, so the program stays up for the
	 * other tests.
	 */
	private static final AtomicInteger exitRequests = new AtomicInteger();

	@BeforeClass
	public static void launch() throws Exception {
		// main returns before the frame is shown, so window waits for it, and the exit listener is
		// added only once the application exists.
		HarmonyApp.main(new String[0]);
		window("Harmony");
		HarmonyApp.getApplication().addExitListener(new Application.ExitListener() {

			public boolean canExit(EventObject event) {
				exitRequests.incrementAndGet();
				return false;
			}

			public void willExit(EventObject event) {
			}
		});
	}

	/** The visible frame with the title, waited for. */
	private static Frame window(String title) throws Exception {
		// Polls a hundred times at 100 ms, about ten seconds, then fails naming the title.
		for (int i = 0; i < 100; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isShowing() && title.equals(frame.getTitle())) {
					return frame;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container root, Object nameOrClass) {
		// A JMenu keeps its items in its popup, so its menu components are searched instead of its
		// children.
		for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			// Depth-first, the first match wins; a class matches only exactly, not by subclass,
			// and null comes back when nothing matches.
			if (nameOrClass.equals(c.getName()) || nameOrClass.equals(c.getClass())) {
				return (T) c;
			}
			Component found = c instanceof Container ? find((Container) c, nameOrClass) : null;
			if (found != null) {
				return (T) found;
			}
		}
		return null;
	}

	private static void click(Container root, String name) throws Exception {
		AbstractButton button = find(root, name);
		// invokeAndWait runs the click on the event thread and returns when its listeners are
		// done, so the test can read the result at once.
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	/** Picks one of the main window's options and presses OK. */
	private static void open(Frame main, String option) throws Exception {
		AbstractButton button = find(main, option);
		// The option is clicked only when it is not yet selected; then OK, named jButton1, opens
		// the chosen window.
		if (!button.isSelected()) {
			click(main, option);
		}
		click(main, "jButton1");
	}

	private static void close(Frame frame) throws Exception {
		// Sends the same event as the title-bar close, so the frame's window listeners run.
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
	}

	private static String text(Frame frame, String name) {
		return ((JTextArea) find(frame, name)).getText();
	}

	@Test
	public void startShowsTheMainWindow() throws Exception {
		Frame main = window("Harmony");
		String[] names = {"jRadioButton1", "jRadioButton2", "jRadioButton3", "jButton1", "fileMenu", "languageMenu", "toneSystemMenu"};
		String[] texts = {"User guide", "Exercise", "Own exercise", "OK", "Program", "Language", "Tone system"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(texts[i], ((AbstractButton) find(main, names[i])).getText());
		}
	}

	@Test
	public void languageRebuildsTheMainWindow() throws Exception {
		click(window("Harmony"), "slovak");
		Frame main = window("Harmónia");
		assertTrue(((AbstractButton) find(main, "slovak")).isSelected());
		// Switching to Slovak also selects the DUR tone system, and switching to English selects
		// MAJOR12 again.
		assertTrue(((AbstractButton) find(main, "durSystem")).isSelected());
		assertEquals(Translation.ToneSystem.DUR, Translation.getToneSystem());
		click(main, "english");
		assertTrue(((AbstractButton) find(window("Harmony"), "major12System")).isSelected());
		assertEquals(Translation.ToneSystem.MAJOR12, Translation.getToneSystem());
	}

	@Test
	public void toneSystemItemsSetTheToneSystem() throws Exception {
		Frame main = window("Harmony");
		String[] items = {"durSystem", "dur12System", "majorSystem", "major12System"};
		// The items are listed in the enum's order, so item i must select values()[i]; MAJOR12
		// comes last and stays selected for the other tests.
		for (int i = 0; i < items.length; i++) {
			click(main, items[i]);
			for (String item : items) {
				assertEquals(item.equals(items[i]), ((AbstractButton) find(main, item)).isSelected());
			}
			assertEquals(Translation.ToneSystem.values()[i], Translation.getToneSystem());
		}
	}

	@Test
	public void exitAndClosingAskTheApplicationToExit() throws Exception {
		Frame main = window("Harmony");
		int requests = exitRequests.get();
		click(main, "exitMenuItem");
		// The exit listener vetoes, so only the count shows that the menu item asked.
		assertTrue(exitRequests.get() > requests);
		click(main, "slovak");
		Frame rebuilt = window("Harmónia");
		requests = exitRequests.get();
		close(rebuilt);
		assertTrue(exitRequests.get() > requests);
		// Shows the rebuilt frame again before switching back, so later tests find a showing main
		// window titled Harmony.
		SwingUtilities.invokeAndWait(() -> rebuilt.setVisible(true));
		click(rebuilt, "english");
	}

	@Test
	public void userGuideShowsThePageOfTheLanguage() throws Exception {
		open(window("Harmony"), "jRadioButton1");
		JEditorPane page = find(window("User guide"), JEditorPane.class);
		assertTrue(page.getDocument().getText(0, page.getDocument().getLength()).contains("Tone system"));
		click(window("Harmony"), "slovak");
		open(window("Harmónia"), "jRadioButton1");
		page = find(window("Návod"), JEditorPane.class);
		assertTrue(page.getDocument().getText(0, page.getDocument().getLength()).contains("Tónový systém"));
		click(window("Harmónia"), "english");
	}

	@Test
	public void exerciseShowsItsSolution() throws Exception {
		Frame main = window("Harmony");
		open(main, "jRadioButton2");
		Frame exercise = window("Exercise");
		assertFalse(main.isVisible());
		click(exercise, "solutionButton");
		String functions = ((JLabel) find(exercise, "functionsLabel")).getText().replace(" ", "");
		for (Key key : Key.getKeys()) {
			// The label shows only the key's name, so the key is found by matching toString
			// against every key.
			if (key.toString().equals(((JLabel) find(exercise, "keyLabel")).getText())) {
				assertEquals(key.write(functions, key.voice(functions, false, null)), text(exercise, "solutionArea"));
			}
		}
		// Eight functions give eight lines.
		assertEquals(8, text(exercise, "solutionArea").split("\n").length);
		close(exercise);
		assertTrue(main.isVisible());
	}

	/** Opens frame 1 of an own exercise and solves "T S D" in C major, four voices. */
	private static Frame solveFirstFrame() throws Exception {
		open(window("Harmony"), "jRadioButton3");
		Frame own = window("Own exercise, frame 1");
		((JTextField) find(own, "functionsField")).setText("T S D");
		click(own, "solveButton");
		return own;
	}

	@Test
	public void ownExerciseSolvesTheFunctions() throws Exception {
		Frame own = solveFirstFrame();
		// S moves its upper voices to C4 F4 A4, three semitones in all, from the first chord's C4
		// E4 G4.
		assertEquals("T: C3 C4 E4 G4\nS: F3 C4 F4 A4\nD: G3 B3 D4 G4", text(own, "solutionArea"));
		((JTextField) find(own, "functionsField")).setText("t s x");
		click(own, "solveButton");
		assertEquals("Write the functions with the letters T, S and D only.", text(own, "solutionArea"));
		close(own);
	}

	@Test
	public void nextFrameContinuesTheExercise() throws Exception {
		Frame own = solveFirstFrame();
		click(own, "nextButton");
		Frame next = window("Own exercise, frame 2");
		assertFalse(own.isVisible());
		assertFalse(find(next, "keyBox").isEnabled());
		assertFalse(((AbstractButton) find(next, "threeVoicesBox")).isSelected());
		assertEquals("C major", ((JComboBox<?>) find(next, "keyBox")).getSelectedItem().toString());
		((JTextField) find(next, "functionsField")).setText("S");
		click(next, "solveButton");
		// On its own, S would be F3 C4 F4 A4; continuing from G3 B3 D4 G4, it moves each upper
		// voice two semitones down to A3 C4 F4.
		assertEquals("S: F3 A3 C4 F4", text(next, "solutionArea"));
		close(next);
		// Closing frame 2 brings the main window back.
		assertTrue(window("Harmony").isVisible());
	}
}

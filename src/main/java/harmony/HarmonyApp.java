/*
 * Starts the program on the Swing Application Framework: launch creates the one HarmonyApp
 * instance and calls startup, which shows a HarmonyView as the single main frame; getApplication
 * hands that instance to other classes.
 */
package harmony;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class HarmonyApp extends SingleFrameApplication {

	/**
	 * Shows the main frame; HarmonyView calls it again to build the main frame anew after a
	 * language change.
	 */
	@Override
	protected void startup() {
		show(new HarmonyView(this));
	}

	/**
	 * A convenient static getter for the application instance.
	 */
	public static HarmonyApp getApplication() {
		return Application.getInstance(HarmonyApp.class);
	}

	/**
	 * Main method launching the application.
	 */
	public static void main(String[] args) {
		launch(HarmonyApp.class, args);
	}
}

/*
 * Holds no state; going through Application.exit lets the application's exit listeners, such as
 * the one in HarmonyAppTest, refuse the exit.
 */
package harmony;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.jdesktop.application.Application;

/**
 * Ends the program without asking when the window it is added to is closed, through the
 * application's own exit, as Program > Exit does.
 */
public class MyWindowListenerWithoutConfirmation extends WindowAdapter {

	@Override
	public void windowClosing(WindowEvent e) {
		Application.getInstance().exit(e);
	}
}

/*
 * A single JUnit test drives the app by hand. It starts the host with an account, launches the app
 * and prints the screen. Then, for each non-empty action in the steps property, it runs the
 * action, lets the app settle for two seconds and prints the screen again.
 */
package com.weldevo.cocprivateswitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: launches the manifest's launcher activity in Robolectric against the web
 * service stand-in with the sample data in stubs/data, and prints what the screen shows. The
 * property "steps" (comma-separated actions, see AppHost.step) goes on from there, printing the
 * screen after each. Run by the README's start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHost.start(true);
		AppHost.launch();
		System.out.print(AppHost.screen());
		// An unset property gives one empty string, which the isEmpty check skips.
		for (String action : System.getProperty("steps", "").split(",")) {
			if (!action.isEmpty()) {
				AppHost.step(action);
				AppHost.settle(null, 2000);
				System.out.println("> " + action);
				System.out.print(AppHost.screen());
			}
		}
		AppHost.stop();
	}
}

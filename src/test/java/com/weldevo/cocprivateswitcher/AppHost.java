/*
 * Keeps the run's shared state in two statics: server, the local web service started from
 * stubs/data, and current, the activity being looked at. start has to run before launch, and stop
 * runs last. launch builds the launcher activity, and settle moves current forward each time the
 * app starts another activity of its own. step performs one user action on current, while find,
 * dialog and screen read what is on show.
 */
package com.weldevo.cocprivateswitcher;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.root.tools.RootHelper;
import com.sun.net.httpserver.HttpServer;
import com.weldevo.cocprivateswitcher.app.SplashActivity;
import com.weldevo.cocprivateswitcher.app.TokenInfoTask;
import com.weldevo.cocprivateswitcher.database.DatabaseConfig;
import com.weldevo.cocprivateswitcher.database.DatabaseHelper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStub;

/**
 * Robolectric as the app's host: brings up the web service stand-in on stubs/data, points the
 * app's http hosts and the userinfo URL at it, sets this machine's paths and root shell, adds the
 * Google account, and then drives the screens from the manifest's launcher activity as a person
 * would, following each screen the app opens.
 */
public final class AppHost {
	public static final String EMAIL = "player@example.com";
	public static final String TOKEN = "sample-token";

	public static HttpServer server;
	public static Activity current;

	private AppHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets up the host; withAccount false leaves the device without a Google account. */
	public static void start(boolean withAccount) throws Exception {
		// Port 0 lets the system pick a free port, and the real one is read back from the server's
		// address.
		server = WebServiceStub.start(new File("stubs/data"), 0);
		int port = server.getAddress().getPort();
		// With the proxy properties pointing at the local server, plain http requests to any host
		// go there, while the userinfo request is pointed at it directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		TokenInfoTask.userInfoUrl = "http://127.0.0.1:" + port + "/oauth2/v1/userinfo?access_token=";
		TokenInfoTask.responseBody = null;
		DatabaseConfig.databasePath = app().getDataDir().getAbsolutePath() + "/";
		DatabaseHelper.database = null;
		// The default uid is 0, so su reports root unless a test calls rootShell again.
		rootShell("0");
		if (withAccount) {
			Account account = new Account(EMAIL, SplashActivity.ACCOUNT_TYPE);
			shadowOf(AccountManager.get(app())).addAccount(account);
			AccountManager.get(app()).setAuthToken(account, TokenInfoTask.SCOPE, TOKEN);
		}
	}

	public static void stop() {
		server.stop(0);
	}

	/** Points RootHelper at a shell that answers "id -u" with the given uid. */
	public static void rootShell(String uid) throws Exception {
		File su = File.createTempFile("fake-su", ".sh");
		// The script reads one line from standard input and prints the uid only when that line is
		// exactly "id -u"; any other command gets no output.
		Files.write(su.toPath(), ("#!/bin/sh\nread command\n[ \"$command\" = \"id -u\" ] && echo " + uid + "\n").getBytes());
		su.setExecutable(true);
		su.deleteOnExit();
		RootHelper.suCommand = su.getAbsolutePath();
	}

	/** Starts the manifest's launcher activity the way Android does. */
	public static Activity launch() throws Exception {
		return show(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	private static Activity show(Intent intent) throws Exception {
		// The started intent names its class as a string, so the class is loaded and checked to be
		// an Activity before Robolectric builds it.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		current = Robolectric.buildActivity(screen, intent).setup().get();
		return current;
	}

	/**
	 * Runs the main looper, opening each screen of this app that was started, until the condition
	 * holds (or, with none, for the given time).
	 */
	public static void settle(BooleanSupplier until, long millis) throws Exception {
		// The deadline runs on the wall clock, and Thread.sleep below gives the app's background
		// work real time to finish.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// The main looper's clock follows the real one, and the drawer's slide runs as frames would.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			View drawer = current.findViewById(id("drawer_layout"));
			if (drawer != null) {
				drawer.computeScroll();
			}
			Intent next = shadowOf(app()).peekNextStartedActivity();
			// Only intents naming a component in this package are followed, so chooser, browser
			// and other apps' intents stay queued for tests to inspect.
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
				show(shadowOf(app()).getNextStartedActivity());
				continue;
			}
			if (until != null && until.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				if (until != null) {
					// With a condition, running out of time is a failure that prints the screen;
					// without one it is the normal end.
					throw new AssertionError("timed out on " + current.getClass().getSimpleName() + "\n" + screen());
				}
				return;
			}
			Thread.sleep(20);
		}
	}

	public static void settleUntil(BooleanSupplier until) throws Exception {
		settle(until, 10000);
	}

	/**
	 * One action: "back"; "row:N", "hold:N" or "swipe:N" on the screen's list row N;
	 * "drawer:N" on the drawer's entry N; "menu:ID"; "ID=TEXT" types into a field; any other word clicks the showing dialog's button
	 * of that text, or the view with that id.
	 */
	public static void step(String action) throws Exception {
		// A limit of 2 splits only at the first ':' or '=', so typed text may itself hold those
		// characters, e.g. etIp=a=b gives etIp and a=b.
		String[] parts = action.split("[:=]", 2);
		ListView list = list(current.getWindow().getDecorView());
		if (action.equals("back")) {
			current.onBackPressed();
		} else if (parts[0].equals("drawer")) {
			ListView entries = (ListView) find("drawerList");
			int position = Integer.parseInt(parts[1]);
			entries.performItemClick(entries.getChildAt(position), position, position);
		} else if (parts[0].equals("menu")) {
			shadowOf(current).clickMenuItem(id(parts[1]));
		} else if (parts[0].equals("row") || parts[0].equals("hold") || parts[0].equals("swipe")) {
			int position = Integer.parseInt(parts[1]);
			// Rows are addressed by adapter position, so the first visible position is subtracted
			// to find the child view; a row scrolled off screen gives null.
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (parts[0].equals("swipe")) {
				swipe(row);
			} else if (parts[0].equals("hold")) {
				list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
			} else if (!row.performClick()) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		} else if (action.contains("=")) {
			((TextView) find(parts[0])).setText(parts[1]);
		} else {
			find(action).performClick();
		}
		// Drains posted work so dialogs, toasts and started intents are in place when step
		// returns; results from background work still need settle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipe(View row) {
		long now = SystemClock.uptimeMillis();
		// Coordinates are relative to the row, and SwipeDismissListener reads raw ones. A swipe
		// from x 5 to width minus 5 therefore travels the width minus 10, well past the one-third
		// threshold, after a first move to half width that clears the slop.
		float y = row.getHeight() / 2f;
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, row.getWidth() - 5, y, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, row.getWidth() - 5, y, 0));
	}

	private static int id(String name) {
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}

	/** The current screen's dialog on top, if one shows. */
	public static Dialog dialog() {
		java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the newest shown dialog back, skipping dialogs that are dismissed or that
		// belong to an earlier screen.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Context owner = dialogs.get(i).getContext();
			// A dialog's context can be a wrapper such as a themed context, so wrappers are
			// unwrapped until the owning Activity is reached.
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialogs.get(i).isShowing() && owner == current) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** The showing dialog's button of that text or view of that id, else the screen's view of that id. */
	public static View find(String name) {
		Dialog dialog = dialog();
		if (dialog instanceof AlertDialog) {
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				Button button = ((AlertDialog) dialog).getButton(which);
				// Button labels are matched before ids, so a button wins over a view id of the
				// same name.
				if (button != null && button.getText().toString().equals(name)) {
					return button;
				}
			}
		}
		View view = dialog != null ? dialog.findViewById(id(name)) : null;
		view = view != null ? view : current.findViewById(id(name));
		if (view == null) {
			throw new AssertionError("no " + name + " on\n" + screen());
		}
		return view;
	}

	private static ListView list(View view) {
		// The drawer's ListView is skipped, so the search returns the screen's own list, found
		// depth first.
		if (view instanceof ListView && view.getId() != id("drawerList")) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What the screen shows: the screen, its texts, the showing dialog and the latest toast. */
	public static String screen() {
		StringBuilder out = new StringBuilder("== " + current.getClass().getSimpleName()
				+ (current.isFinishing() ? " (finished)" : "") + ": " + current.getTitle() + "\n");
		texts(current.getWindow().getDecorView(), "  ", out);
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("  dialog:\n");
			texts(dialog.getWindow().getDecorView(), "    ", out);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	private static void texts(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// A view without an id prints only its text; a positive id is shown by its resource
			// entry name.
			String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
			out.append(indent).append(name).append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), indent, out);
		}
	}
}

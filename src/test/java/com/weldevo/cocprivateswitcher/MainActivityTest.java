/*
 * Covers the server list reached through Google sign-in, and holds the helpers that
 * DeMoActivityTest reuses. list and rows read whichever screen's list is current. hostsFile and
 * blockHostsFile read or break the hosts file on external storage, and serviceDown cuts off the
 * web service. dialogTitle, showing and dismissUpdateOffer deal with dialogs. Each test begins
 * from launch, so a test that needs a second start presses back and signs in again.
 */
package com.weldevo.cocprivateswitcher;

import static com.weldevo.cocprivateswitcher.AppHost.app;
import static com.weldevo.cocprivateswitcher.AppHost.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevo.cocprivateswitcher.app.DeMoActivity;
import com.weldevo.cocprivateswitcher.app.MainActivity;
import com.weldevo.cocprivateswitcher.database.DatabaseConfig;
import com.weldevo.cocprivateswitcher.free.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start(true);
	}

	@After
	public void tearDown() {
		AppHost.stop();
	}

	/** From the app's start: Google sign-in, then the loaded server list. */
	static void signIn() throws Exception {
		AppHost.launch();
		AppHost.step("btnGoogle");
		// The sample data serves three rows, so the wait ends once the list has loaded.
		AppHost.settleUntil(() -> current instanceof MainActivity && rows() == 3);
	}

	static ListView list() {
		// The server list and My List use different list ids, picked by the current screen's
		// class.
		return (ListView) current.findViewById(current instanceof MainActivity ? R.id.list : R.id.listview);
	}

	static int rows() {
		// Gives zero both before the list view exists and before it has an adapter.
		return list() == null || list().getAdapter() == null ? 0 : list().getAdapter().getCount();
	}

	static String hostsFile() throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "CoCPrivate/hosts").toPath()));
	}

	/** Makes the hosts file unwritable: a folder stands in its place. */
	static void blockHostsFile() {
		File hosts = new File(Environment.getExternalStorageDirectory(), "CoCPrivate/hosts");
		// delete removes the file, or the folder if it is empty, and mkdirs then makes a folder in
		// its place along with any missing parents.
		hosts.delete();
		hosts.mkdirs();
	}

	/** Requests to the web service fail from here on. */
	static void serviceDown() {
		// Requests go through the proxy port set in AppHost.start; moving it to 1 leaves them with
		// no server to reach until a test sets the port back.
		System.setProperty("http.proxyPort", "1");
	}

	static String dialogTitle() {
		// Assumes the top dialog is an AlertDialog; any other dialog type fails the cast.
		return AppHost.dialog() == null ? null : shadowOf((AlertDialog) AppHost.dialog()).getTitle().toString();
	}

	/** The showing alert dialog of that title, or null. */
	static AlertDialog showing(String title) {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Unlike AppHost.dialog, this ignores which screen owns the dialog, so dialogs of an
			// earlier screen can match too.
			if (dialog.isShowing() && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	static void dismissUpdateOffer() throws Exception {
		// The offer depends on the version the web service serves, so its title is awaited before
		// the later button is pressed.
		AppHost.settleUntil(() -> "Update available".equals(dialogTitle()));
		AppHost.step("Remind me later...");
	}

	@Test
	public void serverListShowsEachServerAndCachesThemFromIdOne() throws Exception {
		signIn();
		// Measuring and laying out at 480 by 800 makes the list create its row views, so
		// getChildAt can reach them.
		list().measure(0, 0);
		list().layout(0, 0, 480, 800);
		// Child 1 is the first private server; child 0 holds the game's own host.
		assertEquals("Private server one", ((TextView) list().getChildAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals("Ip: 192.0.2.10", ((TextView) list().getChildAt(1).findViewById(R.id.ip)).getText().toString());
		assertEquals("8.67.3", ((TextView) list().getChildAt(1).findViewById(R.id.ucs)).getText().toString());
		assertEquals("Online", ((TextView) list().getChildAt(1).findViewById(R.id.status)).getText().toString());

		// A second start empties coc_table first, so the ids start again from 1.
		AppHost.step("back");
		signIn();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseConfig.databasePath + DatabaseConfig.databaseName, null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT _id, title, image, status, usc, ip FROM coc_table ORDER BY _id", null);
		StringBuilder rows = new StringBuilder();
		while (cursor.moveToNext()) {
			rows.append(cursor.getInt(0)).append(' ').append(cursor.getString(4)).append(' ').append(cursor.getString(5)).append('\n');
		}
		db.close();
		// Three rows with ids 1 to 3 in the order served; each line gives the id, usc and ip.
		assertEquals("1 8.116.2 gamea.clashofclans.com\n2 8.67.3 192.0.2.10\n3 7.200.13 192.0.2.20\n", rows.toString());
	}

	@Test
	public void rootDialogFollowsTheSuAnswer() throws Exception {
		signIn();
		// The default uid 0 from AppHost.start makes the su check succeed, so "Great!" shows and
		// "Ohw :(" does not.
		assertNotNull(showing("Great!"));
		assertNull(showing("Ohw :("));

		AppHost.rootShell("1000");
		AppHost.step("back");
		signIn();
		// With uid 1000 the failure dialog shows, and its neutral button finishes the server list.
		showing("Ohw :(").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(current.isFinishing());
	}

	@Test
	public void switchingToAPrivateServerWritesTheHostsFileAndStartsTheGame() throws Exception {
		signIn();
		dismissUpdateOffer();
		// Without the game installed, Yes starts nothing.
		AppHost.step("row:1");
		AppHost.step("Ok");
		AppHost.step("NO");
		AppHost.step("Yes");
		// Nothing starts, because no activity answers the game's launch intent yet.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("CoC server switched to: \n192.0.2.10", ShadowToast.getTextOfLatestToast());
		// A hosts file that can't be written stops the switch there.
		blockHostsFile();
		AppHost.step("row:2");
		AppHost.step("Ok");
		assertEquals("I'm unable to write to /sdcard/CoCPrivate", ShadowToast.getTextOfLatestToast());
		new File(Environment.getExternalStorageDirectory(), "CoCPrivate/hosts").delete();

		AppHost.step("back");
		ComponentName game = new ComponentName("com.supercell.clashofclans", "com.supercell.clashofclans.GameApp");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering the game's launcher activity lets Yes start it after the next sign-in.
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(game, launcher);
		signIn();
		dismissUpdateOffer();

		AppHost.step("row:1");
		assertEquals("Are you sure?", dialogTitle());
		AppHost.step("Ok");
		// The write replaces the whole file: the localhost line, then the chosen IP on the game's
		// host.
		assertEquals("127.0.0.1 localhost\n192.0.2.10 gamea.clashofclans.com\n", hostsFile());
		assertEquals("CoC server switched to: \n192.0.2.10", ShadowToast.getTextOfLatestToast());
		assertEquals("Great!", dialogTitle());
		AppHost.step("NO");
		assertEquals("Finished!", dialogTitle());
		AppHost.step("Yes");
		assertEquals(game, shadowOf(app()).getNextStartedActivity().getComponent());
		assertEquals("Game started, enjoy!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void officialHostInvalidAddressAndCancel() throws Exception {
		signIn();
		dismissUpdateOffer();

		AppHost.step("row:0");
		AppHost.step("Ok");
		// Row 0 writes the file back to the localhost line followed by an empty line.
		assertEquals("127.0.0.1 localhost\n\n", hostsFile());
		assertEquals("Original host file replaced correctly!", ShadowToast.getTextOfLatestToast());
		AppHost.step("NO");
		AppHost.step("No");
		assertEquals("NO :(", ShadowToast.getTextOfLatestToast());

		((MainActivity) current).showHostConfirmation("192.0.2.30 other.host");
		// Ok here confirms the host line handed straight to showHostConfirmation, one naming
		// another host; it is refused and the file stays unchanged.
		AppHost.step("Ok");
		assertEquals("Invalid server address: \n192.0.2.30 other.host", ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1 localhost\n\n", hostsFile());

		AppHost.step("row:2");
		// Cancel on the confirmation writes nothing and shows the same "NO :(" toast as declining
		// later.
		AppHost.step("Cancel");
		assertEquals("NO :(", ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1 localhost\n\n", hostsFile());
	}

	@Test
	public void longPressAddsToMyListOnceThenSaysItIsThere() throws Exception {
		signIn();
		dismissUpdateOffer();
		AppHost.step("hold:1");
		// A long press adds the row to My List and opens that screen with the one new entry.
		AppHost.settleUntil(() -> current instanceof DeMoActivity && rows() == 1);

		AppHost.step("drawer:0");
		AppHost.settleUntil(() -> current instanceof MainActivity && rows() == 3);
		AppHost.step("hold:1");
		// A second long press on the same row stays on the server list and shows the
		// already-present toast.
		AppHost.settleUntil(() -> "Link already present in My List".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current instanceof MainActivity);

		// A failed request is no link added either.
		serviceDown();
		// Reset so that the toast the wait sees comes from this press; with the service down it is
		// the same toast as for a duplicate.
		ShadowToast.reset();
		AppHost.step("hold:2");
		AppHost.settleUntil(() -> "Link already present in My List".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(current instanceof MainActivity);
	}

	@Test
	public void menuSharesTheAppAndOpensTheFacebookPage() throws Exception {
		signIn();
		AppHost.step("menu:share");
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey mate I just discovered"));

		AppHost.step("menu:fb");
		Intent page = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://page.switcher.example/cocswitcher", page.getDataString());
	}

	@Test
	public void updateIsOfferedOnlyWhenTheServedVersionIsNewer() throws Exception {
		signIn();
		AppHost.settleUntil(() -> "Update available".equals(dialogTitle()));
		AppHost.step("Update NOW!");
		Intent download = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://vps.switcher.example/apk/cocprivateswitch.apk", download.getDataString());

		// With the installed versionCode at 2, the offer no longer appears after a fresh start.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
		AppHost.step("back");
		signIn();
		// A fixed wait is used, because what is checked is that a dialog never arrives.
		AppHost.settle(null, 1500);
		assertNotNull(showing("Great!"));
		assertNull(showing("Update available"));
	}

	@Test
	public void homeLabelTogglesTheDrawerAndAnEntryOpensItsScreen() throws Exception {
		signIn();
		dismissUpdateOffer();
		DrawerLayout drawer = (DrawerLayout) current.findViewById(R.id.drawer_layout);
		View container = current.findViewById(R.id.drawerContainer);
		AppHost.step("tvHome");
		// The drawer slides open over several settle passes, so the wait polls isDrawerOpen.
		AppHost.settleUntil(() -> drawer.isDrawerOpen(container));
		assertEquals("Sample Player", ((TextView) current.findViewById(R.id.tvuserName)).getText().toString());
		AppHost.settleUntil(() -> ((ImageView) current.findViewById(R.id.image1)).getDrawable() != null);
		ListView entries = (ListView) current.findViewById(R.id.drawerList);
		assertEquals(0, entries.getCheckedItemPosition());
		assertEquals("My List", entries.getAdapter().getItem(1));
		AppHost.step("tvHome");
		AppHost.settleUntil(() -> !drawer.isDrawerOpen(container));

		AppHost.step("drawer:1");
		AppHost.settleUntil(() -> current instanceof DeMoActivity);
		assertEquals(1, ((ListView) current.findViewById(R.id.drawerList)).getCheckedItemPosition());
		assertEquals("My List", current.getTitle().toString());
	}

	@Test
	public void backEndsTheServerList() throws Exception {
		signIn();
		AppHost.step("back");
		assertTrue(current.isFinishing());
		// Back leaves the app: the server list finishes and no other screen starts.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}

/*
 * Exercises the My List screen end to end through AppHost, reusing the helpers of
 * MainActivityTest. Each test starts the host with the Google account and seeds entries through
 * ApiClient straight into the web service. It then reaches the screen from the app's start by
 * signing in and picking the drawer's second entry. Assertions read the list rows, the latest
 * toast, the web service's own list and which screen is current.
 */
package com.weldevo.cocprivateswitcher;

import static com.weldevo.cocprivateswitcher.AppHost.app;
import static com.weldevo.cocprivateswitcher.AppHost.current;
import static com.weldevo.cocprivateswitcher.MainActivityTest.blockHostsFile;
import static com.weldevo.cocprivateswitcher.MainActivityTest.dialogTitle;
import static com.weldevo.cocprivateswitcher.MainActivityTest.hostsFile;
import static com.weldevo.cocprivateswitcher.MainActivityTest.list;
import static com.weldevo.cocprivateswitcher.MainActivityTest.rows;
import static com.weldevo.cocprivateswitcher.MainActivityTest.serviceDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.weldevo.cocprivateswitcher.app.DeMoActivity;
import com.weldevo.cocprivateswitcher.app.SplashActivity;
import com.weldevo.cocprivateswitcher.free.R;
import com.weldevo.cocprivateswitcher.network.ApiClient;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeMoActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start(true);
	}

	@After
	public void tearDown() {
		AppHost.stop();
	}

	/** From the app's start: sign in, then the drawer's My List entry, until the list has loaded. */
	static void openMyList(int expectedRows) throws Exception {
		MainActivityTest.signIn();
		MainActivityTest.dismissUpdateOffer();
		// Cleared so that the empty-list toast the wait looks for comes from this load and not an
		// earlier one.
		ShadowToast.reset();
		AppHost.step("drawer:1");
		// An empty list has no rows to count, so zero is detected through the toast the screen
		// shows instead.
		AppHost.settleUntil(() -> current instanceof DeMoActivity && (expectedRows == 0
				? "My List Have No Records.".equals(ShadowToast.getTextOfLatestToast()) : rows() == expectedRows));
	}

	static void add(String ip, String title) {
		// Adds an entry for the host's email through ApiClient, outside the screen, with 8.0 and
		// no image as the last fields.
		new ApiClient().signUp(AppHost.EMAIL, ip, title, "8.0", "no image");
	}

	static String rowText(int position, int id) {
		return ((TextView) list().getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void myListShowsTheUsersEntriesOrSaysItHasNone() throws Exception {
		openMyList(0);
		assertEquals(0, rows());

		add("192.0.2.40", "Home server");
		add("192.0.2.41", "Friend's server");
		// Going back to the server list and reopening My List makes it load the two new entries.
		AppHost.step("drawer:0");
		openMyList(2);
		assertEquals("Home server", rowText(0, R.id.tvtitle));
		assertEquals("Ip: 192.0.2.41", rowText(1, R.id.tvip));
		assertEquals("8.0", rowText(1, R.id.tvucs));
	}

	@Test
	public void addPopupChecksItsFieldsThenAddsAndReloads() throws Exception {
		openMyList(0);
		AppHost.step("btnAdd");
		AppHost.step("btnOk");
		assertEquals("Please enter Title", ShadowToast.getTextOfLatestToast());
		AppHost.step("etTitle=Home server");
		AppHost.step("btnOk");
		assertEquals("Please enter IP", ShadowToast.getTextOfLatestToast());
		AppHost.step("etIp=192.0.2.40");
		AppHost.step("btnOk");
		AppHost.settleUntil(() -> rows() == 1);
		assertEquals("Home server", rowText(0, R.id.tvtitle));
		JSONArray posts = new ApiClient().getUserList(AppHost.EMAIL).getJSONArray("posts");
		assertEquals("no image", posts.getJSONObject(0).getString("imagepath"));

		// A failed request, after one that added, adds nothing and reloads nothing.
		serviceDown();
		AppHost.step("btnAdd");
		AppHost.step("etTitle=Friend's server");
		AppHost.step("etIp=192.0.2.41");
		AppHost.step("btnOk");
		// A failed add request shows the same toast as a duplicate, and the list keeps its one
		// row.
		AppHost.settleUntil(() -> "Link already present in My List".equals(ShadowToast.getTextOfLatestToast()));
		// Restores the proxy port that serviceDown replaced, so the service can be reached again.
		System.setProperty("http.proxyPort", String.valueOf(AppHost.server.getAddress().getPort()));
		ShadowToast.reset();

		AppHost.step("btnAdd");
		AppHost.step("etTitle=Again");
		// This has the same IP as the first entry with a new title; the service reports it as
		// already present, and the list keeps one row.
		AppHost.step("etIp=192.0.2.40");
		AppHost.step("btnOk");
		AppHost.settleUntil(() -> "Link already present in My List".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows());
	}

	@Test
	public void swipingARowDeletesItsEntry() throws Exception {
		add("192.0.2.40", "Home server");
		add("192.0.2.41", "Friend's server");
		openMyList(2);
		DeMoActivity before = (DeMoActivity) current;
		AppHost.step("swipe:0");
		// A successful delete opens the screen anew, so the wait looks for a different activity as
		// well as one row.
		AppHost.settleUntil(() -> current != before && rows() == 1);
		assertEquals("Link deleted from My List", ShadowToast.getTextOfLatestToast());
		assertEquals("Friend's server", rowText(0, R.id.tvtitle));
		assertEquals(1, new ApiClient().getUserList(AppHost.EMAIL).getJSONArray("posts").length());

		// A failed request deletes nothing and keeps the screen.
		DeMoActivity after = (DeMoActivity) current;
		serviceDown();
		ShadowToast.reset();
		AppHost.step("swipe:0");
		AppHost.settleUntil(() -> "I'm unable to delete the link from My List".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(after, current);
		assertEquals(1, rows());
	}

	@Test
	public void tappingARowSwitchesToItsServer() throws Exception {
		add("192.0.2.40", "Home server");
		// The second entry's address has a space and a word after it, which the switch rejects
		// before it touches the hosts file.
		add("192.0.2.50 extra", "Broken server");
		openMyList(2);
		AppHost.step("row:0");
		assertEquals("Are you sure?", dialogTitle());
		AppHost.step("Ok");
		assertEquals("127.0.0.1 localhost\n192.0.2.40 gamea.clashofclans.com\n", hostsFile());
		assertEquals("CoC server switched to: \n192.0.2.40", ShadowToast.getTextOfLatestToast());
		// NO on the dialog that follows the switch leads to a second dialog, whose No ends with
		// the "NO :(" toast.
		AppHost.step("NO");
		AppHost.step("No");
		assertEquals("NO :(", ShadowToast.getTextOfLatestToast());
		// Without the game installed, Yes starts nothing.
		AppHost.step("row:0");
		AppHost.step("Ok");
		AppHost.step("NO");
		AppHost.step("Yes");
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("CoC server switched to: \n192.0.2.40", ShadowToast.getTextOfLatestToast());

		AppHost.step("row:1");
		AppHost.step("Ok");
		assertEquals("Invalid server address: 192.0.2.50 extra", ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1 localhost\n192.0.2.40 gamea.clashofclans.com\n", hostsFile());
		// A hosts file that can't be written stops the switch there.
		blockHostsFile();
		AppHost.step("row:0");
		AppHost.step("Ok");
		// With a folder where the hosts file should be, the write fails and the toast names the
		// folder.
		assertEquals("I'm unable to write to /sdcard/CoCPrivate", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOpensTheSignIn() throws Exception {
		openMyList(0);
		AppHost.step("back");
		assertTrue(current.isFinishing());
		// Back from My List finishes the screen and starts SplashActivity, the same route
		// NavigationActivity takes to the server list.
		assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}
}

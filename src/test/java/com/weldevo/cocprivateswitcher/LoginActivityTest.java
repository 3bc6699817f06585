/*
 * Covers the launcher screen. Each test starts the host itself, with or without the Google
 * account, launches the app and presses one of its two buttons. It then checks the toast and the
 * screen reached, and after a Google sign-in also the extras and saved preferences of the server
 * list.
 */
package com.weldevo.cocprivateswitcher;

import static com.weldevo.cocprivateswitcher.AppHost.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevo.cocprivateswitcher.app.LoginActivity;
import com.weldevo.cocprivateswitcher.app.MainActivity;
import com.weldevo.cocprivateswitcher.free.R;
import com.weldevo.cocprivateswitcher.preferences.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@After
	public void tearDown() {
		AppHost.stop();
	}

	@Test
	public void launchShowsBothButtonsWithTheActionBarHidden() throws Exception {
		AppHost.start(true);
		AppHost.launch();
		assertTrue(current instanceof LoginActivity);
		assertTrue(current.findViewById(R.id.btnFacebook).isShown());
		assertTrue(current.findViewById(R.id.btnGoogle).isShown());
		assertFalse(current.getActionBar().isShowing());
	}

	@Test
	public void facebookButtonSaysItIsUnderDevelopment() throws Exception {
		AppHost.start(true);
		AppHost.launch();
		AppHost.step("btnFacebook");
		assertEquals("under developement Please login with google", ShadowToast.getTextOfLatestToast());
		assertTrue(current instanceof LoginActivity);
	}

	@Test
	public void googleSignInOpensTheServerListWithTheProfile() throws Exception {
		AppHost.start(true);
		AppHost.launch();
		AppHost.step("btnGoogle");
		// The profile image arrives after the screen opens, so the wait also requires a drawable
		// in image1.
		AppHost.settleUntil(() -> current instanceof MainActivity
				&& ((ImageView) current.findViewById(R.id.image1)).getDrawable() != null);

		Intent intent = current.getIntent();
		assertEquals(AppHost.EMAIL, intent.getStringExtra("email_id"));
		assertTrue(intent.getBooleanExtra("Is_Google_Login", false));
		assertFalse(intent.getBooleanExtra("Is_Facebook_Login", true));
		// The name and image come from the profile JSON that the local web service answers to the
		// userinfo request.
		assertEquals("Sample Player", ((TextView) current.findViewById(R.id.tvuserName)).getText().toString());
		PreferenceStore prefs = new PreferenceStore(current);
		assertEquals("Sample Player", prefs.getString("NAME", ""));
		assertEquals("http://api.switcher.example/images/avatar.png", prefs.getString("IMAGE", ""));
		assertEquals(AppHost.EMAIL, prefs.getString("EMAIL_ID", ""));
	}

	@Test
	public void googleSignInWithoutAnAccountGoesBackToLogin() throws Exception {
		AppHost.start(false);
		AppHost.launch();
		AppHost.step("btnGoogle");
		// The wait is for a LoginActivity that is not finishing, the one SplashActivity starts
		// when it finds no account.
		AppHost.settleUntil(() -> current instanceof LoginActivity && !current.isFinishing());
		assertEquals("No Google account on this device", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * A login screen with two buttons. The Facebook button only shows a notice, and the Google button
 * opens SplashActivity and finishes this activity without any sign-in call. initViews builds a
 * Facebook client and async runner, and every activity result is forwarded to that client's
 * authorizeCallback.
 */
package com.weldevo.cocprivateswitcher.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.weldevo.cocprivateswitcher.free.R;

public class LoginActivity extends Activity {

		Button facebookButton, googleButton;
		static private String facebookAppId = "YOUR_FACEBOOK_APP_ID";
		private Facebook facebook;
		private AsyncFacebookRunner facebookRunner;
		public String pendingEmail = "";
		public String pendingPassword = "";
		private int loginTimeoutMs = 20000;
		@SuppressLint("ResourceAsColor") 
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.login);
	        initViews();
	       LayoutInflater.from(this);
	       final ActionBar actionBar = getActionBar();
	       // The action bar is hidden right after setup, so the login layout fills the screen.
	       actionBar.hide();
	       

	       
	        facebookButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					 Toast .makeText(getApplicationContext(),"under developement Please login with google", Toast.LENGTH_LONG).show();

					
				}
			});
	     
	        googleButton.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					// Finishing after starting SplashActivity removes the login screen from the
					// back stack.
					Intent homeIntent = new Intent(LoginActivity.this, SplashActivity.class);
					startActivity(homeIntent);

					finish();
					
				}
			});
	       
	        
	     
		}
		/**
		 * Binds both buttons and creates the Facebook client that onActivityResult relies on, so
		 * it must run before any result arrives.
		 */
		private void initViews() {
			
			facebookButton =(Button)findViewById(R.id.btnFacebook);
			googleButton =(Button)findViewById(R.id.btnGoogle);
		//	facebook Login Part
			facebook = new Facebook(facebookAppId);
			facebookRunner =new AsyncFacebookRunner(facebook);
			
			
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Every result is forwarded regardless of request code; facebook is non-null because
			// initViews runs in onCreate.
			facebook.authorizeCallback(requestCode, resultCode, data);
		}

}

/*
 * Builds the shared navigation shell for each screen subclass. onCreate inflates the navigation
 * layout, finds the content frame and drawer views, and fills the drawer with the menuTitles array
 * as single-choice entries. The screen's own index in SCREENS becomes selectedPosition. Picking
 * any other entry starts that screen and finishes this one, so one screen of the list stays open
 * at a time.
 */
package com.weldevo.cocprivateswitcher.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weldevo.cocprivateswitcher.free.R;

import java.util.Arrays;

/**
 * Base of the app's screens: the header bar, the content frame that a screen inflates into, and
 * the drawer that lists the screens with the current one checked.
 */
public class NavigationActivity extends Activity {
	/** The screens in the order of the drawer's menuTitles. */
	private static final Class<?>[] SCREENS = { MainActivity.class, DeMoActivity.class };

	protected FrameLayout contentFrame;
	protected LinearLayout drawerContainer;
	protected ListView drawerList;
	protected String[] menuTitles;
	protected int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);
		contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
		drawerContainer = (LinearLayout) findViewById(R.id.drawerContainer);
		drawerList = (ListView) findViewById(R.id.drawerList);
		menuTitles = getResources().getStringArray(R.array.menuTitles);
		// indexOf compares classes exactly, so a subclass not listed in SCREENS gets -1 and every
		// drawer entry then counts as a different screen.
		selectedPosition = Arrays.asList(SCREENS).indexOf(getClass());

		drawerList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, menuTitles));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(drawerContainer);
				// The drawer closes on every tap, and a tap on the current screen's own entry does
				// nothing further.
				if (position != selectedPosition) {
					// The server list opens through the sign-in, as Back from My List does, so that it
					// gets the account.
					startActivity(new Intent(NavigationActivity.this, position == 0 ? SplashActivity.class : SCREENS[position]));
					finish();
				}
			}
		});
	}
}

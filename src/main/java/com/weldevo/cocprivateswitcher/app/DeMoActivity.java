/*
 * Shows the signed-in user's saved server list and lets the user add entries, remove them by
 * swiping, and switch the game to an entry by rewriting the device hosts file under root.
 * LoadListTask, InsertEntryTask and RemoveEntryTask run the blocking ApiClient calls off the UI
 * thread. They pass results back through shared activity fields: posts, status, message and
 * serverIp are written in the background and read in onPostExecute. A successful insert reruns
 * LoadListTask, and a successful delete restarts the activity. Switching walks a dialog chain:
 * confirm, write the hosts file to external storage, copy it into /system/etc as root, offer to
 * clear the game's data, then offer to launch the game.
 */
package com.weldevo.cocprivateswitcher.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.joooonho.SelectableRoundedImageView;
import com.weldevo.cocprivateswitcher.free.R;
import com.weldevo.cocprivateswitcher.network.ApiClient;
import com.weldevo.cocprivateswitcher.preferences.PreferenceStore;
import com.weldevo.cocprivateswitcher.preferences.WishItem;
import com.root.tools.RootHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "ShowToast" })
public class DeMoActivity extends NavigationActivity {
	// PostAdapter.getView reassigns the row views each time it binds a row, so they point at
	// whichever row was bound last.
	TextView headerTitleView,titleView,ipView, homeView,statusView,ucsView,backView;
	SelectableRoundedImageView userAvatar;
	ListView listView;
	Button addButton;
	ImageView profileImage;
	String userName;
	String userEmail;
	TextView userNameView;
	// Read from the "IMAGE" preference in onCreate; shown as text in textViewId and downloaded by
	// ImageLoadTask for the avatar.
	String imageUrl="";
	// Set by writeHostsFile and read by the root cp command, so writeHostsFile must run before
	// each copy.
	String hostsFilePath;
	private DrawerLayout drawerLayout;
	ProgressDialog progressDialog;
	// Keys read inside the "posts" object of the add and delete replies.
	private static String statusKey = "status";
	private static String messageKey = "msg";
	// status and message are written by addEntry or deleteEntry on a worker thread and read
	// afterwards in the matching onPostExecute.
	String email, status,message;
	private PostAdapter postAdapter;
	// Replaced as a whole by loadPosts only after a reply parses completely; otherwise it keeps
	// its previous value.
	Vector<WishItem>posts;
	// Set by a swipe callback just before RemoveEntryTask starts; deleteEntry reads it as the
	// entry to delete.
	public String serverIp;
	// Assigned when the add dialog opens; addEntry reads them from the background, so
	// InsertEntryTask is only started from that dialog.
	EditText titleInput,ipInput,ucsInput;
	ArrayList<WishItem>items = new ArrayList<WishItem>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
   	 
        super.onCreate(savedInstanceState);
       // Content is inflated into the frame provided by NavigationActivity, so the drawer layout
       // around it stays in place.
       getLayoutInflater().inflate(R.layout.demo, contentFrame);
        drawerList.setItemChecked(selectedPosition, true);
        setTitle(menuTitles[selectedPosition]);
        TextView textViewName = (TextView) findViewById(R.id.tvname);
        TextView textViewId = (TextView) findViewById(R.id.tvid);
     
       profileImage = (ImageView) findViewById(R.id.imgview);
        backView = (TextView) findViewById(R.id.tvBack);
        headerTitleView = (TextView) findViewById(R.id.tvHeaderTitle);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        homeView = (TextView) findViewById(R.id.tvHome);
        listView = (ListView) findViewById(R.id.listview);
        userAvatar = (SelectableRoundedImageView) findViewById(R.id.image1);
        userNameView = (TextView) findViewById(R.id.tvuserName);
        addButton = (Button) findViewById(R.id.btnAdd);
        progressDialog = new ProgressDialog(this);
       
        // The preferences and the intent extra share one try block. A missing extras bundle fails
        // only at the extra, so the preference values read before it are kept.
        try {
        	PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
			imageUrl = preferenceStore.getString("IMAGE", "");
			userName=preferenceStore.getString("NAME", "");
			// All API calls in this class are keyed by this stored email, not by the "email"
			// intent extra.
			userEmail=preferenceStore.getString("EMAIL_ID", "");
			Bundle bundle = getIntent().getExtras();
	        email = bundle.getString("email");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
       
        textViewName.setText(userName);
        textViewId.setText(imageUrl);
        userNameView.setText(userName);
        headerTitleView.setText("My List");
       // The list loads asynchronously; LoadListTask sets the adapter itself in onPostExecute once
       // posts is filled.
       new LoadListTask().execute("");
        new ImageLoadTask().execute(imageUrl);
        if(posts!= null && posts.size() > 0){
			postAdapter = new PostAdapter(getApplicationContext(), posts);
			listView.setAdapter(postAdapter);
		}
      
        
        homeView.setOnClickListener(new OnClickListener() 
        {
			@Override
			public void onClick(View v) {
				// The home label toggles the navigation drawer: it closes the drawer if it is open
				// and opens it otherwise.
				if (drawerLayout.isDrawerOpen(drawerContainer))
				{
					drawerLayout.closeDrawer(drawerContainer);
				} 
				else
				{
					drawerLayout.openDrawer(drawerContainer);
				}
			}
		});
        listView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

            	 String  itemValue = listView.getItemAtPosition(position).toString();


                   Toast.makeText(getApplicationContext(),
                     itemValue, Toast.LENGTH_SHORT).show();
                   
                  }

             });
       addButton.setOnClickListener(new OnClickListener() {
		
		
		public void onClick(View v) 
		{
	    	  final Dialog dialog = new Dialog(DeMoActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog.setContentView(R.layout.popup);
	            dialog.show();
	            TextView heading = (TextView) dialog.findViewById(R.id.tvTitle);
	            // These are stored in activity fields so that addEntry can still read the text
	            // after the dialog is dismissed.
	            titleInput=(EditText) dialog.findViewById(R.id.etTitle);
	            ipInput=(EditText) dialog.findViewById(R.id.etIp);
	            ucsInput=(EditText) dialog.findViewById(R.id.etUcs);
	            Button yesButton = (Button) dialog.findViewById(R.id.btnOk);
	            Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
	            heading.setText("Please fill the information");
	            yesButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					// Only title and IP are required; UCS may be left empty. A field holding only
					// spaces passes the check.
					if(titleInput.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getApplicationContext(),"Please enter Title", Toast.LENGTH_SHORT).show();
					}else if(ipInput.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getApplicationContext(),"Please enter IP", Toast.LENGTH_SHORT).show();
					}else{
						new InsertEntryTask().execute("");
					dialog.dismiss();
					}
					}
				});
	            cancelButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					
						dialog.dismiss();
					}
				});
            
			}
		});
    }
    
    // Back always goes to SplashActivity and finishes this activity, so it does not return to the
    // previous screen.
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
    // Downloads the avatar image over HTTP on a worker thread and sets it on userAvatar on the UI
    // thread.
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    	@Override
    	protected Bitmap doInBackground(String... strings) {
    		return loadBitmap(strings);
    	}

    	@Override
    	protected void onPostExecute(Bitmap bitmap){
    		showBitmap(bitmap);
    	}

    	protected Bitmap loadBitmap(String... params){
    		Bitmap bitmap = null;
    		// When several URLs are given, only the last decoded bitmap is kept; onCreate passes
    		// exactly one.
    		for (String paramString:params) {
    			bitmap = decodeUrl(paramString);

    		}
    		return bitmap;
    	}

    	protected void showBitmap(Bitmap bitmap){
    		userAvatar.setImageBitmap(bitmap); 	 // show bitmap on image view
    	}

    	private Bitmap decodeUrl(String imageUrl) {
    		Bitmap bitmap = null;

    		BitmapFactory.Options options = new BitmapFactory.Options();
    		// A sample size of 1 means the image is not downscaled.
    		options.inSampleSize = 1;

    		try {
    			InputStream inputStream = openStream(imageUrl);
    			// Decode the downloaded image at full size
    			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
    			// openStream returns null for any non-200 reply or connection error, so the close
    			// is guarded.
    			if (inputStream != null) {
    				inputStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		return bitmap;

    	}

    	private InputStream openStream(String imageUrl) throws IOException {
    		// A malformed URL throws here, before the try block, and decodeUrl catches it as an
    		// IOException. A URL that is not HTTP fails the cast below and returns null.
    		URLConnection urlConnection = new URL(imageUrl).openConnection();
    		try {
    			HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
    			httpConnection.setRequestMethod("GET");
    			httpConnection.connect();
    			int responseCode = httpConnection.getResponseCode();
    			if (responseCode == HttpURLConnection.HTTP_OK) {
    				return httpConnection.getInputStream();
    			}
    		} catch (Exception ex) {

    			ex.printStackTrace();
    		}
    		return null;

    	}

    }
    // Binds WishItem rows and gives each row a swipe-to-delete handler and a tap-to-switch
    // handler.
    public class PostAdapter extends BaseAdapter {
		
		Vector<WishItem> items;
		ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		private Context context;

		public PostAdapter(Context context, Vector<WishItem> items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are handled only by position; getItem and getItemId carry no row data.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {

			WishItem vo = items.get(position); 
			View itemView;
			// Reuses the recycled row view when there is one and inflates a new row only when
			// there is none.
			if (convertView == null)
			{
				itemView = getLayoutInflater().inflate(R.layout.mylist_data, null);
			}
			else
			{
				itemView = convertView;
			}
			 titleView = (TextView) itemView.findViewById(R.id.tvtitle);
			 ipView = (TextView) itemView.findViewById(R.id.tvip);
			 statusView = (TextView) itemView.findViewById(R.id.tvstatus);
			 ucsView = (TextView) itemView.findViewById(R.id.tvucs);
		
			if(imageLoader == null)
			{
				imageLoader = AppController.getInstance().getImageLoader();
			}
			NetworkImageView thumbNail = (NetworkImageView) itemView.findViewById(R.id.tvthumbnail);
			titleView.setText(vo.title);
			// The row tap handler strips exactly these four prefix characters, so the prefix and
			// the delete(0, 4) below must change together.
			ipView.setText("Ip: "+vo.serverIp);
			statusView.setText(vo.status);
			ucsView.setText(vo.ucs);
			thumbNail.setImageUrl(vo.imagePath,imageLoader);
			itemView.setTag(vo.tag);
			// A new listener is built for every bound row. positions[0] indexes posts directly,
			// which works because the adapter was built from that same vector.
			SwipeDismissListener dismissListener = new SwipeDismissListener(
					listView,
					new SwipeDismissListener.DismissCallback() {
						@Override
						public void onDismissRight(ListView listView, int[] positions) {
							// The address goes into a field for deleteEntry. The list is disabled
							// while the request runs, and on success the activity restarts with a
							// fresh list.
							serverIp = posts.get(positions[0]).serverIp;
							
							System.out.println("xxxxxx remove right osition : " + serverIp);
							new RemoveEntryTask().execute("");
							listView.setEnabled(false);
						}

						@Override
						public void onDismissLeft(ListView listView, int[] positions) {
							serverIp = posts.get(positions[0]).serverIp;
							System.out.println("xxxxxx remove left osition : " + serverIp);
							new RemoveEntryTask().execute("");
							listView.setEnabled(false);
						}
					}

					, true, false);
			itemView.setOnTouchListener(dismissListener);
			// Each bind replaces the list's scroll listener, so only the most recently bound row's
			// listener receives scroll events.
			listView.setOnScrollListener(dismissListener.getScrollListener());
			itemView.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					String stripText = ((TextView) v.findViewById(R.id.tvip)).getText().toString();
					// Strip the "Ip: " prefix
					StringBuffer newString = new StringBuffer(stripText);
					newString.delete(0, 4);
					
					confirmServerSwitch(newString.toString());
					
				}
			});
			
			return itemView;
		}
	}
   // Shows a progress dialog, fetches the list in the background, then either sets a new adapter
   // or shows an empty-list toast.
   private class LoadListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			return loadPostsInBackground(strings);
		}

		@Override
		protected void onPostExecute(String str) {
			showPosts(str);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Getting My Wish List...");
			progressDialog.show();
		}

		protected String loadPostsInBackground(String... params) {
			loadPosts();
			return null;
		}

		protected void showPosts(String result) {
			super.onPostExecute(result);
			// If the fetch fails, posts keeps its earlier value, so this branch rebuilds from the
			// old list when there was one.
			if (posts != null	&& posts.size() > 0) {
				postAdapter = new PostAdapter(getApplicationContext(), posts);
				listView.setAdapter(postAdapter);
			} else
				Toast.makeText(getApplicationContext(),"My List Have No Records.", Toast.LENGTH_SHORT)
						.show();

			try {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
				progressDialog.dismiss();
			}
		}
   }
   // Expects a reply of the form
   // {"posts":[{"Uid","useremail","serverip","title","ucs","imagepath"}, ...]}. A missing key in
   // any element throws and discards the whole batch.
   private void loadPosts() {
		Vector<WishItem> _posts = null;

		ApiClient apiClient = new ApiClient();
		JSONObject result = apiClient.getUserList(userEmail);

		try {
			_posts = new Vector<WishItem>();
			if (result == null)
				return;
			JSONArray json = result.getJSONArray("posts");
			for (int i = 0; i < json.length(); i++) {
				JSONObject post = json.getJSONObject(i);
				WishItem item = new WishItem();
				item.uid = post.getString("Uid");
				item.userEmail=post.getString("useremail");
				item.serverIp = post.getString("serverip");
				item.title=post.getString("title");
			item.ucs = post.getString("ucs");
				item.imagePath=post.getString("imagepath");
				_posts.add(item);
			}
			// posts is assigned only after every element parses, so the UI thread never sees a
			// partial list.
			posts = _posts;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
   // message is preset to the failure text so that a null or malformed reply still produces a
   // toast. status is reset so the remove result treats a missing status as failure.
   private void deleteEntry() {
		ApiClient remote = new ApiClient();
		JSONObject result = remote.deleteUser(userEmail,serverIp);
		JSONObject post = null;
		status = null;
		message = "I'm unable to delete the link from My List";
		try {
			if (result != null)
				post = result.getJSONObject("posts");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (post != null && post.getString(statusKey) != null) {
				status = post.getString(statusKey);
				message=post.getString(messageKey);
				// Fails here if the status is not numeric
				Integer.parseInt(status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
   	 private class RemoveEntryTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			return removeEntry(strings);
		}

		@Override
		protected void onPostExecute(String str) {
			showRemoveResult(str);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String removeEntry(String... params) {
			deleteEntry();
			return null;
		}

		protected void showRemoveResult(String result) {
			super.onPostExecute(result);
			// A status of "1" counts as success: a toast, then a restart of this activity to
			// reload the list. Any other value, or null, only shows the message.
			if(status != null && Integer.parseInt(status) == 1) {
				Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
			Intent intent1= new Intent(DeMoActivity.this, DeMoActivity.class);
			startActivity(intent1);
			overridePendingTransition(0, 0);
			finish();
			}
			
			else 
				Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
		}
	}
   // Sends the three dialog fields with the fixed image value "no image". The result is reported
   // only through the status and message fields.
   private void addEntry() {

		String ip=ipInput.getText().toString();
		String title=titleInput.getText().toString();
		String ucs=ucsInput.getText().toString();
		
		ApiClient remote = new ApiClient();
		JSONObject result = remote.signUp(userEmail,ip,title,ucs,"no image");
		
		JSONObject post = null;
		status = null;
		try {
			if (result != null)
				post = result.getJSONObject("posts");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (post != null && post.getString(statusKey) != null) {
				status = post.getString(statusKey);
				message=post.getString(messageKey);
				// Fails here if the status is not numeric
				Integer.parseInt(status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
   private class InsertEntryTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			return insertEntry(strings);
		}

		@Override
		protected void onPostExecute(String str) {
			showInsertResult(str);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Inserting...");
			progressDialog.show();
		}

		protected String insertEntry(String... params) {
			addEntry();
			return null;
		}

		protected void showInsertResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A status of "1" reloads the list. Anything else, including a null status from a
			// failed request, shows the "already present" toast.
			if (status != null && Integer.parseInt(status) == 1) {
				
				new LoadListTask().execute("");
			} else{
				Toast.makeText(getApplicationContext(),"Link already present in My List", Toast.LENGTH_SHORT).show();
			}
				 
		}

	}
   // Choosing the official game host writes a hosts file with only the localhost line. Any other
   // value maps the game host to that address. Either branch then copies the file into /system/etc
   // as root.
   public void confirmServerSwitch(final String server) {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Are you sure?");
		adb.setMessage("By clicking ok your host file will be modified and CoC will connect to: "+ server);
		adb.setPositiveButton("Ok", new AlertDialog.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) {
				if (server.equals("gamea.clashofclans.com")){
					if (!writeHostsFile(""))
						return;
					// /system is remounted writable only around the copy and then set back to
					// read-only. The copy uses the path that writeHostsFile has just set.
					RootHelper.remount("/system/", "rw");
					runAsRoot("cp " + hostsFilePath +" /system/etc/");
					RootHelper.remount("/system/", "ro");
					Toast .makeText(DeMoActivity.this,"Original host file replaced correctly!",Toast.LENGTH_SHORT).show();

				}
				else{
					// Accepting only a single token keeps the written line to exactly "address
					// host". A space, control character or '#' could otherwise add extra entries
					// or turn the line into a comment.
					if (!isSingleHostsToken(server)) {
						Toast.makeText(DeMoActivity.this, "Invalid server address: " + server.trim(), Toast.LENGTH_SHORT).show();
						return;
					}
					String privateServerIp = server+" "+"gamea.clashofclans.com";
					if (!writeHostsFile(privateServerIp))
						return;
					RootHelper.remount("/system/", "rw");
					runAsRoot("cp " + hostsFilePath +" /system/etc/");
					RootHelper.remount("/system/", "ro");
					
					Toast .makeText(DeMoActivity.this,"CoC server switched to: \n"+ server,Toast.LENGTH_SHORT).show();
				}
				
				// Reached after either branch succeeds. The early returns above skip the rest of
				// the chain.
				confirmClearData();
			}
		});
		adb.setNegativeButton("Cancel",new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(DeMoActivity.this, "NO :(", Toast.LENGTH_SHORT).show();
			}
		});
		adb.show();
	}

	private static boolean isSingleHostsToken(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c) || c == '#') {
				return false;
			}
		}
		return true;
	}

	// YES clears the game's data and then asks about launching the game; NO goes straight to the
	// launch question.
	public void confirmClearData() {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Great!");
		adb.setMessage("Great, it seems that the game servers have been switched, some times when you do this clash of clans will start crashing or downloading big data packages, it is recommended to clear the game data every time you switch server to avoid those problems.\nDon't forget to link your village to google plus, or you'll lose it!\nDO YOU WANT FOR ME TO CLEAR Clash of Clans Data?");
		adb.setPositiveButton("YES",new AlertDialog.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				clearGameData();
				confirmStartGame();
			}
		});
		adb.setNegativeButton("NO",new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				confirmStartGame();
			}
		});
		adb.show();
	}

	// runAsRoot reports its own IO failures and exit codes with toasts rather than throwing, so
	// this catch only sees unchecked exceptions.
	private void clearGameData() {
		try {
			runAsRoot("pm clear com.supercell.clashofclans");

			Toast.makeText(this, "App Data cleared successfully!",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();

			Toast.makeText(this, "Ohw, I am unable to clear app data :c",
					Toast.LENGTH_SHORT).show();

		}

	}

	// Overwrites CoCPrivate/hosts on external storage with a localhost line followed by the given
	// line. An empty argument leaves a blank second line. The return value reflects only the write
	// itself.
	public boolean writeHostsFile(String ip) {

		File mypath = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/CoCPrivate/");

		mypath.mkdirs();

		// The path is recorded before the write, so it is set even when the write later fails.
		hostsFilePath = mypath.toString() + "/" + "hosts";
		File file = new File(mypath, "hosts");
		// A failed create only shows a toast; the FileWriter attempt below decides the result.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				Toast.makeText(DeMoActivity.this,"I'm unable to write to /sdcard/CoCPrivate",Toast.LENGTH_SHORT).show();
				e.printStackTrace();

			}

		}

		try {
			BufferedWriter writer = new BufferedWriter(
					new FileWriter(file, false));
			writer.append("127.0.0.1 localhost");
			writer.newLine();
			writer.append(ip);

			Log.d("writer", "host write complete");
			writer.newLine();
			writer.close();
		} catch (IOException e) {
			Toast.makeText(DeMoActivity.this,"I'm unable to write to /sdcard/CoCPrivate",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void confirmStartGame() {

		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Finished!");
		adb.setMessage("Almost done, would you like to start the game?");
		adb.setPositiveButton("Yes", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (startGame())
					Toast.makeText(DeMoActivity.this, "Game started, enjoy!",
							Toast.LENGTH_SHORT).show();
			}
		});
		adb.setNegativeButton("No", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Toast.makeText(DeMoActivity.this, "NO :(", Toast.LENGTH_SHORT)
						.show();
			}
		});
		adb.show();
	}

	// Starts a su shell, writes the command to its standard input and closes that input to signal
	// the end. It then waits for the shell and shows a toast if the exit code is non-zero.
	public void runAsRoot(String command) {
		Process p = null;
		OutputStreamWriter osw = null;
		try {
			p = Runtime.getRuntime().exec("su");
			osw = new OutputStreamWriter(p.getOutputStream());
			osw.write(command);
			osw.flush();
			osw.close();
		} catch (IOException ioe) {
			Toast.makeText(this,"Command resulted in an IO Exception: " + command, Toast.LENGTH_SHORT).show();
			return;
		} finally { 
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					
				}

			}
		}
		try {
			// Interruption is ignored, and the exit code is read right after the wait.
			p.waitFor();
		} catch (InterruptedException e) {

		}
		if (p.exitValue() != 0) {
			Toast.makeText(this, "Command returned error: " + command + "\n  Exit code: " + p.exitValue(), Toast.LENGTH_SHORT).show();
		}

	}

	// Returns true only when the package manager has a launch intent for the game, meaning it is
	// installed and launchable.
	public boolean startGame() {
		// Launches the game through its launcher intent, if the game is installed.
		Intent intent = getPackageManager().getLaunchIntentForPackage("com.supercell.clashofclans");
		if (intent != null)
			startActivity(intent);
		return intent != null;

	}

}

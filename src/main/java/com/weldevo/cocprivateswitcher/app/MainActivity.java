/*
 * Lists switchable game servers fetched as a JSON array. When a row is tapped and confirmed, it
 * writes a hosts file on external storage and copies it into /system/etc through a root shell, so
 * the hard-coded game host name resolves to the chosen address. onCreate sets everything up in
 * order: it empties the local record table, reads login extras from the launching Intent, shows
 * the root-check dialog and queues the Volley request whose response fills both serverList and the
 * database. A tap then runs a fixed chain of dialogs: host confirmation, optional game-data clear,
 * then optional game launch. A long press instead hands the shared selectedServer and emailId
 * fields to ApiClient on a background task, and the shared status field it sets decides whether
 * the activity moves on to DeMoActivity.
 */
package com.weldevo.cocprivateswitcher.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.joooonho.SelectableRoundedImageView;
import com.weldevo.cocprivateswitcher.adapter.ServerListAdapter;
import com.weldevo.cocprivateswitcher.dao.CocRecordDao;
import com.weldevo.cocprivateswitcher.database.DatabaseHelper;
import com.weldevo.cocprivateswitcher.free.R;
import com.weldevo.cocprivateswitcher.model.Server;
import com.weldevo.cocprivateswitcher.network.ApiClient;
import com.weldevo.cocprivateswitcher.preferences.PreferenceStore;
import com.weldevo.cocprivateswitcher.preferences.WishItem;
import com.root.tools.RootHelper;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.update.checker.dialog.UpdateChecker;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity - Clash of clans hosts file switcher for Android.
 */
public class MainActivity extends NavigationActivity {
    /**
     * Tag used only for logging the Volley response and error.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Key read from the "posts" object in requestLinkStatus. MSG_KEY below is read from the same
     * object.
     */
    private static String STATUS_KEY = "status";
    private static String MSG_KEY = "msg";
    String message;
    /**
     * IP of the most recently tapped row, handed straight to showHostConfirmation.
     */
    String selectedHost;
    /**
     * Created once in onCreate and reused by every LinkRequestTask, which shows it before the
     * background call and dismisses it afterwards.
     */
    ProgressDialog progressDialog;
    /**
     * Shown while the server list request is in flight. dismissLoadingDialog sets it to null, so
     * later calls from the error path or onDestroy do nothing.
     */
    private ProgressDialog loadingDialog;
    private ListView listView;
    private ServerListAdapter serverAdapter;
    private DrawerLayout drawerLayout;
    /**
     * Set only by writeHostsFile. The cp commands in showHostConfirmation read it, so a write must
     * come before each copy.
     */
    String hostsFilePath;

    // START APP
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Backing list shared by reference with serverAdapter. The Volley response appends to it and
     * then calls notifyDataSetChanged.
     */
    private List<Server> serverList = new ArrayList<Server>();
    TextView backLabel, homeLabel, headerTitle;
    String userName, emailId, facebookEmail, facebookUserName, pictureUrl;
    /**
     * Boxed flags that stay null when the launching Intent carries no extras bundle, which matters
     * for the unboxing check in onCreate.
     */
    Boolean isFacebookLogin, isGoogleLogin;
    com.joooonho.SelectableRoundedImageView profileImage;
    TextView userNameView;
    /**
     * Set by both the click and the long-click listener. requestLinkStatus reads it on a
     * background thread, so it sends the row touched last.
     */
    Server selectedServer;
    int counter = 0;
    /**
     * Raw status string from the link response. It is written in the background and read in
     * onRequestFinished, and it keeps any earlier value when a later response lacks it.
     */
    String status;
    LinearLayout clickLayout;
    /**
     * Snapshot of the long-pressed row's title, IP, status, image URL and ucs value.
     */
    WishItem pendingServer;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the menu appear. Its share and fb items are dispatched by
        // onOptionsItemSelected.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initializing StartApp
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);

        // Inflates into the inherited contentFrame rather than replacing the content view, so the
        // drawer shell set up by super.onCreate stays in place. Every findViewById below depends
        // on this inflation having run first.
        getLayoutInflater().inflate(R.layout.activity_main, contentFrame);
        drawerList.setItemChecked(selectedPosition, true);
        setTitle(menuTitles[selectedPosition]);

        // Must run before any CocRecordDao call. Failures are only logged, so the lines after it
        // still run.
        initDatabase();

        // Empties the cached records on every launch, so the table ends up holding only the rows
        // inserted from this launch's response.
        new CocRecordDao().deleteAll();

        // Parent that later receives the ad banner, which is added after the login extras are
        // processed.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout1);


        backLabel = (TextView) findViewById(R.id.tvBack);
        headerTitle = (TextView) findViewById(R.id.tvHeaderTitle);

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        homeLabel = (TextView) findViewById(R.id.tvHome);
        clickLayout = (LinearLayout) findViewById(R.id.llclick);

        profileImage = (com.joooonho.SelectableRoundedImageView)findViewById(R.id.image1);
        userNameView = (TextView)findViewById(R.id.tvuserName);
        listView = (ListView)findViewById(R.id.list);

        // Built here once so that LinkRequestTask can show and dismiss the same dialog on each
        // long press.
        progressDialog = new ProgressDialog(MainActivity.this);

        headerTitle.setText("CoC Private Switcher");

        profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        profileImage.setOval(true);

        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        // add Banner programmatically
        Banner banner = new Banner(this);
        // Wrap-content size, centred horizontally and pinned to the bottom of layout1.
        RelativeLayout.LayoutParams bannerParameters =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        try {
            Intent intent = getIntent();
            // If the Intent has no extras bundle, getExtras returns null and this line throws. The
            // catch then leaves all three fields at their prior values, so the Booleans stay null.
            isFacebookLogin = intent.getExtras().getBoolean("Is_Facebook_Login");
            facebookEmail = intent.getExtras().getString("Facebook_Email_Id");
            facebookUserName = intent.getExtras().getString("Facebook_User_Name");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Intent intent = getIntent();
            // getStringExtra tolerates a missing bundle, but the getExtras call on the next line
            // does not. emailId is later sent by requestLinkStatus.
            emailId = intent.getStringExtra("email_id");
            isGoogleLogin = intent.getExtras().getBoolean("Is_Google_Login");
            System.out.println(emailId);
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // If either flag is still null, unboxing throws a NullPointerException that the outer
            // catch absorbs. The profile block therefore runs only when isFacebookLogin is false
            // and isGoogleLogin is true.
            if (isFacebookLogin== false && isGoogleLogin == true) {
                try
                {
                    Intent intent = getIntent();
                    emailId = intent.getStringExtra("email_id");
                    isGoogleLogin = intent.getExtras().getBoolean("Is_Google_Login");
                    System.out.println(emailId);

                    try
                    {
                        System.out.println("On Home Page***"+TokenInfoTask.responseBody);
                        // Parses the static TokenInfoTask.responseBody. Text that is not a JSON
                        // object raises JSONException, which leaves both userName and pictureUrl
                        // unset.
                        JSONObject jsonObj = new JSONObject(TokenInfoTask.responseBody);

                        if(jsonObj.has("name"))
                        {
                            userName = jsonObj.getString("name");
                            userNameView.setText(userName);
                        }
                        // Preferences are saved only when a picture is present. userName can still
                        // be null here if the name key was missing.
                        if(jsonObj.has("picture"))
                        {
                            pictureUrl = jsonObj.getString("picture");
                            PreferenceStore mPrefStore = new PreferenceStore(MainActivity.this);
                            mPrefStore.putString("NAME", userName);
                            mPrefStore.putString("IMAGE", pictureUrl);
                            mPrefStore.putString("EMAIL_ID", emailId);
                            mPrefStore.save();
                            // Downloads the picture off the main thread, and onPostExecute then
                            // sets it on profileImage.
                            new ImageLoadTask().execute(pictureUrl);
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Attached last, so the banner sits above the other children of layout1.
        layout.addView(banner, bannerParameters);



        // Check for updates
        checkForUpdates();




        // On click navigation bar home Button.
        homeLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the inherited drawerContainer: it closes if open and opens otherwise.
                if (drawerLayout.isDrawerOpen(drawerContainer)) {
                    drawerLayout.closeDrawer(drawerContainer);
                } else {
                    drawerLayout.openDrawer(drawerContainer);
                }
            }
        });

        // The adapter holds the same serverList instance, so rows appended later show up once
        // notifyDataSetChanged is called.
        serverAdapter = new ServerListAdapter(MainActivity.this,
                serverList);
        listView.setAdapter(serverAdapter);

        // Checking if app has super user permission
        if (RootHelper.hasRootAccess()) {
            // superUser Permission Granted
            AlertDialog.Builder alertDialog =  new AlertDialog.Builder(MainActivity.this);
            // Both branches only show a dialog. The server list request at the end of onCreate is
            // queued either way.
            alertDialog.setTitle("Great!");
            alertDialog.setMessage("Great, the app has been granted super user permission, let's go!");
            alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {

                    // Start app AD
                    startAppAd.showAd();
                    // Loads the next ad right after showing the current one.
                    startAppAd.loadAd();
                }
            });
            alertDialog.show();
        } else {
            // Sorry, this won't work without superUser Permission
            AlertDialog.Builder alertDialog =  new AlertDialog.Builder(MainActivity.this);
            alertDialog.setTitle("Ohw :(");
            alertDialog.setMessage("The app haven't received super user permission, if your phone is rooted please close the app and re-open it, and when asked allow for permission else if you're not rooted this app will never work for you, I'm sorry");
            alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {

                    // Start app AD
                    startAppAd.showAd();
                    startAppAd.loadAd();
                    // Closes the activity only when OK is pressed. onCreate has already continued
                    // and queued the server request by then.
                    finish();
                }
            });
            alertDialog.show();
        }


        // Click event for single list row
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Casts the adapter item to Server, which relies on ServerListAdapter returning
                // Server items.
                selectedServer = (Server) listView.getItemAtPosition(position);

                selectedHost = selectedServer.getIp();
                // An entry whose ip equals the literal host name checked in showHostConfirmation
                // selects the restore path rather than a redirect.
                showHostConfirmation(selectedHost);

            }
        });

        // add coc record server from list to wishlist with long click
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                selectedServer = (Server) listView.getItemAtPosition(position);
                Log.v("long clicked", "pos: " + position);


                // Copies the long-pressed row's fields into a new WishItem before the request
                // starts.
                pendingServer = new WishItem();
                pendingServer.title = selectedServer.getTitle();
                pendingServer.serverIp = selectedServer.getIp();
                pendingServer.status = selectedServer.getStatus();
                pendingServer.imagePath = selectedServer.getImageUrl();
                pendingServer.ucs = selectedServer.getUcs();
                // The empty argument is ignored. The task works from the shared selectedServer and
                // emailId fields.
                new LinkRequestTask().execute("");

                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();
        // Volley delivers both listeners on the main thread, so they may touch serverList, the
        // adapter and the dialogs directly.
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(
                "http://api.switcher.example/server.json",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // The dialog is closed before parsing begins, so it also closes when the
                        // array is empty.
                        dismissLoadingDialog();

                        for (int i = 0; i < response.length(); i++) {
                            try {

                                // Each element needs all five string keys. A missing key throws
                                // JSONException, which skips only that element, and the loop
                                // carries on with the rest.
                                JSONObject obj = response.getJSONObject(i);
                                Server server = new Server();
                                server.setTitle(obj.getString("title"));
                                server.setImageUrl(obj.getString("image"));
                                server.setStatus(obj.getString("status"));
                                server.setUcs(obj.getString("ucs"));
                                server.setIp(obj.getString("ip"));

                                // adding server to the server list
                                serverList.add(server);

                                // Every parsed server is stored as well as shown, in the table
                                // emptied earlier in onCreate.
                                new CocRecordDao().insert(server);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                        // notifying list adapter about data changes
                        // so that it renders the list view with updated data
                        serverAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty and only the loading dialog is closed.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dismissLoadingDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayReq);

    }

    /**
     * Prompt user with an ALERT prompt for confirmation
     *
     */
    public void showHostConfirmation(final String host) {

        // The positive button does the real work. The first failed write returns before any root
        // command runs.
        AlertDialog.Builder adb = new AlertDialog.Builder(
                MainActivity.this);
        adb.setTitle("Are you sure?");
        adb.setMessage("By clicking ok your host file will be modified and CoC will connect to: " + host);
        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (host.equals("gamea.clashofclans.com")) {
                    // Write original host file to /sdcard/CoCPrivate
                    if (!writeHostsFile(""))
                        return;
                    // Remount /system as rw, then copy hosts file to /system/etc/ folder
                    RootHelper.remount("/system/", "rw");
                    // The order is remount read-write, copy, then remount read-only.
                    // runRootCommand returns nothing, so the toast below does not depend on the
                    // copy's exit code.
                    runRootCommand("cp " + hostsFilePath + " /system/etc/");
                    RootHelper.remount("/system/", "ro");
                    Toast.makeText(MainActivity.this, "Original host file replaced correctly!", Toast.LENGTH_SHORT).show();

                } else {
                    if (!isSingleHostsField(host)) {
                        Toast.makeText(MainActivity.this, "Invalid server address: \n" + host, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Write the IP address selected to /sdcard/CoCPrivate/hosts
                    String hostToEntry = host + " gamea.clashofclans.com";
                    if (!writeHostsFile(hostToEntry))
                        return;
                    // Remount /system as rw, then copy hosts file to /system/etc/ folder
                    RootHelper.remount("/system/", "rw");
                    runRootCommand("cp " + hostsFilePath + " /system/etc/");
                    RootHelper.remount("/system/", "ro");
                    Toast.makeText(MainActivity.this, "CoC server switched to: \n" + host, Toast.LENGTH_SHORT).show();
                }

                // Reached by both branches, and only after the write succeeded.
                showGameDataPrompt();

            }
        });
        adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Cancelling leaves both the stored hosts file and /system untouched.
                Toast.makeText(MainActivity.this, "NO :(", Toast.LENGTH_SHORT).show();
            }
        });
        adb.show();
    }

    /**
     * Checks that the address forms exactly one field of a hosts file line.
     */
    private static boolean isSingleHostsField(String host) {
        // A null or empty address is refused outright.
        if (host == null || host.length() == 0) {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            // Any whitespace, including space, tab and newline, or any control character fails the
            // check at the first occurrence.
            if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                return false;
            }
        }
        // Only separators are checked, not address syntax, so a value such as "abc" also passes.
        return true;
    }

    /**
     * Once this prompt is accepted clear game data via runRootCommand("pm clear com.supercell.clashofclans");
     */
    public void showGameDataPrompt() {

        AlertDialog.Builder adb = new AlertDialog.Builder(
                MainActivity.this);
        adb.setTitle("Great!");
        adb.setMessage("Great, it seems that the game servers have been switched, some times when you do this clash of clans will start crashing or downloading big data packages, it is recommended to clear the game data every time you switch server to avoid those problems.\nDon't forget to link your village to google plus, or you'll lose it!\nDO YOU WANT FOR ME TO CLEAR Clash of Clans Data?");
        adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both answers end at showStartGamePrompt. YES clears the game data first.
                clearGameData();
                showStartGamePrompt();
            }
        });
        adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showStartGamePrompt();
            }
        });
        adb.show();
    }

    /**
     * This method checks if an update is available.
     */
    private void checkForUpdates() {
        // All setters are applied before start, which begins the check against the given version
        // URL.
        UpdateChecker obj = new UpdateChecker(this);
        obj.setVersionCheckUrl("http://api.switcher.example/checkupdate.txt");
        obj.setUpdateButtonText("Update NOW!");
        obj.setRemindButtonText("Remind me later...");
        obj.setIgnoreButtonText("Ignore");
        obj.setDownloadUrl("http://vps.switcher.example/apk/cocprivateswitch.apk");
        obj.start();
    }

    /**
     * Clear app data for Clash of Clans
     */
    private void clearGameData() {

        // runRootCommand already reports IOExceptions and nonzero exits with its own toast. This
        // catch sees only exceptions it lets through, so the success toast follows any call that
        // does not throw.
        try {
            // Clash of clans package name: com.supercell.clashofclans
            runRootCommand("pm clear com.supercell.clashofclans");
            Toast.makeText(MainActivity.this, "App Data cleared successfully!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Ohw, I am unable to clear app data :c", Toast.LENGTH_SHORT).show();
        }
    }

    // When Option menu item click (Top right corner of the toolbar)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // R.id.share opens the share chooser and R.id.fb opens the page link.
            case R.id.share:
                shareApp();
                break;
            case R.id.fb:
                openFacebookPage();
                break;
        }

        // Returns false even for the handled items, which lets normal menu processing continue.
        return false;
    }

    /**
     * Open the app's page on facebook.
     */
    private void openFacebookPage() {
        // ACTION_VIEW on an http Uri is resolved by whatever app handles web links.
        Intent facebook = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://page.switcher.example/cocswitcher"));
        startActivity(facebook);
    }

    /**
     * Shows a NATIVE share app dialog to share the app
     * with other Coc players.
     */
    private void shareApp() {
        // Plain-text ACTION_SEND wrapped in a chooser, so the user always picks the target app.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Hey mate I just discovered this Clash of Clans Private Server Switcher app, give it a try!\nAPK can be found at http://switcher.example";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share with"));
    }

    public void showStartGamePrompt() {

        AlertDialog.Builder adb = new AlertDialog.Builder(
                MainActivity.this);
        adb.setTitle("Finished!");
        adb.setMessage("Almost done, would you like to start the game?");

        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                // The toast appears only when a launch intent existed and the game was started.
                if (startGame())
                    Toast.makeText(MainActivity.this, "Game started, enjoy!", Toast.LENGTH_SHORT).show();
            }
        });
        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(MainActivity.this, "NO :(", Toast.LENGTH_SHORT).show();
            }
        });
        adb.show();
    }

    /**
     * Start the game after hosts file switch.
     */
    public boolean startGame() {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        final Intent intent = getPackageManager().getLaunchIntentForPackage("com.supercell.clashofclans");
        if (intent != null)
            startActivity(intent);
        // Tells the caller whether an activity was actually started.
        return intent != null;
    }

    /**
     * Executes a command in a root shell opened with "su".
     *
     * @param command the shell command to run
     */
    public void runRootCommand(String command) {
        Process process = null;
        OutputStreamWriter osw = null;

        try {
            // Starts a "su" shell and writes the command to its standard input. Closing the writer
            // sends end-of-input, so the shell runs the command and exits.
            process = Runtime.getRuntime().exec("su");
            osw = new OutputStreamWriter(process.getOutputStream());
            osw.write(command);
            osw.flush();
            // Closing here sends end-of-input right away. The finally block closes again in case
            // write or flush threw first.
            osw.close();
        } catch (IOException ex) {
            Toast.makeText(this, "Command resulted in an IO Exception: " + command, Toast.LENGTH_SHORT).show();
            // After an IOException the method returns before waitFor, so a null process is never
            // dereferenced.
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
            // Blocks the calling thread, which is the UI thread for every caller here, until the
            // shell exits. An interruption is ignored.
            process.waitFor();
        } catch (InterruptedException e) {
        }
        // A nonzero exit code is shown in a toast together with the command text. A zero exit code
        // is silent.
        if (process.exitValue() != 0) {
            Toast.makeText(this, "Command returned error: " + command + "\n  Exit code: " + process.exitValue(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Generate hosts file and save it under /sdcard/CoCPrivate
     *
     * @param host the entry written after the localhost line
     */
    public boolean writeHostsFile(String host) {
        // Folder is CoCPrivate under the external storage root.
        File CoCPrivateFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/CoCPrivate/");
        // The mkdirs result is not checked. A failure surfaces only when the file write below
        // throws.
        CoCPrivateFolder.mkdirs();

        // Assigned before any write, so the path is updated even when this call then fails.
        hostsFilePath = CoCPrivateFolder.toString() + "/hosts";

        File hosts = new File(CoCPrivateFolder, "hosts");

        // If the hosts file doesn't exist create it.
        if (!hosts.exists()) {
            // If creation fails, a toast is shown but execution continues. FileWriter below
            // creates the file itself or throws, which returns false.
            try {
                // If file does not exists, then create it
                hosts.createNewFile();
            } catch (IOException e) {
                Toast.makeText(MainActivity.this, "I'm unable to write to /sdcard/CoCPrivate", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        try {
            // false: overwrite the existing file instead of appending
            BufferedWriter buf = new BufferedWriter(new FileWriter(hosts, false));
            buf.append("127.0.0.1 localhost");
            buf.newLine();
            buf.append(host);
            Log.d("writer", "host write complete");
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            Toast.makeText(MainActivity.this, "I'm unable to write to /sdcard/CoCPrivate", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // False makes showHostConfirmation stop before any remount or copy.
            return false;
        }
        return true;
    }

    /**
     * Kill the activity when user leaves
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        // Closes the loading dialog if the list request has not answered yet.
        dismissLoadingDialog();
        finish();
    }

    /**
     * StartApp method used to generate ADs
     */
    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle call to StartAppAd. onPause below does the same.
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        // The ad hook runs before the activity finishes.
        startAppAd.onBackPressed();
        finish();
        super.onBackPressed();
    }

    private void dismissLoadingDialog() {
        // The null check plus the reset makes repeated calls do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Sends the selected server to the API client and stores the returned status and message.
     *
     */
    private void requestLinkStatus() {
        // Called only from LinkRequestTask.doInBackground, so the network call runs off the main
        // thread.
        ApiClient mRestClient = new ApiClient();

        // Sends emailId plus the selected server's IP, title, ucs and image URL. A null result
        // leaves jsonObject_posts null and status unchanged.
        JSONObject checkLink = mRestClient.signUp(emailId, selectedServer.getIp(), selectedServer.getTitle(),
                selectedServer.getUcs(), selectedServer.getImageUrl());

        JSONObject jsonObject_posts = null;
        try {
            // Expects a response shaped like {"posts":{"status":...,"msg":...}}.
            if (checkLink != null)
                jsonObject_posts = checkLink.getJSONObject("posts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            // getString throws rather than returning null when a key is absent. A missing status
            // therefore lands in the catch and keeps the value from any earlier call.
            if (jsonObject_posts != null && jsonObject_posts.getString(STATUS_KEY) != null) {
                status = jsonObject_posts.getString(STATUS_KEY);
                message = jsonObject_posts.getString(MSG_KEY);

                Integer.parseInt(status);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * ensureDatabase is called and then the static openDatabase. Any failure is only logged, and
     * later DAO calls go ahead regardless.
     */
    public void initDatabase(){
        DatabaseHelper myDbHelper = new DatabaseHelper(MainActivity.this);
        try
        {
            myDbHelper.ensureDatabase();
            DatabaseHelper.openDatabase();
        }
        catch (Exception sqle)
        {
            Log.e("Database Error MSG", "" + sqle);
        }
    }

    /**
     * Runs requestLinkStatus between showing and dismissing progressDialog. The outcome travels
     * through the shared status field, not through the task result.
     */
    private class LinkRequestTask extends AsyncTask<String, Void, String> {
        /*
         * when the Async task is started, displays the progress bar
         */
        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            super.onPreExecute();
        }

        //perform a task in background
        @Override
        protected String doInBackground(String... params) {
            requestLinkStatus();
            // Always returns null. onRequestFinished reads status instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            /* this runs once the task is completed:
		       we hide the progress bar and open the next screen or show the link message*/
            onRequestFinished(result);
        }

        /**
         * Do this if doInBackground is finished
         *
         * @param result the background result
         */
        protected void onRequestFinished(String result) {
            // super.onPostExecute is called from this helper. AsyncTask's default implementation
            // does nothing.
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            System.out.println("iiiiiiiiiii"+counter);
            // A status of "1" opens DeMoActivity and closes this activity. Null or any other
            // number shows the toast; for example, {"posts":{"status":"0"}} ends in the toast.
            if (status != null && Integer.parseInt(status) == 1) {
                Intent mIntent = new Intent(MainActivity.this, DeMoActivity.class);
                startActivity(mIntent);
                finish();

            } else {
                Toast.makeText(getApplicationContext(), "Link already present in My List", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the picture on the background thread and sets it on profileImage on the main thread.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        protected Bitmap doInBackground(String... urls) {
            return loadBitmap(urls);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showImage(result);
        }

        protected Bitmap loadBitmap(String... urls) {
            Bitmap bitmap = null;
            // With several URLs, each one is downloaded and only the last bitmap is returned.
            // onCreate passes a single URL.
            for (String url : urls) {
                bitmap = decodeImage(url);
            }
            return bitmap;
        }

        protected void showImage(Bitmap image) {
            profileImage.setImageBitmap(image);
        }

        private Bitmap decodeImage(String url) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution, with no downscaling.
            options.inSampleSize=1;

            Bitmap result = null;
            InputStream inputStream = null;
            try {
                inputStream = openImageStream(url);
                // BitmapFactory returns null for a null or undecodable stream. That null then
                // reaches setImageBitmap.
                result = BitmapFactory.decodeStream(inputStream, null,
                        options);
                // the stream is null when the server did not answer with 200
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {

                // A malformed URL or a connection failure ends here, and the method returns null.
                e.printStackTrace();
            }


            return result;
        }

        private InputStream openImageStream(String url) throws IOException {
            URL bitmapUrl = new URL(url);

            URLConnection connection = bitmapUrl.openConnection();
            // Only HTTP and HTTPS connections are read. Any other URL scheme yields null.
            if (connection instanceof HttpURLConnection) {
                try
                {
                    HttpURLConnection httpConnection = (HttpURLConnection) connection;
                    httpConnection.setRequestMethod("GET");
                    httpConnection.connect();

                    // Only a 200 response returns the body stream. Other codes and exceptions fall
                    // through to null.
                    if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        return httpConnection.getInputStream();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }



    }
}

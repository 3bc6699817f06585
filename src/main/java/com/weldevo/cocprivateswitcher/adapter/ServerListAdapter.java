/*
 * Supplies one list row per Server in the list it was given, filling each row with the server's
 * thumbnail, title, ip, ucs and status. The adapter keeps the caller's list itself rather than a
 * copy, so getCount and getView read the list as it stands at each call. The inflater is fetched
 * lazily from the activity on the first getView call, and thumbnails load through the image loader
 * shared from AppController.
 */
package com.weldevo.cocprivateswitcher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.weldevo.cocprivateswitcher.app.AppController;
import com.weldevo.cocprivateswitcher.free.R;
import com.weldevo.cocprivateswitcher.model.Server;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Server> servers;
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public ServerListAdapter(Activity activity, List<Server> servers) {
		this.activity = activity;
		this.servers = servers;
	}

	@Override
	public int getCount() {
		return servers.size();
	}

	@Override
	public Object getItem(int location) {
		return servers.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id follows the slot and not the server if the list
		// is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled convertView is reused as it is; every view in it is overwritten below, so
		// nothing from the earlier server stays visible.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_row, null);

		// Fetched again here in case the field initializer got null from AppController.
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		NetworkImageView thumbNail = (NetworkImageView) convertView
				.findViewById(R.id.thumbnail);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView ip = (TextView) convertView.findViewById(R.id.ip);
		TextView status = (TextView) convertView.findViewById(R.id.status);
		TextView ucs = (TextView) convertView.findViewById(R.id.ucs);

		Server s = servers.get(position);
		// Setting the URL on a recycled row replaces whatever image request that row had for its
		// earlier server.
		thumbNail.setImageUrl(s.getImageUrl(), imageLoader);
		// title
		title.setText(s.getTitle());

		// ip
		ip.setText("Ip: " + s.getIp());

		// ucs
		ucs.setText(String.valueOf(s.getUcs()));

		// status
		status.setText(String.valueOf(s.getStatus()));

		return convertView;
	}

}

/*
 * Lists the cached socket items in a grid, and a tap opens VideoRemoteControlPage for that
 * socket's id. Without a cached list the grid stays empty and no click listener is set.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.DeviceListAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.SocketItem;

import java.util.List;

/**
 * 遥控列表页面
 */
public class RemoteControlListPage extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * 界面grid
	 */
	private GridView socketGrid;
	/**
	 * 插座列表
	 */
	private List sockets;
	/**
	 * 插座适配器
	 */
	private DeviceListAdapter socketAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socket_list_page);

		socketGrid = ((GridView) findViewById(R.id.listView));

		sockets = HomeCache.getInstance().getSockets();

		// The click listener is set only when the list exists, so onItemClick never runs with a
		// null sockets list.
		if (sockets != null) {
			socketAdapter = new DeviceListAdapter(this, sockets);
			socketGrid.setAdapter(socketAdapter);
			socketGrid.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击进入遥控
		SocketItem item = (SocketItem) sockets.get(position);
		// The grid position indexes the same list the adapter was built from, and the socket id
		// goes out under "EXTRA_SOCKET_ID".
		Intent intent = new Intent(this, VideoRemoteControlPage.class);
		intent.putExtra("EXTRA_SOCKET_ID", item.getSocketId());
		startActivity(intent);
	}
}

/*
 * Lists play nodes in a device-management view. Directories show their child count and an expand
 * indicator, DVR nodes show their expand state and online or offline artwork, and other nodes get
 * a settings button. Pressing the settings button shows a progress dialog and starts a background
 * thread. That thread queries the node's details through the application's player client, stores
 * the result in the static info field, and posts GET_OK or GET_FAIL to the main-thread handler.
 * The handler dismisses the dialog and, on failure, shows a toast.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.entity.OnClickItemToAddListener;
import com.entity.PlayNode;
import com.entity.Show;
import com.ixnevex.intergration.R;
import com.ui.component.ShowProgress;
import com.lorviVik.AppMain;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerAdapterNew extends BaseAdapter {
	/**
	 * Result codes for the query thread. The handler acts only on GET_OK and GET_FAIL; the public
	 * MODIFY_DIR codes fall through to its default branch.
	 */
	private final int GET_OK = 2;
	private final int GET_FAIL = 3;
	public static final int MODIFY_DIR_SUCCESS = 4;
	public static final int MODIFY_DIR_FIALED = 5;
	/**
	 * Holds the latest query result. Because it is static, it is shared by all adapter instances
	 * and overwritten by each query.
	 */
	public static TDevNodeInfor info;
	OnClickItemToAddListener onClickItemToAddListener;
	public TextView txtName, txtDelete, txtParameters;
	private boolean showSelecter = false;
	private List<PlayNode> nodeList;
	private Context con;
	public boolean parentIsDvr = false;
	private LayoutInflater inflater;
	int currentPosition;
	private ShowProgress pdLoading;
	AppMain appMain;
	private Drawable defaultImg, onLineDvrImg, offLineDvrImg, online, offline;
	/**
	 * Built with no looper argument, so it is bound to the thread that constructs the adapter, and
	 * thread results are handled there. pdLoading must already be set when a message arrives,
	 * which onClick ensures by creating it before starting the thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler hander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_OK:
				pdLoading.dismiss();
				break;
			case GET_FAIL:
				pdLoading.dismiss();
				// The failure toast uses a fixed string resource; no details from the query are
				// shown.
				Show.toast(con, con.getString(R.string.get_parameters_failed));
				break;
			default:
				break;
			}
		}
	};

	public void setOnClickItemToAddListener(
			OnClickItemToAddListener onClickItemToAddListener) {
		this.onClickItemToAddListener = onClickItemToAddListener;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	public boolean isShowSelecter() {
		return showSelecter;
	}

	public void setShowSelecter(boolean showSelecter) {
		this.showSelecter = showSelecter;
		notifyDataSetChanged();
	}

	public DeviceManagerAdapterNew(Context con) {
		this.con = con;
		this.inflater = LayoutInflater.from(con);
		// Starts with an empty list so that getCount works before setNodeList is first called.
		nodeList = new ArrayList<PlayNode>();

		defaultImg = con.getResources().getDrawable(R.drawable.list_channel);
		offLineDvrImg = con.getResources().getDrawable(
				R.drawable.list_equipment_dis);
		onLineDvrImg = con.getResources().getDrawable(R.drawable.list_equipment);
		appMain = (AppMain) con.getApplicationContext();
		Resources re = con.getResources();
		online = re.getDrawable(R.drawable.camera_online);
		offline = re.getDrawable(R.drawable.camera_offline);
		// Explicit bounds at intrinsic size are needed for a Drawable that is drawn outside an
		// ImageView, such as a compound drawable on a TextView.
		online.setBounds(0, 0, online.getIntrinsicWidth(),
				online.getIntrinsicHeight());
		offline.setBounds(0, 0, offline.getIntrinsicWidth(),
				offline.getIntrinsicHeight());
	}

	public boolean isParentIsDvr() {
		return parentIsDvr;
	}

	public void setParentIsDvr(boolean parentIsDvr) {
		this.parentIsDvr = parentIsDvr;
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; callers reach rows through getNodeList().
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder vh = new ViewHolder();

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The node is read before the recycle check, so position must lie within nodeList.
		final PlayNode node = nodeList.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.device_manage_item_new,
					null);
			vh.tvName = (TextView) convertView.findViewById(R.id.show_name);
			vh.btnSetting = (Button) convertView.findViewById(R.id.item_stting);
			vh.imgThumb = (ImageView) convertView.findViewById(R.id.item_img);
			vh.imgState = (ImageView) convertView.findViewById(R.id.item_img1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on every bind, so a recycled button always queries the node
		// now shown rather than the one it was first bound to.
		vh.btnSetting.setOnClickListener(new OnClickListstener(node));
		// A directory named Home with 3 children shows "Home(3)" and hides the settings button;
		// all other nodes go through stateSetting.
		if (node.IsDirectory()) {
			vh.tvName.setText(node.getName() + "(" + node.getChildrenCount()
					+ ")");
			vh.imgState.setVisibility(View.VISIBLE);
			vh.btnSetting.setVisibility(View.GONE);
		} else {
			stateSetting(convertView, node, vh.tvName, vh.imgThumb,
					vh.imgState, vh.btnSetting, position);
		}
		return convertView;
	}

	public class OnClickListstener implements View.OnClickListener {
		PlayNode node;

		public OnClickListstener(PlayNode node) {
			this.node = node;
		}

		@Override
		public void onClick(View arg0) {
			pdLoading = new ShowProgress(con);
			pdLoading.show();
			queryDeviceInfo(node);
		}
	}

	void queryDeviceInfo(PlayNode node) {
		new GetDeviceinfoList(node).start();
	}

	void stateSetting(View parentView, PlayNode node, TextView name,
			ImageView imgThumb, ImageView imgState, Button btnSetting,
			int position) {
		// Appending "" makes a null name show as the text "null" instead of passing null to
		// setText.
		name.setText(node.getName() + "");
		if (node.IsDvr()) {
			imgState.setVisibility(View.VISIBLE);
			btnSetting.setVisibility(View.GONE);
			// The isExpand field picks the open or closed arrow background for the state icon.
			if (node.isExpand) {
				imgState.setBackgroundResource(R.drawable.list_put_open);
			} else {
				imgState.setBackgroundResource(R.drawable.list_put_away);
			}
			if (node.isOnline()) {
				imgThumb.setImageDrawable(onLineDvrImg);
			} else {
				imgThumb.setImageDrawable(offLineDvrImg);
			}
		} else {
			// Plain channels show the settings button and a generic channel image. The state icon
			// is set INVISIBLE, so it keeps its space in the layout.
			btnSetting.setVisibility(View.VISIBLE);
			imgState.setVisibility(View.INVISIBLE);
			imgThumb.setImageDrawable(defaultImg);

		}
	}

	class ViewHolder {
		TextView tvName;
		Button btnSetting;
		ImageView imgThumb, imgState;
	}

	class GetDeviceinfoList extends Thread {
		PlayNode node;

		public GetDeviceinfoList(PlayNode node) {
			this.node = node;
		}

		@Override
		public void run() {
			// Runs off the main thread, so results reach the UI only through the hander.
			Log.w("QueryDevNodeInfo", "QueryDevNodeInfo:" + node.node.sDevId);
			// Blocking query; a null result is treated as failure.
			info = appMain.getPlayerclient().QueryDevNodeInfo(node.node);
			if (info != null) {
				// This summary string is only written to the log.
				String strInfo = "设备名：" + info.sNodeName + "厂商："
						+ info.dwVendorId + ",设备类型："
						+ info.devicetype + "，用户名:"
						+ info.pDevUser
						+ ",UmeyeID :" + info.pDevId + "，地址："
						+ info.pAddress + "连接模式：" + info.iConnMode
						+ "码流：" + info.streamtype + "通道数："
						+ info.iChNo;
				Log.w("info", strInfo);
				Message m = new Message();
				m.what = DeviceManagerAdapterNew.this.GET_OK;
				m.obj = node;
				hander.sendMessage(m);
			} else {
				hander.sendEmptyMessage(GET_FAIL);
			}
			// The thread was created as a subclass with no Runnable, so Thread.run() adds nothing
			// here.
			super.run();
		}
	}
}

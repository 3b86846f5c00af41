/*
 * Shows a tree of PlayNode entries (DVRs, directories and cameras) as an indented list and lets
 * the user tick nodes for live viewing. getView binds each row through stateSetting, which sets
 * the indent, text size, expand arrow, icon and check-box image from the node's level and
 * selectState. A tick on a check box flips the node, pushes its state down with referenceChild and
 * up with referenceParent, recounts the selected cameras across appMain.chMap and writes that
 * count onto the button given to setBtnAdd, which must be set before any click. The selectedCount
 * field is shared by these steps and stops new ticks once it reaches 32.
 */
package com.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.entity.OnClickItemToAddListener;
import com.entity.PlayNode;
import com.ixnevex.intergration.R;
import com.ui.component.ScrollTextView;
import com.utils.CommonData;
import com.lorviVik.AppMain;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class SelectChannelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * This field is public and is replaced as a whole by setNodeList; getView reads rows from it
	 * by position.
	 */
	public LinkedList<PlayNode> nodeList;
	private Context con;
	private Drawable defaultImg;
	private Drawable offLineDvrImg;
	private Drawable onLineDvrImg;
	private Drawable directoryImg;
	public static TDevNodeInfor info;
	/**
	 * The holder is shared scratch space, and each getView call points it at the row being bound.
	 */
	private ViewHolder vh = new ViewHolder();
	private TextView btnAdd; // 【开始浏览】按钮
	private SharedPreferences.Editor editor;
	AppMain appMain;
	public TextView txtName;
	public TextView txtParameters;
	public TextView txtDelete;
	/**
	 * referenceChild increments it while propagating a tick, and each check-box click then
	 * overwrites it with the total from getSelectedCount().
	 */
	public int selectedCount = 0; // 选中的摄像头数量
	int currentPosition;
	private Drawable online;
	private Drawable offline;
	OnClickItemToAddListener onClickItemToAddListener;

	/**
	 * When true, getView hides the check box and attaches no tick listener.
	 */
	boolean isSingleSelect = false;
	boolean isPlayBack = false;

	@SuppressLint("HandlerLeak")
	public SelectChannelAdapter(Context con, boolean isSingleSelect) {
		this.con = con;
		this.isSingleSelect = isSingleSelect;
		inflater = LayoutInflater.from(con);
		nodeList = new LinkedList<PlayNode>();
		defaultImg = con.getResources().getDrawable(R.drawable.list_channel);
		offLineDvrImg = con.getResources().getDrawable(
				R.drawable.list_equipment_dis);
		onLineDvrImg = con.getResources().getDrawable(
				R.drawable.list_equipment);
		directoryImg = con.getResources().getDrawable(
				R.drawable.list_body_group_n);
		// The application object holds the flat node list used for parent and child lookups and
		// the chMap used for the camera count.
		appMain = (AppMain) con.getApplicationContext();
		editor = con.getSharedPreferences("", con.MODE_PRIVATE).edit();
		Resources resources = con.getResources();
		online = resources.getDrawable(R.drawable.camera_online);
		offline = resources.getDrawable(R.drawable.camera_offline);
		online.setBounds(0, 0, online.getIntrinsicWidth(),
				online.getIntrinsicHeight());
		offline.setBounds(0, 0, offline.getIntrinsicWidth(),
				offline.getIntrinsicHeight());
	}

	public void setOnClickItemToAddListener(
			OnClickItemToAddListener onClickItemToAddListener) {
		this.onClickItemToAddListener = onClickItemToAddListener;
	}

	public TextView getBtnAdd() {
		return btnAdd;
	}

	public void setBtnAdd(TextView btnAdd) {
		this.btnAdd = btnAdd;
	}

	public void setNodeList(LinkedList<PlayNode> nodeList) {
		this.nodeList = nodeList;
		// Replacing the list refreshes the view at once; a caller that changes the list in place
		// must notify the adapter itself.
		super.notifyDataSetChanged();
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int postion) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final PlayNode node = nodeList.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.channel_list_item, null);
			vh.rlContainer = (RelativeLayout) convertView
					.findViewById(R.id.rlContainer);
			vh.tvName = (ScrollTextView) convertView.findViewById(R.id.show_name);
			vh.btnSelect = (Button) convertView.findViewById(R.id.item_select);
			vh.imgThumb = (ImageView) convertView.findViewById(R.id.item_img);
			vh.imgState = (ImageView) convertView.findViewById(R.id.item_img1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		stateSetting(convertView, node, vh.rlContainer, vh.tvName, vh.imgThumb,
				vh.imgState, vh.btnSelect, position);
		if (isSingleSelect) {
			vh.btnSelect.setVisibility(View.GONE);
		} else {
			// Each bind in multi-select mode attaches a fresh listener tied to this row's node.
			vh.btnSelect.setOnClickListener(new onCheckedChangeListener(node));
		}
		return convertView;
	}

	void stateSetting(View parentView, final PlayNode node,
			final RelativeLayout rlContainer, TextView netDeviceName,
			ImageView imgThumb, final ImageView imgState, Button btnSelect,
			final int position) {
		// 设置左边距表示层级。
		rlContainer.setPadding(node.getLevel() * 60, 0, 0, 0);
		// Top-level nodes use 18sp text and nested nodes use 14sp.
		if (node.getLevel() > 0) {
			netDeviceName.setTextSize(14);
		} else {
			netDeviceName.setTextSize(18);
		}
		//显示文本
		netDeviceName.setText(node.getName() + "");
		// 图标显示及响应事件
		if (node.IsDvr() || node.IsDirectory()) {
			imgState.setVisibility(View.VISIBLE);
			if (node.isExpand) {
				imgState.setBackgroundResource(R.drawable.list_put_open);
			} else {
				imgState.setBackgroundResource(R.drawable.list_put_away);
			}
			// For DVRs and directories, state 2 uses the radio-style image; any value outside 0 to
			// 2 leaves the old background in place.
			if (node.selectState == 0) {
				btnSelect.setBackgroundResource(R.drawable.list_checkbox_btn);
			} else if (node.selectState == 1) {
				btnSelect.setBackgroundResource(R.drawable.list_checkbox_btn_sel);
			} else if (node.selectState == 2) {
				btnSelect.setBackgroundResource(R.drawable.list_rabiobox_btn_sel);
			}
			if (node.IsDvr()) {
				if (node.isOnline()) {
					imgThumb.setImageDrawable(onLineDvrImg);
				} else {
					imgThumb.setImageDrawable(offLineDvrImg);
				}
			} else {
				imgThumb.setImageDrawable(directoryImg);
			}
		} else {
			// Cameras have images only for states 0 and 1.
			if (node.selectState == 0) {
				btnSelect.setBackgroundResource(R.drawable.list_checkbox_btn);
			} else if (node.selectState == 1) {
				btnSelect.setBackgroundResource(R.drawable.list_checkbox_btn_sel);
			}
			imgState.setVisibility(View.INVISIBLE);
			imgThumb.setImageDrawable(defaultImg); // 摄像头统一显示为这张图片。
		}
	}

	class ViewHolder {
		RelativeLayout rlContainer;
		ScrollTextView tvName;
		Button btnSelect;
		ImageView imgThumb;
		ImageView imgState;
	}

	public int getSelectedCount() {
		// Counts every camera in state 1 across all lists in appMain.chMap, not only the rows
		// shown here; directories and DVRs are never counted.
		int selected_count = 0;
		for (Map.Entry<String, LinkedList<PlayNode>> entry : appMain.chMap
				.entrySet()) {
			for (PlayNode tempNode : entry.getValue()) {
				if (tempNode.isCamera()) {
					if (tempNode.selectState == 1) {
						selected_count++;
					}
				}
			}
		}
		return selected_count;
	}

	/**
	 * 把节点的选择状态传递给所有子节点。
	 */
	void referenceChild(PlayNode node) {
		// 取得本节点下面所有的子节点。
		List<PlayNode> childList = node.channels;
		

		// Only DVRs and directories pass a state on to their children; for a camera the recursion
		// stops.
		if (node.IsDvr() || node.IsDirectory()) {
			if (null != childList) {
				// 子节点选择状态被设置成跟父结点一样。
				for (PlayNode tempNode : childList) {
					// While selecting, the walk stops once 32 cameras have been counted, because
					// every later check in each enclosing loop also returns. For example, with 31
					// already counted and four camera children, the first child is ticked and
					// counted to 32, and the loop returns before it reaches the other three.
					// Deselecting always reaches every descendant.
					if (!(selectedCount >= 32
							&& node.selectState == 1)) {
						// 关于摄像头最大选择了多少
						if (tempNode.isCamera()) {
							selectedCount++;
						}
						tempNode.selectState = node.selectState;
						referenceChild(tempNode);
					} else {
						return;
					}
				}
			}
		}
	}

	/**
	 * child选择好后回归到父结点
	 */
	void referenceParent(PlayNode node) {
		// Finds the parent by id in the application's node list; the climb ends when there is no
		// parent or the parent has no node.
		PlayNode pNode = CommonData.GetCurrentParent(node.getParentId(),
				appMain.getNodeList());
		if (pNode != null && pNode.node != null) {
			// A partial child makes each ancestor partial without counting its children.
			if (node.selectState == 2) {
				pNode.selectState = 2;
			} else {
				// With 3 children, 2 ticked gives 2, which is not equal to 3, so the parent
				// becomes 2; 3 ticked gives 1 and none gives 0. A -1 from a partial child fails
				// the first two tests and falls into the partial case.
				int children_count = getSelectedCount(pNode);
				if (children_count > 0
						&& children_count == pNode.getChildrenCount()) {
					pNode.selectState = 1;
				} else if (children_count == 0) {
					pNode.selectState = 0;
				} else if (children_count != pNode.getChildrenCount()) {
					pNode.selectState = 2;
				}
			}
			referenceParent(pNode);
		}
	}

	/**
	 * Counts children with any non-zero state. A partially selected child gives -1, so its parent
	 * is partial too.
	 */
	int getSelectedCount(PlayNode pNode) {
		int i, sum = 0;
		List<PlayNode> childrenList = CommonData.GetDevChildrenList(pNode,
				appMain.getNodeList());
		// The loop returns at the first partial child, so the children after it are not checked.
		for (i = 0; i < childrenList.size(); i++) {
			if (childrenList.get(i).selectState == 2) {
				return -1;
			}
			if (childrenList.get(i).selectState != 0) {
				sum++;
			}
		}
		return sum;
	}

	class onCheckedChangeListener implements View.OnClickListener {
		PlayNode node;

		public onCheckedChangeListener(PlayNode node) {
			this.node = node;
		}

		@Override
		public void onClick(View v) {
			// A ticked node is cleared. An unticked or partial node becomes ticked, unless 32
			// cameras are already counted, in which case the click does nothing.
			if (node.selectState == 1) {
				node.selectState = 0;
			} else {
				if (selectedCount >= 32) {
					return;
				}
				node.selectState = 1;
			}
			// isSelectToPlay toggles on every accepted click, separately from selectState.
			node.isSelectToPlay = !node.isSelectToPlay;
			referenceChild(node);
			referenceParent(node);

			// The count is rebuilt from chMap, which replaces the increments that referenceChild
			// made during propagation.
			selectedCount = getSelectedCount();
			btnAdd.setText(con.getResources().getString(
					R.string.kStartLiveView)
					+ "("
					+ selectedCount
					+ ")");
			// The button stays disabled while no camera is selected.
			btnAdd.setEnabled(selectedCount == 0 ? false : true);

			// Redraws every row, since ancestors and descendants in other rows may have changed.
			SelectChannelAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * 树状目录的按钮的点击事件。
	 */
	public class OnClickListstener implements View.OnClickListener {
		PlayNode node;

		public OnClickListstener(PlayNode node) {
			this.node = node;
		}

		@Override
		public void onClick(View v) {
			AppMain appMain = (AppMain) con.getApplicationContext();
			List<PlayNode> NodeList = appMain.getNodeList();
			int i = 0;
			// A camera toggles between 0 and 1, and its parent is set from its siblings. When
			// selecting, the parent gets 2 if all siblings are ticked and 1 otherwise; when
			// clearing, it gets 0 if none is ticked and 1 otherwise. The parent is looked up in
			// this adapter's nodeList, while siblings are scanned in the application's full list.
			if (node.isCamera()) {
				// 选择摄像头。
				PlayNode pnode = CommonData.GetCurrentParent(node.getNode().dwParentNodeId, nodeList);
				if (node.selectState == 0) {
					node.selectState = 1;
					if (pnode != null) {
						boolean isAllSelected = true;
						for ( i = 0; i < NodeList.size(); i++) {
							PlayNode cnode = NodeList.get(i);
							// Siblings are found by parent id in the flat list, and the scan
							// breaks at the first unticked one.
							if ((cnode.getParentId() == pnode.getNode().dwNodeId) && (cnode.selectState == 0)) {
								isAllSelected = false;
								break;
							}
						}
						if (isAllSelected) {
							pnode.selectState = 2;
						} else {
							pnode.selectState = 1;
						}
					}
				} else {// 取消选择
					node.selectState = 0;
					if (pnode != null) {

						boolean isAllUnSelected = true;

						for (i = 0; i < NodeList.size(); i++) {
							PlayNode cnode = NodeList.get(i);
							if ((cnode.getParentId() == pnode.getNode().dwNodeId)
									&& (cnode.selectState == 1)) {
								isAllUnSelected = false;
							}
						}
						if (isAllUnSelected) {
							pnode.selectState = 0;
						} else {
							pnode.selectState = 1;
						}
					}
				}
			} else {// 选择的目录或者ＤＶＲ时
				// A DVR or directory switches between 2 and 0 and sets only its direct children in
				// the flat list to 1 or 0; deeper levels are left unchanged.
				if (node.selectState != 2) {
					node.selectState = 2;
					for (i = 0; i < NodeList.size(); i++) {
						PlayNode cnode = NodeList.get(i);
						if ((cnode.getParentId() == node.getNode().dwNodeId)) {
							cnode.selectState = 1;
						}
					}
				} else {
					node.selectState = 0;
					for (i = 0; i < NodeList.size(); i++) {
						PlayNode cnode = NodeList.get(i);
						if ((cnode.getParentId() == node.getNode().dwNodeId)) {
							cnode.selectState = 0;
						}
					}
				}
			}
			int startNum = 0;
			// Counts ticked cameras in the application's node list only, unlike
			// getSelectedCount(), which walks chMap; when the count is zero the label shows no
			// number.
			for (i = 0; i < NodeList.size(); i++) {
				PlayNode cnode = NodeList.get(i);
				if (cnode.isCamera() && (cnode.selectState == 1)) {
					startNum++;
				}
			}
			if (startNum != 0) {
				btnAdd.setText(con.getResources().getString(
						R.string.kStartLiveView)
						+ "(" + startNum + ")");
			} else {
				btnAdd.setText(con.getResources().getString(
						R.string.kStartLiveView));
			}
			SelectChannelAdapter.this.notifyDataSetChanged();
		}
	}

}

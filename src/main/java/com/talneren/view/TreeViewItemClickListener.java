/*
 * Handles clicks in a tree-shaped course list. A click on a leaf asks for its video to play
 * through a "play" broadcast; a click on a branch expands or collapses it in place. The adapter
 * provides two lists. elements holds the rows now shown, and this class edits it directly.
 * elementsData holds the full tree, and children are copied from it when a branch expands.
 * preElement remembers the last leaf that was played so its current mark can be cleared when
 * another one plays. For a logged-in user, the watch is also posted to the server without waiting
 * on the outcome.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.TreeViewAdapter;
import com.talneren.apliction.RenDaApplication;
import com.talneren.entivity.Element;
import com.talneren.util.Address;
import com.talneren.util.Logs;
import com.talneren.util.NetWorkUtils;

import java.util.ArrayList;

import org.apache.http.Header;

public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

	private TreeViewAdapter treeViewAdapter;
	private Context context;
	private AsyncHttpClient httpClient;
	private int userId;
	private int courseId;
	private Element preElement;

	public TreeViewItemClickListener(Context context, TreeViewAdapter adapter,
			int userId, int courseId, Element preElement) {

		this.context = context;
		this.treeViewAdapter = adapter;
		httpClient = new AsyncHttpClient();
		this.userId = userId;
		this.courseId = courseId;
		this.preElement = preElement;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 获取被点击的自已Node
		Element element = (Element) treeViewAdapter.getItem(position);
		ArrayList<Element> elements = treeViewAdapter.getElements();
		ArrayList<Element> elementsData = treeViewAdapter.getElementsData();

		if (!element.isHasChildren()) {

			// 将被点击的节点设定为播放中状态 (only when it will play: not off Wi-Fi with Wi-Fi-only set)
			if (userId != 0 && (!RenDaApplication.wifiOnly || NetWorkUtils.isWIFI(context))) {
				upVideoStatusFlag(element);
				element.setHasWatchVideo(true);
				if (preElement != null) {
					preElement.setCurrentVideo(false);
				}
				element.setCurrentVideo(true);

			}

			// 发送播放广播
			int kpointId = elements.get(position).getKpointId();
			String videoUrl = elements.get(position).getVideoUrl();
			int listIsFree = elements.get(position).getIsfree();
			String playType = elements.get(position).getCcAccount();
			Logs.info("child click kpointId:" + kpointId + "    videoUrl:"
					+ videoUrl);
			Intent intent = new Intent("play");
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(context.getPackageName());
			intent.putExtra("URL", videoUrl);
			intent.putExtra("videoId", kpointId);
			intent.putExtra("listIsFree", listIsFree);
			intent.putExtra("playType", playType);

			Boolean onWifi = NetWorkUtils.isWIFI(context);
			if (RenDaApplication.wifiOnly) {
				if (!onWifi) {
					Toast.makeText(context, "您已设置在WIFI下观看！", Toast.LENGTH_SHORT).show();
				} else {
					context.sendBroadcast(intent);
					// preElement only moves when a broadcast is sent, so a blocked click leaves
					// the previous leaf remembered.
					preElement = element;
					treeViewAdapter.notifyDataSetChanged();
				}
			} else {
				context.sendBroadcast(intent);
				preElement = element;
				treeViewAdapter.notifyDataSetChanged();
			}

			return;
		}

		// 有子层，判断是否已展开
		if (element.isExpanded()) {

			// 展开状态-> 设定为折叠状态
			element.setExpanded(false);
			ArrayList<Element> descendants = new ArrayList<Element>();
			// Descendants are the consecutive rows after the clicked one that have a deeper level.
			// The scan stops at the first row at the same or a shallower level. Example: for row
			// levels [0,1,0,1,2,1,0], a click at position 2 removes positions 3 to 5.
			int i = position + 1;
			while (i < elements.size()
					&& element.getLevel() < elements.get(i).getLevel()) {
				descendants.add(elements.get(i));
				i++;
			}
			elements.removeAll(descendants);

			treeViewAdapter.notifyDataSetChanged();

		} else {

			// 折叠状态-> 设定为展开状态
			element.setExpanded(true);
			// Only direct children (whose parent id equals this id) are inserted, each set to
			// collapsed, right after the clicked row and in elementsData order. Grandchildren stay
			// hidden until their own parent is expanded. Example: children c1 and c2 of the row at
			// position 4 go to positions 5 and 6.
			int i = 1;
			for (Element ch : elementsData) {
				if (ch.getParendId() == element.getId()) {
					ch.setExpanded(false);
					elements.add(position + i, ch);
					i++;
				}
			}

			treeViewAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 更新观看标识
	 */
	private void upVideoStatusFlag(final Element element) {

		// This posts the user, course and kpoint ids. The reply is only printed and failures are
		// ignored, so the local marks set by the caller do not depend on it.
		RequestParams param = new RequestParams();
		param.put("watchVideoRecord.userId", userId);
		param.put("watchVideoRecord.courseId", courseId);
		param.put("watchVideoRecord.kpointId", element.getKpointId());
		httpClient.post(Address.ADDWATCHVIDEORECORD, param,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {

						System.out.println("成功" + element.getKpointId());

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}
				});

	}

}

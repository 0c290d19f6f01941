/*
 * Builds the home screen: it starts an update check, shows the counts fetched from the server for
 * the signed-in user, and wires six category tiles, a search tile and a settings button to
 * navigation. The tiles and the search tile both call Utility.isOPen first; when it returns false,
 * they show a dialog that can open the system location settings instead of moving on. Adding a
 * toilet goes to login when no user is stored locally, and otherwise to the authority-choice
 * screen with the chosen kind. The back key needs two presses within two seconds to close the
 * screen.
 */
package com.wellatro.mobilewc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.custom.TitleView;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityFirstPage;
import com.wellatro.mobilewc.entity.EntityUserInfo;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.Utility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityMain extends ActivityBase {

	/**
	 * Kind labels from the main_add array, indexed in step with linearLayouts, so the array needs
	 * at least six entries in tile order.
	 */
	private String[] strMain;
	/**
	 * The position of a tile in this list is the index it uses into strMain.
	 */
	private ArrayList<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	/**
	 * The kind chosen by the most recent tile click.
	 */
	private String strKind;
	private LinearLayout linearLayoutCount;
	/**
	 * Set by the first back press and cleared by the timer after time2Finish.
	 */
	private boolean isFinish = false;
	/**
	 * Milliseconds the second back press has to arrive in.
	 */
	private static final int time2Finish = 2000;
	/**
	 * Holds the location dialog most recently shown, so its buttons can dismiss it; each click
	 * made while isOPen is false replaces it.
	 */
	private AlertDialog myDialog;

	@Override
	public void initView() {
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.activity_main);
		// 自动更新
		updateVersion();
		linearLayoutCount = (LinearLayout) findViewById(R.id.main_linearlayout_account);
		final TextView textViewAddCount = (TextView) findViewById(R.id.textview_main_myadd_count);
		final TextView textViewSearchCount = (TextView) findViewById(R.id.textview_main_search_count);
		final TextView textViewPraiseCount = (TextView) findViewById(R.id.textview_main_praise_count);
		FrameLayout mainSearch = (FrameLayout) findViewById(R.id.framelayout_main_search);

		LinearLayout linearLayoutFreeSit = (LinearLayout) findViewById(R.id.linearlayout_main_free_sit);
		LinearLayout linearLayoutFreeSquat = (LinearLayout) findViewById(R.id.linearlayout_main_free_squat);
		LinearLayout linearLayoutFreeDrought = (LinearLayout) findViewById(R.id.linearlayout_main_free_drought);
		LinearLayout linearLayoutFeeSit = (LinearLayout) findViewById(R.id.linearlayout_main_fee_sit);
		LinearLayout linearLayoutFeeSquat = (LinearLayout) findViewById(R.id.linearlayout_main_fee_squat);
		LinearLayout linearLayoutFeeDrought = (LinearLayout) findViewById(R.id.linearlayout_main_fee_drought);
		strMain = getResources().getStringArray(R.array.main_add);

		linearLayouts.add(linearLayoutFreeSit);
		linearLayouts.add(linearLayoutFreeSquat);
		linearLayouts.add(linearLayoutFreeDrought);
		linearLayouts.add(linearLayoutFeeSit);
		linearLayouts.add(linearLayoutFeeSquat);
		linearLayouts.add(linearLayoutFeeDrought);

		// The count panel is made visible and the counts are requested only when a user row exists
		// locally; otherwise the panel keeps its layout visibility.
		DatabaseService databaseService = new DatabaseService(getActivity());
		EntityUserInfo entityUserInfo = databaseService.QueryUserInfo();
		if (entityUserInfo != null) {
			linearLayoutCount.setVisibility(View.VISIBLE);
			JApi.getInstance(getActivity()).FirstPageUserState(
					entityUserInfo.id, getTAG(),
					new OnResponse<EntityFirstPage>() {

						@Override
						public void responseOk(EntityFirstPage temp, int total) {

							// A null or empty count shows as 0; any other value is appended to the
							// label as the server sent it.
							if (temp.myAdds == null || "".equals(temp.myAdds)) {
								textViewAddCount.setText("我添加厕所数量："
										+ 0);
							} else {
								textViewAddCount.setText("我添加厕所数量："
										+ temp.myAdds);
							}

							if (temp.praises == null || "".equals(temp.praises)) {
								textViewPraiseCount.setText("被旅客点赞次数：" + 0);
							} else {
								textViewPraiseCount.setText("被旅客点赞次数："
										+ temp.praises);
							}

							if (temp.searched == null || "".equals(temp.searched)) {
								textViewSearchCount.setText("被旅客点搜索数：" + 0);
							} else {
								textViewSearchCount.setText("被旅客点搜索数："
										+ temp.searched);
							}

						}

						// On failure the three count labels keep the text from the layout.
						@Override
						public void responseFail(String msg) {

						}
					});

		}

		// j copies i into a final local so that each listener keeps its own index; for example,
		// the fourth tile (index 3) passes strMain[3] to addWC.
		for (int i = 0; i < linearLayouts.size(); i++) {
			// 记录选中的kind
			final int j = i;
			linearLayouts.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					strKind = strMain[j];
					addWC(strKind);

				}
			});
		}

		// The search tile and the title's right button share this activity's onClick, which
		// switches on the view id.
		mainSearch.setOnClickListener(this);

		TitleView titleView = new TitleView(getActivity());
		titleView.MidTextView("附近厕所");
		titleView.RightButton(R.drawable.icon_setting).setOnClickListener(this);

	}

	/**
	 * 友盟自动更新
	 */

	private void updateVersion() {
		// 强制更新
		UmengUpdateAgent.forceUpdate(getActivity());
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 opens the update dialog with the returned info, 2 and 3 show toasts,
				// and every other status is ignored.
				switch (updateStatus) {
				// 有更新
				case 0:
					UmengUpdateAgent.showUpdateDialog(getActivity(),
							updateInfo);
					break;
				case 2:
					Toast.makeText(getActivity(), "wifi开启失败",
							Toast.LENGTH_SHORT).show();
					break;
				// 连接超时
				case 3:
					Toast.makeText(getActivity(), "连接超时，请重试",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// This intent is used only by the search branch when isOPen returns true.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.framelayout_main_search:
			if (!Utility.isOPen(getActivity())) {
				// The custom layout is set on the window after show(), so the alert's own layout,
				// installed when it is shown, does not replace it.
				myDialog = new AlertDialog.Builder(getActivity()).create();
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.my_dialog);
				myDialog.getWindow().findViewById(R.id.button_dialog_cacel)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
				myDialog.getWindow().findViewById(R.id.button_dialog_setting)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								// Opens the system location settings with request code 0, then
								// closes the dialog.
								startActivityForResult(intent, 0);
								myDialog.dismiss();

							}
						});
			} else {
				intent.setClass(getActivity(), ActivitySearchResult.class);
				startActivity(intent);
			}
			break;
		case R.id.imagebutton_title_right:
			startActivity(ActivitySetting.class);
			break;

		}

	}

	/**
	 * With isOPen false, it shows the same dialog as the search tile. Otherwise it always sets
	 * isadd to true, but kind is added only when a user is stored, so the login screen gets isadd
	 * without a kind.
	 */
	private void addWC(String kind) {

		if (!Utility.isOPen(getActivity())) {
			myDialog = new AlertDialog.Builder(getActivity()).create();
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.my_dialog);
			myDialog.getWindow().findViewById(R.id.button_dialog_cacel)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
			myDialog.getWindow().findViewById(R.id.button_dialog_setting)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(intent, 0);
							myDialog.dismiss();

						}
					});

		} else {
			Intent intent = new Intent();
			intent.putExtra("isadd", true);
			DatabaseService databaseService = new DatabaseService(getActivity());
			EntityUserInfo user = databaseService.QueryUserInfo();
			if (user == null) {
				intent.setClass(getActivity(), ActivityLogin.class);
				startActivity(intent);
			} else {
				intent.putExtra("kind", kind);
				intent.setClass(getActivity(), ActivityAuthorityChoice.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * The first press shows a hint and arms isFinish. A second press within time2Finish ms
	 * finishes the screen. The flag is cleared on a Timer thread, and each first press creates a
	 * new Timer, cancelled once it has run so its thread ends.
	 */
	@Override
	public void keyBack() {

		if (!isFinish) {
			Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
			isFinish = true;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isFinish = false;
					timer.cancel();
				}
			}, time2Finish);
		} else {
			this.finish();
		}
	}

}

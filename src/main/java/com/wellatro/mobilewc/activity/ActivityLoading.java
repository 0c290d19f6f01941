/*
 * Shows a start-up screen with site-wide toilet statistics and then opens ActivityMain. The move
 * happens after a delay, or at once when the skip text is tapped. initView sends the start-up
 * request and starts the timer right away, so the timer runs while the request is still out. A
 * reply with status "0" fills the text views with the statistics. Any other status hides them,
 * shows an advert image and restarts the timer with the advert's own seconds. finish is overridden
 * to cancel the timer, so a pending jump is dropped however the screen closes.
 */
package com.wellatro.mobilewc.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.JVolley;
import com.wellatro.mobilewc.R;
import com.wellatro.mobilewc.entity.EntityFirstLoading;
import com.wellatro.mobilewc.net.JApi;
import com.wellatro.mobilewc.net.OnResponse;
import com.wellatro.mobilewc.utile.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推广页界面
 * 
 */
public class ActivityLoading extends ActivityBase {
	private TextView textViewSearches;
	private TextView textViewAdds;
	private TextView textViewUsers;
	private TextView textViewFreeSit;
	private TextView textViewFeeSit;
	private TextView textViewFreeSt;
	private TextView textViewFreeDrought;
	private TextView textViewFeeDrought;
	private TextView textViewJump;
	/**
	 * Per-category counts in a fixed order, positions 0 to 18 as marked in LoadingOnReponse;
	 * filled only when the reply's status is "0".
	 */
	private ArrayList<String> count = new ArrayList<String>();
	/**
	 * The delay in whole seconds, kept as text because the server's advert reply can replace it;
	 * startTimer parses it.
	 */
	private String delaySeconds = "5";
	/**
	 * The single pending jump timer, replaced each time startTimer runs.
	 */
	private Timer timer;
	private LinearLayout linearLayout;
	private ImageView imageView;
	private TextView textViewFeeSt;
	private TextView textViewGonggong;
	private TextView textViewShangchao;
	private TextView textViewXiaoqu;
	private TextView textViewYiyuan;
	private TextView textViewLvyou;
	private TextView textViewJichang;
	private TextView textViewShangchang;
	private TextView textViewDitie;
	private TextView textViewChezhan;
	private TextView textViewJiaYou;
	private TextView textViewShiChang;
	private TextView textViewXiezi;
	private TextView textViewJiguan;
	private TextView textViewGongyuan;
	private TextView textViewCanyin;
	private TextView textViewGaosu;
	private TextView textViewSiren;
	private TextView textViewLinshi;
	private TextView textViewQita;
	private Button buttonJumpAd;

	@Override
	public void initView() {
		setContentView(R.layout.activity_loading_2);
		linearLayout = (LinearLayout) findViewById(R.id.linearlayout_loading_data);
		imageView = (ImageView) findViewById(R.id.imageview_loading_bg);
		textViewJump = (TextView) findViewById(R.id.textview_load_jump);
		textViewSearches = (TextView) findViewById(R.id.textview_load_searches);
		textViewAdds = (TextView) findViewById(R.id.textview_load_adds);
		textViewUsers = (TextView) findViewById(R.id.textview_load_registers);
		textViewFreeSit = (TextView) findViewById(R.id.textview_load_free_sit);
		textViewFeeSit = (TextView) findViewById(R.id.textview_load_fee_sit);
		textViewFreeSt = (TextView) findViewById(R.id.textview_load_free_saught);
		textViewFreeDrought = (TextView) findViewById(R.id.textview_load_free_draught);
		textViewFeeSt = (TextView) findViewById(R.id.textview_load_fee_saught);
		textViewFeeDrought = (TextView) findViewById(R.id.textview_load_fee_draught);
		textViewGonggong = (TextView) findViewById(R.id.textview_load_gonggong);
		textViewShangchao = (TextView) findViewById(R.id.textview_load_shangchao);
		textViewXiaoqu = (TextView) findViewById(R.id.textview_load_xiaoqu);
		textViewYiyuan = (TextView) findViewById(R.id.textview_load_yiyuan);
		textViewLvyou = (TextView) findViewById(R.id.textview_load_lvyou);
		textViewJichang = (TextView) findViewById(R.id.textview_load_jichang);
		textViewShangchang = (TextView) findViewById(R.id.textview_load_shangchang);
		textViewDitie = (TextView) findViewById(R.id.textview_load_ditie);
		textViewChezhan = (TextView) findViewById(R.id.textview_load_chezhan);
		textViewJiaYou = (TextView) findViewById(R.id.textview_load_jiayouzhan);
		textViewShiChang = (TextView) findViewById(R.id.textview_load_shichang);
		textViewXiezi = (TextView) findViewById(R.id.textview_load_xiezi);
		textViewJiguan = (TextView) findViewById(R.id.textview_load_jiguan);
		textViewGongyuan = (TextView) findViewById(R.id.textview_load_gongyuan);
		textViewCanyin = (TextView) findViewById(R.id.textview_load_canyin);
		textViewGaosu = (TextView) findViewById(R.id.textview_load_gaosu);
		textViewSiren = (TextView) findViewById(R.id.textview_load_siren);
		textViewLinshi = (TextView) findViewById(R.id.textview_load_lishi);
		textViewQita = (TextView) findViewById(R.id.textview_load_qita);

		// Only the skip text gets a click listener here.
		textViewJump.setOnClickListener(this);
		JApi.getInstance(ActivityLoading.this).firstLoading(getTAG(),
				new LoadingOnReponse());
		// The timer starts before the reply comes back, so the jump still happens after five
		// seconds if the request never returns.
		startTimer();
	}

	/**
	 * Opens ActivityMain once delaySeconds have passed.
	 */
	private void startTimer() {
		// 5000 ms is kept when delaySeconds is not a whole number, such as "abc", "2.5" or null; a
		// value of "3" gives 3000 ms.
		int time = 5000;
		try {
			time = Integer.parseInt(delaySeconds) * 1000;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// A new Timer is created on each call because a cancelled Timer cannot schedule tasks
		// again; a caller that restarts the delay cancels the old one first.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			// run executes on the Timer's own background thread, not on the UI thread.
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityMain.class);
				startActivity(intent);
				finish();
			}
		}, time);
	}

	@Override
	public void finish() {
		super.finish();
		if (timer != null)
			timer.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳过
		case R.id.textview_load_jump:
			Intent intent = new Intent();
			intent.setClass(getActivity(), ActivityMain.class);
			startActivity(intent);
			timer.cancel();
			finish();
			break;
		}
	}

	private class LoadingOnReponse implements OnResponse<EntityFirstLoading> {
		@Override
		public void responseOk(final EntityFirstLoading temp, int total) {
			// Status "0" means a statistics reply; any other value is handled as an advert reply
			// that carries adver and s.
			if (temp.status.equals("0")) {
				count.add(temp.公共厕所); // 0
				count.add(temp.车站厕所);// 1
				count.add(temp.商超厕所);// 2
				count.add(temp.市场厕所);// 3
				count.add(temp.商场厕所);// 4
				count.add(temp.加油站厕所);// 5
				count.add(temp.地铁厕所);// 6
				count.add(temp.写字楼厕所);// 7
				count.add(temp.机关厕所);// 8
				count.add(temp.餐饮厕所);// 9
				count.add(temp.公园厕所);// 10
				count.add(temp.高速厕所);// 11
				count.add(temp.小区厕所);// 12
				count.add(temp.旅游厕所);// 13
				count.add(temp.医院厕所);// 14
				count.add(temp.机场厕所);// 15
				count.add(temp.私人厕所);// 16
				count.add(temp.其他厕所);// 17
				count.add(temp.临时厕所);// 18
				textViewAdds.setText("历史添加厕所:" + temp.historyAdd);
				textViewSearches.setText("历史搜索次数:" + temp.historySearch);
				textViewUsers.setText("历史注册会员:" + temp.historyRegisters);

				textViewFreeSit.setText("免费坐便厕所:" + temp.免费坐便厕所);
				textViewFreeSt.setText("免费蹲便厕所:" + temp.免费蹲便厕所);
				textViewFreeDrought.setText("免费旱厕厕所:" + temp.免费旱厕);
				textViewFeeSit.setText("收费坐便厕所:" + temp.收费坐便厕所);
				textViewFeeSt.setText("收费蹲便厕所:" + temp.收费蹲便厕所);
				textViewFeeDrought.setText("收费旱厕厕所:" + temp.收费旱厕);

				textViewGonggong.setText("公共厕所:" + temp.公共厕所);
				textViewChezhan.setText("车站厕所:" + temp.车站厕所);
				textViewShangchao.setText("商超厕所:" + temp.商超厕所);
				textViewShiChang.setText("市场厕所:" + temp.市场厕所);
				textViewShangchang.setText("商场厕所:" + temp.商场厕所);
				textViewJiaYou.setText("加油站厕所:" + temp.加油站厕所);
				textViewDitie.setText("地铁厕所:" + temp.地铁厕所);
				textViewXiezi.setText("写字楼厕所:" + temp.写字楼厕所);
				textViewJiguan.setText("机关厕所:" + temp.机关厕所);
				textViewCanyin.setText("餐饮厕所:" + temp.餐饮厕所);
				textViewGongyuan.setText("公园厕所:" + temp.公园厕所);
				textViewGaosu.setText("高速厕所:" + temp.高速厕所);
				textViewXiaoqu.setText("小区厕所:" + temp.小区厕所);
				textViewLvyou.setText("旅游厕所:" + temp.旅游厕所);
				textViewYiyuan.setText("医院厕所:" + temp.医院厕所);
				textViewJichang.setText("机场厕所:" + temp.机场厕所);
				textViewSiren.setText("私人厕所:" + temp.私人厕所);
				textViewQita.setText("其他厕所:" + temp.其他厕所);
				textViewLinshi.setText("临时厕所:" + temp.临时厕所);
			} else {
				// The statistics block is hidden, and the background image fades in with the
				// advert loaded from Utils.url_image plus temp.adver.
				linearLayout.setVisibility(View.GONE);
				Animation animation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.anim_pic_in);
				imageView.setAnimation(animation);
				animation.start();
				JVolley.getInstance(getActivity()).LoadImage(
						Utils.url_image + temp.adver, imageView,
						R.drawable.icon_white_bg, R.drawable.icon_white_bg);
				// The advert's own seconds replace the default delay.
				delaySeconds = temp.s;
				// The running timer is cancelled before startTimer creates a new one, so only the
				// advert's delay counts; with s set to "8", the jump comes 8 seconds after this
				// reply, not after start-up.
				timer.cancel();
				startTimer();
			}
		}

		@Override
		public void responseFail(String msg) {
			// On failure nothing changes on screen, and the timer keeps running with the default
			// delay.
			System.out.println(msg);
		}
	}
}

/*
 * Checks that the splash and home screens show counts computed by the server. Each test seeds the
 * TestServer rule with users, toilets, searches and praise through its own calls. It builds the
 * screen, waits until the first count label has text and then compares every label.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.wellatro.mobilewc.activity.ActivityLoading;
import com.wellatro.mobilewc.activity.ActivityMain;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityUserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerStatsTest {
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void theSplashShowsTheServersStatistics() throws Exception {
		// Two registrations give the member count of 2. The two toilets differ in kind and
		// category, so each matching counter is 1 and the station counter is 0.
		String uid = server.register("13800000001");
		server.register("13800000002");
		server.addToilet(uid, "免费坐便厕所", "公共厕所", 39.9, 116.4);
		server.addToilet(uid, "收费旱厕厕所", "临时厕所", 39.9, 116.4);
		// One search recorded against toilet 2 gives the search total of 1.
		server.post("Toilet/searches", "uid", uid, "id", "2", "num", "1");

		final Activity loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
		// Waits only for the first label. The others are read right after, so they are expected to
		// be filled by the same update.
		TestServer.waitFor(() -> !TestServer.text(loading, R.id.textview_load_adds).isEmpty());
		assertEquals("历史添加厕所:2", TestServer.text(loading, R.id.textview_load_adds));
		assertEquals("历史搜索次数:1", TestServer.text(loading, R.id.textview_load_searches));
		assertEquals("历史注册会员:2", TestServer.text(loading, R.id.textview_load_registers));
		assertEquals("免费坐便厕所:1", TestServer.text(loading, R.id.textview_load_free_sit));
		assertEquals("收费旱厕厕所:1", TestServer.text(loading, R.id.textview_load_fee_draught));
		assertEquals("临时厕所:1", TestServer.text(loading, R.id.textview_load_lishi));
		assertEquals("车站厕所:0", TestServer.text(loading, R.id.textview_load_chezhan));
	}

	@Test
	public void homeShowsTheStoredUsersCounts() throws Exception {
		String uid = server.register("13800000003");
		server.addToilet(uid, "免费蹲便厕所", "公园厕所", 39.9, 116.4);
		server.addToilet(uid, "免费蹲便厕所", "公园厕所", 39.9, 116.4);
		server.post("Toilet/praise", "uid", uid, "id", "1", "number", "1");
		server.post("Toilet/searches", "uid", uid, "id", "2", "num", "1");
		// Stores a user whose id is the registered uid, so the home screen asks the server for
		// that user's counts. That gives 2 added toilets, 1 praise on toilet 1 and 1 search on
		// toilet 2.
		DatabaseService databaseService = new DatabaseService(RuntimeEnvironment.getApplication());
		databaseService.DeleteUserInfo();
		EntityUserInfo user = new EntityUserInfo();
		user.id = uid;
		databaseService.InsertUserInfo(user);

		final Activity main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		TestServer.waitFor(() -> !TestServer.text(main, R.id.textview_main_myadd_count).isEmpty());
		assertEquals("我添加厕所数量：2", TestServer.text(main, R.id.textview_main_myadd_count));
		assertEquals("被旅客点搜索数：1", TestServer.text(main, R.id.textview_main_search_count));
		assertEquals("被旅客点赞次数：1", TestServer.text(main, R.id.textview_main_praise_count));
	}
}

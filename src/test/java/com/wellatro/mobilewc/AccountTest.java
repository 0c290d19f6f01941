/*
 * Runs the account screens under Robolectric against a local TestServer. Outcomes are checked both
 * on screen, through toasts and visibility, and on the server, by posting to its endpoints
 * directly. Asynchronous results are awaited with TestServer.waitFor, and calling server.after()
 * mid-test makes later requests fail.
 */
package com.wellatro.mobilewc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.wellatro.mobilewc.activity.ActivityAccountModify;
import com.wellatro.mobilewc.activity.ActivityEmailFind;
import com.wellatro.mobilewc.activity.ActivityLogin;
import com.wellatro.mobilewc.activity.ActivityPhoneFind;
import com.wellatro.mobilewc.activity.ActivityReSetPwd;
import com.wellatro.mobilewc.activity.ActivityRegister;
import com.wellatro.mobilewc.databasehelper.DatabaseService;
import com.wellatro.mobilewc.entity.EntityUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public TestServer server = new TestServer();
	private DatabaseService databaseService;

	/**
	 * Clearing the local store first means that any stored user seen later was written by the
	 * screen under test.
	 */
	@Before
	public void noStoredUser() {
		databaseService = new DatabaseService(RuntimeEnvironment.getApplication());
		databaseService.DeleteUserInfo();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private boolean logsIn(String username, String pwd) throws Exception {
		// A result code of 0 is what these tests treat as a successful login.
		return new JSONObject(server.post("User/login", "username", username, "pwd", pwd)).getInt("code") == 0;
	}

	@Test
	public void registeringShowsTheIdToLogInWith() throws Exception {
		// setup() takes the activity through create, start and resume, so initView has already
		// bound the views.
		final ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		type(register, R.id.edittext_registr_phonenumber, "13600000001");
		type(register, R.id.edittext_registr_pwd, "abc123");
		register.findViewById(R.id.button_register_submit).performClick();
		TestServer.waitFor(() -> register.findViewById(R.id.linearlayout_register_finish).getVisibility() == View.VISIBLE);
		String id = TestServer.text(register, R.id.textview_register_id);
		// Only the phone and password were typed. The id shown is checked by its prefix and then
		// used as a login name.
		assertTrue(id, id.startsWith("86"));
		assertTrue(logsIn(id, "abc123"));

		// The same phone again is refused with the server's message.
		final ActivityRegister again = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		// A new screen is needed because the first one hid its submit button after succeeding.
		type(again, R.id.edittext_registr_phonenumber, "13600000001");
		type(again, R.id.edittext_registr_pwd, "abc123");
		again.findViewById(R.id.button_register_submit).performClick();
		TestServer.waitFor(() -> "手机号或邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));

		// With the server gone, the failure still reaches the screen.
		server.after();
		again.findViewById(R.id.button_register_submit).performClick();
		TestServer.waitFor(() -> "用户注册失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loggingInStoresTheUserAndCloses() throws Exception {
		// The account is created on the server directly with an empty phone, so only the email
		// identifies it.
		server.post("User/register", "cellphone", "", "email", "wc@example.com", "pwd", "654321");
		final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login, R.id.edittext_login_uname, "wc@example.com");
		type(login, R.id.edittext_login_pwd, "654321");
		login.findViewById(R.id.button_login_submit).performClick();
		TestServer.waitFor(login::isFinishing);
		EntityUserInfo user = databaseService.QueryUserInfo();
		// The first registration on a fresh server is expected to receive this id.
		assertEquals("86000001", user.id);
		assertEquals("wc@example.com", user.email);
	}

	@Test
	public void loginRefusesBadInput() throws Exception {
		// server.register creates an account for this phone whose password, as the mismatch test
		// below shows, is 123456, so '000000' further down is the wrong one.
		server.register("13600000002");
		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		View submit = login.findViewById(R.id.button_login_submit);
		// Each row holds a username, a password and the expected toast: an empty name, a name that
		// is neither an id nor a phone nor an email, and a five-character password.
		String[][] cases = { { "", "123456", "用户名不能为空!" }, { "wc", "123456", "请输入分配id或手机号、邮箱" },
				{ "86000001", "12345", "请输入六位密码" } };
		for (String[] refused : cases) {
			type(login, R.id.edittext_login_uname, refused[0]);
			type(login, R.id.edittext_login_pwd, refused[1]);
			submit.performClick();
			assertEquals(refused[2], ShadowToast.getTextOfLatestToast());
			// Nothing was sent: the button is only locked while a login runs.
			assertTrue(submit.isClickable());
		}
		type(login, R.id.edittext_login_uname, "13600000002");
		type(login, R.id.edittext_login_pwd, "000000");
		submit.performClick();
		TestServer.waitFor(() -> "用户登录失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login must not leave a user in the local store.
		assertNull(databaseService.QueryUserInfo());

		// With the server gone, the failure unlocks the button again.
		server.after();
		submit.performClick();
		TestServer.waitFor(submit::isClickable);
	}

	@Test
	public void recoveryByPhoneOrEmailSetsANewPassword() throws Exception {
		server.post("User/register", "cellphone", "13600000003", "email", "find@example.com", "pwd", "111111");
		// Each route holds the find screen, its input field, the value typed, its next button and
		// the new password. Both routes reset the same account, the second after the first has
		// already changed it.
		Object[][] routes = { { ActivityPhoneFind.class, R.id.edittext_findphone_phone, "13600000003", R.id.button_findphone_next, "222222" },
				{ ActivityEmailFind.class, R.id.edittext_findemail_email, "find@example.com", R.id.button_emailfind_next, "333333" } };
		for (Object[] route : routes) {
			Activity find = Robolectric.buildActivity(((Class<?>) route[0]).asSubclass(Activity.class)).setup().get();
			type(find, (Integer) route[1], (String) route[2]);
			find.findViewById((Integer) route[3]).performClick();
			// The find screen resets nothing itself: its next button starts ActivityReSetPwd, and
			// that Intent, with whatever extras it carries, is fed to a real reset screen.
			Intent next = shadowOf(find).getNextStartedActivity();
			final ActivityReSetPwd reset = Robolectric.buildActivity(ActivityReSetPwd.class, next).setup().get();
			type(reset, R.id.edittext_setnewpwd_newpwd, (String) route[4]);
			type(reset, R.id.edittext_setnewpwd_confirm, (String) route[4]);
			reset.findViewById(R.id.button_setnewpwd_save).performClick();
			TestServer.waitFor(reset::isFinishing);
			assertTrue(logsIn((String) route[2], (String) route[4]));
		}
	}

	@Test
	public void recoveryRefusesMismatchingPasswords() throws Exception {
		server.register("13600000004");
		// The reset screen is opened directly, with a 'phone' extra naming the account.
		ActivityReSetPwd reset = Robolectric.buildActivity(ActivityReSetPwd.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityReSetPwd.class).putExtra("phone", "13600000004"))
				.setup().get();
		type(reset, R.id.edittext_setnewpwd_newpwd, "222222");
		type(reset, R.id.edittext_setnewpwd_confirm, "222223");
		reset.findViewById(R.id.button_setnewpwd_save).performClick();
		assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
		assertTrue(logsIn("13600000004", "123456"));
	}

	@Test
	public void theAccountScreenEditsTheEmailOnServerAndLocally() throws Exception {
		server.post("User/register", "cellphone", "13600000005", "email", "old@example.com", "pwd", "123456");
		// Only the id is stored locally, so the phone and email shown must come from the server.
		EntityUserInfo stored = new EntityUserInfo();
		stored.id = "86000001";
		databaseService.InsertUserInfo(stored);
		final ActivityAccountModify account = Robolectric.buildActivity(ActivityAccountModify.class).setup().get();
		// The id label fills in only after the server answers, so the test waits for it before
		// reading any field.
		TestServer.waitFor(() -> !TestServer.text(account, R.id.textView_informationmodify_number).isEmpty());
		assertEquals("ID:86000001", TestServer.text(account, R.id.textView_informationmodify_number));
		assertEquals("13600000005", TestServer.text(account, R.id.edittext_infomation_modify_phone));
		assertEquals("old@example.com", TestServer.text(account, R.id.edittext_information_modify_email));
		type(account, R.id.edittext_information_modify_email, "new@example.com");
		account.findViewById(R.id.button_information_modify_submit).performClick();
		// Waiting for the local copy and then reading the server's copy checks that one submit
		// changes both.
		TestServer.waitFor(() -> "new@example.com".equals(databaseService.QueryUserInfo().email));
		assertEquals("new@example.com", new JSONObject(server.post("User/getInfo", "id", "86000001"))
				.getJSONObject("userInfo").getString("email"));
	}

	@Test
	public void theLocalStoreKeepsOneUser() {
		EntityUserInfo user = new EntityUserInfo();
		user.id = "86000009";
		user.cellphone = "13600000009";
		databaseService.InsertUserInfo(user);
		user.cellphone = "13600000010";
		// QueryUserInfo takes no id, so the test reads back whichever single user is stored.
		databaseService.UpdataUserInfo(user);
		assertEquals("13600000010", databaseService.QueryUserInfo().cellphone);
		databaseService.DeleteUserInfo();
		assertNull(databaseService.QueryUserInfo());
	}
}

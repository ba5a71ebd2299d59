/*
 * Drives the account screens through Robolectric against the local course server. Each test types
 * into fields, clicks or touches views, and waits for the toast or activity finish that the
 * screen's background request ends with. It then checks both the server's users and the "info"
 * preferences the app keeps the signed-in user in. Helpers chain the steps: a click's toast must
 * be awaited before the next step, and a started intent is consumed when the next screen is built
 * from it.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.utils.PreferencesUtils;
import com.selnolin.weibo.AccessTokenKeeper;

import courseserver.Users;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering, logging in (password, WeChat, QQ, Weibo), the forgotten password, and on the profile screen the
 * new password, nickname and avatar.
 */
public class AccountTest extends AppTestCase {

	private static final String PHONE = "13812345678";

	/**
	 * Clears every sign-in property a test may set for WeChat, QQ or Weibo, so a later test starts
	 * with no platform account. The WeChat test shows that QQ without properties ends in a
	 * cancelled login.
	 */
	@After
	public void signOutOfPlatforms() {
		for (String platform : new String[] { "weixin", "qq", "sina" }) {
			for (String key : new String[] { "uid", "name", "avatar" }) {
				System.clearProperty("signin." + platform + "." + key);
			}
		}
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks a view and answers the toast it leads to (waiting for the server when it asks it). */
	private static void clickUntilToast(Activity activity, int id, String toast) {
		// The toast record is reset first, so a toast with the same text left from an earlier step
		// cannot satisfy the wait.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		waitForToast(toast);
	}

	/** The screen the activity started, brought up with the intent it was given. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taking the next started intent removes it, so each started screen can be fetched once.
		// Building the activity with that same intent passes on its extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Presses and lifts a finger on a row, as the profile rows listen for. */
	private static void touch(Activity activity, int id) {
		// Both events use time 0 and point (1,1), inside the row, so the row sees a complete
		// press.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static SharedPreferences info() {
		// Mode 0 is MODE_PRIVATE. "info" holds the signed-in user, apart from the "preferences"
		// file that PreferencesUtils uses.
		return context().getSharedPreferences("info", 0);
	}

	/** Asks the server for an SMS code with the button of the screen and answers the code sent. */
	private static String smsCode(Activity activity, int phoneId, int buttonId, String phone) {
		type(activity, phoneId, phone);
		clickUntilToast(activity, buttonId, "验证码发送成功，请查看手机短信");
		// The server keeps the code sent per phone. It is read only after the success toast, once
		// the request has reached the server.
		return server().account.codes.get(phone);
	}

	@Test
	public void registerWithTheSmsCodeAndTheSamePhoneIsRefusedAfterwards() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tv_zhuce).performClick();
		ZhuCeActivity register = next(login, ZhuCeActivity.class);
		// A ten-digit number is refused with the format toast.
		type(register, R.id.ed_zc_phone, "1234567890");
		clickUntilToast(register, R.id.btu_getma, "手机号格式错误");

		String code = smsCode(register, R.id.ed_zc_phone, R.id.btu_getma, PHONE);
		// The code goes into ed_zc_psw and the password into ed_zc_ma, as this screen's ids are
		// laid out.
		type(register, R.id.ed_zc_psw, code);
		type(register, R.id.ed_zc_ma, "abc_12345");
		clickUntilToast(register, R.id.btu_zc, "注册成功");
		assertTrue(register.isFinishing());
		assertEquals("abc_12345", server().users.find(PHONE).password);

		// A fresh register screen with the same phone gets a code, but the account is refused: the
		// screen stays open and the user count stays at one.
		ZhuCeActivity again = Robolectric.setupActivity(ZhuCeActivity.class);
		type(again, R.id.ed_zc_psw, smsCode(again, R.id.ed_zc_phone, R.id.btu_getma, PHONE));
		type(again, R.id.ed_zc_ma, "xyz12345");
		clickUntilToast(again, R.id.btu_zc, "该手机号已注册");
		assertFalse(again.isFinishing());
		assertEquals(1, server().users.byId.size());
	}

	@Test
	public void registerChecksThePasswordOnThePhoneAndTheCodeOnTheServer() {
		ZhuCeActivity register = Robolectric.setupActivity(ZhuCeActivity.class);
		String code = smsCode(register, R.id.ed_zc_phone, R.id.btu_getma, PHONE);
		type(register, R.id.ed_zc_psw, code);
		String rule = "密码必须是6-20位字母开头由字母和数字或下划线组成";
		// Each password breaks one rule: a leading digit, five characters, twenty-one characters,
		// and a hyphen. Every one must bring the rule toast.
		for (String password : new String[] { "1abcdefg", "abc12", "abcdefghij0123456789x", "abc-1234" }) {
			type(register, R.id.ed_zc_ma, password);
			clickUntilToast(register, R.id.btu_zc, rule);
		}
		type(register, R.id.ed_zc_ma, "abc12345");
		// With a valid password, only the wrong code is left to fail, and no user may exist
		// afterwards.
		type(register, R.id.ed_zc_psw, code + "1");
		clickUntilToast(register, R.id.btu_zc, "验证码错误");
		assertNull(server().users.find(PHONE));
	}

	@Test
	public void logInWithThePasswordKeepsTheAccount() {
		Users.User user = server().users.create(PHONE, "pass1234", "家长5678");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.ed_phone, PHONE);
		type(login, R.id.ed_psw, "pass4321");
		// A wrong password only brings the toast; the login stays open.
		clickUntilToast(login, R.id.btu_login, "密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.ed_psw, "pass1234");
		login.findViewById(R.id.btu_login).performClick();
		// Success is awaited through the finish, not a toast.
		waitFor("the login to close", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The result intent carries the user id, and info keeps id, name, phone and tel. No
		// password is kept under pwd.
		assertEquals(user.userId, shadowOf(login).getResultIntent().getStringExtra("id"));
		assertEquals(user.userId, info().getString("id", null));
		assertEquals("家长5678", info().getString("name", null));
		assertEquals(PHONE, info().getString("phone", null));
		assertEquals(PHONE, info().getString("tel", null));
		assertNull(info().getString("pwd", null));
	}

	@Test
	public void logInWithWeChatBindsTheAccountAndWithoutOneIsCancelled() {
		System.setProperty("signin.weixin.uid", "wx-openid-7");
		System.setProperty("signin.weixin.name", "小明妈妈");
		System.setProperty("signin.weixin.avatar", "http://static.coursehub.example/img/wx7.png");
		// Two logins with the same WeChat uid must bind to one server user rather than create a
		// second.
		for (int time = 0; time < 2; time++) {
			LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
			clickUntilToast(login, R.id.lay_weixin, "微信登录成功");
			assertTrue(login.isFinishing());
		}
		assertEquals(1, server().users.byId.size());
		Users.User user = server().users.byId.values().iterator().next();
		assertEquals("wx-openid-7", user.platformId);
		assertEquals(user.userId, info().getString("id", null));
		assertEquals("小明妈妈", info().getString("name", null));
		// The platform avatar becomes the stored photo.
		assertEquals("http://static.coursehub.example/img/wx7.png", info().getString("photo", null));

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// No QQ properties are set, so the QQ login is cancelled and no user is added.
		clickUntilToast(login, R.id.lay_qq, "授权取消");
		assertFalse(login.isFinishing());
		assertEquals(1, server().users.byId.size());
	}

	@Test
	public void logInWithWeiboKeepsItsToken() {
		System.setProperty("signin.sina.uid", "5512345678");
		System.setProperty("signin.sina.name", "微博家长");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		clickUntilToast(login, R.id.lay_weibo, "新浪微博登录成功");
		assertTrue(login.isFinishing());
		assertEquals("5512345678", server().users.get(info().getString("id", null)).platformId);
		assertEquals("微博家长", info().getString("name", null));
		// The Weibo token is written to AccessTokenKeeper's file: its uid matches the platform id,
		// the token is non-empty, and it expires later than now.
		SharedPreferences token = context().getSharedPreferences(AccessTokenKeeper.PREFERENCES_NAME, 0);
		assertEquals("5512345678", token.getString("uid", null));
		assertFalse(token.getString("access_token", "").isEmpty());
		assertTrue(token.getLong("expires_time", 0) > System.currentTimeMillis());
	}

	@Test
	public void forgottenPasswordIsSetWithTheSmsCodeAndLogsIn() {
		server().users.create(PHONE, "oldpass1", "家长5678");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tv_forgetpsw).performClick();
		ForgetPswActivity forget = next(login, ForgetPswActivity.class);
		type(forget, R.id.ed_fpsw_ma, smsCode(forget, R.id.ed_fpsw_phone, R.id.btu_forget_getma, PHONE));
		type(forget, R.id.ed_fpsw_newpsw, "newpass1");
		type(forget, R.id.ed_fpsw_psw, "newpass2");
		// Mismatched new passwords are caught first. The field's code is saved so it can be
		// restored after the wrong-code attempt.
		clickUntilToast(forget, R.id.btu_refer, "两次密码输入不一致");
		type(forget, R.id.ed_fpsw_psw, "newpass1");
		String code = text(forget, R.id.ed_fpsw_ma);
		type(forget, R.id.ed_fpsw_ma, code + "1");
		clickUntilToast(forget, R.id.btu_refer, "验证码错误");
		// A wrong code leaves the old password on the server.
		assertEquals("oldpass1", server().users.find(PHONE).password);
		type(forget, R.id.ed_fpsw_ma, code);
		clickUntilToast(forget, R.id.btu_refer, "修改成功");
		assertTrue(forget.isFinishing());
		assertEquals("newpass1", server().users.find(PHONE).password);

		// The login screen that started the flow still works and logs in with the new password.
		type(login, R.id.ed_phone, PHONE);
		type(login, R.id.ed_psw, "newpass1");
		login.findViewById(R.id.btu_login).performClick();
		waitFor("the login to close", login::isFinishing);
	}

	@Test
	public void changePasswordFromTheProfileChecksItThenTheServerKeepsIt() {
		// signIn creates the user and fills info as a login would, so the profile opens as signed
		// in.
		Users.User user = signIn(PHONE, "oldpass1");
		PersonalDateActivity profile = Robolectric.setupActivity(PersonalDateActivity.class);
		touch(profile, R.id.re_changepsw);
		ChangePswActivity change = next(profile, ChangePswActivity.class);
		// The checks come in this order: empty current password, the rule on the new one, the
		// match with the confirmation, and only then the server's check of the current password,
		// which leaves it unchanged.
		clickUntilToast(change, R.id.btu_cp_changepsw, "请输入当前密码");
		type(change, R.id.ed_cp_oldpsw, "oldpass2");
		type(change, R.id.ed_cp_newpsw, "1newpass");
		clickUntilToast(change, R.id.btu_cp_changepsw, "密码必须是6-20位字母开头由字母和数字或下划线组成");
		type(change, R.id.ed_cp_newpsw, "newpass1");
		type(change, R.id.ed_cp_surepsw, "newpass2");
		clickUntilToast(change, R.id.btu_cp_changepsw, "两次密码输入不一致");
		type(change, R.id.ed_cp_surepsw, "newpass1");
		clickUntilToast(change, R.id.btu_cp_changepsw, "输入当前密码不正确");
		assertEquals("oldpass1", user.password);

		type(change, R.id.ed_cp_oldpsw, "oldpass1");
		clickUntilToast(change, R.id.btu_cp_changepsw, "修改成功");
		assertTrue(change.isFinishing());
		assertEquals("newpass1", user.password);
		assertNull(info().getString("pwd", null));
		// After the change, no password is kept in either store; getString gives "" for the
		// missing key.
		assertEquals("", PreferencesUtils.getString(context(), "pwd"));
	}

	@Test
	public void changeNicknameOfFourToTenCharacters() {
		// signIn names the user after the last four digits of the phone, and the nickname field
		// starts with that name.
		Users.User user = signIn(PHONE, "pass1234");
		ActivityController<PersonalDateActivity> controller = Robolectric.buildActivity(PersonalDateActivity.class)
				.setup();
		PersonalDateActivity profile = controller.get();
		touch(profile, R.id.re_user_name);
		ChangeNiChengActivity change = next(profile, ChangeNiChengActivity.class);
		assertEquals(user.username, ((EditText) change.findViewById(R.id.et_nicheng)).getText().toString());
		// Two characters fall under the 4 to 10 range and are refused. The six-character name is
		// accepted and saved on the server and in info.
		type(change, R.id.et_nicheng, "小明");
		clickUntilToast(change, R.id.btn_wenzi, "请输入长度在4和10之间的昵称!");
		type(change, R.id.et_nicheng, "小明的好妈妈");
		clickUntilToast(change, R.id.btn_wenzi, "修改成功");
		assertTrue(change.isFinishing());
		assertEquals("小明的好妈妈", user.username);
		assertEquals("小明的好妈妈", info().getString("name", null));

		// The profile shows the new name once paused and resumed.
		controller.pause().resume();
		assertEquals("小明的好妈妈", ((TextView) profile.findViewById(R.id.tv_son_username)).getText().toString());
	}

	@Test
	public void changeAvatarWithAPickedOrTakenPhoto() {
		Users.User user = signIn(PHONE, "pass1234");
		PersonalDateActivity profile = Robolectric.setupActivity(PersonalDateActivity.class);
		ShadowActivity shadow = shadowOf(profile);

		// picked from the gallery, then cropped: the crop hands back a 150x150 bitmap
		touch(profile, R.id.re_user_pic);
		// The latest dialog is the picture choice the touch opened; tv_takepics starts the gallery
		// pick.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_takepics).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked image is handed to the crop action as its data.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		ShadowToast.reset();
		// The crop's bitmap comes back in the "data" extra. The toast is reset beforehand, so only
		// the upload's toast counts.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("修改成功");

		assertTrue(user.photo, user.photo.startsWith("http://static.coursehub.example/photo/"));
		// The part of the photo address after the server's base is the key of the uploaded bytes,
		// which must decode to the 150-pixel bitmap.
		byte[] stored = server().account.photos.get(user.photo.substring("http://static.coursehub.example".length()));
		Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(150, uploaded.getWidth());
		waitFor("the new photo in info", () -> user.photo.equals(info().getString("photo", null)));
		final ImageView avatar = (ImageView) profile.findViewById(R.id.imv_touxiangdate);
		// The avatar must end up as a 150-wide bitmap whose centre pixel at (75,75) is red, the
		// crop's colour.
		waitFor("the new avatar", () -> {
			Drawable shown = avatar.getDrawable();
			return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 150
					&& Color.red(((BitmapDrawable) shown).getBitmap().getPixel(75, 75)) > 200;
		});

		// the camera closed without a picture: nothing is cropped
		profile.onActivityResult(2, Activity.RESULT_CANCELED, null);
		// The cancelled result with code 2 must start no crop.
		assertNull(shadow.getNextStartedActivityForResult());
		// taken with the camera (its result comes back as the camera answers a file output: no data), then
		// the crop is asked for the file the screen told the camera to write
		profile.onActivityResult(2, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head_bjhh.jpg")),
				shadow.getNextStartedActivityForResult().intent.getData());
	}
}

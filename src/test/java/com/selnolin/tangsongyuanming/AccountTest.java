package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.selnolin.weibo.AccessTokenKeeper;

import courseserver.Users;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Registering, logging in (password, WeChat, QQ, Weibo) and the forgotten password. */
public class AccountTest extends AppTestCase {

	private static final String PHONE = "13812345678";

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
		ShadowToast.reset();
		activity.findViewById(id).performClick();
		waitForToast(toast);
	}

	/** The screen the activity started, brought up with the intent it was given. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static SharedPreferences info() {
		return context().getSharedPreferences("info", 0);
	}

	/** Asks the server for an SMS code with the button of the screen and answers the code sent. */
	private static String smsCode(Activity activity, int phoneId, int buttonId, String phone) {
		type(activity, phoneId, phone);
		clickUntilToast(activity, buttonId, "验证码发送成功，请查看手机短信");
		return server().account.codes.get(phone);
	}

	@Test
	public void registerWithTheSmsCodeAndTheSamePhoneIsRefusedAfterwards() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tv_zhuce).performClick();
		ZhuCeActivity register = next(login, ZhuCeActivity.class);
		type(register, R.id.ed_zc_phone, "1234567890");
		clickUntilToast(register, R.id.btu_getma, "手机号格式错误");

		String code = smsCode(register, R.id.ed_zc_phone, R.id.btu_getma, PHONE);
		type(register, R.id.ed_zc_psw, code);
		type(register, R.id.ed_zc_ma, "abc_12345");
		clickUntilToast(register, R.id.btu_zc, "注册成功");
		assertTrue(register.isFinishing());
		assertEquals("abc_12345", server().users.find(PHONE).password);

		ZhuCeActivity again = Robolectric.setupActivity(ZhuCeActivity.class);
		type(again, R.id.ed_zc_psw, smsCode(again, R.id.ed_zc_phone, R.id.btu_getma, PHONE));
		type(again, R.id.ed_zc_ma, "xyz12345");
		clickUntilToast(again, R.id.btu_zc, "该手机号已注册");
		assertFalse(again.isFinishing());
		assertEquals(1, server().users.byId.size());
	}

	@Test
	public void registerChecksPasswordAndCodeOnThePhone() {
		ZhuCeActivity register = Robolectric.setupActivity(ZhuCeActivity.class);
		String code = smsCode(register, R.id.ed_zc_phone, R.id.btu_getma, PHONE);
		type(register, R.id.ed_zc_psw, code);
		String rule = "密码必须是6-20位字母开头由字母和数字或下划线组成";
		for (String password : new String[] { "1abcdefg", "abc12", "abcdefghij0123456789x", "abc-1234" }) {
			type(register, R.id.ed_zc_ma, password);
			clickUntilToast(register, R.id.btu_zc, rule);
		}
		type(register, R.id.ed_zc_ma, "abc12345");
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
		clickUntilToast(login, R.id.btu_login, "密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.ed_psw, "pass1234");
		login.findViewById(R.id.btu_login).performClick();
		waitFor("the login to close", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(user.userId, shadowOf(login).getResultIntent().getStringExtra("id"));
		assertEquals(user.userId, info().getString("id", null));
		assertEquals("家长5678", info().getString("name", null));
		assertEquals(PHONE, info().getString("phone", null));
		assertEquals(PHONE, info().getString("tel", null));
		assertEquals("pass1234", info().getString("pwd", null));
	}

	@Test
	public void logInWithWeChatBindsTheAccountAndWithoutOneIsCancelled() {
		System.setProperty("signin.weixin.uid", "wx-openid-7");
		System.setProperty("signin.weixin.name", "小明妈妈");
		System.setProperty("signin.weixin.avatar", "http://static.coursehub.example/img/wx7.png");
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
		assertEquals("http://static.coursehub.example/img/wx7.png", info().getString("photo", null));

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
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
		clickUntilToast(forget, R.id.btu_refer, "两次密码输入不一致");
		type(forget, R.id.ed_fpsw_psw, "newpass1");
		clickUntilToast(forget, R.id.btu_refer, "修改成功");
		assertTrue(forget.isFinishing());
		assertEquals("newpass1", server().users.find(PHONE).password);

		type(login, R.id.ed_phone, PHONE);
		type(login, R.id.ed_psw, "newpass1");
		login.findViewById(R.id.btu_login).performClick();
		waitFor("the login to close", login::isFinishing);
		assertEquals("newpass1", info().getString("pwd", null));
	}
}

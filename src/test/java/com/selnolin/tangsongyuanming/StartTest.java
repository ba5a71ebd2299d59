/*
 * Follows the app under Robolectric from launch through the guide, the main window's tabs, the
 * personal center and a course purchase; a user is signed in only where a test calls signIn.
 * launch builds the splash from the launcher intent and returns the intent it started after
 * finishing. started consumes one started intent and checks its class, so each click is followed
 * by exactly one started call. shown returns the tab fragment whose view is visible. buy goes from
 * a course page through order confirmation and returns the payment result intent.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysara.fragment.FenLeiFragment;
import com.cysara.fragment.MyCourseFragment;
import com.cysara.fragment.PersonalCenterFragment;
import com.cysara.fragment.ShouYeFragment;
import com.selnolin.tangsongyuanming.wxapi.WXPayEntryActivity;
import com.selnolin.utils.PreferencesUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veldelin.ceshivideosdkdemo.UserDownActivity;

import courseserver.CartApi;
import courseserver.Users;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends AppTestCase {

	@After
	public void weChatAnswersUnpaidAgain() {
		// answerPaid is static state shared by all tests. payResultShowsTheFailureOrThePaidOrder
		// sets it to true, and this resets it after every test, whether it passed or failed.
		WXAPIFactory.answerPaid(false);
	}

	/** The next screen the activity started, checked by class. */
	private static Intent started(Activity from, Class<?> screen) {
		// Each call consumes one started intent, so no intent is checked twice.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The app started from its launcher icon, as far as the splash lets it go. */
	private static Intent launch() {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// The manifest's launcher must be QiDongActivity.
		assertEquals(QiDongActivity.class.getName(), launcher.getComponent().getClassName());
		// Uptime is taken before the splash is built, so the check below measures the splash's
		// whole wait.
		long start = SystemClock.uptimeMillis();
		final QiDongActivity splash = Robolectric.buildActivity(QiDongActivity.class, launcher).setup().get();
		waitFor("the splash to pass", () -> splash.isFinishing());
		// At least 2000 ms of uptime must pass before the splash finishes.
		assertTrue("the splash waits two seconds", SystemClock.uptimeMillis() - start >= 2000);
		// The next screen depends on stored state: the guide on a first launch, and the main
		// window once the guide has been seen.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The tab fragment MainActivity shows: its view is the visible one in the container. */
	private static Fragment shown(MainActivity main) {
		idle();
		Fragment shown = null;
		// The four tab layout ids double as item ids in the tag FragmentPagerAdapter gives its
		// fragments, android:switcher:<container id>:<item id>, so each tab's fragment is found by
		// that tag.
		for (int tab : new int[] { R.id.lay_shouye, R.id.lay_meizhuang, R.id.lay_zhoubian, R.id.lay_perso }) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab);
			if (f != null && f.getView() != null && f.getView().getVisibility() == View.VISIBLE) {
				// Fails if two tab views are visible at once, and returns null if none is.
				assertNull("one tab at a time", shown);
				shown = f;
			}
		}
		return shown;
	}

	/** A finger pressing and lifting on a row. */
	private static void touch(View row) {
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private static int dot(LinearLayout group, int i) {
		// Uses the Robolectric shadow to read which drawable resource the dot's background was
		// created from.
		return shadowOf(((ImageView) group.getChildAt(i)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstLaunchShowsTheGuideThenALaterLaunchGoesStraightToTheMainWindow() {
		Intent next = launch();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.group);
		// Three guide pages, each with its own dot.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// On page 0, the first dot is yuan_01 and the last is yuan3. Moving to page 2 swaps them,
		// so yuan_01 marks the current page.
		assertEquals(R.drawable.yuan_01, dot(dots, 0));
		assertEquals(R.drawable.yuan3, dot(dots, 2));
		pager.setCurrentItem(2);
		idle();
		assertEquals(R.drawable.yuan3, dot(dots, 0));
		assertEquals(R.drawable.yuan_01, dot(dots, 2));
		// The last page's layout starts MainActivity and closes the guide.
		welcome.findViewById(R.id.re_page3).performClick();
		started(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());

		// the guide was seen: the next launch opens the main window
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void mainWindowTabsNeedALoginForMyCoursesAndMe() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Home is the tab shown when MainActivity starts.
		assertTrue(shown(main) instanceof ShouYeFragment);
		main.findViewById(R.id.lay_meizhuang).performClick();
		assertTrue(shown(main) instanceof FenLeiFragment);
		assertEquals("分类", text(main, R.id.tv_title));
		// On the category tab, the search icon starts SearchCourseActivity.
		main.findViewById(R.id.imv_search).performClick();
		started(main, SearchCourseActivity.class);

		// nobody logged in: my courses and me ask for a login and home stays
		main.findViewById(R.id.lay_zhoubian).performClick();
		// The my-courses tab starts the login for a result, with request code 1.
		assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
		started(main, LoginActivity.class);
		assertTrue(shown(main) instanceof ShouYeFragment);
		main.findViewById(R.id.lay_perso).performClick();
		started(main, LoginActivity.class);
		assertTrue(shown(main) instanceof ShouYeFragment);

		// Signing in while the activity is already up is enough; the same clicks then switch tabs.
		signIn("13800000014", "123456");
		main.findViewById(R.id.lay_zhoubian).performClick();
		assertTrue(shown(main) instanceof MyCourseFragment);
		assertEquals("我的课程", text(main, R.id.tv_title));
		main.findViewById(R.id.lay_perso).performClick();
		assertTrue(shown(main) instanceof PersonalCenterFragment);
		// Switching tabs while signed in starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first back press only warns with a toast and keeps the activity open.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// The second back press calls System.exit. This manager turns exit into a
		// SecurityException the test can catch, and allows every other permission so the run goes
		// on.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(back);
			fail("the second back leaves the app");
		} catch (SecurityException e) {
			// The exit status must be 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is restored even if the test fails, so this refusing one is not
			// left in place.
			System.setSecurityManager(before);
		}
		// The activity is already finishing after the exception, so finish ran before the exit
		// call.
		assertTrue(main.isFinishing());
	}

	@Test
	public void aLaunchChecksTheVersionOnce() {
		// Setting first to 1 makes launch() skip the guide. The served 2.0 is above the app's 1.0,
		// so an update is offered.
		PreferencesUtils.putInt(context(), "first", 1);
		server().seed.getAsJsonObject("version").addProperty("current", "2.0");
		Intent next = launch();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitForToast("获取到新版本");
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertEquals("发现新版本，是否更新", ((TextView) update.findViewById(R.id.text_dialog)).getText().toString());
		// Cancelling the update closes the dialog.
		update.findViewById(R.id.cancle).performClick();
		assertFalse(update.isShowing());

		// another main window in the same launch asks no more
		Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// Each version check shows a ProgressDialog with the checking message. Counting those
		// across all shown dialogs proves the second MainActivity did not check again.
		int checks = 0;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof ProgressDialog && "检测版本中...".equals(shadowOf((ProgressDialog) shown).getMessage())) {
				checks++;
			}
		}
		assertEquals(1, checks);
	}

	@Test
	public void personalCenterShowsTheUserAndOpensEachRow() {
		Users.User user = signIn("13800000015", "123456");
		// photo holds a server image path, which the avatar must load into a BitmapDrawable.
		context().getSharedPreferences("info", 0).edit().putString("photo", "/img/teacher/201.png").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lay_perso).performClick();
		final PersonalCenterFragment me = (PersonalCenterFragment) shown(main);
		final ImageView avatar = (ImageView) me.getView().findViewById(R.id.imv_touxiang);
		assertEquals(user.username, ((TextView) me.getView().findViewById(R.id.tv_username)).getText().toString());
		waitFor("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);

		// rows and screens are paired by index: each touch must start exactly the screen at the
		// same index.
		int[] rows = { R.id.li_per_gwc, R.id.re_order, R.id.re_sc, R.id.re_kechnegka, R.id.re_download, R.id.re_ju,
				R.id.re_5, R.id.re_6 };
		List<Class<?>> screens = Arrays.<Class<?>> asList(GouWuCheActivity.class, MyDingDanActivity.class,
				MyShouCangActivity.class, CourseJiHuoActivity.class, UserDownActivity.class, HistoryActivity.class,
				MyMessageActivity.class, SetActivity.class);
		List<Intent> opened = new ArrayList<Intent>();
		for (int i = 0; i < rows.length; i++) {
			touch(me.getView().findViewById(rows[i]));
			opened.add(started(main, screens.get(i)));
		}
		// the screens that stand for the orders and downloads rows come up
		Robolectric.buildActivity(MyDingDanActivity.class, opened.get(1)).setup();
		Robolectric.buildActivity(UserDownActivity.class, opened.get(4)).create();
		assertEquals("com.veldelin.activity.VerificationDownloaderActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the phone row asks before calling
		touch(me.getView().findViewById(R.id.re_4));
		// The phone row shows a dialog and starts nothing until the dialog's sure view is clicked.
		// Then an ACTION_CALL intent with a tel: URI is started.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNull(shadowOf(main).getNextStartedActivity());
		ask.findViewById(R.id.tv_kz_sure).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());

		// the avatar opens the profile
		avatar.performClick();
		Robolectric.buildActivity(PersonalDateActivity.class, started(main, PersonalDateActivity.class)).setup();

		// log out: the user is gone and home shows
		me.getView().findViewById(R.id.btu_outlogin).performClick();
		assertTrue(context().getSharedPreferences("info", 0).getAll().isEmpty());
		// Log-out brings home back inside the same MainActivity.
		assertTrue(shown(main) instanceof ShouYeFragment);
	}

	/** Confirms an order of one course from its page; WeChat's answer is the intent it starts. */
	private static Intent buy(String courseId) {
		// The course page is built with the course id in its id extra. Its title fills in later,
		// so buying waits for it.
		final FenleiQXActivity page = Robolectric.buildActivity(FenleiQXActivity.class,
				new Intent(context(), FenleiQXActivity.class).putExtra("id", courseId)).setup().get();
		waitFor("the course", () -> !text(page, R.id.tv_cxq_title).isEmpty());
		page.findViewById(R.id.tv_get).performClick();
		final SureDingDActivity sure = Robolectric.buildActivity(SureDingDActivity.class,
				started(page, SureDingDActivity.class)).setup().get();
		// Paying finishes the confirmation screen. The payment result is read from the
		// application's shadow, not from either activity.
		sure.findViewById(R.id.btu_pay).performClick();
		waitFor("the order", () -> sure.isFinishing());
		idle();
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		return answer;
	}

	@Test
	public void payResultShowsTheFailureOrThePaidOrder() {
		signIn("13800000016", "123456");
		// With the default unpaid answer, the result screen shows a failure toast and a dialog
		// with code -2.
		WXPayEntryActivity unpaid = Robolectric.buildActivity(WXPayEntryActivity.class, buy("1002")).setup().get();
		assertEquals("支付失败。。。", ShadowToast.getTextOfLatestToast());
		assertEquals("支付结果：支付未完成;code=-2", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// the result screen closes and starts no other
		assertTrue(unpaid.isFinishing());
		assertNull(shadowOf(unpaid).getNextStartedActivity());
		// The first order in the cart is the one this buy made, and it stays unpaid.
		assertEquals(CartApi.UNPAID, server().cart.orders.get(0).status);

		// From here the answer is paid. The test pays the new cart order on the server itself
		// before building the result screen.
		WXAPIFactory.answerPaid(true);
		Intent answer = buy("1003");
		CartApi.Order order = server().cart.orders.get(1);
		server().cart.pay(order.id);
		WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class,
				started(paid, PaySuccessActivity.class)).setup().get();
		// The price text wraps the order's total, and one course was bought.
		assertEquals("￥" + order.total + "元", text(success, R.id.tv_kc_price));
		assertEquals("1", text(success, R.id.tv_kc_num));
		success.findViewById(R.id.tv_backtoshou).performClick();
		// Back-to-home starts MainActivity with from set to toshouye. The my-course button starts
		// MainActivity again, and that window must open on MyCourseFragment.
		assertEquals("toshouye", started(success, MainActivity.class).getStringExtra("from"));
		success.findViewById(R.id.tv_tomycourse).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, started(success, MainActivity.class))
				.setup().get();
		assertTrue(shown(main) instanceof MyCourseFragment);
		final MyCourseFragment courses = (MyCourseFragment) shown(main);
		final android.widget.ListView list = (android.widget.ListView) courses.getView().findViewById(R.id.lv_mycourse);
		// The paid course is the only row in my courses; the unpaid first order adds none.
		waitFor("the bought course", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}
}

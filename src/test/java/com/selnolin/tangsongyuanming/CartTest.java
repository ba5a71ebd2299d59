/*
 * Tests the cart, confirm-order and course-page screens against the server's cart and order data.
 * A signed-in user is given a cart on the server, and the cart list is awaited until its rows load
 * and no dialog shows. Rows are ticked through their checkboxes, and the confirm screen built from
 * the cart's or course page's intent submits an order. Orders are checked on the server, in the
 * "preferences" values the app saves, and in the answer the app's WeChat pay screen is started
 * with.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysara.domain.GWCListM;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.utils.PreferencesUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import courseserver.CartApi;
import courseserver.CourseServer;
import courseserver.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CartTest extends AppTestCase {

	private static String course(String id, String key) {
		// Reads one field of a course record from the server's data, so expected texts follow the
		// server's courses.
		return CourseServer.text(server().find("courses", "id", id), key);
	}

	/** A signed-in user whose cart on the server holds these courses, as the course page adds them. */
	private static Users.User cart(String... ids) {
		// Every cart belongs to the same test phone. The list is a mutable ArrayList, so a test
		// can add courses to it later.
		Users.User user = signIn("13800000008", "123456");
		server().course.carts.put(user.userId, new ArrayList<String>(Arrays.asList(ids)));
		return user;
	}

	private static ListView list(Activity cart) {
		return ((PullToRefreshListView) cart.findViewById(R.id.iv_gwc)).getRefreshableView();
	}

	/** Waits until the cart shows n rows and no request of the screen runs. */
	private static ListView loaded(Activity cart, final int n) {
		final ListView list = list(cart);
		// The adapter counts one extra item for the list's header, so n rows means n + 1.
		// Requiring that no dialog is showing also waits out the loading request.
		waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n + 1
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		return list;
	}

	/** The shown row of item i (the list's first row is its header). */
	private static View row(ListView list, int i) {
		idle();
		// Item i sits at position i + 1 after the header, and the child index subtracts the first
		// visible position. idle first runs pending main-thread work.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static void tick(ListView list, int i) {
		row(list, i).findViewById(R.id.cb_item).performClick();
		idle();
	}

	/** Clicks a button of the delete dialog that this click brings up. */
	private static void confirm(View click, int button) {
		click.performClick();
		// The dialog used is the latest one, opened by the click just made.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** The confirm-order screen this screen started. */
	private static SureDingDActivity sure(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SureDingDActivity.class.getName(), intent.getComponent().getClassName());
		SureDingDActivity sure = Robolectric.buildActivity(SureDingDActivity.class, intent).setup().get();
		assertEquals("确认订单", text(sure, R.id.tv_title));
		return sure;
	}

	/** Submits the order and waits until the screen is done with it. */
	private static CartApi.Order submit(final SureDingDActivity sure) {
		sure.findViewById(R.id.btu_pay).performClick();
		// The screen finishes once the order request is done, and exactly one order may exist on
		// the server.
		waitFor("the order", () -> sure.isFinishing());
		assertEquals(1, server().cart.orders.size());
		return server().cart.orders.get(0);
	}

	/** The row of the confirm-order screen as the adapter shows it. */
	private static List<String> sureRow(SureDingDActivity sure, int i) {
		ListView list = (ListView) sure.findViewById(R.id.lv_sure);
		// A null convertView makes the adapter build a fresh row, so the texts do not depend on
		// what the list laid out.
		View row = list.getAdapter().getView(i, null, list);
		return Arrays.asList(text(row, R.id.tv_gwc_title), text(row, R.id.tv_gwc_price), text(row, R.id.tv_gwc_people),
				text(row, R.id.tv_gwc_long));
	}

	/** WeChat was asked to pay the order: it started the app's pay result screen with an unpaid answer. */
	private static void assertAskedWeChat(CartApi.Order order) {
		// The app's WXPayEntryActivity was started with the pay answer. Passing it through the
		// WeChat API's handleIntent collects the response, whose type and error code are checked,
		// and the server's order must still be unpaid.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(context().getPackageName() + ".wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
		final List<BaseResp> resps = new ArrayList<BaseResp>();
		WXAPIFactory.createWXAPI(context(), "YOUR_WECHAT_APP_ID").handleIntent(answer, new IWXAPIEventHandler() {
			public void onReq(BaseReq req) {
			}

			public void onResp(BaseResp resp) {
				resps.add(resp);
			}
		});
		assertEquals(5, resps.get(0).getType());
		assertEquals(-2, resps.get(0).errCode);
		assertEquals(CartApi.UNPAID, order.status);
	}

	@Test
	public void theCartShowsItsCoursesAndTheTickedCountAndTotal() {
		// Courses 1005, 1014 and 1038 each cost 19.90 here, so two ticked rows make 39.8 and one
		// makes 19.9. The totals drop trailing zeros, unlike the row prices.
		cart("1005", "1014", "1038");
		GouWuCheActivity gwc = Robolectric.buildActivity(GouWuCheActivity.class).setup().get();
		ListView list = loaded(gwc, 3);
		assertEquals("我的购物车", text(gwc, R.id.tv_title));
		View first = row(list, 0);
		assertEquals(course("1005", "name"), text(first, R.id.tv_gwc_title));
		assertEquals("￥19.90元", text(first, R.id.tv_gwc_price));
		assertEquals(CourseServer.text(server().find("teachers", "id", "205"), "name"), text(first, R.id.tv_gwc_people));
		assertEquals("3节课", text(first, R.id.tv_gwc_long));
		assertEquals(course("1038", "name"), text(row(list, 2), R.id.tv_gwc_title));
		View bar = gwc.findViewById(R.id.re_heji);
		// The total bar is hidden while nothing is ticked.
		assertEquals(View.GONE, bar.getVisibility());

		tick(list, 0);
		tick(list, 1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("￥39.8元", text(gwc, R.id.tv_gwc_money));
		assertEquals("共2个课程", text(gwc, R.id.tv_coursenum));
		tick(list, 0);
		assertEquals("￥19.9元", text(gwc, R.id.tv_gwc_money));
		assertEquals("共1个课程", text(gwc, R.id.tv_coursenum));

		// all: the sum 59.699999999999996 is cut to two decimals, not rounded
		gwc.findViewById(R.id.cb_checkall).performClick();
		idle();
		assertEquals("￥59.69元", text(gwc, R.id.tv_gwc_money));
		assertEquals("共3个课程", text(gwc, R.id.tv_coursenum));
		for (int i = 0; i < 3; i++) {
			assertTrue(((CheckBox) row(list, i).findViewById(R.id.cb_item)).isChecked());
		}
		// Unticking all hides the bar and clears every row's checkbox.
		gwc.findViewById(R.id.cb_checkall).performClick();
		idle();
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(!((CheckBox) row(list, 1).findViewById(R.id.cb_item)).isChecked());
	}

	@Test
	public void aReusedOrderRowShowsItsNewCoursesPicture() {
		// the first course has no picture on the server: its row shows the app's own picture instead
		server().find("courses", "id", "1001").addProperty("image", "/none/1001.png");
		// The image path of 1001 points at no file on the server.
		cart("1001", "1005");
		GouWuCheActivity gwc = Robolectric.buildActivity(GouWuCheActivity.class).setup().get();
		ListView cart = loaded(gwc, 2);
		tick(cart, 0);
		tick(cart, 1);
		gwc.findViewById(R.id.tv_get).performClick();
		final ListView list = (ListView) sure(gwc).findViewById(R.id.lv_sure);
		// Waits until row 0 shows the fallback and row 1 a loaded picture. The 300 ms pause and
		// idle then let any late answers land before the timed part.
		waitFor("the pictures", () -> appsOwn(list.getChildAt(0)) && picture(list.getChildAt(1)) != null
				&& !appsOwn(list.getChildAt(1)));
		pause(300);
		idle();

		// a row asks for the first course's picture; the answer comes once the row shows the second course
		View row = list.getAdapter().getView(0, null, list);
		// While the main looper stays idle, the picture answer for row 0 is still on its way. The
		// loop ends as soon as something is queued, or after 15 seconds.
		for (int waited = 0; shadowOf(Looper.getMainLooper()).isIdle() && waited < 15000; waited += 10) {
			pause(10);
		}
		// The same row is rebound to item 1 before the queued answer runs. After idle it must keep
		// a real picture, not the fallback from course 1001's failed load.
		list.getAdapter().getView(1, row, list);
		idle();
		assertTrue(picture(row) != null && !appsOwn(row));
	}

	private static Drawable picture(View row) {
		return ((ImageView) row.findViewById(R.id.imv_gwc_pic)).getDrawable();
	}

	/** The row shows the app's own picture, for an item whose picture did not load. */
	private static boolean appsOwn(View row) {
		// The fallback is recognised by the resource the drawable was created from,
		// R.drawable.banner.
		return picture(row) != null && shadowOf(picture(row)).getCreatedFromResId() == R.drawable.banner;
	}

	/** Real time passes, for the answers on their way. */
	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void editModeDeletesARowOrTheTickedRowsAfterTheDialog() {
		Users.User user = cart("1001", "1002", "1003");
		GouWuCheActivity gwc = Robolectric.buildActivity(GouWuCheActivity.class).setup().get();
		ListView list = loaded(gwc, 3);
		// Outside edit mode a row's delete button is hidden; tv_bianji switches the mode and
		// relabels tv_get.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_gwc_delete).getVisibility());
		gwc.findViewById(R.id.tv_bianji).performClick();
		assertEquals("删除", text(gwc, R.id.tv_get));
		View delete = row(list, 0).findViewById(R.id.tv_gwc_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());

		// The first dialog is cancelled and must change nothing. The second is confirmed and
		// removes course 1001 from the server's cart.
		confirm(delete, R.id.tv_de_cancel);
		confirm(delete, R.id.tv_de_sure);
		waitForToast("删除成功");
		loaded(gwc, 2);
		assertEquals(Arrays.asList("1002", "1003"), server().course.carts.get(user.userId));
		assertEquals(course("1002", "name"), text(row(list, 0), R.id.tv_gwc_title));

		// a bulk delete that was cancelled leaves nothing behind for the next one
		ShadowToast.reset();
		tick(list, 0);
		confirm(gwc.findViewById(R.id.tv_get), R.id.tv_de_cancel);
		// Ticking row 0 again unticks it, so only 1003 is ticked. 1002 staying in the cart shows
		// its cancelled selection was not carried into this delete.
		tick(list, 0);
		tick(list, 1);
		confirm(gwc.findViewById(R.id.tv_get), R.id.tv_de_sure);
		waitForToast("删除成功");
		loaded(gwc, 1);
		assertEquals(Collections.singletonList("1002"), server().course.carts.get(user.userId));
		assertEquals(course("1002", "name"), text(row(list, 0), R.id.tv_gwc_title));
	}

	@Test
	public void anOrderFromTheCartIsStoredUnpaidAndWeChatIsAsked() {
		Users.User user = cart("1001", "1005", "1003");
		ActivityController<GouWuCheActivity> controller = Robolectric.buildActivity(GouWuCheActivity.class).setup();
		GouWuCheActivity gwc = controller.get();
		ListView list = loaded(gwc, 3);
		tick(list, 0);
		tick(list, 1);
		// Rows 0 and 1 are 1001 at 29.50 and 1005 at 19.90, summing to 49.4.
		assertEquals("￥49.4元", text(gwc, R.id.tv_gwc_money));

		gwc.findViewById(R.id.tv_get).performClick();
		// peek leaves the intent in place for sure() to take. The "from" extra names the source,
		// and the "Gwc" extra holds the two ticked rows.
		Intent intent = shadowOf(gwc).peekNextStartedActivity();
		assertEquals("Gwc", intent.getStringExtra("from"));
		assertEquals(2, ((List<?>) intent.getSerializableExtra("Gwc")).size());
		SureDingDActivity sure = sure(gwc);
		assertEquals(Arrays.asList(course("1001", "name"), "￥29.50元",
				CourseServer.text(server().find("teachers", "id", "201"), "name"), "3课时"), sureRow(sure, 0));
		assertEquals(course("1005", "name"), sureRow(sure, 1).get(0));
		assertEquals("￥49.4元", text(sure, R.id.tv_allmoney));
		// The cart is paused and stopped before submitting, as it is while the confirm screen is
		// in front.
		controller.pause().stop();

		CartApi.Order order = submit(sure);
		assertEquals(user.userId, order.userId);
		assertEquals(Arrays.asList("1001", "1005"), order.courses);
		// The order total is kept with two decimals, and the cart keeps only the unordered course.
		// The price, count and ids (with a trailing comma) are saved under the wxpay keys and
		// courseId.
		assertEquals("49.40", order.total);
		assertEquals(Collections.singletonList("1003"), server().course.carts.get(user.userId));
		assertEquals("￥49.4元", PreferencesUtils.getString(context(), "wxpay_totalprice"));
		assertEquals("2件", PreferencesUtils.getString(context(), "wxpay_num"));
		assertEquals("1001,1005,", PreferencesUtils.getString(context(), "courseId"));
		assertAskedWeChat(order);

		// back in the cart, it loads again
		controller.restart().start().resume();
		// Restarting the cart reloads it to the one remaining course, and the dingdan value is
		// then 2.
		list = loaded(gwc, 1);
		assertEquals(course("1003", "name"), text(row(list, 0), R.id.tv_gwc_title));
		assertEquals(2, PreferencesUtils.getInt(context(), "dingdan"));
	}

	@Test
	public void anOrderFromACoursePageIsStoredUnpaidAndLeavesTheCart() {
		Users.User user = cart("1001", "1003");
		// The course page is opened with the course id extra; its title text fills once the course
		// has loaded.
		final FenleiQXActivity page = Robolectric.buildActivity(FenleiQXActivity.class,
				new Intent(context(), FenleiQXActivity.class).putExtra("id", "1003")).setup().get();
		waitFor("the course", () -> !text(page, R.id.tv_cxq_title).isEmpty());
		page.findViewById(R.id.tv_get).performClick();
		SureDingDActivity sure = sure(page);
		// Course 1003 costs 99.00, and the total from the course page keeps two decimals, unlike
		// the cart's 49.4 above.
		assertEquals(Arrays.asList(course("1003", "name"), "￥99.00元",
				CourseServer.text(server().find("teachers", "id", "203"), "name"), "5课时"), sureRow(sure, 0));
		assertEquals("￥99.00元", text(sure, R.id.tv_allmoney));

		CartApi.Order order = submit(sure);
		assertEquals(Collections.singletonList("1003"), order.courses);
		assertEquals("99.00", order.total);
		// Ordering from the course page still removes 1003 from the cart, leaving 1001.
		assertEquals(Collections.singletonList("1001"), server().course.carts.get(user.userId));
		assertEquals("1件", PreferencesUtils.getString(context(), "wxpay_num"));
		assertAskedWeChat(order);

		// the cart opened afterwards loads once
		GouWuCheActivity gwc = Robolectric.buildActivity(GouWuCheActivity.class).setup().get();
		ListView list = loaded(gwc, 1);
		assertEquals(course("1001", "name"), text(row(list, 0), R.id.tv_gwc_title));
	}

	@Test
	public void allTicksEveryPageOfALongCart() {
		// Courses 1001 to 1020; the cart's first page shows 10 of them.
		String[] ids = new String[20];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = String.valueOf(1001 + i);
		}
		Users.User user = cart(ids);
		GouWuCheActivity gwc = Robolectric.buildActivity(GouWuCheActivity.class).setup().get();
		ListView list = loaded(gwc, 10);
		// With nothing ticked, tv_get only shows a toast and starts no screen.
		gwc.findViewById(R.id.tv_get).performClick();
		waitForToast("您还没有选择任何商品或该商品为免费商品");
		assertNull(shadowOf(gwc).getNextStartedActivity());

		// pull up at the end: page 2 is appended; another pull finds no more
		PullToRefreshListView frame = (PullToRefreshListView) gwc.findViewById(R.id.iv_gwc);
		for (int n : new int[] {20, 20}) {
			pullUp(list, frame);
			loaded(gwc, n);
		}
		// Check-all now ticks rows from both pages, and all 20 are passed to the confirm screen in
		// cart order.
		gwc.findViewById(R.id.cb_checkall).performClick();
		assertEquals("共20个课程", text(gwc, R.id.tv_coursenum));
		gwc.findViewById(R.id.tv_get).performClick();
		List<?> rows = (List<?>) shadowOf(gwc).getNextStartedActivity().getSerializableExtra("Gwc");
		assertEquals(20, rows.size());
		assertEquals("1001", ((GWCListM.GWCListInfo) rows.get(0)).getId());

		// the page that came empty is asked for again: a course added since comes with the next pull
		server().course.carts.get(user.userId).add("1021");
		// The mutable cart list has taken a 21st course, and this pull adds it as adapter item 21,
		// after the header at 0.
		pullUp(list, frame);
		loaded(gwc, 21);
		assertEquals("1021", ((GWCListM.GWCListInfo) list.getAdapter().getItem(21)).getId());
	}

	@Test
	public void aPullOnTheCartGridEnds() {
		// No cart is set up for this screen. After the drag, the frame's second child, a TextView,
		// shows no text.
		MyGwcActivity grid = Robolectric.setupActivity(MyGwcActivity.class);
		PullToRefreshGridView frame = (PullToRefreshGridView) grid.findViewById(R.id.lv_mygwc);
		drag(frame, frame.getHeight() - 10, frame.getHeight() - 300);
		assertEquals("", ((TextView) frame.getChildAt(1)).getText().toString());
	}
}

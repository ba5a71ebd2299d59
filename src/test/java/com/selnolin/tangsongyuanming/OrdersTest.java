/*
 * Drives the order screen MyDingDanActivity and the review screen PingJiaActivity under
 * Robolectric, using orders put straight into the server's cart before any activity is built. The
 * order helper numbers each order from a shared counter and can pay it through the cart. tab, row
 * and shown read one pager page's list in three steps: tab waits for the adapter count, row maps
 * an order index to a child view, and shown waits for that row's picture before reading its texts.
 * review goes from the completed page's button to the intent it started, and send fills in the
 * content and submits.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cysara.fragment.DingDanUnOkAllFragment;

import courseserver.CartApi;
import courseserver.CourseServer;
import courseserver.Users;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OrdersTest extends AppTestCase {

	/**
	 * Counter for order ids. It is static and never reset, so ids keep rising across all tests in
	 * the run: 900001, then 900002, and so on.
	 */
	private static int next = 900001;

	private static String course(String id) {
		// Finds the course record whose id column matches and returns its name field, which is the
		// title the tests expect a row to show.
		return CourseServer.text(server().find("courses", "id", id), "name");
	}

	/** An order of the user as the cart makes it (unpaid), or paid by the test's own call. */
	static CartApi.Order order(Users.User user, boolean paid, String time, String... courses) {
		// The order is always created unpaid and added to the cart first. pay is called only
		// afterwards, with its id, so a paid order goes through the cart's own payment step rather
		// than a status set here.
		CartApi.Order order = new CartApi.Order();
		// next++ returns the current value and then increments it, so the first call in the run
		// gets 900001.
		order.id = String.valueOf(next++);
		order.userId = user.userId;
		// Arrays.asList keeps the varargs order. An order of 1001 and 1002 is expected to show the
		// name of 1001, the first id, as its row title.
		order.courses = Arrays.asList(courses);
		// Every order built here gets the same fixed total of 0.00.
		order.total = "0.00";
		order.status = CartApi.UNPAID;
		order.createTime = time;
		server().cart.orders.add(order);
		if (paid) {
			server().cart.pay(order.id);
		}
		return order;
	}

	/** The list of an order tab once it shows n orders (after the list's header row). */
	private static ListView tab(MyDingDanActivity orders, int page, final int n) {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.vp_dd);
		// findViewById runs on the page fragment's view, so that view must already exist when tab
		// is called.
		final ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
				.findViewById(R.id.lv_dd);
		// The count includes one header row, so n orders means n + 1 items: two orders wait for a
		// count of 3. The null check covers the time before the fragment has set any adapter.
		waitFor(n + " orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == n + 1);
		return list;
	}

	/** The shown row of order i. */
	private static View row(ListView list, int i) {
		idle();
		// Item i + 1 skips the header. ListView children cover only the visible range, so the
		// first visible position is subtracted. With nothing scrolled, order 0 is child 1.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** Status, course and number of a row, once its picture is there. */
	private static List<String> shown(ListView list, int i) {
		final View row = row(list, i);
		final ImageView picture = (ImageView) row.findViewById(R.id.imv_gwc_pic);
		// Either a drawable or a background counts, however the row sets its picture. Once it is
		// there, the row is bound and its texts can be read.
		waitFor("the picture", () -> picture.getDrawable() != null || picture.getBackground() != null);
		// The order here is status, title, then order number, which matches the expected lists in
		// the tests.
		return Arrays.asList(text(row, R.id.tv_zhuangtai), text(row, R.id.tv_dd_title), text(row, R.id.tv_dd_num));
	}

	/** The tab's button is checked and its page shown. */
	private static void select(MyDingDanActivity orders, int tab, int page) {
		// Clicking the radio button must both move the pager to the given page and leave that
		// button checked.
		orders.findViewById(tab).performClick();
		idle();
		assertEquals(page, ((ViewPager) orders.findViewById(R.id.vp_dd)).getCurrentItem());
		assertTrue(((RadioButton) orders.findViewById(tab)).isChecked());
	}

	@Test
	public void theThreeTabsListTheUsersOrders() {
		Users.User user = signIn("13800000121", "123456");
		// first is paid and older, and second is unpaid and newer. Both belong to the signed-in
		// user.
		CartApi.Order first = order(user, true, "2016-03-01 10:00:00", "1001", "1002");
		CartApi.Order second = order(user, false, "2016-03-02 10:00:00", "1005");
		// A paid order of another user with the newest time. The all page waits for exactly two
		// rows, so it must not be listed there.
		order(server().users.create("13800000122", "123456", "别人"), true, "2016-03-03 10:00:00", "1003");

		MyDingDanActivity orders = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		assertEquals("我的订单", text(orders.getWindow().getDecorView(), R.id.tv_title));
		// all: newest first; each row shows its order's number
		ListView all = tab(orders, 0, 2);
		assertEquals(Arrays.asList(CartApi.UNPAID, course("1005"), second.id), shown(all, 0));
		assertEquals(Arrays.asList(CartApi.PAID, course("1001"), first.id), shown(all, 1));

		select(orders, R.id.rb_2, 1);
		ListView unpaid = tab(orders, 1, 2);
		assertEquals(Arrays.asList(CartApi.UNPAID, course("1005"), second.id), shown(unpaid, 0));

		select(orders, R.id.rb_3, 2);
		ListView done = tab(orders, 2, 1);
		assertEquals(Arrays.asList(CartApi.PAID, course("1001"), first.id), shown(done, 0));
		// Only the paid order's button on page 2 is read here. It is the same button that review()
		// later clicks.
		assertEquals("评价", text(row(done, 0), R.id.btu_pay));

		// a swipe back to the first page checks its tab
		((ViewPager) orders.findViewById(R.id.vp_dd)).setCurrentItem(0);
		idle();
		assertTrue(((RadioButton) orders.findViewById(R.id.rb_1)).isChecked());
		// Showing and switching every page leaves the unpaid order unpaid.
		assertEquals(CartApi.UNPAID, second.status);
	}

	@Test
	public void aRemadeTabListsItsOrdersOnceAgain() {
		Users.User user = signIn("13800000126", "123456");
		order(user, true, "2016-03-01 10:00:00", "1001");
		CartApi.Order second = order(user, false, "2016-03-02 10:00:00", "1005");
		MyDingDanActivity orders = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.vp_dd)).getAdapter();
		// the all and the unpaid tab
		for (int page = 0; page < 2; page++) {
			// Waits for the first load before the fragment is remade, so the next tab call checks
			// a reload rather than the first fill.
			tab(orders, page, 2);
			// After CatalogueTest.remake on the page fragment, tab looks the list up again through
			// the fragment's new view. It must again find two orders, with the unpaid one first.
			CatalogueTest.remake(orders, pages.getItem(page));
			assertEquals(Arrays.asList(CartApi.UNPAID, course("1005"), second.id), shown(tab(orders, page, 2), 0));
		}
	}

	@Test
	public void anOrderRowShowsItsTitleAndItsHours() {
		// No order is made in this test, so row 0 is whatever the hosted fragment lists on its
		// own.
		CatalogueTest.Host host = CatalogueTest.host(new DingDanUnOkAllFragment());
		View row = row((ListView) host.findViewById(R.id.lv_dd), 0);
		assertEquals("和孩子一起成长", text(row, R.id.tv_dd_title));
		assertEquals("8课时", text(row, R.id.tv_keshi));
	}

	/** The review screen that the completed tab's "评价" opens for its first order. */
	private static PingJiaActivity review() {
		MyDingDanActivity orders = Robolectric.buildActivity(MyDingDanActivity.class).setup().get();
		// The tab is clicked without select's checks. tab then waits for page 2 to hold its single
		// order.
		orders.findViewById(R.id.rb_3).performClick();
		row(tab(orders, 2, 1), 0).findViewById(R.id.btu_pay).performClick();
		// The click's started intent must target PingJiaActivity. That same intent, with its
		// extras, is then used to build the review screen.
		Intent intent = shadowOf(orders).getNextStartedActivity();
		assertEquals(PingJiaActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PingJiaActivity.class, intent).setup().get();
	}

	private static void send(PingJiaActivity review, String content) {
		((EditText) review.findViewById(R.id.et_content)).setText(content);
		// The check happens on submit, so the content has to be set before this click.
		review.findViewById(R.id.btu_tijiao).performClick();
	}

	@Test
	public void aCompletedOrderIsReviewed() {
		Users.User user = signIn("13800000123", "123456");
		CartApi.Order order = order(user, true, "2016-03-01 10:00:00", "1003");
		// review() assumes the signed-in user has exactly one paid order, and that is the order
		// made above.
		PingJiaActivity review = review();
		assertEquals(order.id, review.getIntent().getStringExtra("oid"));
		// An empty content only brings up a toast. The later get(0) finds the second send's
		// review, which shows the empty send stored nothing.
		send(review, "");
		waitForToast("请输入评价内容");

		// These two clicks set the ratings stored as 4 under pingjia1 and 2 under pingjia3, so the
		// last digit of the id is the stored value.
		review.findViewById(R.id.img_1_4).performClick();
		review.findViewById(R.id.img_3_2).performClick();
		send(review, "讲得很实用");
		waitForToast("评价成功");
		// Once the review is stored, the screen finishes.
		assertTrue(review.isFinishing());
		Map<String, Object> stored = server().orders.reviews.get(0);
		assertEquals(order.id, stored.get("orderId"));
		assertEquals(user.userId, stored.get("userId"));
		assertEquals("讲得很实用", stored.get("content"));
		assertEquals("4", stored.get("pingjia1"));
		assertEquals("2", stored.get("pingjia3"));
	}

	@Test
	public void onlyTheUsersCompletedOrderCanBeReviewed() {
		Users.User user = signIn("13800000124", "123456");
		CartApi.Order unpaid = order(user, false, "2016-03-01 10:00:00", "1003");
		CartApi.Order others = order(server().users.create("13800000125", "123456", "别人"), true,
				"2016-03-01 10:00:00", "1004");
		// Each case pairs an order id with its expected toast. One is the signed-in user's unpaid
		// order; the other is another user's paid order, so both status and ownership are covered.
		String[][] cases = { { unpaid.id, "订单未完成，不能评价" }, { others.id, "订单不存在" } };
		for (String[] c : cases) {
			// The review screen is built straight from an intent carrying the oid extra, without
			// the order list, so any order id can be tried.
			PingJiaActivity review = Robolectric.buildActivity(PingJiaActivity.class,
					new Intent(context(), PingJiaActivity.class).putExtra("oid", c[0])).setup().get();
			send(review, "讲得很实用");
			waitForToast(c[1]);
			// A refused review leaves the screen open.
			assertTrue(!review.isFinishing());
		}
		// Neither refusal stored a review.
		assertTrue(server().orders.reviews.isEmpty());
	}
}

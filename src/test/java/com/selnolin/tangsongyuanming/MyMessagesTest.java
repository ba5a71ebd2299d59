/*
 * Tests the My messages screen. MyMessageActivity lists the signed-in user's messages newest
 * first, ten per page, after a header row. A pull up at the end appends the next page, and a pull
 * down at the top reloads page 1. Messages are added with server().users.notify. Each user already
 * has a greeting, "系统消息", as the oldest message. A tap opens MyMessageInfoActivity with the
 * message's title, full time and content.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import courseserver.Users;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyMessagesTest extends AppTestCase {

	@Test
	public void messagesPageByPullAndOpenOne() {
		Users.User user = signIn("13800000001", "123456");
		for (int i = 1; i <= 11; i++) {
			server().users.notify(user, "课程通知" + i, "第" + i + "条通知的内容");
		}
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		PullToRefreshListView frame = (PullToRefreshListView) activity.findViewById(R.id.lv_mess);
		final ListView list = frame.getRefreshableView();
		// page 1: the ten newest, after the header row
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		assertEquals("我的消息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("课程通知11", text(first, R.id.tv_from));
		// The row shows only the first ten characters of the creation time, the date part.
		// user.messages.get(0) is the newest message.
		assertEquals(user.messages.get(0).get("createTime").toString().substring(0, 10), text(first, R.id.tv_time));

		// pull up at the end: page 2 (the oldest, the greeting) is appended
		pullUp(list, frame);
		// Page 2 adds the last two messages, 课程通知1 and the greeting: 13 = header + 12. Position
		// 12, the very last, is the greeting.
		waitFor("page 2", () -> list.getAdapter().getCount() == 13);
		assertEquals("系统消息", text(list.getAdapter().getView(12, null, list), R.id.tv_from));

		// pull down at the top: page 1 again, with what came since
		server().users.notify(user, "订单通知", "您的订单已支付");
		// The new notice makes thirteen messages, but the refresh still shows one page of ten, now
		// headed by 订单通知.
		list.setSelection(0);
		idle();
		drag(frame, 10, 300);
		waitFor("page 1 again", () -> list.getAdapter().getCount() == 11
				&& "订单通知".equals(text(list.getAdapter().getView(1, null, list), R.id.tv_from)));

		// a row opens the message
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Position 2 is the second newest message, 课程通知11, which is user.messages.get(1).
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyMessageInfoActivity.class.getName(), intent.getComponent().getClassName());
		MyMessageInfoActivity info = Robolectric.buildActivity(MyMessageInfoActivity.class, intent).setup().get();
		assertEquals("课程通知11", ((TextView) info.findViewById(R.id.xiaoxi_title)).getText().toString());
		// The detail screen shows the full creation time, unlike the date-only text in the list
		// row.
		assertEquals(user.messages.get(1).get("createTime"), ((TextView) info.findViewById(R.id.xiaoxi_time)).getText().toString());
		assertEquals("第11条通知的内容", ((TextView) info.findViewById(R.id.xiaoxi_content)).getText().toString());
	}

	@Test
	public void aRefreshThatCannotReachTheServerLeavesAnEmptyListThatTheNextPullFills() {
		Users.User user = signIn("13800000001", "123456");
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		PullToRefreshListView frame = (PullToRefreshListView) activity.findViewById(R.id.lv_mess);
		final ListView list = frame.getRefreshableView();
		// A new user's only message is the greeting: header plus one row.
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		list.setSelection(0);
		idle();
		offline(() -> drag(frame, 10, 300));
		idle();
		// A refresh that cannot reach the server still clears the old rows. Only the header is
		// left, and the empty view tv_messnull shows.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_messnull).getVisibility());

		server().users.notify(user, "订单通知", "您的订单已支付");
		drag(frame, 10, 300);
		// The next pull reaches the server and shows the greeting and the new notice: 3 with the
		// header.
		waitFor("page 1 again", () -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void signedOutUserIsToldToSignIn() {
		MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		// Without a signed-in user, the screen asks the user to sign in and shows the empty view
		// instead of a list.
		waitForToast("请先登录");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_messnull).getVisibility());
	}
}

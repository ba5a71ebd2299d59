/*
 * Tests the feedback screen: FeedbackActivity loads four problem types from the server into
 * list_pro, the user ticks some of them, and the screen checks the text and phone number before
 * sending. A feedback the server accepts is stored in server().settings.feedback with the ticked
 * type ids joined by commas. A ListView only has child views for the rows on screen. The helpers
 * therefore scroll a position into view, idle the looper, and map the position to a child by
 * subtracting getFirstVisiblePosition.
 */
package com.selnolin.tangsongyuanming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import courseserver.CourseServer;
import courseserver.Users;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FeedbackTest extends AppTestCase {

	/** The feedback screen with its types loaded and shown. */
	private static FeedbackActivity open() {
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.list_pro);
		// getCount() == 4 means the types have arrived; getChildCount() > 0 means the list has
		// also been laid out, so rows can be found and clicked.
		waitFor("the feedback types", () -> list.getCount() == 4 && list.getChildCount() > 0);
		return activity;
	}

	private static ListView types(FeedbackActivity activity) {
		return (ListView) activity.findViewById(R.id.list_pro);
	}

	/** The row of a type, scrolled into view as the user does. */
	private static View row(FeedbackActivity activity, int position) {
		ListView list = types(activity);
		list.setSelection(position);
		idle();
		// Child indexes count from the first visible row, not from the adapter's start.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String title(FeedbackActivity activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.tv_pro)).getText().toString();
	}

	private static void tick(FeedbackActivity activity, int position) {
		row(activity, position).findViewById(R.id.cb_pro1).performClick();
		idle();
	}

	/** The ticks the rows show once the list is scrolled back to the top. */
	private static List<Boolean> ticksAtTop(FeedbackActivity activity) {
		ListView list = types(activity);
		// Only the rows laid out at the top are read, so the result has as many entries as fit on
		// the screen, not one per type.
		list.setSelection(0);
		idle();
		List<Boolean> ticks = new ArrayList<Boolean>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ticks.add(((CheckBox) list.getChildAt(i).findViewById(R.id.cb_pro1)).isChecked());
		}
		return ticks;
	}

	private static void send(FeedbackActivity activity, String content, String phone) {
		((EditText) activity.findViewById(R.id.ed_feedback)).setText(content);
		((EditText) activity.findViewById(R.id.ed_phone)).setText(phone);
		// Both fields are set before each click, so every send in the validation test replaces the
		// previous text and number.
		activity.findViewById(R.id.btn_sendfb).performClick();
	}

	private static String repeat(char c, int n) {
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}

	@Test
	public void feedbackIsSentWithTheTickedTypesAndTheFaqOpens() {
		Users.User user = signIn("13800002222", "secret2");
		FeedbackActivity activity = open();
		assertEquals("意见反馈", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("1、功能建议", title(activity, 0));
		assertEquals("4、其他问题", title(activity, 3));

		// Takes the first view in the window with id tv_pro; the FAQ screen that opens shows that
		// view leads to CommonProsActivity.
		activity.findViewById(R.id.tv_pro).performClick();
		assertEquals(CommonProsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		tick(activity, 1);
		tick(activity, 3);
		// After ticking positions 1 and 3 and scrolling back to the top, the first three rows read
		// false, true, false. The tick on row 1 survived the scroll, so the tick state does not
		// live only in recycled row views.
		assertEquals(Arrays.asList(false, true, false), ticksAtTop(activity));
		// The ticks go in the order 1, 3, 0, yet the stored types are "3,5,9". The ids come out in
		// list order (positions 0, 1, 3), not in the order they were ticked.
		tick(activity, 0);
		send(activity, "希望增加更多初中课程", "13800002222");
		waitForToast("谢谢您!\n您的意见是拼妈前进的动力~");
		// On success the screen finishes itself.
		assertTrue(activity.isFinishing());
		List<Map<String, Object>> stored = server().settings.feedback;
		assertEquals(1, stored.size());
		assertEquals(CourseServer.map("userId", user.userId, "types", "3,5,9", "content", "希望增加更多初中课程",
				"phone", "13800002222"), stored.get(0));
	}

	@Test
	public void theChecksStopABadSendAndTheServerRefusesAnUnknownType() {
		FeedbackActivity activity = open();
		send(activity, "内容", "13800002222");
		// With nothing ticked, the type check fails first, even though the content and phone are
		// valid.
		assertEquals("您还未选择问题类型！", ShadowToast.getTextOfLatestToast());

		tick(activity, 1);
		tick(activity, 3);
		// A second tap on position 3 clears its tick, so only position 1 (type 5) stays ticked for
		// the sends below.
		tick(activity, 3);
		send(activity, "", "13800002222");
		assertEquals("请输入要发送的内容", ShadowToast.getTextOfLatestToast());
		send(activity, repeat('长', 201), "13800002222");
		// The limit is 200 characters: 201 is refused, and the 200-character sends get past it to
		// the phone checks.
		assertEquals("字数超过限制", ShadowToast.getTextOfLatestToast());
		send(activity, repeat('长', 200), "");
		assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
		send(activity, repeat('长', 200), "1380000222");
		// "1380000222" has ten digits and is refused as a badly formed number.
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		assertTrue(server().settings.feedback.isEmpty());

		// the type ticked on the screen is gone from the server: it refuses and the screen stays
		server().seed.getAsJsonArray("feedbackTypes").remove(1);
		// Removing index 1 of feedbackTypes takes away type 5, the one still ticked. The landline
		// form "010-12345678" passes the phone check on the screen, so the refusal comes from the
		// server.
		send(activity, repeat('长', 200), "010-12345678");
		waitForToast("没有该问题类型：5");
		// After the server's refusal the screen stays open and nothing is stored.
		assertFalse(activity.isFinishing());
		assertTrue(server().settings.feedback.isEmpty());
	}
}

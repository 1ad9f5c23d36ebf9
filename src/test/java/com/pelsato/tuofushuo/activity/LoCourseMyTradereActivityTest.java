/*
 * Tests the trade-records screen against the test server. setUp gives the user "buyer" a known
 * history of twelve records: one recharge that already exists, ten one-yuan recharges paid with
 * the pay switch on, and one course purchase. The test then checks the first page, the next page
 * reached through the list footer, filtering by record type, the refund dialog and a filter change
 * made while an earlier load is still pending. The rows are read from the adapter that XListView
 * wraps in a HeaderViewListAdapter. awaitRows polls until that adapter has the expected row count,
 * and when given an old adapter, until a different instance has replaced it. tearDown resets both
 * the static pay switch and any AsyncTask executor override, so neither leaks into other tests.
 */
package com.pelsato.tuofushuo.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.TestSupport;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.myview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import static com.pelsato.tuofushuo.activity.LoCourseAccountsFundingActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoCourseMyTradereActivityTest {

	/**
	 * Assigned by the test once the activity is built; records, row and footer all read it, so it
	 * must be set before any of them is called.
	 */
	private XListView mList;

	@Before
	public void setUp() throws Exception {
		Application app = TestSupport.freshPhone();
		TestSupport.startServer();
		// The passport id is turned into a String because formorder and consume take it in that
		// form.
		String passport = TestSupport.logIn(app, "buyer", "123456").getPassportId() + "";
		// 开始时已有一笔充值1000;再充值10次每次1元,然后买一门课:共12条记录
		UserBusiness business = new UserBusiness(app);
		// With the switch on, each order placed and paid in the loop succeeds, adding ten recharge
		// records.
		PayTask.setPays(true);
		for (int i = 0; i < 10; i++) {
			new PayTask(null).pay(business.formorder(passport, "1").getSignstr());
		}
		PayTask.setPays(false);
		// The purchase must succeed (status 1) for the history to hold exactly twelve records.
		assertEquals(1, business.consume(passport, "441", "12345678", "13800000009").getStatus());
	}

	@After
	public void tearDown() {
		PayTask.setPays(false);
		ShadowPausedAsyncTask.reset();
	}

	@Test
	public void listsPagesAndFiltersTheRecords() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoCourseMyTradereActivity.class).putExtra("price", "800");
		LoCourseMyTradereActivity trade = Robolectric.buildActivity(LoCourseMyTradereActivity.class, intent).setup().get();
		mList = (XListView) trade.findViewById(R.id.lo_list_show);
		assertEquals("800", text(trade, R.id.price_tv));
		// The first page holds 10 of the 12 records, newest first: row 0 is the purchase at -300
		// and row 1 is a one-yuan recharge, which lists as +10.
		Adapter all = awaitRows(null, 10);
		assertEquals("购买课程:托福口语30天强化班(周一三五晚班)", row(0, R.id.lo_course_tra_title));
		assertEquals("-300满分币", row(0, R.id.lo_course_tra_number));
		assertEquals("+10满分币", row(1, R.id.lo_course_tra_number));
		// The time column begins with today's date because setUp created these records just before
		// the test ran.
		assertTrue(row(0, R.id.lo_course_tra_time).startsWith(new SimpleDateFormat("yyyy-MM-dd ").format(new Date())));

		// The footer click appends the next page. old is null here because the same adapter may
		// simply grow, so only the count of 12 is awaited.
		footer().performClick();
		awaitRows(null, 12);
		// The last row, index 11, is the oldest record, the initial 1000 recharge; once no more
		// pages remain, the footer is hidden.
		assertEquals("+1000满分币", row(11, R.id.lo_course_tra_number));
		assertEquals(View.GONE, footer().getVisibility());

		// Tapping the sort area opens the filter panel; picking bt3 closes the panel, relabels the
		// sort area and reloads.
		trade.findViewById(R.id.tra_sort_layout).performClick();
		assertEquals(View.VISIBLE, trade.findViewById(R.id.lo_lay_check).getVisibility());
		assertEquals("消费", text(trade, R.id.lo_tra_bt3));
		trade.findViewById(R.id.lo_tra_bt3).performClick();
		assertEquals(View.GONE, trade.findViewById(R.id.lo_lay_check).getVisibility());
		assertEquals("消费记录", text(trade, R.id.tra_sort_tv));
		// Passing all makes the wait require a new adapter instance, so the unfiltered adapter,
		// which is still in place, cannot satisfy a count of 1 by accident.
		Adapter buys = awaitRows(all, 1);
		assertEquals("-300满分币", row(0, R.id.lo_course_tra_number));

		trade.findViewById(R.id.lo_tra_bt4).performClick();
		// The bt4 filter matches none of the records: an empty new adapter and the no-records
		// toast.
		awaitRows(buys, 0);
		assertEquals("暂时还没有相关记录", ShadowToast.getTextOfLatestToast());

		// singup_bt opens the refund contact dialog, and its OK button dismisses it.
		trade.findViewById(R.id.singup_bt).performClick();
		Dialog refund = ShadowDialog.getLatestDialog();
		assertEquals("如需退款，请通过以下方式联系我们", ((TextView) refund.findViewById(R.id.refund_tv1)).getText().toString());
		refund.findViewById(R.id.button_ok).performClick();
		assertFalse(refund.isShowing());

		// 充值记录还没回来就改选消费记录:只列消费记录
		Adapter cancels = records();
		// Overriding the executor holds each queued AsyncTask in held instead of running it, so
		// both loads below are still pending when the second filter is chosen.
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				held.add(task);
			}
		});
		trade.findViewById(R.id.tra_sort_layout).performClick();
		trade.findViewById(R.id.lo_tra_bt1).performClick();
		trade.findViewById(R.id.tra_sort_layout).performClick();
		trade.findViewById(R.id.lo_tra_bt3).performClick();
		// The normal executor is restored before the held tasks run, so any task they queue runs
		// normally; running them in order lets the bt1 load finish first, and the list must still
		// show only the single purchase record that bt3 asked for.
		ShadowPausedAsyncTask.reset();
		for (Runnable task : held) {
			task.run();
		}
		awaitRows(cancels, 1);
		assertEquals("-300满分币", row(0, R.id.lo_course_tra_number));
	}

	/** 等列表换上新的一页(不同于 old 的适配器,或追加之后)有 count 条记录 */
	private Adapter awaitRows(final Adapter old, final int count) throws Exception {
		TestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return records() != null && records() != old && records().getCount() == count;
			}
		});
		return records();
	}

	/**
	 * Returns null before the first page has set an adapter; otherwise it unwraps the
	 * header/footer wrapper so that counts and positions cover records only.
	 */
	private ListAdapter records() {
		ListAdapter adapter = mList.getAdapter();
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	private String row(int i, int id) {
		return ((TextView) records().getView(i, null, mList).findViewById(id)).getText().toString();
	}

	/**
	 * The footer is the wrapper's last position; its first child is the view that takes the click
	 * and whose visibility the test checks.
	 */
	private View footer() {
		ListAdapter adapter = mList.getAdapter();
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, mList)).getChildAt(0);
	}
}

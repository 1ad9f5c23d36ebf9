/*
 * Lets the user pick one dated sub-course of a course passed in through the intent, shows the
 * account balances, and buys the sub-course either from the existing balance or after a recharge
 * payment. onCreate reads the course, initView fills up to six fixed slots and marks each as
 * bought, full or open, and GetAccountInfoTask loads the account into mCourseAccountsEntity and
 * shows how much must be paid. Clicking a slot stores that item's id in use_check_cid. The sign-up
 * button then runs GetConsumeTask directly when the balance covers the price, or runs
 * GetFormorderTask to create a recharge order whose signed string goes to pay(). pay() runs
 * PayTask on a worker thread and posts the result to mHandler, which on success raises the cached
 * balance and runs GetConsumeTask; a successful consume flags the purchase in SharedPreferences
 * and closes the screen.
 */
package com.pelsato.tuofushuo.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.CourseAccountsEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsItemEntity;
import com.pelsato.tuofushuo.entity.CourseFormorderEntity;
import com.pelsato.tuofushuo.entity.ResultStatus;
import com.pelsato.tuofushuo.util.AlertProgressDialog;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.pelsato.tuofushuo.util.StringUtil;
import com.pelsato.tuofushuo.zhifubao.PayResult;
import com.pelsato.tuofushuo.zhifubao.SignUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 我的课时 (购买页面)
 *
 */

public class LoCourseAccountsBuyActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Order and signing settings: PARTNER and SELLER are written into the string built by
	 * getOrderInfo, and RSA_PRIVATE is the key that sign() hands to SignUtils.
	 */
	public static final String PARTNER = "";
	public static final String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";
	/**
	 * Message.what codes handled by mHandler. SDK_PAY_FLAG carries the result string from the pay
	 * thread, and SDK_CHECK_FLAG carries an object that is only shown in a toast.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_PAY_FLAG = 1;
	public static final String SELLER = "";

	/**
	 * Purchase summary views. initView fills the name, fee, date range and user name once; the
	 * balance and amount-due views are filled later by GetAccountInfoTask and by the sign-up
	 * click.
	 */
	private TextView buy_name_tv;// 名称
	private TextView buy_balance_tv;// 费用
	private TextView buy_time_tv;// 日期
	private TextView buy_usename_tv;// 用户
	/**
	 * Both the QQ field and the phone field must be non-empty before any consume request or
	 * recharge order is sent. Their text is read at click time and again after a successful
	 * payment.
	 */
	private EditText buy_qq_et;
	private EditText buy_tel_et;
	/**
	 * Show the account's charge_remain and scholarship_remain strings exactly as
	 * GetAccountInfoTask receives them.
	 */
	private TextView buy_zhye_tv;
	private TextView buy_jxj_tv;
	/**
	 * buy_kcjg_tv shows the price with a leading minus. buy_zhifu_tv shows either the full price,
	 * when the balance covers it, or the shortfall (price minus balance) before rounding.
	 */
	private TextView buy_kcjg_tv;
	private TextView buy_zhifu_tv;

	private TextView textview_title;
	private ImageView go_back_common_btn;// 返回键
	// 日期按钮
	private RelativeLayout coures_time_layout1;// 子课程1
	private ImageView coures_statue_iv1;// 课程状态
	private TextView coures_statue_tv1;
	private TextView coures_time_tv1;
	private RelativeLayout coures_time_layout2;// 子课程2
	private ImageView coures_statue_iv2;
	private TextView coures_statue_tv2;
	private TextView coures_time_tv2;
	private RelativeLayout coures_time_layout3;
	private ImageView coures_statue_iv3;
	private TextView coures_statue_tv3;
	private TextView coures_time_tv3;
	private RelativeLayout coures_time_layout4;
	private ImageView coures_statue_iv4;
	private TextView coures_statue_tv4;
	private TextView coures_time_tv4;
	private RelativeLayout coures_time_layout5;
	private ImageView coures_statue_iv5;
	private TextView coures_statue_tv5;
	private TextView coures_time_tv5;
	private RelativeLayout coures_time_layout6;
	private ImageView coures_statue_iv6;
	private TextView coures_statue_tv6;
	private TextView coures_time_tv6;
	/**
	 * Sign-up button. Its click runs the balance check, the consume request or the recharge flow
	 * in onClick.
	 */
	private Button singup_bt;// 报名
	/**
	 * Amount of money to pay, in 元. It is the rounded recharge amount divided by 10, or "0元" when
	 * the balance already covers the price.
	 */
	private TextView fun_pay_tv;
	/**
	 * Set in initView: 0 when the item list is empty, otherwise the number of visible slots,
	 * capped at 6. The sign-up click treats 0 as "no sub-course yet".
	 */
	int flag_statue = 1;// 判断子课程个数 1 1个 2 两个 ...
	/**
	 * 0 until the user taps a slot, then the tapped slot number (1–6). The sign-up click refuses
	 * to buy while it is 0.
	 */
	int flag_check = 0;// 判断是否选中子课程
	/**
	 * Set to 1 as soon as any visible item is neither bought nor full, and never set back to 0. It
	 * only chooses which toast to show when no slot is selected.
	 */
	int flag_can_buy = 0;// 是否可以购买
	/**
	 * Id of the chosen item, sent as the second consume parameter. It keeps the initial "0" until
	 * a slot is tapped, and the later sign-up checks flag_check rather than this value.
	 */
	String use_check_cid = "0";

	/**
	 * Shortfall rounded up to a multiple of 10. For example, price 125 and balance 40 give 85,
	 * which rounds to 90; the order then asks for 90/10 = 9 元. After a successful payment this
	 * value is added to the cached balance.
	 */
	private int neepaymanfenbi = 0;// 需要充值的名份币

	/**
	 * mCourseFormorderEntity holds the last created recharge order. mCourseAccountsEntity stays
	 * null until GetAccountInfoTask succeeds, and the sign-up click does nothing while it is null.
	 * mCourseDetailsEntity comes from the intent.
	 */
	CourseFormorderEntity mCourseFormorderEntity = null;
	CourseAccountsEntity mCourseAccountsEntity = null;
	CourseDetailsEntity mCourseDetailsEntity=null;

	/**
	 * Order matters here: the course must be read before initView uses it, and the account task
	 * starts only after initView, so that the views its onPostExecute writes to already exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lo_course_accounts_buy);
		// The caller must put a serialized CourseDetailsEntity under the key
		// "mCourseDetailsEntity". initView dereferences it and its item list straight away.
		mCourseDetailsEntity= (CourseDetailsEntity) getIntent().getSerializableExtra("mCourseDetailsEntity");
		// Binds every view, lays out the sub-course slots from the item list, and fills the
		// purchase summary. All of this must happen before any click or task callback touches
		// these fields.
		initView();
		// 取用户课时信息
		new GetAccountInfoTask().execute(SharedPreferencesUtil.getInstance(
				LoCourseAccountsBuyActivity.this).getInt("passport_id", 0)
				+ "");
	}

	/**
	 * Runs once from onCreate. It reads only mCourseDetailsEntity and SharedPreferences and does
	 * no network work; it sets flag_statue and flag_can_buy for later use by onClick.
	 */
	private void initView() {
		go_back_common_btn = (ImageView) findViewById(R.id.goback);
		// Back arrow; onClick finishes the activity for this id.
		go_back_common_btn.setOnClickListener(this);
		// 找 日期按钮控件
		coures_time_layout1 = (RelativeLayout) findViewById(R.id.coures_time_layout1);
		coures_time_layout2 = (RelativeLayout) findViewById(R.id.coures_time_layout2);
		coures_time_layout3 = (RelativeLayout) findViewById(R.id.coures_time_layout3);
		coures_time_layout4 = (RelativeLayout) findViewById(R.id.coures_time_layout4);
		coures_time_layout5 = (RelativeLayout) findViewById(R.id.coures_time_layout5);
		coures_time_layout6 = (RelativeLayout) findViewById(R.id.coures_time_layout6);
		// 按钮监听
		coures_time_layout1.setOnClickListener(this);
		coures_time_layout2.setOnClickListener(this);
		coures_time_layout3.setOnClickListener(this);
		coures_time_layout4.setOnClickListener(this);
		coures_time_layout5.setOnClickListener(this);
		coures_time_layout6.setOnClickListener(this);

		// 课程状态
		coures_statue_iv1 = (ImageView) findViewById(R.id.coures_statue_iv1);
		coures_statue_iv2 = (ImageView) findViewById(R.id.coures_statue_iv2);
		coures_statue_iv3 = (ImageView) findViewById(R.id.coures_statue_iv3);
		coures_statue_iv4 = (ImageView) findViewById(R.id.coures_statue_iv4);
		coures_statue_iv5 = (ImageView) findViewById(R.id.coures_statue_iv5);
		coures_statue_iv6 = (ImageView) findViewById(R.id.coures_statue_iv6);
		// 课程状态
		coures_statue_tv1 = (TextView) findViewById(R.id.coures_statue_tv1);
		coures_statue_tv2 = (TextView) findViewById(R.id.coures_statue_tv2);
		coures_statue_tv3 = (TextView) findViewById(R.id.coures_statue_tv3);
		coures_statue_tv4 = (TextView) findViewById(R.id.coures_statue_tv4);
		coures_statue_tv5 = (TextView) findViewById(R.id.coures_statue_tv5);
		coures_statue_tv6 = (TextView) findViewById(R.id.coures_statue_tv6);
		// 日期
		coures_time_tv1 = (TextView) findViewById(R.id.coures_time_tv1);
		coures_time_tv2 = (TextView) findViewById(R.id.coures_time_tv2);
		coures_time_tv3 = (TextView) findViewById(R.id.coures_time_tv3);
		coures_time_tv4 = (TextView) findViewById(R.id.coures_time_tv4);
		coures_time_tv5 = (TextView) findViewById(R.id.coures_time_tv5);
		coures_time_tv6 = (TextView) findViewById(R.id.coures_time_tv6);

		// 设置子课程信息
		switch (mCourseDetailsEntity.getItemList().size()) {

		// No items: every slot is hidden and flag_statue becomes 0. The sign-up click then shows
		// the "no sub-course" toast instead of buying.
		case 0:// 0
			// 按钮
			coures_time_layout1.setVisibility(View.GONE);
			coures_time_layout2.setVisibility(View.GONE);
			coures_time_layout3.setVisibility(View.GONE);
			coures_time_layout4.setVisibility(View.GONE);
			coures_time_layout5.setVisibility(View.GONE);
			coures_time_layout6.setVisibility(View.GONE);
			// flag_statue 0 makes the sign-up branch in onClick take its toast path even when the
			// balance is short, so no recharge order is created.
			flag_statue = 0;
			break;

		// One item: only slot 1 is shown. Its date label and status come from item 0.
		case 1:// 1
			coures_time_layout1.setVisibility(View.VISIBLE);
			coures_time_layout2.setVisibility(View.GONE);
			coures_time_layout3.setVisibility(View.GONE);
			coures_time_layout4.setVisibility(View.GONE);
			coures_time_layout5.setVisibility(View.GONE);
			coures_time_layout6.setVisibility(View.GONE);
			flag_statue = 1;
			// If either timestamp string is empty the slot reads 待定. Otherwise both are parsed
			// with StringUtil.getLongFromString and formatted with DateUtils.getDateToStringYueRi,
			// then joined as "start-end".
			if ("".equals(mCourseDetailsEntity.getItemList().get(0).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(0).getTask_endtime())) {
				coures_time_tv1.setText("待定");
			} else {
				coures_time_tv1
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
												.getTask_endtime())));
			}
			// Status rule, repeated for every slot below. Access "1" means already bought: the
			// label shows 课程已购 and the slot cannot be tapped. Otherwise capacity decides whether
			// the slot stays selectable.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(0).getAccess())) {
				coures_statue_iv1.setVisibility(View.GONE);
				coures_statue_tv1.setVisibility(View.VISIBLE);
				coures_statue_tv1.setText("课程已购");
				coures_time_layout1.setClickable(false);
			} else {// 判断已购人数 是否等于可报名人数
				// A limit_count of 0 is treated as no cap, so the item is open. With a non-zero
				// limit the item is open only while limit_count > buyed_count; for example, limit
				// 20 with 19 bought is open, and limit 20 with 20 bought is full.
				if (mCourseDetailsEntity.getItemList().get(0).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(0)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(0).getBuyed_count()) {
						// Open item: both the check icon and the status label are hidden until the
						// user taps the slot. flag_can_buy is raised just below.
						coures_statue_iv1.setVisibility(View.GONE);
						coures_statue_tv1.setVisibility(View.GONE);
						// 标识可以报名
						flag_can_buy = 1;
					} else {
						// Full item: the label shows 课程已满 and the slot is made unclickable, so
						// onClick can never select it.
						coures_statue_tv1.setText("课程已满");
						coures_statue_tv1.setVisibility(View.VISIBLE);
						coures_statue_iv1.setVisibility(View.GONE);
						coures_time_layout1.setClickable(false);
					}
				} else {
					// No cap, so the item is open, exactly like the under-limit branch.
					coures_statue_iv1.setVisibility(View.GONE);
					coures_statue_tv1.setVisibility(View.GONE);
					// 标识可以报名
					flag_can_buy = 1;
				}
			}

			// End of the single-item layout; slots 2–6 stay GONE and are never filled.
			break;
		// Two items: slots 1 and 2 are shown and filled from items 0 and 1, each with the same
		// date and status rules as slot 1.
		case 2:// 2
			coures_time_layout1.setVisibility(View.VISIBLE);
			coures_time_layout2.setVisibility(View.VISIBLE);
			coures_time_layout3.setVisibility(View.GONE);
			coures_time_layout4.setVisibility(View.GONE);
			coures_time_layout5.setVisibility(View.GONE);
			coures_time_layout6.setVisibility(View.GONE);
			flag_statue = 2;
			// Date label for slot 1 from item 0. When the tested start string is empty it reads
			// 待定; otherwise it shows the formatted start-end range.
			if ("".equals(mCourseDetailsEntity.getItemList().get(0)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(0)
							.getTask_starttime())) {
				coures_time_tv1.setText("待定");
			} else {
				coures_time_tv1
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
												.getTask_endtime())));
			}

			// Slot 2 date label: 待定 when item 1's start or end string is empty, otherwise the
			// formatted range.
			if ("".equals(mCourseDetailsEntity.getItemList().get(1).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(1)
							.getTask_endtime())) {
				coures_time_tv2.setText("待定");
			} else {
				coures_time_tv2
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
												.getTask_endtime())));
			}

			// Slot 1 status from item 0: bought, full or open, as in the single-item case.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(0).getAccess())) {
				coures_statue_iv1.setVisibility(View.GONE);
				coures_statue_tv1.setVisibility(View.VISIBLE);
				coures_statue_tv1.setText("课程已购");
				coures_time_layout1.setClickable(false);
			} else {// 判断已购人数 是否等于可报名人数
				if (mCourseDetailsEntity.getItemList().get(0).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(0)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(0).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv1.setVisibility(View.GONE);
						coures_statue_tv1.setVisibility(View.GONE);
					} else {
						coures_statue_tv1.setText("课程已满");
						coures_statue_tv1.setVisibility(View.VISIBLE);
						coures_statue_iv1.setVisibility(View.GONE);
						coures_time_layout1.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv1.setVisibility(View.GONE);
					coures_statue_tv1.setVisibility(View.GONE);
				}
			}

			// Slot 2 status from item 1. Any open slot sets flag_can_buy, so one open slot is
			// enough for the "choose a time" prompt.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(1).getAccess())) {
				coures_statue_iv2.setVisibility(View.GONE);
				coures_statue_tv2.setVisibility(View.VISIBLE);
				coures_statue_tv2.setText("课程已购");
				coures_time_layout2.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(1).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(1)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(1).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv2.setVisibility(View.GONE);
						coures_statue_tv2.setVisibility(View.GONE);
					} else {
						coures_statue_tv2.setText("课程已满");
						coures_statue_tv2.setVisibility(View.VISIBLE);
						coures_statue_iv2.setVisibility(View.GONE);
						coures_time_layout2.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv2.setVisibility(View.GONE);
					coures_statue_tv2.setVisibility(View.GONE);
				}
			}

			// End of the two-item layout.
			break;
		// Three items: slots 1–3 are shown. The date labels come first, then the status of each
		// slot, all indexed by slot number minus one.
		case 3:// 3
			coures_time_layout1.setVisibility(View.VISIBLE);
			coures_time_layout2.setVisibility(View.VISIBLE);
			coures_time_layout3.setVisibility(View.VISIBLE);
			coures_time_layout4.setVisibility(View.GONE);
			coures_time_layout5.setVisibility(View.GONE);
			coures_time_layout6.setVisibility(View.GONE);
			flag_statue = 3;
			// Slot 1 date label from item 0, or 待定 when a time string is empty.
			if ("".equals(mCourseDetailsEntity.getItemList().get(0).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(0)
							.getTask_endtime())) {
				coures_time_tv1.setText("待定");
			} else {
				coures_time_tv1
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(1)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(1)
							.getTask_starttime())) {
				coures_time_tv2.setText("待定");
			} else {
				coures_time_tv2
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
												.getTask_endtime())));
			}
			// Slot 3 date label from item 2. The same 待定 fallback applies when the tested start
			// string is empty.
			if ("".equals(mCourseDetailsEntity.getItemList().get(2)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(2)
							.getTask_starttime())) {
				coures_time_tv3.setText("待定");
			} else {
				coures_time_tv3
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
												.getTask_endtime())));
			}
			// Status checks for the three slots follow in index order. Each independently sets its
			// own label, visibility and clickability.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(0).getAccess())) {
				coures_statue_iv1.setVisibility(View.GONE);
				coures_statue_tv1.setVisibility(View.VISIBLE);
				coures_statue_tv1.setText("课程已购");
				coures_time_layout1.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(0).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(0)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(0).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv1.setVisibility(View.GONE);
						coures_statue_tv1.setVisibility(View.GONE);
					} else {
						coures_statue_tv1.setText("课程已满");
						coures_statue_tv1.setVisibility(View.VISIBLE);
						coures_statue_iv1.setVisibility(View.GONE);
						coures_time_layout1.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv1.setVisibility(View.GONE);
					coures_statue_tv1.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(1).getAccess())) {
				coures_statue_iv2.setVisibility(View.GONE);
				coures_statue_tv2.setVisibility(View.VISIBLE);
				coures_statue_tv2.setText("课程已购");
				coures_time_layout2.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(1).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(1)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(1).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv2.setVisibility(View.GONE);
						coures_statue_tv2.setVisibility(View.GONE);
					} else {
						coures_statue_tv2.setText("课程已满");
						coures_statue_tv2.setVisibility(View.VISIBLE);
						coures_statue_iv2.setVisibility(View.GONE);
						coures_time_layout2.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv2.setVisibility(View.GONE);
					coures_statue_tv2.setVisibility(View.GONE);
				}
			}
			// Slot 3 status from item 2, using the same bought, full and open rules.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(2).getAccess())) {
				coures_statue_iv3.setVisibility(View.GONE);
				coures_statue_tv3.setVisibility(View.VISIBLE);
				coures_statue_tv3.setText("课程已购");
				coures_time_layout3.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(2).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(2)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(2).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv3.setVisibility(View.GONE);
						coures_statue_tv3.setVisibility(View.GONE);
					} else {
						coures_statue_tv3.setText("课程已满");
						coures_statue_tv3.setVisibility(View.VISIBLE);
						coures_statue_iv3.setVisibility(View.GONE);
						coures_time_layout3.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv3.setVisibility(View.GONE);
					coures_statue_tv3.setVisibility(View.GONE);
				}
			}
			break;

		// Four items: slots 1–4 are shown and slots 5–6 hidden, then each visible slot gets its
		// date range and status from the matching item.
		case 4:// 4
			coures_time_layout1.setVisibility(View.VISIBLE);
			coures_time_layout2.setVisibility(View.VISIBLE);
			coures_time_layout3.setVisibility(View.VISIBLE);
			coures_time_layout4.setVisibility(View.VISIBLE);
			coures_time_layout5.setVisibility(View.GONE);
			coures_time_layout6.setVisibility(View.GONE);
			flag_statue = 4;
			if ("".equals(mCourseDetailsEntity.getItemList().get(0).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(0)
							.getTask_endtime())) {
				coures_time_tv1.setText("待定");
			} else {
				coures_time_tv1
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(1)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(1)
							.getTask_starttime())) {
				coures_time_tv2.setText("待定");
			} else {
				coures_time_tv2
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(2)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(2)
							.getTask_starttime())) {
				coures_time_tv3.setText("待定");
			} else {
				coures_time_tv3
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(3)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(3)
							.getTask_starttime())) {
				coures_time_tv4.setText("待定");
			} else {
				coures_time_tv4
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(3)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(3)
												.getTask_endtime())));
			}
			// Status for slot 1 from item 0. Bought or full slots are made unclickable so that
			// tapping them cannot change use_check_cid.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(0).getAccess())) {
				coures_statue_iv1.setVisibility(View.GONE);
				coures_statue_tv1.setVisibility(View.VISIBLE);
				coures_statue_tv1.setText("课程已购");
				coures_time_layout1.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(0).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(0)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(0).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv1.setVisibility(View.GONE);
						coures_statue_tv1.setVisibility(View.GONE);
					} else {
						coures_statue_tv1.setText("课程已满");
						coures_statue_tv1.setVisibility(View.VISIBLE);
						coures_statue_iv1.setVisibility(View.GONE);
						coures_time_layout1.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv1.setVisibility(View.GONE);
					coures_statue_tv1.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(1).getAccess())) {
				coures_statue_iv2.setVisibility(View.GONE);
				coures_statue_tv2.setVisibility(View.VISIBLE);
				coures_statue_tv2.setText("课程已购");
				coures_time_layout2.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(1).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(1)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(1).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv2.setVisibility(View.GONE);
						coures_statue_tv2.setVisibility(View.GONE);
					} else {
						coures_statue_tv2.setText("课程已满");
						coures_statue_tv2.setVisibility(View.VISIBLE);
						coures_statue_iv2.setVisibility(View.GONE);
						coures_time_layout2.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv2.setVisibility(View.GONE);
					coures_statue_tv2.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(2).getAccess())) {
				coures_statue_iv3.setVisibility(View.GONE);
				coures_statue_tv3.setVisibility(View.VISIBLE);
				coures_statue_tv3.setText("课程已购");
				coures_time_layout3.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(2).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(2)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(2).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv3.setVisibility(View.GONE);
						coures_statue_tv3.setVisibility(View.GONE);
					} else {
						coures_statue_tv3.setText("课程已满");
						coures_statue_tv3.setVisibility(View.VISIBLE);
						coures_statue_iv3.setVisibility(View.GONE);
						coures_time_layout3.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv3.setVisibility(View.GONE);
					coures_statue_tv3.setVisibility(View.GONE);
				}
			}
			// Slot 4 status from item 3, same rules.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(3).getAccess())) {
				coures_statue_iv4.setVisibility(View.GONE);
				coures_statue_tv4.setVisibility(View.VISIBLE);
				coures_statue_tv4.setText("课程已购");
				coures_time_layout4.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(3).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(3)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(3).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv4.setVisibility(View.GONE);
						coures_statue_tv4.setVisibility(View.GONE);
					} else {
						coures_statue_tv4.setText("课程已满");
						coures_statue_tv4.setVisibility(View.VISIBLE);
						coures_statue_iv4.setVisibility(View.GONE);
						coures_time_layout4.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv4.setVisibility(View.GONE);
					coures_statue_tv4.setVisibility(View.GONE);
				}
			}
			break;

		// Five items: slots 1–5 are shown and slot 6 is hidden.
		case 5:// 5
			coures_time_layout1.setVisibility(View.VISIBLE);
			coures_time_layout2.setVisibility(View.VISIBLE);
			coures_time_layout3.setVisibility(View.VISIBLE);
			coures_time_layout4.setVisibility(View.VISIBLE);
			coures_time_layout5.setVisibility(View.VISIBLE);
			coures_time_layout6.setVisibility(View.GONE);
			flag_statue = 5;
			if ("".equals(mCourseDetailsEntity.getItemList().get(0).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(0)
							.getTask_endtime())) {
				coures_time_tv1.setText("待定");
			} else {
				coures_time_tv1
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(1)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(1)
							.getTask_starttime())) {
				coures_time_tv2.setText("待定");
			} else {
				coures_time_tv2
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(2)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(2)
							.getTask_starttime())) {
				coures_time_tv3.setText("待定");
			} else {
				coures_time_tv3
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(3)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(3)
							.getTask_starttime())) {
				coures_time_tv4.setText("待定");
			} else {
				coures_time_tv4
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(3)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(3)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(4)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(4)
							.getTask_starttime())) {
				coures_time_tv5.setText("待定");
			} else {
				coures_time_tv5
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(4)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(4)
												.getTask_endtime())));
			}
			// Status checks for the five slots, each reading only its own item's access,
			// limit_count and buyed_count.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(0).getAccess())) {
				coures_statue_iv1.setVisibility(View.GONE);
				coures_statue_tv1.setVisibility(View.VISIBLE);
				coures_statue_tv1.setText("课程已购");
				coures_time_layout1.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(0).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(0)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(0).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv1.setVisibility(View.GONE);
						coures_statue_tv1.setVisibility(View.GONE);
					} else {
						coures_statue_tv1.setText("课程已满");
						coures_statue_tv1.setVisibility(View.VISIBLE);
						coures_statue_iv1.setVisibility(View.GONE);
						coures_time_layout1.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv1.setVisibility(View.GONE);
					coures_statue_tv1.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(1).getAccess())) {
				coures_statue_iv2.setVisibility(View.GONE);
				coures_statue_tv2.setVisibility(View.VISIBLE);
				coures_statue_tv2.setText("课程已购");
				coures_time_layout2.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(1).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(1)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(1).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv2.setVisibility(View.GONE);
						coures_statue_tv2.setVisibility(View.GONE);
					} else {
						coures_statue_tv2.setText("课程已满");
						coures_statue_tv2.setVisibility(View.VISIBLE);
						coures_statue_iv2.setVisibility(View.GONE);
						coures_time_layout2.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv2.setVisibility(View.GONE);
					coures_statue_tv2.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(2).getAccess())) {
				coures_statue_iv3.setVisibility(View.GONE);
				coures_statue_tv3.setVisibility(View.VISIBLE);
				coures_statue_tv3.setText("课程已购");
				coures_time_layout3.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(2).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(2)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(2).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv3.setVisibility(View.GONE);
						coures_statue_tv3.setVisibility(View.GONE);
					} else {
						coures_statue_tv3.setText("课程已满");
						coures_statue_tv3.setVisibility(View.VISIBLE);
						coures_statue_iv3.setVisibility(View.GONE);
						coures_time_layout3.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv3.setVisibility(View.GONE);
					coures_statue_tv3.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(3).getAccess())) {
				coures_statue_iv4.setVisibility(View.GONE);
				coures_statue_tv4.setVisibility(View.VISIBLE);
				coures_statue_tv4.setText("课程已购");
				coures_time_layout4.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(3).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(3)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(3).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv4.setVisibility(View.GONE);
						coures_statue_tv4.setVisibility(View.GONE);
					} else {
						coures_statue_tv4.setText("课程已满");
						coures_statue_tv4.setVisibility(View.VISIBLE);
						coures_statue_iv4.setVisibility(View.GONE);
						coures_time_layout4.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv4.setVisibility(View.GONE);
					coures_statue_tv4.setVisibility(View.GONE);
				}
			}
			// Slot 5 status from item 4, same rules.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(4).getAccess())) {
				coures_statue_iv5.setVisibility(View.GONE);
				coures_statue_tv5.setVisibility(View.VISIBLE);
				coures_statue_tv5.setText("课程已购");
				coures_time_layout5.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(4).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(4)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(4).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv5.setVisibility(View.GONE);
						coures_statue_tv5.setVisibility(View.GONE);
					} else {
						coures_statue_tv5.setText("课程已满");
						coures_statue_tv5.setVisibility(View.VISIBLE);
						coures_statue_iv5.setVisibility(View.GONE);
						coures_time_layout5.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv5.setVisibility(View.GONE);
					coures_statue_tv5.setVisibility(View.GONE);
				}
			}
			break;
		// Six items: every slot is shown and filled from items 0–5.
		case 6:// 6
			coures_time_layout1.setVisibility(View.VISIBLE);
			coures_time_layout2.setVisibility(View.VISIBLE);
			coures_time_layout3.setVisibility(View.VISIBLE);
			coures_time_layout4.setVisibility(View.VISIBLE);
			coures_time_layout5.setVisibility(View.VISIBLE);
			coures_time_layout6.setVisibility(View.VISIBLE);
			flag_statue = 6;
			if ("".equals(mCourseDetailsEntity.getItemList().get(0).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(0)
							.getTask_endtime())) {
				coures_time_tv1.setText("待定");
			} else {
				coures_time_tv1
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(1)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(1)
							.getTask_starttime())) {
				coures_time_tv2.setText("待定");
			} else {
				coures_time_tv2
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(2)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(2)
							.getTask_starttime())) {
				coures_time_tv3.setText("待定");
			} else {
				coures_time_tv3
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(3)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(3)
							.getTask_starttime())) {
				coures_time_tv4.setText("待定");
			} else {
				coures_time_tv4
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(3)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(3)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(4)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(4)
							.getTask_starttime())) {
				coures_time_tv5.setText("待定");
			} else {
				coures_time_tv5
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(4)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(4)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(5)
					.getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(5)
							.getTask_starttime())) {
				coures_time_tv6.setText("待定");
			} else {
				coures_time_tv6
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(5)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(5)
												.getTask_endtime())));
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(0).getAccess())) {
				coures_statue_iv1.setVisibility(View.GONE);
				coures_statue_tv1.setVisibility(View.VISIBLE);
				coures_statue_tv1.setText("课程已购");
				coures_time_layout1.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(0).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(0)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(0).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv1.setVisibility(View.GONE);
						coures_statue_tv1.setVisibility(View.GONE);
					} else {
						coures_statue_tv1.setText("课程已满");
						coures_statue_tv1.setVisibility(View.VISIBLE);
						coures_statue_iv1.setVisibility(View.GONE);
						coures_time_layout1.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv1.setVisibility(View.GONE);
					coures_statue_tv1.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(1).getAccess())) {
				coures_statue_iv2.setVisibility(View.GONE);
				coures_statue_tv2.setVisibility(View.VISIBLE);
				coures_statue_tv2.setText("课程已购");
				coures_time_layout2.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(1).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(1)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(1).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv2.setVisibility(View.GONE);
						coures_statue_tv2.setVisibility(View.GONE);
					} else {
						coures_statue_tv2.setText("课程已满");
						coures_statue_tv2.setVisibility(View.VISIBLE);
						coures_statue_iv2.setVisibility(View.GONE);
						coures_time_layout2.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv2.setVisibility(View.GONE);
					coures_statue_tv2.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(2).getAccess())) {
				coures_statue_iv3.setVisibility(View.GONE);
				coures_statue_tv3.setVisibility(View.VISIBLE);
				coures_statue_tv3.setText("课程已购");
				coures_time_layout3.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(2).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(2)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(2).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv3.setVisibility(View.GONE);
						coures_statue_tv3.setVisibility(View.GONE);
					} else {
						coures_statue_tv3.setText("课程已满");
						coures_statue_tv3.setVisibility(View.VISIBLE);
						coures_statue_iv3.setVisibility(View.GONE);
						coures_time_layout3.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv3.setVisibility(View.GONE);
					coures_statue_tv3.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(3).getAccess())) {
				coures_statue_iv4.setVisibility(View.GONE);
				coures_statue_tv4.setVisibility(View.VISIBLE);
				coures_statue_tv4.setText("课程已购");
				coures_time_layout4.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(3).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(3)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(3).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv4.setVisibility(View.GONE);
						coures_statue_tv4.setVisibility(View.GONE);
					} else {
						coures_statue_tv4.setText("课程已满");
						coures_statue_tv4.setVisibility(View.VISIBLE);
						coures_statue_iv4.setVisibility(View.GONE);
						coures_time_layout4.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv4.setVisibility(View.GONE);
					coures_statue_tv4.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(4).getAccess())) {
				coures_statue_iv5.setVisibility(View.GONE);
				coures_statue_tv5.setVisibility(View.VISIBLE);
				coures_statue_tv5.setText("课程已购");
				coures_time_layout5.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(4).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(4)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(4).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv5.setVisibility(View.GONE);
						coures_statue_tv5.setVisibility(View.GONE);
					} else {
						coures_statue_tv5.setText("课程已满");
						coures_statue_tv5.setVisibility(View.VISIBLE);
						coures_statue_iv5.setVisibility(View.GONE);
						coures_time_layout5.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv5.setVisibility(View.GONE);
					coures_statue_tv5.setVisibility(View.GONE);
				}
			}
			// Slot 6 status from item 5. This is the last slot any list can reach.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(5).getAccess())) {
				coures_statue_iv6.setVisibility(View.GONE);
				coures_statue_tv6.setVisibility(View.VISIBLE);
				coures_statue_tv6.setText("课程已购");
				coures_time_layout6.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(5).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(5)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(5).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv6.setVisibility(View.GONE);
						coures_statue_tv6.setVisibility(View.GONE);
					} else {
						coures_statue_tv6.setText("课程已满");
						coures_statue_tv6.setVisibility(View.VISIBLE);
						coures_statue_iv6.setVisibility(View.GONE);
						coures_time_layout6.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv6.setVisibility(View.GONE);
					coures_statue_tv6.setVisibility(View.GONE);
				}
			}
			break;

		// More than six items: items at index 6 and above have no slot, so they can never be
		// selected or bought from this screen. flag_statue is capped at 6.
		default:
			// 超过6个时只显示前6个
			coures_time_layout1.setVisibility(View.VISIBLE);
			coures_time_layout2.setVisibility(View.VISIBLE);
			coures_time_layout3.setVisibility(View.VISIBLE);
			coures_time_layout4.setVisibility(View.VISIBLE);
			coures_time_layout5.setVisibility(View.VISIBLE);
			coures_time_layout6.setVisibility(View.VISIBLE);
			flag_statue = 6;
			// Same date rule as the other branches: 待定 when item 0's start or end is empty,
			// otherwise the formatted range.
			if ("".equals(mCourseDetailsEntity.getItemList().get(0).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(0)
							.getTask_endtime())) {
				coures_time_tv1.setText("待定");
			} else {
				coures_time_tv1
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(0)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(1).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(1)
							.getTask_endtime())) {
				coures_time_tv2.setText("待定");
			} else {
				coures_time_tv2
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(1)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(2).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(2)
							.getTask_endtime())) {
				coures_time_tv3.setText("待定");
			} else {
				coures_time_tv3
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(2)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(3).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(3)
							.getTask_endtime())) {
				coures_time_tv4.setText("待定");
			} else {
				coures_time_tv4
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(3)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(3)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(4).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(4)
							.getTask_endtime())) {
				coures_time_tv5.setText("待定");
			} else {
				coures_time_tv5
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(4)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(4)
												.getTask_endtime())));
			}
			if ("".equals(mCourseDetailsEntity.getItemList().get(5).getTask_starttime())
					|| "".equals(mCourseDetailsEntity.getItemList().get(5)
							.getTask_endtime())) {
				coures_time_tv6.setText("待定");
			} else {
				coures_time_tv6
						.setText(DateUtils.getDateToStringYueRi(StringUtil
								.getLongFromString(mCourseDetailsEntity.getItemList().get(5)
										.getTask_starttime())) + "-" + DateUtils
								.getDateToStringYueRi(StringUtil
										.getLongFromString(mCourseDetailsEntity.getItemList().get(5)
												.getTask_endtime())));
			}
			// Status for the first six items only, with the same bought, full and open handling as
			// the sized cases.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(0).getAccess())) {
				coures_statue_iv1.setVisibility(View.GONE);
				coures_statue_tv1.setVisibility(View.VISIBLE);
				coures_statue_tv1.setText("课程已购");
				coures_time_layout1.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(0).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(0)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(0).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv1.setVisibility(View.GONE);
						coures_statue_tv1.setVisibility(View.GONE);
					} else {
						coures_statue_tv1.setText("课程已满");
						coures_statue_tv1.setVisibility(View.VISIBLE);
						coures_statue_iv1.setVisibility(View.GONE);
						coures_time_layout1.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv1.setVisibility(View.GONE);
					coures_statue_tv1.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(1).getAccess())) {
				coures_statue_iv2.setVisibility(View.GONE);
				coures_statue_tv2.setVisibility(View.VISIBLE);
				coures_statue_tv2.setText("课程已购");
				coures_time_layout2.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(1).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(1)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(1).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv2.setVisibility(View.GONE);
						coures_statue_tv2.setVisibility(View.GONE);
					} else {
						coures_statue_tv2.setText("课程已满");
						coures_statue_tv2.setVisibility(View.VISIBLE);
						coures_statue_iv2.setVisibility(View.GONE);
						coures_time_layout2.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv2.setVisibility(View.GONE);
					coures_statue_tv2.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(2).getAccess())) {
				coures_statue_iv3.setVisibility(View.GONE);
				coures_statue_tv3.setVisibility(View.VISIBLE);
				coures_statue_tv3.setText("课程已购");
				coures_time_layout3.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(2).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(2)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(2).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv3.setVisibility(View.GONE);
						coures_statue_tv3.setVisibility(View.GONE);
					} else {
						coures_statue_tv3.setText("课程已满");
						coures_statue_tv3.setVisibility(View.VISIBLE);
						coures_statue_iv3.setVisibility(View.GONE);
						coures_time_layout3.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv3.setVisibility(View.GONE);
					coures_statue_tv3.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(3).getAccess())) {
				coures_statue_iv4.setVisibility(View.GONE);
				coures_statue_tv4.setVisibility(View.VISIBLE);
				coures_statue_tv4.setText("课程已购");
				coures_time_layout4.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(3).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(3)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(3).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv4.setVisibility(View.GONE);
						coures_statue_tv4.setVisibility(View.GONE);
					} else {
						coures_statue_tv4.setText("课程已满");
						coures_statue_tv4.setVisibility(View.VISIBLE);
						coures_statue_iv4.setVisibility(View.GONE);
						coures_time_layout4.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv4.setVisibility(View.GONE);
					coures_statue_tv4.setVisibility(View.GONE);
				}
			}
			if ("1".equals(mCourseDetailsEntity.getItemList().get(4).getAccess())) {
				coures_statue_iv5.setVisibility(View.GONE);
				coures_statue_tv5.setVisibility(View.VISIBLE);
				coures_statue_tv5.setText("课程已购");
				coures_time_layout5.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(4).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(4)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(4).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv5.setVisibility(View.GONE);
						coures_statue_tv5.setVisibility(View.GONE);
					} else {
						coures_statue_tv5.setText("课程已满");
						coures_statue_tv5.setVisibility(View.VISIBLE);
						coures_statue_iv5.setVisibility(View.GONE);
						coures_time_layout5.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv5.setVisibility(View.GONE);
					coures_statue_tv5.setVisibility(View.GONE);
				}
			}
			// Slot 6 status from item 5, same rules.
			if ("1".equals(mCourseDetailsEntity.getItemList().get(5).getAccess())) {
				coures_statue_iv6.setVisibility(View.GONE);
				coures_statue_tv6.setVisibility(View.VISIBLE);
				coures_statue_tv6.setText("课程已购");
				coures_time_layout6.setClickable(false);
			} else {
				if (mCourseDetailsEntity.getItemList().get(5).getLimit_count() != 0) {
					if (mCourseDetailsEntity.getItemList().get(5)
							.getLimit_count() > mCourseDetailsEntity
							.getItemList().get(5).getBuyed_count()) {
						// 标识可以报名
						flag_can_buy = 1;
						coures_statue_iv6.setVisibility(View.GONE);
						coures_statue_tv6.setVisibility(View.GONE);
					} else {
						coures_statue_tv6.setText("课程已满");
						coures_statue_tv6.setVisibility(View.VISIBLE);
						coures_statue_iv6.setVisibility(View.GONE);
						coures_time_layout6.setClickable(false);
					}
				} else {
					// 标识可以报名
					flag_can_buy = 1;
					coures_statue_iv6.setVisibility(View.GONE);
					coures_statue_tv6.setVisibility(View.GONE);
				}
			}
			break;
		}

		// 购买信息 控件
		textview_title = (TextView) findViewById(R.id.top_title2);
		// Summary views are looked up after the switch because the switch touches only slot views;
		// everything from here on is independent of the item count.
		buy_name_tv = (TextView) findViewById(R.id.buy_name_tv);
		buy_balance_tv = (TextView) findViewById(R.id.buy_balance_tv);
		buy_time_tv = (TextView) findViewById(R.id.buy_time_tv);
		buy_usename_tv = (TextView) findViewById(R.id.buy_usename_tv);
		buy_qq_et = (EditText) findViewById(R.id.buy_qq_et);
		buy_tel_et = (EditText) findViewById(R.id.buy_tel_et);
		buy_zhye_tv = (TextView) findViewById(R.id.buy_zhye_tv);
		buy_jxj_tv = (TextView) findViewById(R.id.buy_jxj_tv);
		buy_kcjg_tv = (TextView) findViewById(R.id.buy_kcjg_tv);
		buy_zhifu_tv = (TextView) findViewById(R.id.buy_zhifu_tv);
		fun_pay_tv = (TextView) findViewById(R.id.fun_pay_tv);// 需要支付的金额
		// Fixed screen title shown in the shared header.
		textview_title.setText("购买课程");
		singup_bt = (Button) findViewById(R.id.singup_bt);
		singup_bt.setOnClickListener(this);
		// 课程名称,
		buy_name_tv.setText(mCourseDetailsEntity.getName());
		// The course price as a plain number. The same getPrice() value is compared against the
		// balance in onClick and in GetAccountInfoTask.
		buy_balance_tv.setText(mCourseDetailsEntity.getPrice() + "");
		// Shown as a deduction; for example, a price of 150 displays as "-150".
		buy_kcjg_tv.setText("-" + mCourseDetailsEntity.getPrice());
		// Course-level date range, taken from the course's own start and end times rather than
		// from any sub-course item.
		buy_time_tv.setText(DateUtils.getDateToStringYueRi(StringUtil
				.getLongFromString(mCourseDetailsEntity.getStarttime()))
				+ "-"
				+ DateUtils.getDateToStringYueRi(StringUtil
				.getLongFromString(mCourseDetailsEntity.getEndtime())));
		// Shows the stored "uname" preference, or an empty string when it is not set.
		buy_usename_tv.setText(SharedPreferencesUtil.getInstance(
				LoCourseAccountsBuyActivity.this).getString("uname", ""));

	}

	/**
	 * Handles the back arrow, slot selection and the sign-up button. Slot taps change only the
	 * selection state; the sign-up button decides between consuming, recharging or showing a
	 * prompt.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the screen without buying.
		case R.id.goback:
			this.finish();
			break;
		// 子课程 日期 按钮
		case R.id.coures_time_layout1:// 子课程1
			// Selecting slot 1 records both the slot number and item 0's id. Bought or full slots
			// were made unclickable in initView, so only open slots reach these cases.
			flag_check = 1;
			// This id is what GetConsumeTask sends, both on a direct purchase and after a
			// successful recharge payment.
			use_check_cid = mCourseDetailsEntity.getItemList().get(0)
					.getId();
			// Only the tapped slot shows its check icon; the other five are hidden, so at most one
			// slot appears selected.
			coures_statue_iv1.setVisibility(View.VISIBLE);
			coures_statue_iv2.setVisibility(View.GONE);
			coures_statue_iv3.setVisibility(View.GONE);
			coures_statue_iv4.setVisibility(View.GONE);
			coures_statue_iv5.setVisibility(View.GONE);
			coures_statue_iv6.setVisibility(View.GONE);
			break;
		// Slot 2 selects item 1, with the same icon handling as slot 1.
		case R.id.coures_time_layout2:// 子课程2
			flag_check = 2;
			use_check_cid = mCourseDetailsEntity.getItemList().get(1)
					.getId();
			coures_statue_iv2.setVisibility(View.VISIBLE);
			coures_statue_iv1.setVisibility(View.GONE);
			coures_statue_iv3.setVisibility(View.GONE);
			coures_statue_iv4.setVisibility(View.GONE);
			coures_statue_iv5.setVisibility(View.GONE);
			coures_statue_iv6.setVisibility(View.GONE);
			break;
		// Slot 3 selects item 2.
		case R.id.coures_time_layout3:// 子课程3
			flag_check = 3;
			use_check_cid = mCourseDetailsEntity.getItemList().get(2)
					.getId();
			coures_statue_iv3.setVisibility(View.VISIBLE);
			coures_statue_iv2.setVisibility(View.GONE);
			coures_statue_iv1.setVisibility(View.GONE);
			coures_statue_iv4.setVisibility(View.GONE);
			coures_statue_iv5.setVisibility(View.GONE);
			coures_statue_iv6.setVisibility(View.GONE);
			break;

		// Slot 4 selects item 3.
		case R.id.coures_time_layout4:// 子课程4
			flag_check = 4;
			use_check_cid = mCourseDetailsEntity.getItemList().get(3)
					.getId();
			coures_statue_iv4.setVisibility(View.VISIBLE);
			coures_statue_iv2.setVisibility(View.GONE);
			coures_statue_iv3.setVisibility(View.GONE);
			coures_statue_iv1.setVisibility(View.GONE);
			coures_statue_iv5.setVisibility(View.GONE);
			coures_statue_iv6.setVisibility(View.GONE);
			break;

		// Slot 5 selects item 4.
		case R.id.coures_time_layout5:// 子课程5
			flag_check = 5;
			use_check_cid = mCourseDetailsEntity.getItemList().get(4)
					.getId();
			coures_statue_iv5.setVisibility(View.VISIBLE);
			coures_statue_iv2.setVisibility(View.GONE);
			coures_statue_iv3.setVisibility(View.GONE);
			coures_statue_iv4.setVisibility(View.GONE);
			coures_statue_iv1.setVisibility(View.GONE);
			coures_statue_iv6.setVisibility(View.GONE);
			break;

		// Slot 6 selects item 5.
		case R.id.coures_time_layout6:// 子课程6
			flag_check = 6;
			use_check_cid = mCourseDetailsEntity.getItemList().get(5)
					.getId();
			coures_statue_iv6.setVisibility(View.VISIBLE);
			coures_statue_iv2.setVisibility(View.GONE);
			coures_statue_iv3.setVisibility(View.GONE);
			coures_statue_iv4.setVisibility(View.GONE);
			coures_statue_iv5.setVisibility(View.GONE);
			coures_statue_iv1.setVisibility(View.GONE);
			break;
		// Sign-up. When the balance covers the price it validates and consumes. When it does not,
		// and a slot is chosen, it creates a recharge order. Nothing happens until the account
		// info has loaded.
		case R.id.singup_bt:// 提交 报名
			// Balance parsed with StringUtil.getIntegerFromString; it stays 0 only when the
			// account entity is missing, and then the whole branch is skipped.
			int useblance = 0;
			// With a null account entity the click is silently ignored, because neither the
			// balance nor the amount due is known yet.
			if (null != mCourseAccountsEntity) {
				useblance = StringUtil.getIntegerFromString(mCourseAccountsEntity
						.getBlance());
				// 没选子课程时余额不足也先提示,不创建充值订单
				if (useblance >= mCourseDetailsEntity.getPrice() || flag_statue == 0 || flag_check == 0) {
					// This path is taken when the balance suffices, or when there is nothing or
					// nothing yet chosen to buy. In every case QQ and phone must be filled before
					// anything else is checked.
					if (!"".equals(buy_qq_et.getText().toString())
							&& !"".equals(buy_tel_et.getText().toString())) {
						// No purchase without items or a selection; only a prompt is shown.
						if (flag_statue == 0 || flag_check == 0) {
							// The list was empty in initView, so there is nothing to buy.
							if (flag_statue == 0) {
								Toast.makeText(LoCourseAccountsBuyActivity.this,
										"暂时没有子课程,请耐心等待", Toast.LENGTH_SHORT)
										.show();
							}

							// Items exist but none is selected. If any item was open the user is
							// asked to pick a time; otherwise every item was bought or full, and
							// the prompt points at the status labels.
							if (flag_check == 0 && flag_statue != 0) {
								// flag_can_buy reflects initView's scan of all visible items, not
								// the state of any one slot.
								if (flag_can_buy == 1) {
									Toast.makeText(LoCourseAccountsBuyActivity.this,
											"请您选择课程时间!", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(LoCourseAccountsBuyActivity.this,
											"请查看课程状态是否已购或已满", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} else {
							// 消费
							new GetConsumeTask()
									.execute(
											SharedPreferencesUtil
													.getInstance(
															LoCourseAccountsBuyActivity.this)
													.getInt("passport_id", 0)
													+ "",
											use_check_cid,
											buy_qq_et.getText().toString(),
											buy_tel_et.getText().toString());
						}
					} else {
						// Missing QQ or phone: no request is sent, but the amount display below is
						// still refreshed.
						Toast.makeText(LoCourseAccountsBuyActivity.this,
								"qq或电话号码不能为空", Toast.LENGTH_SHORT).show();
					}
					// Refreshes the summary when the balance covers the price; for example,
					// balance 200 and price 150 show 150 due from the balance and 0元 to pay.
					if (useblance >= mCourseDetailsEntity.getPrice()) {
						buy_zhifu_tv.setText(mCourseDetailsEntity
								.getPrice() + "");
						fun_pay_tv.setText("0元");
					}

				} else {// 余额不足,创建充值订单
					// Reached only when the balance is below the price, items exist and a slot is
					// chosen, so a recharge is needed before consuming.
					if (!"".equals(buy_qq_et.getText().toString())
							&& !"".equals(buy_tel_et.getText().toString())) {
						// 提交之前显示出来 需要充值金额
						neepaymanfenbi = mCourseDetailsEntity
								.getPrice() - useblance;
						// Rounds the shortfall up to the next multiple of 10; for example, 85
						// becomes (8 + 1) * 10 = 90, while 80 stays 80.
						if (neepaymanfenbi % 10 != 0) {
							neepaymanfenbi = (neepaymanfenbi / 10 + 1) * 10;
						}

						// Creates the recharge order for the rounded amount in 元 (90 becomes "9").
						// GetFormorderTask then starts payment, and the consume call happens only
						// after the payment succeeds.
						new GetFormorderTask().execute(
								SharedPreferencesUtil.getInstance(
										LoCourseAccountsBuyActivity.this)
										.getInt("passport_id", 0)
										+ "",
								(neepaymanfenbi / 10) + "");
						// Shows the exact shortfall before rounding (85 in the example), while
						// fun_pay_tv shows the rounded 元 amount.
						buy_zhifu_tv.setText((mCourseDetailsEntity
								.getPrice() - useblance)+"");
						// The money the user will actually be charged: the rounded 名份币 amount
						// divided by 10.
						fun_pay_tv.setText((neepaymanfenbi / 10) + "元");
					} else {
						Toast.makeText(LoCourseAccountsBuyActivity.this,
								"qq或电话号码不能为空", Toast.LENGTH_SHORT).show();
					}

				}
			}

			// Every sign-up outcome is reported through toasts or the async tasks; the click
			// itself returns immediately.
			break;
		}
	}

	/**
	 * Created as a field initializer while the activity is constructed, so it is bound to the main
	 * looper. Messages from the pay thread are handled on the UI thread, where toasts and
	 * AsyncTask.execute can be called.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on the flags defined at the top of the class; any other what value is
			// ignored.
			switch (msg.what) {
			// msg.obj is the raw string returned by PayTask.pay, wrapped in PayResult to read the
			// status code.
			case SDK_PAY_FLAG:
				// 支付之后返回
				PayResult payResult = new PayResult((String) msg.obj);

				// The return value is not used; only the status code drives the outcome.
				payResult.getResult();

				// Only the status string decides success; any code other than the two tested below
				// falls through to 支付失败.
				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Payment succeeded, so the purchase that was blocked by the low balance can
					// now be completed.
					Toast.makeText(LoCourseAccountsBuyActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					// Adds the recharged amount to the cached balance, so a later sign-up click on
					// this screen compares against the topped-up figure. For example, 40 plus 90
					// gives "130".
					mCourseAccountsEntity
							.setBlance((neepaymanfenbi + Integer
									.parseInt(mCourseAccountsEntity
											.getBlance())) + "");
					// 支付成功 进行消费请求
					if (!"".equals(buy_qq_et.getText().toString())
							&& !"".equals(buy_tel_et.getText().toString())) {
						// Consumes the slot that was selected before the order was created, using
						// use_check_cid and the current QQ and phone text.
						new GetConsumeTask().execute(
								SharedPreferencesUtil.getInstance(
										LoCourseAccountsBuyActivity.this).getInt("passport_id",
										0)
										+ "", use_check_cid, buy_qq_et.getText()
										.toString(), buy_tel_et.getText().toString());
					} else {
						Toast.makeText(LoCourseAccountsBuyActivity.this,
								"qq或电话号码不能为空", Toast.LENGTH_SHORT).show();
					}

				} else {
					// This code means the payment is still being confirmed: only a toast is shown,
					// with no balance change and no consume call.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(LoCourseAccountsBuyActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// Any other status, including an empty one, counts as failure, and nothing
						// is bought.
						Toast.makeText(LoCourseAccountsBuyActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			// Shows whatever object the sender attached, prefixed with a fixed label.
			case SDK_CHECK_FLAG:
				Toast.makeText(LoCourseAccountsBuyActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	/**
	 * Progress dialog shared with GetConsumeTask: created and shown in its onPreExecute, dismissed
	 * in its onPostExecute.
	 */
	AlertProgressDialog progress = null;

	/**
	 * Creates a recharge order on a background thread and, on success, hands the order's signed
	 * string to pay(). Parameters: passport id, then the amount in 元 as a string.
	 */
	public class GetFormorderTask extends
			AsyncTask<String, String, CourseFormorderEntity> {

		@Override
		protected void onPreExecute() {
			// No progress dialog here; the user sees nothing until the order result or the payment
			// screen arrives.
			super.onPreExecute();
		}

		@Override
		protected CourseFormorderEntity doInBackground(String... params) {
			// UserBusiness is constructed per call with this activity as its context; formorder
			// runs off the UI thread.
			UserBusiness login = new UserBusiness(LoCourseAccountsBuyActivity.this);
			// params[0] is the passport id string and params[1] the 元 count computed in onClick.
			return login.formorder(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(CourseFormorderEntity result) {
			super.onPostExecute(result);

			// A null result means the order could not be created, and payment is not started.
			if (null != result) {// 这里开始 支付
				mCourseFormorderEntity = result;
				// The server-provided signed order string goes straight to the payment SDK;
				// getOrderInfo and sign are not used on this path.
				pay(result.getSignstr());
			} else {
				// Failure leaves the balance and the selection unchanged, so the user can tap
				// sign-up again.
				Toast.makeText(LoCourseAccountsBuyActivity.this, "创建订单失败",
						Toast.LENGTH_SHORT).show();

			}
		}

	}

	/**
	 * Loads the user's course account once from onCreate, stores it in mCourseAccountsEntity,
	 * shows the balances and the amount due. Only after it succeeds does the sign-up button do
	 * anything.
	 */
	public class GetAccountInfoTask extends
			AsyncTask<String, String, CourseAccountsEntity> {

		@Override
		protected CourseAccountsEntity doInBackground(String... params) {
			UserBusiness login = new UserBusiness(LoCourseAccountsBuyActivity.this);
			// params[0] is the stored passport_id, which defaults to 0 when not set.
			return login.courseAccounts(params[0]);
		}

		@Override
		protected void onPostExecute(CourseAccountsEntity result) {
			super.onPostExecute(result);
			// On a null result nothing is shown, and mCourseAccountsEntity stays null, so sign-up
			// clicks keep being ignored.
			if (null != result) {
				// 课程账户信息成功 显示数据
				mCourseAccountsEntity = result;
				// Charge and scholarship remainders are shown as given; the balance check below
				// uses getBlance instead.
				buy_zhye_tv.setText(result.getCharge_remain());
				buy_jxj_tv.setText(result.getScholarship_remain());
				// 判断是否需要充值
				if (StringUtil.getIntegerFromString(mCourseAccountsEntity
						.getBlance()) >= mCourseDetailsEntity.getPrice()) {
					// Balance covers the price: the whole price is paid from the balance and 0元 is
					// due.
					buy_zhifu_tv.setText(mCourseDetailsEntity
							.getPrice() + "");
					fun_pay_tv.setText("0元");
				} else {
					// Same shortfall and rounding as the sign-up click, so the amount shown here
					// matches the order that would be created; for example, price 125 and balance
					// 40 give 90.
					neepaymanfenbi = mCourseDetailsEntity.getPrice()
							- StringUtil.getIntegerFromString(result
									.getBlance());
					// Rounding up to a multiple of 10 keeps the 元 amount whole after division by
					// 10.
					if (neepaymanfenbi % 10 != 0) {
						neepaymanfenbi = (neepaymanfenbi / 10 + 1) * 10;
					}
					// Shows the unrounded shortfall (85 in the example).
					buy_zhifu_tv
							.setText((mCourseDetailsEntity
									.getPrice() - StringUtil
									.getIntegerFromString(result
											.getBlance())) + "");
					// Shows the rounded amount in 元 (9元 in the example).
					fun_pay_tv.setText((neepaymanfenbi / 10) + "元");
				}

			}
		}

	}

	/**
	 * Sends the purchase with passport id, item id, QQ and phone, shows a progress dialog while it
	 * runs, and on success flags the new purchase and closes the screen.
	 */
	@SuppressLint("ShowToast")
	public class GetConsumeTask extends AsyncTask<String, String, ResultStatus> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created fresh for each request and stored in the shared field, which onPostExecute
			// dismisses.
			progress = new AlertProgressDialog(LoCourseAccountsBuyActivity.this);
			progress.showProgress();
		}

		@Override
		protected ResultStatus doInBackground(String... params) {
			UserBusiness login = new UserBusiness(LoCourseAccountsBuyActivity.this);
			// Parameter order matters: passport id, selected item id, QQ text, phone text.
			return login.consume(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(ResultStatus result) {
			super.onPostExecute(result);
			// Dismissed before the result is checked, so the dialog closes even on a null result,
			// which then shows no toast.
			progress.dismissProgress();
			if (null != result) {
				// Status 1 is success. Any other status is reported through the first error code,
				// if there is one.
				if (result.getStatus() == 1) {
					// 标记有新购买的课程,回到我的课程时重新加载
					SharedPreferencesUtil.getInstance(LoCourseAccountsBuyActivity.this).edit()
							.putInt("buyNewCourse", 1).commit();
					Toast.makeText(LoCourseAccountsBuyActivity.this,
							"购买成功,请到我的课程页面查看已购买课程",Toast.LENGTH_SHORT)
							.show();
					// Closing the screen here ends the purchase flow; the "buyNewCourse" flag
					// written above is left for the course list to pick up.
					LoCourseAccountsBuyActivity.this.finish();
				} else {
					// Default text kept when the error list is empty or its first code is not one
					// of the cases below.
					String errorStr = "购买失败";
					// Only the first error code is translated into a message; any further codes
					// are ignored.
					if (result.getErrorList().size() > 0) {
						switch (result.getErrorList().get(0)) {
						// 购买失败
						case -9999:
							errorStr = "系统错误";
							break;
						case -1004:
							errorStr = "服务器异常";
							break;
						case -1003:
							errorStr = "用户不存在";
							break;
						case -1075:
							errorStr = "课程 不存在";
							break;
						case -1060:
							errorStr = "账号余额不足";
							break;
						case -1076:
							errorStr = "课程 已满";
							break;
						case -1063:
							errorStr = "已经 购买 此课程";
							break;
						}
					}
					// Shows either the mapped message or 购买失败, and leaves the screen open so the
					// user can retry.
					Toast.makeText(LoCourseAccountsBuyActivity.this, errorStr,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * PayTask.pay blocks until the payment screen finishes, so it runs on a new thread and reports
	 * back through mHandler with what = SDK_PAY_FLAG.
	 */
	public void pay(final String payInfo) {
		// The runnable captures this activity for PayTask and the signed order string for the
		// request.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(LoCourseAccountsBuyActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				// Carries the raw result string to the UI thread, where handleMessage parses it.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Posting through mHandler moves the rest of the flow, including any consume
				// request, onto the main thread.
				mHandler.sendMessage(msg);
			}
		};

		// A plain thread is started for each payment; nothing keeps a reference to it after the
		// result is posted.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 签名字符串
	 *
	 * @param content
	 *            待签名字符串
	 * @return 签名结果
	 */
	public String sign(String content) {
		// Signs the content with RSA_PRIVATE through SignUtils.sign and returns what that call
		// produces.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 *
	 */
	public String getSignType() {
		// Fixed fragment naming the signature type, in the same key="value" form as getOrderInfo.
		return "sign_type=\"RSA\"";
	}

	/**
	 * create the order info. 创建订单信息
	 *
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""
				+ "http://pay.vendor.example/apprecharge/notifyurl" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后跳转的页面路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// The string is key="value" pairs joined by '&'. Subject, body and price are inserted
		// without escaping, and a new out_trade_no is generated on every call.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取商户网站唯一订单号
	 *
	 */
	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	public String getOutTradeNo() {
		// The ten-character MMddHHmmss stamp gives the first part of the order number, in the
		// device's default locale.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		// A random int is appended as decimal text, which may start with a minus sign.
		Random r = new Random();
		key = key + r.nextInt();
		// Keeps 15 characters: the ten-digit stamp plus the first five characters of the random
		// text; for example, 987654321 contributes 98765.
		key = key.substring(0, 15);
		// The stamp resolves to whole seconds, so two orders in the same second differ only in the
		// five random characters.
		return key;
	}
}

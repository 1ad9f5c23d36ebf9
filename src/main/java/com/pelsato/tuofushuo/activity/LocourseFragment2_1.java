/*
 * Shows a course screen with a header of up to six recommended-course slots above a list of
 * special courses. Tapping a slot or a row opens a course detail screen. onCreateView inflates the
 * layout and wires the header through initView. When either cached list is empty it starts two
 * background fetches; otherwise it redraws the header from mReList and reattaches the existing
 * adapter. GetRecommendCourseeTask fills the header slots and replaces mReList, while
 * GetspecialcourseTask hides the loading overlay, replaces mSceList and builds the list adapter,
 * so both click paths read whatever those two fields last received.
 */
package com.pelsato.tuofushuo.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.Lo_course_frag2Adapter;
import com.pelsato.tuofushuo.business.UserBusiness;
import com.pelsato.tuofushuo.entity.RecommendcourseEntity;
import com.pelsato.tuofushuo.entity.SpecialcourseEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.myview.GifView;
import com.pelsato.tuofushuo.util.DateUtils;
import com.pelsato.tuofushuo.util_image.ImageUtil;

import java.util.ArrayList;

/**
 * Implements OnClickListener so that one onClick method serves all six header slots, which are
 * told apart by their view id.
 */
public class LocourseFragment2_1 extends Fragment implements View.OnClickListener {
	/**
	 * Root view of the current layout. It is replaced on each onCreateView, while the list and
	 * adapter fields below outlive it.
	 */
	private View view;
	private ListView mListView;
	/**
	 * The six slot groups share one numbering: layout, image, title and time view number n
	 * together show mReList entry n-1. All of them are looked up from the header view in initView.
	 */
	RelativeLayout course_layout1;
	RelativeLayout course_layout2;
	RelativeLayout course_layout3;
	RelativeLayout course_layout4;
	RelativeLayout course_layout5;
	RelativeLayout course_layout6;
	/**
	 * Slot images receive each entry's banner thumbnail through ImageUtil.setThumbnailView and the
	 * shared callback.
	 */
	ImageView course_iv1;
	ImageView course_iv2;
	ImageView course_iv3;
	ImageView course_iv4;
	ImageView course_iv5;
	ImageView course_iv6;
	/**
	 * Slot titles show each entry's getName value.
	 */
	TextView course_title_tv1;
	TextView course_title_tv2;
	TextView course_title_tv3;
	TextView course_title_tv4;
	TextView course_title_tv5;
	TextView course_title_tv6;
	/**
	 * Slot time texts show the formatted start time, a "-", and the formatted end time of each
	 * entry.
	 */
	TextView course_time_tv1;
	TextView course_time_tv2;
	TextView course_time_tv3;
	TextView course_time_tv4;
	TextView course_time_tv5;
	TextView course_time_tv6;
	/**
	 * Loading overlay. initView makes it visible, and only the cached branch of onCreateView or
	 * GetspecialcourseTask.onPostExecute hides it again.
	 */
	private RelativeLayout rl_loading;
	private GifView loading;

	/**
	 * Recommended courses behind the header slots. The list starts empty, so the first
	 * onCreateView fetches it. Each non-null task result replaces it whole, and an empty result
	 * makes the next onCreateView fetch again.
	 */
	ArrayList<RecommendcourseEntity> mReList = new ArrayList<RecommendcourseEntity>();
	/**
	 * Special courses behind the list rows. The same object is handed to the adapter, so row
	 * positions and this list stay in step.
	 */
	ArrayList<SpecialcourseEntity> mSceList = new ArrayList<SpecialcourseEntity>();
	/**
	 * Stays null until GetspecialcourseTask receives a non-empty result. It is reused as-is when
	 * the view is rebuilt from cached lists.
	 */
	Lo_course_frag2Adapter mLo_course_frag2Adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment's host attaches the returned view itself.
		view = inflater.inflate(R.layout.lo_course_frag2_1, container, false);
		// initView must run before the branch below, because both branches write into the views it
		// looks up.
		initView(view);
		// If either list is empty, both are fetched again. For example, with 3 recommendations
		// cached and 0 special courses, both tasks still run.
		if (mReList.size() == 0 || mSceList.size() == 0) {
			// The "" argument is ignored by both doInBackground methods. Each task updates its own
			// fields when it finishes, so the two fetches do not depend on each other's order.
			new GetRecommendCourseeTask().execute("");
			new GetspecialcourseTask().execute("");

		} else {
			// No task runs on this path, so the overlay shown by initView has to be hidden here.
			loading.setVisibility(View.GONE);
			rl_loading.setVisibility(View.GONE);
			// The ListView is new after a view rebuild, so the kept adapter must be attached
			// again. initView already added the header, so this comes after addHeaderView.
			mListView.setAdapter(mLo_course_frag2Adapter);
			// The guard above ensures the size is at least 1 here, so only cases 1 to 6 and the
			// default branch can run.
			switch (mReList.size()) {
			// One entry: slot 1 is shown and slots 2 to 6 are set GONE, so no slot stays visible
			// without data.
			case 1:
				course_layout1.setVisibility(View.VISIBLE);
				course_layout2.setVisibility(View.GONE);
				course_layout3.setVisibility(View.GONE);
				course_layout4.setVisibility(View.GONE);
				course_layout5.setVisibility(View.GONE);
				course_layout6.setVisibility(View.GONE);
				// The bitmap is loaded through ImageUtil, which reports back via callback. The
				// same 8 is passed again inside callback.loadImage.
				ImageUtil.setThumbnailView(mReList.get(0).getBanner(),
						course_iv1, getActivity(), callback, false, 8);
				course_title_tv1.setText(mReList.get(0).getName());
				// Builds the range as formatted start + "-" + formatted end, each part produced by
				// DateUtils.getDateToStringYueRi.
				course_time_tv1.setText(DateUtils
						.getDateToStringYueRi(mReList.get(0)
								.getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(0)
								.getTask_endtime()));
				break;
			// Cases 2 to 6 follow the same pattern. Slots 1 to n become visible and read entries 0
			// to n-1; the remaining slots are set GONE.
			case 2:
				course_layout1.setVisibility(View.VISIBLE);
				course_layout2.setVisibility(View.VISIBLE);
				course_layout3.setVisibility(View.GONE);
				course_layout4.setVisibility(View.GONE);
				course_layout5.setVisibility(View.GONE);
				course_layout6.setVisibility(View.GONE);

				ImageUtil.setThumbnailView(mReList.get(0).getBanner(),
						course_iv1, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(1).getBanner(),
						course_iv2, getActivity(), callback, false, 8);

				course_title_tv1.setText(mReList.get(0).getName());
				course_title_tv2.setText(mReList.get(1).getName());

				course_time_tv1.setText(DateUtils.getDateToStringYueRi(mReList
						.get(0).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(0)
								.getTask_endtime()));
				course_time_tv2.setText(DateUtils.getDateToStringYueRi(mReList
						.get(1).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(1)
								.getTask_endtime()));
				break;
			case 3:
				course_layout1.setVisibility(View.VISIBLE);
				course_layout2.setVisibility(View.VISIBLE);
				course_layout3.setVisibility(View.VISIBLE);
				course_layout4.setVisibility(View.GONE);
				course_layout5.setVisibility(View.GONE);
				course_layout6.setVisibility(View.GONE);

				ImageUtil.setThumbnailView(mReList.get(0).getBanner(),
						course_iv1, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(1).getBanner(),
						course_iv2, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(2).getBanner(),
						course_iv3, getActivity(), callback, false, 8);

				course_title_tv1.setText(mReList.get(0).getName());
				course_title_tv2.setText(mReList.get(1).getName());
				course_title_tv3.setText(mReList.get(2).getName());

				course_time_tv1.setText(DateUtils.getDateToStringYueRi(mReList
						.get(0).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(0)
								.getTask_endtime()));
				course_time_tv2.setText(DateUtils.getDateToStringYueRi(mReList
						.get(1).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(1)
								.getTask_endtime()));
				course_time_tv3.setText(DateUtils.getDateToStringYueRi(mReList
						.get(2).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(2)
								.getTask_endtime()));
				break;
			case 4:
				course_layout1.setVisibility(View.VISIBLE);
				course_layout2.setVisibility(View.VISIBLE);
				course_layout3.setVisibility(View.VISIBLE);
				course_layout4.setVisibility(View.VISIBLE);
				course_layout5.setVisibility(View.GONE);
				course_layout6.setVisibility(View.GONE);

				ImageUtil.setThumbnailView(mReList.get(0).getBanner(),
						course_iv1, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(1).getBanner(),
						course_iv2, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(2).getBanner(),
						course_iv3, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(3).getBanner(),
						course_iv4, getActivity(), callback, false, 8);

				course_title_tv1.setText(mReList.get(0).getName());
				course_title_tv2.setText(mReList.get(1).getName());
				course_title_tv3.setText(mReList.get(2).getName());
				course_title_tv4.setText(mReList.get(3).getName());

				course_time_tv1.setText(DateUtils.getDateToStringYueRi(mReList
						.get(0).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(0)
								.getTask_endtime()));
				course_time_tv2.setText(DateUtils.getDateToStringYueRi(mReList
						.get(1).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(1)
								.getTask_endtime()));
				course_time_tv3.setText(DateUtils.getDateToStringYueRi(mReList
						.get(2).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(2)
								.getTask_endtime()));
				course_time_tv4.setText(DateUtils.getDateToStringYueRi(mReList
						.get(3).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(3)
								.getTask_endtime()));
				break;
			case 5:
				course_layout1.setVisibility(View.VISIBLE);
				course_layout2.setVisibility(View.VISIBLE);
				course_layout3.setVisibility(View.VISIBLE);
				course_layout4.setVisibility(View.VISIBLE);
				course_layout5.setVisibility(View.VISIBLE);
				course_layout6.setVisibility(View.GONE);

				ImageUtil.setThumbnailView(mReList.get(0).getBanner(),
						course_iv1, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(1).getBanner(),
						course_iv2, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(2).getBanner(),
						course_iv3, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(3).getBanner(),
						course_iv4, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(4).getBanner(),
						course_iv5, getActivity(), callback, false, 8);

				course_title_tv1.setText(mReList.get(0).getName());
				course_title_tv2.setText(mReList.get(1).getName());
				course_title_tv3.setText(mReList.get(2).getName());
				course_title_tv4.setText(mReList.get(3).getName());
				course_title_tv5.setText(mReList.get(4).getName());

				course_time_tv1.setText(DateUtils.getDateToStringYueRi(mReList
						.get(0).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(0)
								.getTask_endtime()));
				course_time_tv2.setText(DateUtils.getDateToStringYueRi(mReList
						.get(1).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(1)
								.getTask_endtime()));
				course_time_tv3.setText(DateUtils.getDateToStringYueRi(mReList
						.get(2).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(2)
								.getTask_endtime()));
				course_time_tv4.setText(DateUtils.getDateToStringYueRi(mReList
						.get(3).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(3)
								.getTask_endtime()));
				course_time_tv5.setText(DateUtils.getDateToStringYueRi(mReList
						.get(4).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(4)
								.getTask_endtime()));
				break;
			case 6:
				course_layout1.setVisibility(View.VISIBLE);
				course_layout2.setVisibility(View.VISIBLE);
				course_layout3.setVisibility(View.VISIBLE);
				course_layout4.setVisibility(View.VISIBLE);
				course_layout5.setVisibility(View.VISIBLE);
				course_layout6.setVisibility(View.VISIBLE);

				ImageUtil.setThumbnailView(mReList.get(0).getBanner(),
						course_iv1, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(1).getBanner(),
						course_iv2, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(2).getBanner(),
						course_iv3, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(3).getBanner(),
						course_iv4, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(4).getBanner(),
						course_iv5, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(5).getBanner(),
						course_iv6, getActivity(), callback, false, 8);

				course_title_tv1.setText(mReList.get(0).getName());
				course_title_tv2.setText(mReList.get(1).getName());
				course_title_tv3.setText(mReList.get(2).getName());
				course_title_tv4.setText(mReList.get(3).getName());
				course_title_tv5.setText(mReList.get(4).getName());
				course_title_tv6.setText(mReList.get(5).getName());

				course_time_tv1.setText(DateUtils.getDateToStringYueRi(mReList
						.get(0).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(0)
								.getTask_endtime()));
				course_time_tv2.setText(DateUtils.getDateToStringYueRi(mReList
						.get(1).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(1)
								.getTask_endtime()));
				course_time_tv3.setText(DateUtils.getDateToStringYueRi(mReList
						.get(2).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(2)
								.getTask_endtime()));
				course_time_tv4.setText(DateUtils.getDateToStringYueRi(mReList
						.get(3).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(3)
								.getTask_endtime()));
				course_time_tv5.setText(DateUtils.getDateToStringYueRi(mReList
						.get(4).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(4)
								.getTask_endtime()));
				course_time_tv6.setText(DateUtils.getDateToStringYueRi(mReList
						.get(5).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(5)
								.getTask_endtime()));
				break;

			// More than six entries: all six slots are shown and only entries 0 to 5 are used.
			// With 9 entries, entries 6 to 8 get no slot and cannot be tapped from the header.
			default:
				course_layout1.setVisibility(View.VISIBLE);
				course_layout2.setVisibility(View.VISIBLE);
				course_layout3.setVisibility(View.VISIBLE);
				course_layout4.setVisibility(View.VISIBLE);
				course_layout5.setVisibility(View.VISIBLE);
				course_layout6.setVisibility(View.VISIBLE);

				ImageUtil.setThumbnailView(mReList.get(0).getBanner(),
						course_iv1, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(1).getBanner(),
						course_iv2, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(2).getBanner(),
						course_iv3, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(3).getBanner(),
						course_iv4, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(4).getBanner(),
						course_iv5, getActivity(), callback, false, 8);
				ImageUtil.setThumbnailView(mReList.get(5).getBanner(),
						course_iv6, getActivity(), callback, false, 8);

				course_title_tv1.setText(mReList.get(0).getName());
				course_title_tv2.setText(mReList.get(1).getName());
				course_title_tv3.setText(mReList.get(2).getName());
				course_title_tv4.setText(mReList.get(3).getName());
				course_title_tv5.setText(mReList.get(4).getName());
				course_title_tv6.setText(mReList.get(5).getName());

				course_time_tv1.setText(DateUtils.getDateToStringYueRi(mReList
						.get(0).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(0)
								.getTask_endtime()));
				course_time_tv2.setText(DateUtils.getDateToStringYueRi(mReList
						.get(1).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(1)
								.getTask_endtime()));
				course_time_tv3.setText(DateUtils.getDateToStringYueRi(mReList
						.get(2).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(2)
								.getTask_endtime()));
				course_time_tv4.setText(DateUtils.getDateToStringYueRi(mReList
						.get(3).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(3)
								.getTask_endtime()));
				course_time_tv5.setText(DateUtils.getDateToStringYueRi(mReList
						.get(4).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(4)
								.getTask_endtime()));
				course_time_tv6.setText(DateUtils.getDateToStringYueRi(mReList
						.get(5).getTask_starttime())
						+ "-"
						+ DateUtils.getDateToStringYueRi(mReList.get(5)
								.getTask_endtime()));

				break;
			}
		}
		return view;
	}

	/**
	 * Looks up the list and overlay views, builds the header with its six slot groups, and
	 * installs the row click handler. It needs a fresh root view each time because every lookup
	 * targets that view.
	 */
	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.locourse_listview);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		loading = (GifView) view.findViewById(R.id.loading);
		// The GIF resource is set before the overlay is shown, so the animation has content as
		// soon as it appears.
		loading.setMovieResource(R.raw.loading);
		rl_loading.setVisibility(View.VISIBLE);

		// The header is inflated with the ListView as parent but not attached, so it gets
		// list-compatible layout params. It is attached only through addHeaderView below.
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.lo_course_frag2_head, mListView, false);
		course_layout1 = (RelativeLayout) headerView
				.findViewById(R.id.course_layout1);
		course_layout2 = (RelativeLayout) headerView
				.findViewById(R.id.course_layout2);
		course_layout3 = (RelativeLayout) headerView
				.findViewById(R.id.course_layout3);
		course_layout4 = (RelativeLayout) headerView
				.findViewById(R.id.course_layout4);
		course_layout5 = (RelativeLayout) headerView
				.findViewById(R.id.course_layout5);
		course_layout6 = (RelativeLayout) headerView
				.findViewById(R.id.course_layout6);

		// All six slots route to this fragment's onClick, which maps each id to one mReList index.
		course_layout1.setOnClickListener(this);
		course_layout2.setOnClickListener(this);
		course_layout3.setOnClickListener(this);
		course_layout4.setOnClickListener(this);
		course_layout5.setOnClickListener(this);
		course_layout6.setOnClickListener(this);

		course_iv1 = (ImageView) headerView.findViewById(R.id.course_iv1);
		course_iv2 = (ImageView) headerView.findViewById(R.id.course_iv2);
		course_iv3 = (ImageView) headerView.findViewById(R.id.course_iv3);
		course_iv4 = (ImageView) headerView.findViewById(R.id.course_iv4);
		course_iv5 = (ImageView) headerView.findViewById(R.id.course_iv5);
		course_iv6 = (ImageView) headerView.findViewById(R.id.course_iv6);

		course_title_tv1 = (TextView) headerView
				.findViewById(R.id.course_title_tv1);
		course_title_tv2 = (TextView) headerView
				.findViewById(R.id.course_title_tv2);
		course_title_tv3 = (TextView) headerView
				.findViewById(R.id.course_title_tv3);
		course_title_tv4 = (TextView) headerView
				.findViewById(R.id.course_title_tv4);
		course_title_tv5 = (TextView) headerView
				.findViewById(R.id.course_title_tv5);
		course_title_tv6 = (TextView) headerView
				.findViewById(R.id.course_title_tv6);

		course_time_tv1 = (TextView) headerView
				.findViewById(R.id.course_time_tv1);
		course_time_tv2 = (TextView) headerView
				.findViewById(R.id.course_time_tv2);
		course_time_tv3 = (TextView) headerView
				.findViewById(R.id.course_time_tv3);
		course_time_tv4 = (TextView) headerView
				.findViewById(R.id.course_time_tv4);
		course_time_tv5 = (TextView) headerView
				.findViewById(R.id.course_time_tv5);
		course_time_tv6 = (TextView) headerView
				.findViewById(R.id.course_time_tv6);

		// Must come before setAdapter. ListView on older platforms rejects addHeaderView once an
		// adapter is set. The header is not selectable, so only list rows reach the item listener.
		mListView.addHeaderView(headerView, null, false);
		// Reads mSceList at click time, so it uses the latest list stored by GetspecialcourseTask.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the header view added in initView, so the list row at position p
				// maps to mSceList index p - 1.
				ActivityJumpControl.getInstance(getActivity())
						.gotoLoCourseDetailsActivity(
								mSceList.get(position - 1).getBanner(),
								mSceList.get(position - 1).getId() + "");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and StatService.onPause are called in pairs with the fragment's own
		// resume and pause, so the statistics SDK sees when this screen is shown and left.
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}

	/**
	 * Shared image callback, used by the header thumbnails and passed to the list adapter. It
	 * receives the loaded bitmap together with its target ImageView.
	 */
	ImageUtil.ImageCallback callback = new ImageUtil.ImageCallback() {
		@Override
		public void loadImage(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			try {
				// Hands the bitmap to ImageUtil.loadImage with the same 8 that the
				// setThumbnailView calls pass.
				ImageUtil.loadImage(getActivity(), bitmap, imageView, 8);
			} catch (NullPointerException ex) {
				// A NullPointerException is logged instead of thrown, so one failed image draw
				// does not end the app.
				Log.e("error", "ImageView = null");
			}
		}
	};

	/**
	 * Maps the six header slot ids to mReList indices 0 to 5 and opens the detail screen with that
	 * entry's banner and id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_layout1:
			// Each size check keeps a tap from reading past the end of mReList. For example, with
			// 2 entries, slot 3 needs a size above 2, so the tap is ignored.
			if (mReList.size() > 0) {
				// The id is turned into a String by appending "", because the detail call takes it
				// as text. The same applies in every branch below.
				ActivityJumpControl.getInstance(getActivity())
						.gotoLoCourseDetailsActivity(mReList.get(0).getBanner(),
								mReList.get(0).getId() + "");
			}
			break;
		case R.id.course_layout2:
			if (mReList.size() > 1) {
				ActivityJumpControl.getInstance(getActivity())
						.gotoLoCourseDetailsActivity(mReList.get(1).getBanner(),
								mReList.get(1).getId() + "");
			}
			break;
		case R.id.course_layout3:
			if (mReList.size() > 2) {
				ActivityJumpControl.getInstance(getActivity())
						.gotoLoCourseDetailsActivity(mReList.get(2).getBanner(),
								mReList.get(2).getId() + "");
			}
			break;
		case R.id.course_layout4:
			if (mReList.size() > 3) {
				ActivityJumpControl.getInstance(getActivity())
						.gotoLoCourseDetailsActivity(mReList.get(3).getBanner(),
								mReList.get(3).getId() + "");
			}
			break;
		case R.id.course_layout5:
			if (mReList.size() > 4) {
				ActivityJumpControl.getInstance(getActivity())
						.gotoLoCourseDetailsActivity(mReList.get(4).getBanner(),
								mReList.get(4).getId() + "");
			}
			break;
		case R.id.course_layout6:
			if (mReList.size() > 5) {
				ActivityJumpControl.getInstance(getActivity())
						.gotoLoCourseDetailsActivity(mReList.get(5).getBanner(),
								mReList.get(5).getId() + "");
			}
			break;

		// Any other clicked view does nothing.
		default:
			break;
		}

	}

	/**
	 * Fetches recommended courses off the UI thread and then fills the header slots from the
	 * result.
	 */
	public class GetRecommendCourseeTask
			extends
			AsyncTask<String, String, ArrayList<RecommendcourseEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<RecommendcourseEntity> doInBackground(
				String... params) {
			// Runs on a background thread. The UserBusiness is built from getActivity() at that
			// moment, and its recommendcourse result goes straight to onPostExecute.
			UserBusiness userBusiness = new UserBusiness(getActivity());
			return userBusiness.recommendcourse();
		}

		@Override
		protected void onPostExecute(
				ArrayList<RecommendcourseEntity> result) {
			// onPostExecute runs on the UI thread, which is why all view updates for this task
			// happen here.
			super.onPostExecute(result);
			// A null result leaves mReList and the header exactly as they were.
			if (result != null) {
				// The result is stored before its size is checked. An empty list therefore still
				// replaces mReList, and the next onCreateView fetches both lists again.
				mReList = result;
				// An empty result changes no slot views, so the header keeps whatever state it had
				// before.
				if (result.size() > 0) {
					switch (result.size()) {
					case 1:
						course_layout1.setVisibility(View.VISIBLE);
						course_layout2.setVisibility(View.GONE);
						course_layout3.setVisibility(View.GONE);
						course_layout4.setVisibility(View.GONE);
						course_layout5.setVisibility(View.GONE);
						course_layout6.setVisibility(View.GONE);
						// If a thumbnail call throws, the exception is printed and the title and
						// time texts below are still set. In cases with several thumbnails in one
						// try, the calls after the failing one are skipped.
						try {
							ImageUtil.setThumbnailView(result.get(0)
									.getBanner(), course_iv1, getActivity(),
									callback, false, 8);
						} catch (Exception e2) {
							e2.printStackTrace();
						}

						course_title_tv1.setText(result.get(0).getName());

						course_time_tv1.setText(DateUtils
								.getDateToStringYueRi(result.get(0)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(0)
										.getTask_endtime()));
						break;
					// Cases 2 to 6 repeat the pattern of case 1 for n entries. Slots 1 to n are
					// shown and filled from indices 0 to n-1, and the rest are set GONE.
					case 2:
						course_layout1.setVisibility(View.VISIBLE);
						course_layout2.setVisibility(View.VISIBLE);
						course_layout3.setVisibility(View.GONE);
						course_layout4.setVisibility(View.GONE);
						course_layout5.setVisibility(View.GONE);
						course_layout6.setVisibility(View.GONE);
						try {
							ImageUtil.setThumbnailView(result.get(0)
									.getBanner(), course_iv1, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(1)
									.getBanner(), course_iv2, getActivity(),
									callback, false, 8);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						course_title_tv1.setText(result.get(0).getName());
						course_title_tv2.setText(result.get(1).getName());

						course_time_tv1.setText(DateUtils
								.getDateToStringYueRi(result.get(0)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(0)
										.getTask_endtime()));
						course_time_tv2.setText(DateUtils
								.getDateToStringYueRi(result.get(1)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(1)
										.getTask_endtime()));
						break;
					case 3:
						course_layout1.setVisibility(View.VISIBLE);
						course_layout2.setVisibility(View.VISIBLE);
						course_layout3.setVisibility(View.VISIBLE);
						course_layout4.setVisibility(View.GONE);
						course_layout5.setVisibility(View.GONE);
						course_layout6.setVisibility(View.GONE);
						try {
							ImageUtil.setThumbnailView(result.get(0)
									.getBanner(), course_iv1, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(1)
									.getBanner(), course_iv2, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(2)
									.getBanner(), course_iv3, getActivity(),
									callback, false, 8);
						} catch (Exception e) {
							e.printStackTrace();
						}

						course_title_tv1.setText(result.get(0).getName());
						course_title_tv2.setText(result.get(1).getName());
						course_title_tv3.setText(result.get(2).getName());

						course_time_tv1.setText(DateUtils
								.getDateToStringYueRi(result.get(0)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(0)
										.getTask_endtime()));
						course_time_tv2.setText(DateUtils
								.getDateToStringYueRi(result.get(1)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(1)
										.getTask_endtime()));
						course_time_tv3.setText(DateUtils
								.getDateToStringYueRi(result.get(2)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(2)
										.getTask_endtime()));
						break;
					case 4:
						course_layout1.setVisibility(View.VISIBLE);
						course_layout2.setVisibility(View.VISIBLE);
						course_layout3.setVisibility(View.VISIBLE);
						course_layout4.setVisibility(View.VISIBLE);
						course_layout5.setVisibility(View.GONE);
						course_layout6.setVisibility(View.GONE);

						try {
							ImageUtil.setThumbnailView(result.get(0)
									.getBanner(), course_iv1, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(1)
									.getBanner(), course_iv2, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(2)
									.getBanner(), course_iv3, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(3)
									.getBanner(), course_iv4, getActivity(),
									callback, false, 8);
						} catch (Exception e) {
							e.printStackTrace();
						}

						course_title_tv1.setText(result.get(0).getName());
						course_title_tv2.setText(result.get(1).getName());
						course_title_tv3.setText(result.get(2).getName());
						course_title_tv4.setText(result.get(3).getName());

						course_time_tv1.setText(DateUtils
								.getDateToStringYueRi(result.get(0)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(0)
										.getTask_endtime()));
						course_time_tv2.setText(DateUtils
								.getDateToStringYueRi(result.get(1)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(1)
										.getTask_endtime()));
						course_time_tv3.setText(DateUtils
								.getDateToStringYueRi(result.get(2)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(2)
										.getTask_endtime()));
						course_time_tv4.setText(DateUtils
								.getDateToStringYueRi(result.get(3)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(3)
										.getTask_endtime()));
						break;
					case 5:
						course_layout1.setVisibility(View.VISIBLE);
						course_layout2.setVisibility(View.VISIBLE);
						course_layout3.setVisibility(View.VISIBLE);
						course_layout4.setVisibility(View.VISIBLE);
						course_layout5.setVisibility(View.VISIBLE);
						course_layout6.setVisibility(View.GONE);

						try {
							ImageUtil.setThumbnailView(result.get(0)
									.getBanner(), course_iv1, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(1)
									.getBanner(), course_iv2, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(2)
									.getBanner(), course_iv3, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(3)
									.getBanner(), course_iv4, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(4)
									.getBanner(), course_iv5, getActivity(),
									callback, false, 8);
						} catch (Exception e) {
							e.printStackTrace();
						}

						course_title_tv1.setText(result.get(0).getName());
						course_title_tv2.setText(result.get(1).getName());
						course_title_tv3.setText(result.get(2).getName());
						course_title_tv4.setText(result.get(3).getName());
						course_title_tv5.setText(result.get(4).getName());

						course_time_tv1.setText(DateUtils
								.getDateToStringYueRi(result.get(0)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(0)
										.getTask_endtime()));
						course_time_tv2.setText(DateUtils
								.getDateToStringYueRi(result.get(1)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(1)
										.getTask_endtime()));
						course_time_tv3.setText(DateUtils
								.getDateToStringYueRi(result.get(2)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(2)
										.getTask_endtime()));
						course_time_tv4.setText(DateUtils
								.getDateToStringYueRi(result.get(3)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(3)
										.getTask_endtime()));
						course_time_tv5.setText(DateUtils
								.getDateToStringYueRi(result.get(4)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(4)
										.getTask_endtime()));
						break;
					case 6:
						course_layout1.setVisibility(View.VISIBLE);
						course_layout2.setVisibility(View.VISIBLE);
						course_layout3.setVisibility(View.VISIBLE);
						course_layout4.setVisibility(View.VISIBLE);
						course_layout5.setVisibility(View.VISIBLE);
						course_layout6.setVisibility(View.VISIBLE);

						try {
							ImageUtil.setThumbnailView(result.get(0)
									.getBanner(), course_iv1, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(1)
									.getBanner(), course_iv2, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(2)
									.getBanner(), course_iv3, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(3)
									.getBanner(), course_iv4, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(4)
									.getBanner(), course_iv5, getActivity(),
									callback, false, 8);
							ImageUtil.setThumbnailView(result.get(5)
									.getBanner(), course_iv6, getActivity(),
									callback, false, 8);
						} catch (Exception e) {
							e.printStackTrace();
						}

						course_title_tv1.setText(result.get(0).getName());
						course_title_tv2.setText(result.get(1).getName());
						course_title_tv3.setText(result.get(2).getName());
						course_title_tv4.setText(result.get(3).getName());
						course_title_tv5.setText(result.get(4).getName());
						course_title_tv6.setText(result.get(5).getName());

						course_time_tv1.setText(DateUtils
								.getDateToStringYueRi(result.get(0)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(0)
										.getTask_endtime()));
						course_time_tv2.setText(DateUtils
								.getDateToStringYueRi(result.get(1)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(1)
										.getTask_endtime()));
						course_time_tv3.setText(DateUtils
								.getDateToStringYueRi(result.get(2)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(2)
										.getTask_endtime()));
						course_time_tv4.setText(DateUtils
								.getDateToStringYueRi(result.get(3)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(3)
										.getTask_endtime()));
						course_time_tv5.setText(DateUtils
								.getDateToStringYueRi(result.get(4)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(4)
										.getTask_endtime()));
						course_time_tv6.setText(DateUtils
								.getDateToStringYueRi(result.get(5)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(5)
										.getTask_endtime()));
						break;

					// More than six entries: the first six fill the slots. For example, 7 entries
					// fill slots 1 to 6 from indices 0 to 5, and index 6 is not shown.
					default:
						course_layout1.setVisibility(View.VISIBLE);
						course_layout2.setVisibility(View.VISIBLE);
						course_layout3.setVisibility(View.VISIBLE);
						course_layout4.setVisibility(View.VISIBLE);
						course_layout5.setVisibility(View.VISIBLE);
						course_layout6.setVisibility(View.VISIBLE);

						ImageUtil.setThumbnailView(result.get(0).getBanner(),
								course_iv1, getActivity(), callback, false, 8);
						ImageUtil.setThumbnailView(result.get(1).getBanner(),
								course_iv2, getActivity(), callback, false, 8);
						ImageUtil.setThumbnailView(result.get(2).getBanner(),
								course_iv3, getActivity(), callback, false, 8);
						ImageUtil.setThumbnailView(result.get(3).getBanner(),
								course_iv4, getActivity(), callback, false, 8);
						ImageUtil.setThumbnailView(result.get(4).getBanner(),
								course_iv5, getActivity(), callback, false, 8);
						ImageUtil.setThumbnailView(result.get(5).getBanner(),
								course_iv6, getActivity(), callback, false, 8);

						course_title_tv1.setText(result.get(0).getName());
						course_title_tv2.setText(result.get(1).getName());
						course_title_tv3.setText(result.get(2).getName());
						course_title_tv4.setText(result.get(3).getName());
						course_title_tv5.setText(result.get(4).getName());
						course_title_tv6.setText(result.get(5).getName());

						course_time_tv1.setText(DateUtils
								.getDateToStringYueRi(result.get(0)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(0)
										.getTask_endtime()));
						course_time_tv2.setText(DateUtils
								.getDateToStringYueRi(result.get(1)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(1)
										.getTask_endtime()));
						course_time_tv3.setText(DateUtils
								.getDateToStringYueRi(result.get(2)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(2)
										.getTask_endtime()));
						course_time_tv4.setText(DateUtils
								.getDateToStringYueRi(result.get(3)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(3)
										.getTask_endtime()));
						course_time_tv5.setText(DateUtils
								.getDateToStringYueRi(result.get(4)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(4)
										.getTask_endtime()));
						course_time_tv6.setText(DateUtils
								.getDateToStringYueRi(result.get(5)
										.getTask_starttime())
								+ "-"
								+ DateUtils.getDateToStringYueRi(result.get(5)
										.getTask_endtime()));
						break;
					}
				}
			}
		}
	}

	/**
	 * Fetches special courses off the UI thread and then attaches a list adapter built from them.
	 */
	public class GetspecialcourseTask
			extends
			AsyncTask<String, String, ArrayList<SpecialcourseEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<SpecialcourseEntity> doInBackground(
				String... params) {
			// Background call. Its result, which may be null or empty, is handed to onPostExecute
			// unchanged.
			UserBusiness userBusiness = new UserBusiness(getActivity());
			return userBusiness.specialcourse();
		}

		@Override
		protected void onPostExecute(ArrayList<SpecialcourseEntity> result) {
			super.onPostExecute(result);
			// The overlay is hidden before the result is checked. A null or empty result therefore
			// also ends the loading display.
			loading.setVisibility(View.GONE);
			rl_loading.setVisibility(View.GONE);
			// A null result keeps the previous mSceList and whatever adapter the list already has.
			if (result != null) {
				// An empty result still replaces mSceList but builds no adapter. The list keeps
				// any earlier adapter, while row clicks now index into the empty list.
				mSceList = result;
				if (result.size() > 0) {
					try {
						// The adapter receives the same list object that mSceList now points to,
						// plus the shared image callback. Row position p - 1 in the click handler
						// therefore matches adapter item p - 1.
						mLo_course_frag2Adapter = new Lo_course_frag2Adapter(
								getActivity(), result, callback);
						// This runs after initView has added the header, so the header stays at
						// position 0 above the rows.
						mListView.setAdapter(mLo_course_frag2Adapter);
					} catch (Exception e) {
						// If building or attaching the adapter throws, the exception is printed,
						// and mSceList still holds the new result.
						e.printStackTrace();
					}

				}
			}
		}
	}
}

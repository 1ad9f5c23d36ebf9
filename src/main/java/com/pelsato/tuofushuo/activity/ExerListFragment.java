/*
 * Builds the sample-question page from QuestionListGet.getQuestionParentList. For each bank it
 * sets the bank title and inflates one row per adapter item into a fixed LinearLayout. Then it
 * wires two kinds of taps. A row tap passes the bank number and that question to
 * gotoExercisePrepareActivity. The "more" tap hands the bank's title and number to the
 * ExerFragment instance.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.ExerFragmentListAdapter;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;

import java.util.ArrayList;

/**
 * 口语样题页的题库列表：四个题库各列出前两题。点题目进入准备页，点“更多”由 ExerFragment
 * 换成整个题库（SecListViewFragment）。
 */
public class ExerListFragment extends Fragment {

	// 下标 i 对应题库标识 i+1，和 QuestionListGet.getQuestionList 的编号一致
	private static final String[] TITLES = { "TPO Q1-2", "TPO Q3-4", "TPO Q5-6", "GOLD80" };
	/**
	 * TITLE_IDS, MORE_IDS and LIST_IDS line up with TITLES, so position i picks the title view,
	 * the "more" button and the row container of the same bank.
	 */
	private static final int[] TITLE_IDS = { R.id.exer_title1, R.id.exer_title2, R.id.exer_title3, R.id.exer_title4 };
	private static final int[] MORE_IDS = { R.id.exer_more1, R.id.exer_more2, R.id.exer_more3, R.id.exer_more4 };
	private static final int[] LIST_IDS = { R.id.exer_list1, R.id.exer_list2, R.id.exer_list3, R.id.exer_list4 };

	private ArrayList<ArrayList<QuestionEntity>> mList;

	//展开某一题库
	public interface ShowMore {
		void showMore(String title, int flag);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exer_listfragment, null);
		mList = new QuestionListGet().getQuestionParentList();
		// The loop indexes four-entry arrays, so it relies on getQuestionParentList returning at
		// most four lists.
		for (int i = 0; i < mList.size(); i++) {
			// A final copy of i+1 for the listeners to capture; for i = 2 the tag is 3, and
			// TITLES[tag - 1] gives back "TPO Q5-6".
			final int tag = i + 1;
			final ArrayList<QuestionEntity> questions = mList.get(i);
			((TextView) view.findViewById(TITLE_IDS[i])).setText(TITLES[i]);

			// 首页样式：不显示题号和录音标记
			ExerFragmentListAdapter adapter = new ExerFragmentListAdapter(getActivity(), true);
			adapter.setData(questions);
			LinearLayout list = (LinearLayout) view.findViewById(LIST_IDS[i]);
			// Rows come from adapter.getView and go straight into a LinearLayout instead of a
			// ListView, so each row is built once and keeps its own listener; the adapter's
			// getCount decides how many rows appear.
			for (int j = 0; j < adapter.getCount(); j++) {
				final QuestionEntity question = questions.get(j);
				View item = adapter.getView(j, null, list);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityJumpControl.getInstance(getActivity()).gotoExercisePrepareActivity(tag, question);
					}
				});
				list.addView(item);
			}

			view.findViewById(MORE_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExerFragment.getExerFragment().showMore(TITLES[tag - 1], tag);
				}
			});
		}
		return view;
	}
}

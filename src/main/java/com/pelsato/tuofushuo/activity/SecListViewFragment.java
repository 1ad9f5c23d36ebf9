/*
 * Shows one question bank as a list under a title, both taken from the fragment arguments. The
 * two-argument constructor stores the title and tag in a Bundle, and onCreateView reads them back.
 * It loads the list for tags 1 to 4 through QuestionListGet and opens the exercise prepare screen
 * for the tapped entry. The back icon hands off to the host activity's back handling.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.ExerFragmentListAdapter;
import com.pelsato.tuofushuo.db.QuestionListGet;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;

import java.util.ArrayList;

public class SecListViewFragment extends Fragment{
	private FragmentManager manager;
	private ImageView goback;
	private TextView listViewAllTitle;
	private LinearLayout content;
	private String title = "";
	/**
	 * Question bank number; only 1 to 4 load a list, and any other value leaves the list view
	 * empty with only the title shown.
	 */
	private int tag = 0;
	private ListView listViewAll;
	private ExerFragmentListAdapter adapter;
	/**
	 * Kept as a field so the click listener resolves a position against the same list the adapter
	 * displays.
	 */
	private ArrayList<QuestionEntity> mList;

	// 界面重建时由框架调用，题库名字和标识从参数取回
	public SecListViewFragment() {
	}

	//传递题库名字和标识
	public SecListViewFragment(String title, int tag){
		// The values go into arguments rather than fields so they are still there when the
		// framework recreates the fragment through the no-argument constructor.
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("tag", tag);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read each time the view is built, so a recreated fragment shows the same
		// bank as before.
		title = getArguments().getString("title");
		tag = getArguments().getInt("tag");
		
		View view = inflater.inflate(R.layout.secound_listview, null);
		goback = (ImageView) view.findViewById(R.id.goback);
		listViewAllTitle = (TextView) view.findViewById(R.id.top_title2);
		listViewAll = (ListView) view.findViewById(R.id.listViewAll);
		
		listViewAllTitle.setText(title);
		
		// The four cases differ only in the bank number given to getQuestionList, which always
		// equals tag; each click passes tag together with the tapped entry.
		switch (tag) {
		case 1:
			adapter = new ExerFragmentListAdapter(getActivity());
			mList = new QuestionListGet().getQuestionList(1);
			adapter.setData(mList);
			listViewAll.setAdapter(adapter);
			listViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes mList directly because the adapter holds that same list;
					// tapping the third row passes mList.get(2).
					ActivityJumpControl.getInstance(getActivity()).gotoExercisePrepareActivity(tag , mList.get(position));
				}
			});
			
			break;
		case 2:
			adapter = new ExerFragmentListAdapter(getActivity());
			mList = new QuestionListGet().getQuestionList(2);
			adapter.setData(mList);
			listViewAll.setAdapter(adapter);
			listViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ActivityJumpControl.getInstance(getActivity()).gotoExercisePrepareActivity(tag, mList.get(position));
				}
			});
			break;
		case 3:
			adapter = new ExerFragmentListAdapter(getActivity());
			mList = new QuestionListGet().getQuestionList(3);
			adapter.setData(mList);
			listViewAll.setAdapter(adapter);
			listViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ActivityJumpControl.getInstance(getActivity()).gotoExercisePrepareActivity(tag, mList.get(position));
				}
			});
			break;
		case 4:
			adapter = new ExerFragmentListAdapter(getActivity());
			mList = new QuestionListGet().getQuestionList(4);
			adapter.setData(mList);
			listViewAll.setAdapter(adapter);
			listViewAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ActivityJumpControl.getInstance(getActivity()).gotoExercisePrepareActivity(tag, mList.get(position));
				}
			});
			break;

		default:
			break;
		}
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		return view;
	}
}

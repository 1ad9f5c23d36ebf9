/*
 * Shows recordings passed in the "recordList" extra and lets the user select and delete them. The
 * edit toggle puts the adapter into selection mode and shows the bottom bar. Selected file names
 * go into the static Constant.checklist, and the adapter receives handler so the delete label's
 * count can be redrawn. A delete goes through RecordData, reloads mList by the "type" extra using
 * the id and audioId extras, and then resets the selection. Constant.checklist is recreated when
 * edit mode starts or ends and after a successful delete, and it is set to null in onDestroy.
 */
package com.pelsato.tuofushuo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.CenterSoundRecordListAdapter;
import com.pelsato.tuofushuo.db.RecordData;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.myview.CustomProgressDialog;
import com.pelsato.tuofushuo.util.BaseActivity;
import com.pelsato.tuofushuo.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名: RecordListActivity
 * @功能描述: 录音列表
 * 
 */
public class RecordListActivity extends BaseActivity implements View.OnClickListener {

	// 声明控件对象
	private RelativeLayout bottom;

	private ImageView goback;

	private ListView recordlist;

	private CustomProgressDialog customProgressDialog;

	private CenterSoundRecordListAdapter adapter;

	private List<RecordEntity> mList;

	/**
	 * "all", "follow" or "exer" picks which RecordData query reloads mList after a delete. Any
	 * other value leaves mList unchanged.
	 */
	private String type;

	private String id;

	private String audioId;

	/**
	 * True while selection mode is on, flipped only by the edit button and by a delete that
	 * empties the list.
	 */
	private boolean isBianji = false;
	private TextView bianji, selectall, delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personalcenter_soundrecord);
		// 初始化控件
		initView();
		// 初始化录音Listview
		initRecordlist();

		goback.setOnClickListener(this);
		bianji.setOnClickListener(this);
		selectall.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	private void initView() {
		// 初始化控件
		goback = (ImageView) findViewById(R.id.goback);

		bianji = (TextView) findViewById(R.id.bianji);

		recordlist = (ListView) findViewById(R.id.personalcenter_recordlist);

		selectall = (TextView) findViewById(R.id.selectall);

		delete = (TextView) findViewById(R.id.delete);

		bottom = (RelativeLayout) findViewById(R.id.bottom);

	}

	private void initRecordlist() {
		adapter = new CenterSoundRecordListAdapter(this);
		// An empty list shows a toast and disables the edit button without setting the adapter, so
		// selection can never start.
		mList = (List<RecordEntity>) getIntent().getSerializableExtra("recordList");
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		audioId = getIntent().getStringExtra("audioId");
		if (mList.size() == 0) {
			Toast.makeText(RecordListActivity.this, "沒有录音记录哦，该努力学习咯！", Toast.LENGTH_LONG).show();
			bianji.setEnabled(false);
		} else {
			adapter.setData(mList);
			recordlist.setAdapter(adapter);
		}
	}

	/**
	 * Any message redraws the delete label with the current checklist size, e.g. "删除(3)" for three
	 * checked names.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			delete.setText("删除(" + Constant.checklist.size() + ")");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback: // 返回
			onBackPressed();
			break;

		case R.id.bianji:
			if (isBianji == false) {
				// The first flag follows the edit state. The second is true only when select-all
				// is pressed.
				adapter.setData(true, false, handler);
				isBianji = true;
				bottom.setVisibility(View.VISIBLE);
				// A fresh empty list drops any selection from an earlier edit session.
				Constant.checklist = null;
				Constant.checklist = new ArrayList<String>();
			} else {
				adapter.setData(false, false, handler);
				isBianji = false;
				bottom.setVisibility(View.GONE);
				Constant.checklist = null;
				Constant.checklist = new ArrayList<String>();
				delete.setText("删除(" + Constant.checklist.size() + ")");
			}
			break;
		case R.id.selectall:// 选择
			// The button's own text records which action comes next, so comparing it decides
			// whether to select or clear.
			if (selectall.getText().equals("全部选择")) {
				adapter.setData(true, true, handler);
				selectall.setText("全不选择");
				// The list is emptied first, so a name checked by hand just before is not added twice.
				Constant.checklist.clear();
				// Adds every file name, so 5 records give a checklist of 5 and the label "删除(5)".
				for (int i = 0; i < mList.size(); i++) {
					Constant.checklist.add(mList.get(i).getFileName());
				}
				delete.setText("删除(" + mList.size() + ")");
			} else {
				adapter.setData(true, false, handler);
				selectall.setText("全部选择");
				// Removing the list from itself empties it, the same as clear().
				Constant.checklist.removeAll(Constant.checklist);
				delete.setText("删除(" + Constant.checklist.size() + ")");
			}
			break;
		case R.id.delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(RecordListActivity.this);
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialoginterface, int i)
				{
					// Deletes by the checked file names, and the checklist is emptied whether or
					// not the delete succeeded.
					boolean isdelet = RecordData.getInstance(RecordListActivity.this).deleRecordList(Constant.checklist);
					Constant.checklist.removeAll(Constant.checklist);
					if (isdelet) {
						Toast.makeText(RecordListActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
						if (type.equals("all")) {
							mList = RecordData.getInstance(RecordListActivity.this).getRecordEntityList();
						} else if (type.equals("follow")) {
							mList = RecordData.getInstance(RecordListActivity.this).getRecordEntityFollowList(id, audioId);
						}
						if (type.equals("exer")) {
							mList = RecordData.getInstance(RecordListActivity.this).getRecordEntityExerList(id);
						}
						adapter.setData(mList);
						// Stays in selection mode with nothing checked after the reload.
						adapter.setData(true, false, handler);
						Constant.checklist = null;
						Constant.checklist = new ArrayList<String>();
						delete.setText("删除(" + Constant.checklist.size() + ")");
						// With no recordings left, edit mode ends and the edit button is disabled,
						// the same state as opening with an empty list.
						if (mList.size() == 0) {
							isBianji = false;
							bottom.setVisibility(View.GONE);
							bianji.setEnabled(false);
							// 删除完之后没有数据；
						}
					} else {
						Toast.makeText(RecordListActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			builder.setNegativeButton("取消", null);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage("确定删除录音吗？");
			builder.show();
			break;
		}
	}

	@Override
	protected void onPause() {
		// The handler passed here ignores every message, because its switch has no cases.
		adapter.finish(new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				}
			};
		});
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared so no selection carries into the next screen that uses the shared list.
		Constant.checklist = null;
		super.onDestroy();
	}
}

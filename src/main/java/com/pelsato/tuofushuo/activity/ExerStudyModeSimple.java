/*
 * Shows one sample answer. It reads the QuestionEntity from the "question" extra and the answer
 * index from the "type" extra, which defaults to 0, then fills the header with the question's two
 * titles and the body with getSimple().get(type). The heading counts from one, so type 1 shows
 * "范例2".
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.util.BaseActivity;

/**
 * 范例：题目的标题和一篇范例答案。type 是范例在 question.getSimple() 里的下标（从 0 起）。
 */
public class ExerStudyModeSimple extends BaseActivity {

	private ImageView goback;
	private TextView top_title2;
	private TextView studytitle1;
	private TextView studytitle2;
	private TextView tv_simple;

	private QuestionEntity question;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exer_studymode_simple);
		question = (QuestionEntity) getIntent().getSerializableExtra("question");
		type = getIntent().getIntExtra("type", 0);

		goback = (ImageView) findViewById(R.id.goback);
		top_title2 = (TextView) findViewById(R.id.top_title2);
		studytitle1 = (TextView) findViewById(R.id.studytitle1);
		studytitle2 = (TextView) findViewById(R.id.studytitle2);
		tv_simple = (TextView) findViewById(R.id.tv_simple);

		top_title2.setText("范例" + (type + 1));
		studytitle1.setText(question.geteTitle());
		studytitle2.setText(question.getcTitle());
		// getSimple() must be non-null and type a valid index into it, or this line throws.
		tv_simple.setText(question.getSimple().get(type));

		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

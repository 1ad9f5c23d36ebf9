/*
 * Lists the notice messages stored in NoticeDataBase. On each resume, onResume reloads every
 * message and sets a new NoticeMessageAdapter on the list, so messages stored while the screen was
 * away appear on return. Tapping the title-bar imgperson view reloads the list into the existing
 * adapter with mode 0, and the back view finishes the activity.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.NoticeMessageAdapter;
import com.pelsato.tuofushuo.db.NoticeDataBase;
import com.pelsato.tuofushuo.entity.NoticeMessage;
import com.pelsato.tuofushuo.util.BaseActivity;

import java.util.ArrayList;

/**
 * 消息通知页面
 *
 */
public class NoticeMessageActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back_button;
    private TextView textview_title;
    //listview
    private ListView notice_listview;
    private LinearLayout operate_layout;
    //adapter
    private NoticeMessageAdapter mNoticeMessageAdapter;
    //notice_list
    private ArrayList<NoticeMessage> mNoticeList;
    private TextView  imgperson;
    private Button operate_button1,operate_button2;
    /**
     * Given to each new adapter in onResume. As an int field it is 0 until assigned, and the
     * imgperson click sets it to 0 again.
     */
    private int flag_right ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_notice_message);
        initView();
        
    }


    private void initView() {
        back_button = (ImageView) findViewById(R.id.goback);
        textview_title = (TextView) findViewById(R.id.top_title2);
        imgperson = (TextView) findViewById(R.id.imgperson); 
        operate_button1 = (Button) findViewById(R.id.operate_button1);
        operate_button2 = (Button) findViewById(R.id.operate_button2);
        operate_layout = (LinearLayout) findViewById(R.id.operate_layout);
        
        back_button.setOnClickListener(this);
        imgperson.setOnClickListener(this);
        operate_button1.setOnClickListener(this);
        operate_button2.setOnClickListener(this);
        
        
        textview_title.setText("消息通知");
        imgperson.setVisibility(View.VISIBLE);
        
        notice_listview = (ListView) findViewById(R.id.notice_listview);

    }


    @Override
    protected void onResume() {
        //获取数据库中得所有消息
        mNoticeList =  new NoticeDataBase(this).getAllNoticeMessage();
        mNoticeMessageAdapter = new NoticeMessageAdapter(this, mNoticeList,flag_right);
        //数据加载
        notice_listview.setAdapter(mNoticeMessageAdapter);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.goback:
            finish();
            break;
        case R.id.imgperson:
            //获取数据库中所有消息listview数据更新
            mNoticeList =  new NoticeDataBase(this).getAllNoticeMessage();
            // Reuses the adapter created in onResume instead of making a new one. The 0 argument
            // matches the flag_right value set on the next line.
            mNoticeMessageAdapter.dataChanged(mNoticeList, 0);
            //隐藏所有选择按钮
            flag_right =0;
            break;
        default:
            break;
        }
        
        
    }

}

/*
 * Hosts three fragments in a ViewPager with a bottom bar of three tabs that follows the current
 * page. initView builds the fragment list, with page 0 MySpeakFragment, page 1 ExerFragment and
 * page 2 FollowFragment, and attaches the page listener. initTitle then binds the tab views, whose
 * clicks select pages. The listener resets all tabs to grey and highlights the tab for the
 * selected page. Tab order differs from page order: relatitle1 selects page 1, relatitle2 page 2
 * and relatitle3 page 0. The back key pops the fragment back stack when it has entries; otherwise
 * it needs two presses within three seconds to exit.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.adapter.MyAdapter;
import com.pelsato.tuofushuo.jumpcontrol.ActivityJumpControl;
import com.pelsato.tuofushuo.util.BaseFragmentActivity;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 * 
 */
public class MainActivity extends BaseFragmentActivity {
    // 主界面分，我的口语、口语样题、试读三个Fragment
    private List<Fragment> list = null;
    // Fragment管理器
    private FragmentManager fragmentManager;
    // 试读Fragment
    private FollowFragment followFragment;
    // 口语样题Fragment
    private ExerFragment exerFragment;
    /**
     * Page 0, the page shown first.
     */
    private MySpeakFragment mySpeakFragment;
    // ViewPager
    private ViewPager viewPager_main;
    /**
     * Hidden whenever page 0 is selected; nothing in this class makes it visible again.
     */
    private LinearLayout content;
    //底部三个菜单按钮
    private RelativeLayout relatitle1, relatitle2, relatitle3;
    //底部菜单字
    private TextView tab1,tab2,tab3;
    //底部菜单图标
    private ImageView image1,image2 ,image3;
    private boolean isAllClose = false;
    /**
     * Back presses in the current three-second window, read and reset in onKeyDown.
     */
    private int keyBackClickCount = 0;
    // 初始化函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityJumpControl.getInstance(this).pushActivity(this);
        // 实例化Fragment管理器
        fragmentManager = getSupportFragmentManager();
        // 初始化界面
        initView();
        // 初始化title按钮
        initTitle();
        // 通知推送服务应用已启动
       PushAgent.getInstance(this).onAppStart();
        // The page listener is attached after setCurrentItem(0) in initView, so it does not run
        // for the first page. These two lines highlight tab3, which is page 0's tab, by hand. They
        // must follow initTitle, which sets tab3 and image3.
        tab3.setTextColor(getResources().getColor(R.color.view_blue));
        image3.setImageDrawable(getResources().getDrawable(R.drawable.myspeakimage1));
        
    }

    private void initTitle() {
        //tiitle内容
        relatitle1 = (RelativeLayout) findViewById(R.id.relatitle1);
        relatitle2 = (RelativeLayout) findViewById(R.id.relatitle2);
        relatitle3 = (RelativeLayout) findViewById(R.id.relatitle3);
        //字
        tab1 = (TextView) findViewById(R.id.tv1);
        tab2 = (TextView) findViewById(R.id.tv2);
        tab3 = (TextView) findViewById(R.id.tv3);
        //图标
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        // 设置监听，切换口语样题viewpager显示
        relatitle1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              // Tab 1 maps to page 1; onPageSelected then does the highlighting.
              viewPager_main.setCurrentItem(1);   
            }
        });
        
        // 设置监听，切换试读viewpager显示
        relatitle2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              viewPager_main.setCurrentItem(2);   
            }
        });
        
        // 设置监听，切换我的口语viewpager显示
        relatitle3.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
              // Tab 3 maps to page 0, the first page.
              viewPager_main.setCurrentItem(0);   
            }
        });
    }

    // 初始化界面
    private void initView() {
        // viewpager控件初始化
        viewPager_main = (ViewPager) findViewById(R.id.viewPager_main);
        content = (LinearLayout) findViewById(R.id.content);
        // 存放Fragment的数组
        list = new ArrayList<Fragment>();
        // Fragment初始化
        // 我的口语
        mySpeakFragment = new MySpeakFragment();
        // 口语样题
        exerFragment = new ExerFragment();      
        // 试读
        followFragment = new FollowFragment();
        // Fragment添加到数组      
        list.add(mySpeakFragment);
        list.add(exerFragment);
        list.add(followFragment);
        // With three pages, a limit of 2 keeps the other two pages within range of any current
        // page, so no page's fragment is destroyed while swiping.
        viewPager_main.setOffscreenPageLimit(2);
        // 设置viewpager适配器
        viewPager_main.setAdapter(new MyAdapter(getSupportFragmentManager(), list));
        // 设置当前显示的页面为第一页
        viewPager_main.setCurrentItem(0);

        /** 添加切换页面监听器 **/
        viewPager_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // 切换viewpager页面时所对应title的操作
            @Override
            public void onPageSelected(int index) {
                //清空所有
                relatitle1.setEnabled(true);
                // Every tab is first reset to enabled, grey and its normal icon, so only the
                // switch below leaves one tab highlighted. This clears the previous page's
                // highlight without storing which page that was.
                tab1.setTextColor(getResources().getColor(R.color.text_gray));
                image1.setImageDrawable(getResources().getDrawable(R.drawable.exerimage1));
                
                
                relatitle2.setEnabled(true);
                tab2.setTextColor(getResources().getColor(R.color.text_gray));
                image2.setImageDrawable(getResources().getDrawable(R.drawable.followreadimage));
                
                
                relatitle3.setEnabled(true);
                tab3.setTextColor(getResources().getColor(R.color.text_gray));
                image3.setImageDrawable(getResources().getDrawable(R.drawable.myspeakimage));
                // 高亮当前页面对应的title按钮
                switch (index) {
                case 0:
                    //设置disenable，设置view蓝色
                    relatitle3.setEnabled(false);
                    tab3.setTextColor(getResources().getColor(R.color.view_blue));
                    image3.setImageDrawable(getResources().getDrawable(R.drawable.myspeakimage1));
                    // Only page 0 changes content's visibility.
                    content.setVisibility(View.GONE);
                    break;
                case 1:              
                    // 设置disenable，设置view蓝色
                    relatitle1.setEnabled(false);
                    tab1.setTextColor(getResources().getColor(R.color.view_blue));
                    image1.setImageDrawable(getResources().getDrawable(R.drawable.exerimage));
                    break;
                case 2:
                    // 设置disenable，设置view蓝色
                    relatitle2.setEnabled(false);
                    tab2.setTextColor(getResources().getColor(R.color.view_blue));
                    image2.setImageDrawable(getResources().getDrawable(R.drawable.followreadimage1));
                    break;
                default:
                    break;
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // 3秒内连按两次返回键退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 当前没有Fragment压栈
            if (fragmentManager.getBackStackEntryCount() == 0) {
                // This is a post-increment. The first press sees 0, shows the toast and schedules
                // the reset; a second press within 3000 ms sees 1 and exits.
                switch (keyBackClickCount++) {
                case 0:
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    Timer timer = new Timer();
                    // The reset runs on the Timer's own thread after 3000 ms and only sets the
                    // count back to 0.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            keyBackClickCount = 0;
                        }
                    }, 3000);
                    break;
                case 1:
                    ActivityJumpControl.getInstance(this).exitApp(this);
                    break;
                default:
                    break;
                }
            } else {
                //口语样题Fragment就在本Activity里，由本Activity回退（重建后exerFragment未必是页面上的那个）
                onBackPressed();
                
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) {
            // 菜单键和搜索键不做处理
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        // flag stays true for the back, menu and search keys, so all three are consumed. Only
        // other keys return the superclass's answer.
        return flag;
    }
    
}

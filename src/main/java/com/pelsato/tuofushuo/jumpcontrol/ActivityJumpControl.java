/*
 * Central navigator that builds an explicit Intent for each screen of the app, attaches the
 * arguments that screen is given as extras, and starts it from whichever Activity last called
 * getInstance. All navigation methods share the single instance and its mOwner, so callers must
 * call getInstance(this) before a goto method so the launch comes from the current screen. Some
 * routes also finish the owner or add FLAG_ACTIVITY_CLEAR_TOP so that Back does not return to it.
 * A second role is bookkeeping: activities register with pushActivity and deregister with
 * popActivity, and popAllActivity and exitApp use that list to close every registered screen at
 * once.
 */
package com.pelsato.tuofushuo.jumpcontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelsato.tuofushuo.activity.AboutShuoShuoActivity;
import com.pelsato.tuofushuo.activity.AccountSettings;
import com.pelsato.tuofushuo.activity.ApplicationsRecommendedActivity;
import com.pelsato.tuofushuo.activity.DownLoadPage1;
import com.pelsato.tuofushuo.activity.ExerMokaoModepage2Activity;
import com.pelsato.tuofushuo.activity.ExerStudyMode34Activity;
import com.pelsato.tuofushuo.activity.ExerStudyModeSimple;
import com.pelsato.tuofushuo.activity.ExercisePrepareActivity;
import com.pelsato.tuofushuo.activity.FirstBootActivity;
import com.pelsato.tuofushuo.activity.FollowFantingMode1Activity;
import com.pelsato.tuofushuo.activity.FollowGenduMode1Activity;
import com.pelsato.tuofushuo.activity.FollowLangduMode1Activity;
import com.pelsato.tuofushuo.activity.FollowPrepareActivity;
import com.pelsato.tuofushuo.activity.LoAdvisoryActivity;
import com.pelsato.tuofushuo.activity.LoCourseAccountsActivity;
import com.pelsato.tuofushuo.activity.LoCourseAccountsBuyActivity;
import com.pelsato.tuofushuo.activity.LoCourseAccountsFundingActivity;
import com.pelsato.tuofushuo.activity.LoCourseDetailsActivity;
import com.pelsato.tuofushuo.activity.LoCourseMainActivity;
import com.pelsato.tuofushuo.activity.LoCourseMyCaDetailsActivity;
import com.pelsato.tuofushuo.activity.LoCourseMyDetailsActivity;
import com.pelsato.tuofushuo.activity.LoCourseMyTradereActivity;
import com.pelsato.tuofushuo.activity.LoadURLWebActivity;
import com.pelsato.tuofushuo.activity.LoginActivity;
import com.pelsato.tuofushuo.activity.MainActivity;
import com.pelsato.tuofushuo.activity.NoticeMessageActivity;
import com.pelsato.tuofushuo.activity.PersonalCenterActivity;
import com.pelsato.tuofushuo.activity.QQAuthorizeActivity;
import com.pelsato.tuofushuo.activity.RecordListActivity;
import com.pelsato.tuofushuo.activity.RegistVerifyActivity;
import com.pelsato.tuofushuo.activity.RegisterActivity;
import com.pelsato.tuofushuo.activity.SinaAuthorizeActivity;
import com.pelsato.tuofushuo.activity.StatementActivity;
import com.pelsato.tuofushuo.activity.ThirdLoginBindActivity;
import com.pelsato.tuofushuo.entity.CourseCalendarEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.entity.QuestionEntity;
import com.pelsato.tuofushuo.entity.RecordEntity;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;

/**
 * 跳转控制类
 * 主要控制整个app的中的activity跳转
 * 
 */
public class ActivityJumpControl{
	/**
	 * Holds the feedback agent made by the most recent gotoOpinionFeedbackActivity call; each call
	 * replaces it.
	 */
	private FeedbackAgent fb;

	/**
	 * Activity used both as the Intent's source context and to call startActivity and finish; it
	 * is rebound on every getInstance call.
	 */
	private Activity mOwner=null;
	/**
	 * Static, so the one instance and the owner it references last for the life of the process.
	 */
	private static ActivityJumpControl mInstance=null;
	/**
	 * Registered activities in push order; the last element is the most recently pushed.
	 */
	private ArrayList<Activity> mArrayList=new ArrayList<Activity>();
	
	/**
	 * Private so instances are only made through getInstance.
	 */
	private ActivityJumpControl(Activity owner){
		mOwner=owner;
	}
	
	/**
	 * 获取ActivityJumpControl实例
	 * 使用单例模式
	 * @param owner 调用者Activity
	 * @return
	 */
	public static ActivityJumpControl getInstance(Activity owner){
		// The first caller creates the instance with its own activity as owner.
		if(mInstance==null){
			mInstance=new ActivityJumpControl(owner);
		} else{
			// Later callers keep the same instance and its activity list but swap in themselves as
			// owner, so a later goto launches from them.
			mInstance.mOwner=owner;
		}
		
		return mInstance;
	}

	/**
	 * 跳转到应用推荐页面  ApplicationsRecommendedActivity
	 */
	public void gotoApplicationsRecommendedActivity() {
		Intent mIntent=new Intent(mOwner,ApplicationsRecommendedActivity.class);
		// With CLEAR_TOP, if an ApplicationsRecommendedActivity is already in the task, the
		// activities above it are finished and that one is brought forward instead of being
		// stacked again.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到咨询页面
	 */
	public void gotoLoAdvisoryActivity() {
		Intent mIntent=new Intent(mOwner,LoAdvisoryActivity.class);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到URL网页页面
	 */
	public void gotoLoLoadURLWebActivity(String url) {
		Intent mIntent=new Intent(mOwner,LoadURLWebActivity.class);
		// Changing the "url" key changes the name under which LoadURLWebActivity is given the
		// address; gotoLoadURLWebActivity builds the same Intent.
		mIntent.putExtra("url", url);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转课程界面
	 */
	public void gotoLoCourseMainActivity() {
		Intent mIntent=new Intent(mOwner,LoCourseMainActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(mIntent);
	}

	/**
	 * 跳转到我的交易页面
	 */
	public void gotoLoCourseMyTradereActivity(String price) {
		Intent mIntent=new Intent(mOwner,LoCourseMyTradereActivity.class);
		mIntent.putExtra("price", price);
		// The price extra is attached before the flag; CLEAR_TOP unwinds any existing
		// LoCourseMyTradereActivity and the screens above it.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到课帐页面
	 */
	public void gotoLoCourseAccountsActivity() {
		Intent mIntent=new Intent(mOwner,LoCourseAccountsActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(mIntent);
	}

	/**
	 * Passes the course image identifier and course id as the string extras "banner" and "cid".
	 */
	public void gotoLoCourseDetailsActivity(String banner, String cid) {
		Intent mintent = new Intent(mOwner, LoCourseDetailsActivity.class); // 跳转到课程详情页面
		mintent.putExtra("banner", banner);
		mintent.putExtra("cid", cid);
		mOwner.startActivity(mintent);
	}

	/**
	 * 
	 * @param banner
	 *            用于标识课程的图片
	 * @param cid
	 */
	public void gotoLoCourseMyDetailsActivity(String banner, String cid) {
		Intent mIntent = new Intent(mOwner, LoCourseMyDetailsActivity.class); // 跳转到我的课程详情页面
		mIntent.putExtra("banner", banner);
		mIntent.putExtra("cid", cid);
		mOwner.startActivity(mIntent);
	}

	//跳转到我的课程日历详情页面
	public void gotoLoCourseMyCaDetailsActivity(ArrayList<CourseCalendarEntity> calendarMap) {
		Intent mIntent=new Intent(mOwner,LoCourseMyCaDetailsActivity.class); 
		// ArrayList is Serializable, so this resolves to the Serializable overload of putExtra,
		// and the entries must serialize when the Intent is delivered.
		mIntent.putExtra("calendarMap", calendarMap);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到课帐充值页面
	 */
	public void gotoLoCourseAccountsFundingActivity() {
		Intent mintent = new Intent(mOwner, LoCourseAccountsFundingActivity.class); // 跳转到课帐充值界面
		mOwner.startActivity(mintent);
		// Finishing the owner after the start means Back from the funding screen skips the calling
		// screen.
		mOwner.finish();
	}

	public void gotoLoCourseAccountsBuyActivity(CourseDetailsEntity mCourseDetailsEntity) {
		Intent mintent = new Intent(mOwner, LoCourseAccountsBuyActivity.class); // 跳转到课帐兑换界面
		mintent.putExtra("mCourseDetailsEntity", mCourseDetailsEntity);
		mOwner.startActivity(mintent);
		// Same pattern as the funding route: the course entity travels under
		// "mCourseDetailsEntity" and the calling screen is closed.
		mOwner.finish();
	}
	
	/*** 练习模式 ***/
	public void gotoExercisePrepareActivity(int type, QuestionEntity question) {
		// The int type and the question are handed over together; the receiving screen gets both
		// under "type" and "question".
		Intent mIntent=new Intent(mOwner,ExercisePrepareActivity.class);
		mIntent.putExtra("type", type);
		mIntent.putExtra("question", question);
		mOwner.startActivity(mIntent);
	}

	/**
	 * 跳转到学习模式页面
	 * @param question
	 */
	public void gotoExerStudyMode34Activity(QuestionEntity question) {
		Intent mIntent=new Intent(mOwner,ExerStudyMode34Activity.class);
		mIntent.putExtra("question", question);
		mOwner.startActivity(mIntent);
	}

	/**
	 * 跳转到简略学习模式页面
	 */
	public void gotoExerStudyModeSimple(QuestionEntity question,int type) {
		Intent mIntent=new Intent(mOwner,ExerStudyModeSimple.class);
		mIntent.putExtra("question", question);
		mIntent.putExtra("type", type);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到个人中心页面
	 */
	public void gotoPersonalCenterActivity() {
		Intent mIntent=new Intent(mOwner,PersonalCenterActivity.class);
		mOwner.startActivity(mIntent);
	}
	
	
	/**
	 * 跳转到账户设置页面
	 */
	public void gotoAccountSettingsActivity() {
		Intent mIntent=new Intent(mOwner,AccountSettings.class);
		mOwner.startActivity(mIntent);
	}
	
	

	/**
	 * 跳转到下载管理页面
	 */
	public void gotoDownLoadPage() {
		Intent mIntent=new Intent(mOwner,DownLoadPage1.class);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到网页访问页面
	 */
	public void gotoLoadURLWebActivity(String url) {
		Intent mIntent=new Intent(mOwner,LoadURLWebActivity.class);
		mIntent.putExtra("url", url);
		mOwner.startActivity(mIntent);
	}

	/** 
	 * 跳转到消息公告
	 * */
	public void gotoNoticeMessageActivity() {
		Intent mintent = new Intent(mOwner, NoticeMessageActivity.class);
		mOwner.startActivity(mintent);
	}
	
	/** 
	 * 跳转到意见反馈
	 * */
	public void gotoOpinionFeedbackActivity(Context context) {
		// Uses the given context rather than mOwner, so it does not depend on getInstance having
		// been called with the current screen.
		fb = new FeedbackAgent(context);
		fb.startFeedbackActivity();
		fb.sync();
	}

	/** 
	 * 跳转到关于我们
	 * */
	public void gotoAboutKaosifaActivity() {
		Intent mintent = new Intent(mOwner, AboutShuoShuoActivity.class);
		mOwner.startActivity(mintent);
	}

	/** 
	 * 跳转到免责声明
	 * */
	public void gotoStatementActivity() {
		Intent mintent = new Intent(mOwner, StatementActivity.class);
		mOwner.startActivity(mintent);
	}

	/***** 模考模式***/
	public void gotoExerMokaoModepage2Activity(QuestionEntity question,int mode) {
		Intent mintent = new Intent(mOwner, ExerMokaoModepage2Activity.class);
		mintent.putExtra("question", question);
		mintent.putExtra("mode", mode);
		mOwner.startActivity(mintent);
	}

	/*** 跟随模式 ***/
	/**
	 * 跳转到跟随模式准备页面
	 */
	public void gotoFollowPrepareActivity(QuestionEntity question) {
		Intent mIntent=new Intent(mOwner,FollowPrepareActivity.class);
		mIntent.putExtra("question", question);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到跟读模式页面
	 */
	public void gotoFollowGenduMode1Activity(QuestionEntity question) {
		Intent mIntent=new Intent(mOwner,FollowGenduMode1Activity.class);
		mIntent.putExtra("question", question);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到朗读模式页面
	 */
	public void gotoFollowLangduMode1Activity(QuestionEntity question) {
		Intent mIntent=new Intent(mOwner,FollowLangduMode1Activity.class);
		mIntent.putExtra("question", question);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到翻听模式页面
	 */
	public void gotoFollowFantingMode1Activity(QuestionEntity question) {
		Intent mIntent=new Intent(mOwner,FollowFantingMode1Activity.class);
		mIntent.putExtra("question", question);
		mOwner.startActivity(mIntent);
	}
	
	public void gotoRecordListActivity(ArrayList<RecordEntity> recordList, String type,String id,String audioId) {
		Intent mIntent = new Intent(mOwner,RecordListActivity.class);
		// Here the extras are gathered in a Bundle and added in one putExtras call; the list goes
		// in with putSerializable, so its elements must be serializable.
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("recordList", recordList);
		mBundle.putString("type", type);
		mBundle.putString("id", id);
		mBundle.putString("audioId", audioId);
		mIntent.putExtras(mBundle);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 到新手引导
	 */
	public void gotoFirstBootLoad(){
		Intent mIntent=new Intent(mOwner,FirstBootActivity.class);
		mOwner.startActivity(mIntent);
	}
	
	/*** 登录注册 模块 ***/
	public void gotoLogin() {
		Intent mIntent=new Intent(mOwner,LoginActivity.class);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到Main
	 */
	public void gotoMainActivity(User result) {
		// Stores the user's id, name, passport id and a saved-password flag of true, and commits
		// them before MainActivity is started.
		SharedPreferencesUtil.getInstance(mOwner).edit().putInt("uid", result.getId())
				.putString("uname", result.getName())
				.putBoolean("isSavePassword", true)
				.putInt("passport_id", result.getPassportId()).commit();
		Intent mIntent=new Intent(mOwner,MainActivity.class);
		// CLEAR_TOP plus finish makes MainActivity the top of the task: an existing MainActivity
		// instance drops everything above it, and the login screen that called this is closed.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(mIntent);
		mOwner.finish();
	}

	/**
	 * 跳转到Main
	 */
	public void gotoMainActivity() {
		// Same launch as the User overload but without writing any preferences, for callers whose
		// login data is already stored.
		Intent mIntent=new Intent(mOwner,MainActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mOwner.startActivity(mIntent);
		mOwner.finish();
	}
	
	/**
	 * 跳转到注册页面
	 * @param flag 标识
	 */
	public void gotoRegister(int flag){
		Intent mIntent=new Intent(mOwner,RegisterActivity.class);
		mIntent.putExtra("flag", flag);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * 跳转到注册验证页面
	 * @param flag 标识
	 */
	public void gotoRegisVerify(String username, String passwd,String phoneNumber, String uid, String siteFrom,int flag){
		Intent mIntent=new Intent(mOwner,RegistVerifyActivity.class);
		mIntent.putExtra("username", username);
		mIntent.putExtra("passwd", passwd);
		mIntent.putExtra("phoneNumber", phoneNumber);
		mIntent.putExtra("uid", uid);
		// This key is lowercase "sitefrom", while gotoRegister and gotoThirdLoginBind use
		// "siteFrom".
		mIntent.putExtra("sitefrom", siteFrom);
		mIntent.putExtra("flag", flag);
		mOwner.startActivity(mIntent);
	}
	
	/**
	 * Short form that sends only the flag, with none of the account fields set.
	 */
	public void gotoRegisVerify(int flag){
		Intent mIntent=new Intent(mOwner,RegistVerifyActivity.class);
		mIntent.putExtra("flag", flag);
		mOwner.startActivity(mIntent);
	}

	/**
	 * QQ登录
	 */
	public void gotoQQLogin() {
		// finish only marks the owner for closing, so the following startActivity still launches
		// from it; the owner is gone once the authorize screen returns.
		mOwner.finish();
		Intent intent = new Intent(mOwner, QQAuthorizeActivity.class);
		mOwner.startActivity(intent);
	}

	/**
	 * 新浪登录
	 */
	public void gotoSinaLogin() {
		mOwner.finish();
		Intent intent = new Intent(mOwner, SinaAuthorizeActivity.class);
		mOwner.startActivity(intent);
	}

	public void pushActivity(Context context) {
		
	}

	/**
	 * Sends the phone number, uid and site origin to RegisterActivity and closes the calling
	 * screen.
	 */
	public void gotoRegister(String phoneNumber, int flag, String uid,
			String siteFrom) {
		Intent intent=new Intent(mOwner,RegisterActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("flag", 2);
		intent.putExtra("uid", uid);
		intent.putExtra("siteFrom", siteFrom);
		mOwner.startActivity(intent);
		mOwner.finish();
	}

	/**
	 * The third-party uid and its site origin go to the bind screen, and the caller is finished so
	 * Back does not return to it.
	 */
	public void gotoThirdLoginBind(String uid,String siteFrom) {
		Intent intent=new Intent(mOwner,ThirdLoginBindActivity.class);
		intent.putExtra("siteFrom", siteFrom);
		intent.putExtra("uid", uid);
		mOwner.startActivity(intent);
		mOwner.finish();
	}
	
	/*****管理Activity*********************************************************/
	/**
	 * 入栈
	 * @param activity 当前Activity
	 */
	public void pushActivity(Activity activity){
		// No duplicate check, so pushing the same activity twice adds two entries and needs two
		// pops.
		mArrayList.add(activity);
	}
	
	/**
	 * 出栈
	 * @param activity 当前Activity
	 */
	public void popActivity(Activity activity){
		// Removes the first entry equal to the argument; an activity that was never pushed leaves
		// the list unchanged.
		mArrayList.remove(activity);
	}
	
	public void popAllActivity(){
		// Works from the end toward the front, so for a list [A, B, C] it finishes C, then B, then
		// A; each pass removes the element it just read, so the size drops by one each time and
		// the loop ends.
		while(mArrayList.size()>0){
			Activity ac=mArrayList.get(mArrayList.size()-1);
			ac.finish();
			popActivity(ac);
		}
	}
	
	public void exitApp(Activity activity) {
		popAllActivity();
		// Ends the process after the finish calls have been issued, with exit status 0.
		System.exit(0);
	}

}

/*
 * Turns the JSON text of the app's server responses into entity objects: users with their result
 * status, course lists and course details, account balances, trade records and orders. Each parser
 * first reads the integer "status" field and treats 1 as success. It then reads a "result" member,
 * whose shape depends on the call: an object holding an error_code array on failure, or an object
 * or array of data on success. JSON errors are caught and printed, so callers get a partly filled
 * or default object (null from the public course and order parsers) instead of an exception. The
 * methods share no state beyond the Context held for preference lookups, so they can be called in
 * any order.
 */
package com.pelsato.tuofushuo.https;

import android.content.Context;

import com.pelsato.tuofushuo.entity.CourseAccountsEntity;
import com.pelsato.tuofushuo.entity.CourseCalendarEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsItemEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsTimeEntity;
import com.pelsato.tuofushuo.entity.CourseDetailsValueEntity;
import com.pelsato.tuofushuo.entity.CourseFormorderEntity;
import com.pelsato.tuofushuo.entity.CourseUseDetailsEntity;
import com.pelsato.tuofushuo.entity.CourseUsertraderecordEntity;
import com.pelsato.tuofushuo.entity.CourseUsetraderePageEntity;
import com.pelsato.tuofushuo.entity.CoursepublicEntity;
import com.pelsato.tuofushuo.entity.CoursepublicitemEntity;
import com.pelsato.tuofushuo.entity.RecommendcourseEntity;
import com.pelsato.tuofushuo.entity.ResultStatus;
import com.pelsato.tuofushuo.entity.SpecialcourseEntity;
import com.pelsato.tuofushuo.entity.User;
import com.pelsato.tuofushuo.util.SharedPreferencesUtil;
import com.pelsato.tuofushuo.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParse{
	/**
	 * Used only by uploadUserInfoResultParse, to reach SharedPreferencesUtil for the stored uid.
	 */
	private Context mContext;
	public UserJsonParse(Context mContext){
		this.mContext = mContext;
	}
	/**
	 * 解析登录接口
	 * @param json
	 * @return
	 */
	public User parserUserLoginJson(String json){
		// Created before the try block so that a User is returned even when the text is not valid
		// JSON.
		User mUser = new User();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			// Status 1 is success for every parser in this class; any other value selects the
			// error branch below.
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			// On failure, result is an object whose error_code array of integers is copied in
			// order into the status's error list; an empty array gives an empty list.
			if(resultStatus.getStatus()!=1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				// A missing key on success throws JSONException and jumps to the catch before
				// setResultStatus runs, so the returned user then has no status attached.
				mUser.setAuthkey(jsonResult.getString("authkey").toString());
				mUser.setPassportId(jsonResult.getInt("passport_id"));
				mUser.setName(jsonResult.getString("name").toString());
				mUser.setEmail(jsonResult.getString("email").toString());
				mUser.setIsActivate(jsonResult.getInt("remember"));
				mUser.setId(jsonResult.getInt("uid"));
			}
			mUser.setResultStatus(resultStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * 解析上传用户信息接口
	 * @param json
	 * @return
	 */
	public User uploadUserInfoResultParse(String json){
		// Same layout as the login parser, but the status is attached to the user before the
		// branch.
		User mUser = new User();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			// Attaching the status here means a later missing key still leaves the status on the
			// returned user, unlike the login parser.
			mUser.setResultStatus(resultStatus);
			if(resultStatus.getStatus()!=1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				// The response does not carry the uid, so it is read from the stored "uid"
				// preference, with 0 when nothing was stored.
				mUser.setId(SharedPreferencesUtil.getInstance(mContext).getInt("uid", 0));
				
				// The studyLen field is stored through setStudyTimes.
				mUser.setStudyCount(jsonResult.getInt("studyCount"));
				mUser.setStudyTimes(jsonResult.getInt("studyLen"));
				mUser.setStudyDays(jsonResult.getInt("studyDays"));
				
				mUser.setTopicId(jsonResult.getString("topicID"));
				mUser.setTopicId12(jsonResult.getString("topicID12"));
				mUser.setTopicId34(jsonResult.getString("topicID34"));
				mUser.setTopicId56(jsonResult.getString("topicID56"));
				mUser.setTopicId80(jsonResult.getString("topicID80"));
				// Both D counters are reset to 0 each time a successful upload response is parsed.
				mUser.setStudyCountD(0);
				mUser.setStudyTimesD(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * qq 新浪登录
	 * @param json
	 * @return
	 */
	public User parserQQSinaLogin(String json){
		User mUser = new User();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()!=1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				// newUser is kept as a string, and the uid is read as an int.
				mUser.setNewUser(jsonResult.getString("newUser").toString());
				mUser.setId(jsonResult.getInt("uid"));
				
			}
			// Attached after the branch, so a missing newUser or uid leaves the returned user
			// without a status.
			mUser.setResultStatus(resultStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * qq 新浪 绑定已有账号接口
	 * @param json
	 * @return
	 */
	public User parserQQSinabind(String json){
		User mUser = new User();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()!=1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				// A successful bind response carries only the uid.
				mUser.setId(jsonResult.getInt("uid"));
					
			}
			mUser.setResultStatus(resultStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * 解析用户信息接口
	 * @param json
	 * @return
	 */
	public User parserUserInfoJson(int uid,String json){
		User mUser = new User();
		// The caller's uid is set before parsing, so the returned user keeps it even for error
		// responses or unparseable text.
		mUser.setId(uid);
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()!=1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				// obtained_level is stored as text through setLevel, and mobileaccount is stored
				// as the phone.
				mUser.setLevel(jsonResult.getString("obtained_level"));
				mUser.setName(jsonResult.getString("userName").toString());
				mUser.setAvatar(jsonResult.getString("pic_url").toString());
				mUser.setEmail(jsonResult.getString("email").toString());
				mUser.setPhone(jsonResult.getString("mobileaccount"));
				mUser.setPassportId(jsonResult.getInt("passport_id"));
			}
			mUser.setResultStatus(resultStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * 获取验证码接口
	 * @param json
	 * @return
	 */
	public User parserPhoneIDCode(String json){
		User mUser = new User();
		try {
			// Only this parser trims the text before parsing, so leading or trailing whitespace
			// such as a newline does not break it.
			JSONObject jsonObj = new JSONObject(json.trim()); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()!=1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				// On success, result echoes the mobile number, which is stored as the user's
				// phone.
				mUser.setPhone(jsonResult.getString("mobile").toString());
			}
			mUser.setResultStatus(resultStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * 检测手机验证码接口
	 * @param json
	 * @return
	 */
	public User parserCheckPhoneIDCode(String json){
		User mUser = new User();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			// Both branches read the same error_code array, so the error list is filled from
			// result whatever the status. A response with status 1 must therefore also carry an
			// error_code array, or the catch leaves the user without a status.
			if(resultStatus.getStatus()==1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}
			mUser.setResultStatus(resultStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * 邮箱，电话注册接口
	 * @param json
	 * @return
	 */
	public User registerParse(String json,String registerType){
		User mUser = new User();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()!=1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				// A registerType of "1" reads only name, email and uid. Any other value, including
				// null (the literal is the receiver, so no exception), also reads an error_code
				// array plus mobile_account and authkey. Those responses must carry all of these
				// keys, or the user is returned without a status.
				if("1".equals(registerType)){
					mUser.setName(jsonResult.getString("name").toString());
					mUser.setEmail(jsonResult.getString("email").toString());
					mUser.setId(jsonResult.getInt("uid"));
				}else{
					// In this branch the error list is filled even though the status is 1.
					JSONArray jsonArray = jsonResult.getJSONArray("error_code");
					ArrayList<Integer> errorList = new ArrayList<Integer>();
					for(int i=0;i<jsonArray.length();i++){
						errorList.add(jsonArray.getInt(i));
					}
					resultStatus.setErrorList(errorList);
					mUser.setName(jsonResult.getString("name").toString());
					mUser.setEmail(jsonResult.getString("email").toString());
					mUser.setPhone(jsonResult.getString("mobile_account").toString());
					mUser.setAuthkey(jsonResult.getString("authkey").toString());
					mUser.setId(jsonResult.getInt("uid"));
				}
			}
			mUser.setResultStatus(resultStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	
	/**
	 * 解析返回状态及错误码
	 * @param json
	 * @return
	 */
	public User infoParse(String json){
		User mUser = new User();
		// Starts as null. If the text cannot be parsed, it stays null and the returned User
		// carries a null status.
		ResultStatus resultStatus = null;
		try {
			JSONObject jsonObj = new JSONObject(json); 
			resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			// On status 1, result is never read and no error list is set.
			if(resultStatus.getStatus()!=1){
				
				// Here result is not an object. getString returns its JSON text, so a '[' marks an
				// array. For example, "result":[101,102] gives the error list [101,102], while
				// "result":103 takes the else branch and gives [103].
				if(jsonObj.getString("result").contains("[")){
					JSONArray jsonArray = jsonObj.getJSONArray("result");
					ArrayList<Integer> errorList = new ArrayList<Integer>();
					for(int i=0;i<jsonArray.length();i++){
						errorList.add(jsonArray.getInt(i));
					}
					resultStatus.setErrorList(errorList);
				}else{
					ArrayList<Integer> errorList = new ArrayList<Integer>();
					// A non-integer result throws here, leaving the status set but with no error
					// list.
					errorList.add(jsonObj.getInt("result"));
					resultStatus.setErrorList(errorList);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mUser.setResultStatus(resultStatus);
		return mUser;
	}
	
	/**
	 * 邮箱请求找回密码
	 * @param json
	 * @return
	 */
	public User requestEmailPasswordParse(String json){
		User mUser = new User();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			// As in parserCheckPhoneIDCode, both branches copy result's error_code array, so the
			// caller has to tell success from failure by the status.
			if(resultStatus.getStatus()==1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}
			mUser.setResultStatus(resultStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * The mobile variant of the password request parser. It follows the same steps as the email
	 * one above and reads error_code on both branches.
	 */
	public User requestMobilePasswordParse(String json){
		User mUser = new User();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()==1){
				
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}else{
				JSONArray jsonArray = jsonResult.getJSONArray("error_code");
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				for(int i=0;i<jsonArray.length();i++){
					errorList.add(jsonArray.getInt(i));
				}
				resultStatus.setErrorList(errorList);
			}
			mUser.setResultStatus(resultStatus);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUser;
	}
	
	/**
	 * 推荐课程列表
	 * @param json
	 * @return
	 */
	public ArrayList<RecommendcourseEntity> recommendcourseParse(String json){
		// Returned as an empty list when the status is not 1 or parsing fails at once. Items
		// parsed before a later failure stay in the list.
		ArrayList<RecommendcourseEntity> rceList = new ArrayList<RecommendcourseEntity>();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			// Read before the status check. An error response whose result is an object throws
			// here, so the caller gets an empty list.
			JSONArray itemArray = jsonObj.getJSONArray("result");
			if(resultStatus.getStatus()==1){
				for(int i=0;i<itemArray.length();i++){
					JSONObject jsonItem = itemArray.getJSONObject(i);
					
					RecommendcourseEntity rce = new RecommendcourseEntity();
					rce.setId(jsonItem.getInt("id"));
					rce.setName(jsonItem.getString("name").toString());
					rce.setBanner(jsonItem.getString("banner").toString());
					rce.setTeacher_name(jsonItem.getString("teacher_name").toString());
					
					// An empty task_starttime skips both times and leaves the entity's own
					// defaults. The end time is parsed only under the start time's check. parseInt
					// throws NumberFormatException for non-numeric text, and this method's catch
					// does not handle it.
					if(!"".equals(jsonItem.getString("task_starttime"))){
						rce.setTask_starttime(Integer.parseInt(jsonItem.getString("task_starttime")));
						rce.setTask_endtime(Integer.parseInt(jsonItem.getString("task_endtime")));
					}
						
					
					rceList.add(rce);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rceList;
	}
	
	/**
	 * 精品课程列表
	 * @param json
	 * @return
	 */
	public ArrayList<SpecialcourseEntity> specialcourseParse(String json){
		ArrayList<SpecialcourseEntity> rceList = new ArrayList<SpecialcourseEntity>();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			// As in the recommended list, result must be an array even on failure, or the catch
			// returns the empty list.
			JSONArray itemArray = jsonObj.getJSONArray("result");
			if(resultStatus.getStatus()==1){
				for(int i=0;i<itemArray.length();i++){
					JSONObject jsonItem = itemArray.getJSONObject(i);
					
					SpecialcourseEntity rce = new SpecialcourseEntity();
					rce.setId(jsonItem.getInt("id"));
					rce.setName(jsonItem.getString("name").toString());
					rce.setBanner(jsonItem.getString("banner").toString());
					rce.setTeacher_name(jsonItem.getString("teacher_name").toString());
					// This inner catch takes any Exception. A missing or bad time, "more" or
					// "introduce" key skips only the remaining fields of this item, and the item
					// is still added.
					try {
						rce.setTask_starttime(StringUtil.getIntegerFromString(jsonItem.getString("task_starttime")));
						rce.setTask_endtime(StringUtil.getIntegerFromString(jsonItem.getString("task_endtime")));
						
						// The value list always holds one entry, built from the name and content
						// of more.introduce.
						JSONObject jsonIntroduce = jsonItem.getJSONObject("more").getJSONObject("introduce");
						ArrayList<CourseDetailsValueEntity> cdveList = new ArrayList<CourseDetailsValueEntity>();
						CourseDetailsValueEntity cdbe = new CourseDetailsValueEntity();
						cdbe.setName(jsonIntroduce.getString("name").toString());
						cdbe.setContent(jsonIntroduce.getString("content").toString());
						cdveList.add(cdbe);
						rce.setValueList(cdveList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					rceList.add(rce);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rceList;
	}
	
	/**
	 * 公开课列表
	 * @param json
	 * @return
	 */
	public CoursepublicEntity publiccourseParse(String json){
		// Stays null unless the status is 1 and result is an object, so callers must check for
		// null.
		CoursepublicEntity mCoursepublicEntity = null;
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()==1){
				
				mCoursepublicEntity = new CoursepublicEntity();
				mCoursepublicEntity.setToday_data(jsonResult.getString("today_data").toString());
				// A today_data of "1" means result also carries a "today" object with a nested
				// teacher. Any other value reads only the "next" array. Both branches fill the
				// item list from "next" with the same fields.
				if("1".equals(mCoursepublicEntity.getToday_data())){
					
					JSONObject jsonToday = jsonResult.getJSONObject("today");
					mCoursepublicEntity.setId(jsonToday.getString("id").toString());
					mCoursepublicEntity.setTitle(jsonToday.getString("title").toString());
					mCoursepublicEntity.setContent(jsonToday.getString("content").toString());
					mCoursepublicEntity.setStime(jsonToday.getString("stime").toString());
					mCoursepublicEntity.setEtime(jsonToday.getString("etime").toString());
					// replay_stime and replay_etime are stored as Rstime and Retime, and liveurl
					// as To_live.
					mCoursepublicEntity.setRstime(jsonToday.getString("replay_stime").toString());
					mCoursepublicEntity.setRetime(jsonToday.getString("replay_etime").toString());
					mCoursepublicEntity.setTo_live(jsonToday.getString("liveurl").toString());
					
					// The teacher's name, infos and pic are flattened onto the public course
					// entity itself.
					JSONObject jsonTeacher = jsonToday.getJSONObject("teacher");
					mCoursepublicEntity.setTeacher_name(jsonTeacher.getString("name").toString());
					mCoursepublicEntity.setTeacher_infos(jsonTeacher.getString("infos").toString());
					mCoursepublicEntity.setTeacher_pic(jsonTeacher.getString("pic").toString());
					
					JSONArray nextArray = jsonResult.getJSONArray("next");
					ArrayList<CoursepublicitemEntity> iList = new ArrayList<CoursepublicitemEntity>();
					for(int i=0;i<nextArray.length();i++){
						JSONObject jsonItem = nextArray.getJSONObject(i);
						
						CoursepublicitemEntity ce = new CoursepublicitemEntity();
						ce.setId(jsonItem.getString("id").toString());
						ce.setTitle(jsonItem.getString("title").toString());
						ce.setContent(jsonItem.getString("content").toString());
						ce.setStime(jsonItem.getString("stime").toString());
						ce.setEtime(jsonItem.getString("etime").toString());
						ce.setTo_live(jsonItem.getString("liveurl").toString());
						
						iList.add(ce);
					}
					mCoursepublicEntity.setItemList(iList);
					
					
				}else{
					JSONArray nextArray = jsonResult.getJSONArray("next");
					ArrayList<CoursepublicitemEntity> iList = new ArrayList<CoursepublicitemEntity>();
					for(int i=0;i<nextArray.length();i++){
						JSONObject jsonItem = nextArray.getJSONObject(i);
						
						CoursepublicitemEntity ce = new CoursepublicitemEntity();
						ce.setId(jsonItem.getString("id").toString());
						ce.setTitle(jsonItem.getString("title").toString());
						ce.setContent(jsonItem.getString("content").toString());
						ce.setStime(jsonItem.getString("stime").toString());
						ce.setEtime(jsonItem.getString("etime").toString());
						ce.setTo_live(jsonItem.getString("liveurl").toString());
						
						iList.add(ce);
					}
					mCoursepublicEntity.setItemList(iList);
					
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCoursepublicEntity;
	}
	
	/**
	 * 课程信息
	 * @param json
	 * @return
	 */
	public CourseDetailsEntity courseInfoParse(String json){
		// A fresh entity is returned in every case. On a non-1 status or an early error, its
		// fields stay at their defaults.
		CourseDetailsEntity cde = new CourseDetailsEntity();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()==1){
				
				cde.setId(jsonResult.getString("id").toString());
				cde.setPrice(jsonResult.getInt("price"));
				cde.setName(jsonResult.getString("name").toString());
				cde.setBanner(jsonResult.getString("banner").toString());
				
				// getString also turns JSON numbers into text, so limit_count and buyed_count may
				// arrive as numbers or numeric strings before parseInt. Non-numeric text throws
				// NumberFormatException, which is not caught here.
				cde.setLimit_count(Integer.parseInt(jsonResult.getString("limit_count").toString()));
				cde.setBuyed_count(Integer.parseInt(jsonResult.getString("buyed_count").toString()));
				
				cde.setName(jsonResult.getString("name").toString());
				// The raw begintime string is kept as the first key of the calendar built below.
				String starttime = jsonResult.getString("begintime");
				cde.setStarttime(jsonResult.getString("begintime").toString());
				cde.setEndtime(jsonResult.getString("endtime").toString());
				cde.setTask_starttime(jsonResult.getString("task_starttime"));
				cde.setTask_endtime(jsonResult.getString("task_endtime"));
				cde.setTeacher_name(jsonResult.getString("teacher_name").toString());
				
				//获取课程标签行
				JSONArray moreArray = jsonResult.getJSONArray("more");
				ArrayList<CourseDetailsValueEntity> cdveList = new ArrayList<CourseDetailsValueEntity>();
				for(int i=0;i<moreArray.length();i++){
					JSONObject jsonMore = moreArray.getJSONObject(i);
					CourseDetailsValueEntity cdve = new CourseDetailsValueEntity();
					cdve.setName(jsonMore.getString("name").toString());
					cdve.setContent(jsonMore.getString("content").toString());
					cdveList.add(cdve);
				}
				cde.setValueList(cdveList);
				
				//获取视频列表
				JSONArray videoArray = jsonResult.getJSONArray("videoList");
				ArrayList<CourseDetailsTimeEntity> cdteList = new ArrayList<CourseDetailsTimeEntity>();
				for(int i=0;i<videoArray.length();i++){
					JSONObject jsonVideo = videoArray.getJSONObject(i);
					CourseDetailsTimeEntity cdte = new CourseDetailsTimeEntity();
					cdte.setId(jsonVideo.getString("id").toString());
					cdte.setType(jsonVideo.getString("type").toString());
					cdte.setName(jsonVideo.getString("name").toString());
					cdte.setUrl(jsonVideo.getString("url").toString());
					cdte.setDay(jsonVideo.getString("day").toString());
					cdte.setHour_ntervals(jsonVideo.getString("hour_ntervals").toString());
					cdteList.add(cdte);
				}
				cde.setTimeList(cdteList);
				
				//textList 没有课程返回0或空
				JSONObject jsonTextList = new JSONObject();
				cde.setTextListNum(jsonResult.getString("textListNum"));
				// A textListNum of "0" or "" means there is no text list, and the empty object is
				// kept.
				if("0".equals(cde.getTextListNum()) || "".equals(cde.getTextListNum())){
					
				}else{
					// A textList that is missing or is not an object is caught here, and the empty
					// object is left in place.
					try {
						jsonTextList = jsonResult.getJSONObject("textList");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Keys advance by one day in seconds from begintime. For example, a begintime of
				// 1400000000 gives the keys 1400000000, 1400086400 and so on, up to 1402937600 for
				// the 35th day (1400000000 + 34 × 86400).
				Long time_key  = StringUtil.getLongFromString(starttime);
				Long time_add = (long)60*60*24;
				HashMap<Long, ArrayList<CourseCalendarEntity>> CalendarMap = new HashMap<Long, ArrayList<CourseCalendarEntity>>();
				// Builds 35 consecutive days. Each key gets a list, which is empty when the text
				// list has no array under that day's key.
				for(int i=0;i<35;i++){
					JSONArray calendarArray = new JSONArray();
					try {
						// JSON object keys are strings, so the Long key is looked up by its
						// decimal text.
						calendarArray = jsonTextList.getJSONArray(time_key+"");
					} catch (Exception e) {
						e.printStackTrace();
					}
					ArrayList<CourseCalendarEntity> CalendarList =  new ArrayList<CourseCalendarEntity>();
					for(int j=0;j<calendarArray.length();j++){
						// This call sits outside the inner try. A malformed calendar item throws
						// to the outer catch and ends the parse, leaving the calendar map and the
						// item list unset.
						JSONObject jsonCalendarItem = calendarArray.getJSONObject(j);
						CourseCalendarEntity cce = new CourseCalendarEntity();
						cce.setId(jsonCalendarItem.getString("id").toString());
						cce.setCreatetime(jsonCalendarItem.getString("createtime").toString());
						cce.setType(jsonCalendarItem.getString("type").toString());
						cce.setName(jsonCalendarItem.getString("name").toString());
						cce.setUrl(jsonCalendarItem.getString("url").toString());
						cce.setDay(jsonCalendarItem.getString("day").toString());
						CalendarList.add(cce);
					}
					
					
					// Stored under the Long key rather than its text, so readers of the map must
					// look up with Long values.
					CalendarMap.put(time_key, CalendarList);
					// The key advances after each put, so one day is never stored twice.
					time_key+=time_add;
				}
				cde.setCalendarMap(CalendarMap);
				
				// The "list" section is optional. Any failure in it leaves the item list unset but
				// keeps everything parsed above.
				try {
					JSONArray listArray = jsonResult.getJSONArray("list");
					ArrayList<CourseDetailsItemEntity> itemList = new ArrayList<CourseDetailsItemEntity>();
					for(int i=0;i<listArray.length();i++){
						JSONObject jsonListItem = listArray.getJSONObject(i);
						CourseDetailsItemEntity cdie = new CourseDetailsItemEntity();
						cdie.setId(jsonListItem.getString("id").toString());
						cdie.setName(jsonListItem.getString("name").toString());
						// As with the course itself, buyed_count and limit_count go through
						// getString and parseInt, so they may arrive as numbers or numeric text.
						cdie.setBuyed_count(Integer.parseInt(jsonListItem.getString("buyed_count").toString()));
						cdie.setLimit_count(Integer.parseInt(jsonListItem.getString("limit_count").toString()));
						cdie.setTask_starttime(jsonListItem.getString("task_starttime").toString());
						cdie.setTask_endtime(jsonListItem.getString("task_endtime").toString());
						cdie.setAccess(jsonListItem.getString("access").toString());
						itemList.add(cdie);
					}
					cde.setItemList(itemList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cde;
	}
	
	/**
	 * 可用课程列表
	 * @param json
	 * @return
	 */
	public CourseUseDetailsEntity usecourseParse(String json){
		// Returned even on failure. Page values are set only after every course in the list has
		// parsed.
		CourseUseDetailsEntity mCourseUseDetailsEntity = new CourseUseDetailsEntity();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()==1){
				
				JSONArray courseArray = jsonResult.getJSONArray("list");
				for(int i=0;i<courseArray.length();i++){
					JSONObject jsonCourse = courseArray.getJSONObject(i);
					CourseDetailsEntity cde = new CourseDetailsEntity();
					// Each course in "list" becomes a CourseDetailsEntity, appended in order to
					// the entity's own course list.
					cde.setId(jsonCourse.getString("id").toString());
					cde.setName(jsonCourse.getString("name").toString());
					cde.setPrice(jsonCourse.getInt("price"));
					cde.setBanner(jsonCourse.getString("banner").toString());
					cde.setStarttime(jsonCourse.getString("begintime").toString());
					cde.setEndtime(jsonCourse.getString("endtime").toString());
					cde.setTask_starttime(jsonCourse.getString("task_starttime").toString());
					cde.setTask_endtime(jsonCourse.getString("task_endtime").toString());
					// The same optional introduce block as in the special course parser. Its
					// failure only leaves this course's value list unset.
					try {
						JSONObject jsonIntroduce = jsonCourse.getJSONObject("more").getJSONObject("introduce");
						ArrayList<CourseDetailsValueEntity> cdveList = new ArrayList<CourseDetailsValueEntity>();
						CourseDetailsValueEntity cdbe = new CourseDetailsValueEntity();
						cdbe.setName(jsonIntroduce.getString("name").toString());
						cdbe.setContent(jsonIntroduce.getString("content").toString());
						cdveList.add(cdbe);
						cde.setValueList(cdveList);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					mCourseUseDetailsEntity.getUseCourseList().add(cde);
				}
				
				// Read after the course list, so a failure in any course item leaves the page,
				// total and total_page values unset.
				JSONObject jsonPage = jsonResult.getJSONObject("page");
				mCourseUseDetailsEntity.setPage(jsonPage.getInt("p"));
				mCourseUseDetailsEntity.setTotal(jsonPage.getInt("total"));
				mCourseUseDetailsEntity.setTotal_page(jsonPage.getInt("total_page"));
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCourseUseDetailsEntity;
	}
	
	/**
	 * 获取用户账户信息
	 * @param json
	 * @return
	 */
	public CourseAccountsEntity courseAccountsParse(String json){
		// Never null. Its fields are filled only when the status is 1 and every key is present.
		CourseAccountsEntity mCourseAccountsEntity = new CourseAccountsEntity();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()==1){
				
				// Every account value is kept as a string, including passport_id and balance. The
				// balance field is stored through setBlance.
				mCourseAccountsEntity.setPassport_id(jsonResult.getString("passport_id").toString());
				mCourseAccountsEntity.setBlance(jsonResult.getString("balance").toString());
				mCourseAccountsEntity.setCharge_remain(jsonResult.getString("charge_remain").toString());
				mCourseAccountsEntity.setScholarship_remain(jsonResult.getString("scholarship_remain").toString());
				mCourseAccountsEntity.setScholarship_remain_manfenbi(jsonResult.getString("scholarship_remain_manfenbi").toString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCourseAccountsEntity;
	}
	
	/**
	 * 获取个人账户交易记录
	 * @param json
	 * @return
	 */
	public CourseUsetraderePageEntity usertraderecordParse(String json){
		CourseUsetraderePageEntity mCourseUsetraderePageEntity = new CourseUsetraderePageEntity();
		try {
			JSONObject jsonObj = new JSONObject(json); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()==1){
				
				JSONObject jsonPage = jsonResult.getJSONObject("page");
				// total and p are read with getString and then parseInt, so they may be JSON
				// numbers or numeric text. total_page is read with getInt, which also accepts
				// numeric strings.
				mCourseUsetraderePageEntity.setTotal(Integer.parseInt(jsonPage.getString("total").toString()));
				mCourseUsetraderePageEntity.setTotal_page(jsonPage.getInt("total_page"));
				mCourseUsetraderePageEntity.setPage(Integer.parseInt(jsonPage.getString("p").toString()));
				
				// The record list is set on the entity only after every record has parsed, so one
				// bad record leaves no list at all.
				JSONArray recordArray = jsonResult.getJSONArray("list");
				ArrayList<CourseUsertraderecordEntity> useCourseList = new ArrayList<CourseUsertraderecordEntity>();
				for(int i=0;i<recordArray.length();i++){
					CourseUsertraderecordEntity cute = new CourseUsertraderecordEntity();
					JSONObject jsonRecord = recordArray.getJSONObject(i);
					cute.setId(jsonRecord.getString("id").toString());
					cute.setPassport_id(jsonRecord.getString("passport_id").toString());
					cute.setType(jsonRecord.getString("type").toString());
					cute.setSubject(jsonRecord.getString("subject").toString());
					cute.setManfen_fee(jsonRecord.getString("manfen_fee").toString());
					cute.setCreatetime(jsonRecord.getString("createtime").toString());
					cute.setSite(jsonRecord.getString("site").toString());
					cute.setSource(jsonRecord.getString("source").toString());
					cute.setOp(jsonRecord.getString("op").toString());
					
					useCourseList.add(cute);
				}
				mCourseUsetraderePageEntity.setUseCourseList(useCourseList);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCourseUsetraderePageEntity;
	}
	
	/**
	 * 生成订单接口
	 * @param paramString
	 * @return
	 */
	public CourseFormorderEntity formorderParse(String paramString){
		// Stays null unless the status is 1. If trade_order_id parses but signstr is missing, the
		// caller gets a non-null entity holding only the order id.
		CourseFormorderEntity mCourseFormorderEntity = null;
		try {
			JSONObject jsonObj = new JSONObject(paramString); 
			ResultStatus resultStatus = new ResultStatus();
			resultStatus.setStatus(jsonObj.getInt("status"));
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			if(resultStatus.getStatus()==1){
				mCourseFormorderEntity = new CourseFormorderEntity();
				mCourseFormorderEntity.setTrade_order_id(jsonResult.getString("trade_order_id").toString());
				mCourseFormorderEntity.setSignstr(jsonResult.getString("signstr").toString());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mCourseFormorderEntity;
	}
	
	/**
	 * 解析消费接口
	 * @param paramString
	 * @return
	 */
	public ResultStatus consumeParse(String paramString){ 
		// Returns the bare status rather than wrapping it in a User, and it is never null.
		ResultStatus resultStatus = new ResultStatus();
		try {
			JSONObject jsonObj = new JSONObject(paramString); 
			resultStatus.setStatus(jsonObj.getInt("status"));
			// On failure, result is a single integer code rather than an array or object. A
			// non-integer result throws and leaves the error list unset.
			if(resultStatus.getStatus()!=1){
				ArrayList<Integer> errorList = new ArrayList<Integer>();
				errorList.add(jsonObj.getInt("result"));
				resultStatus.setErrorList(errorList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStatus;
	}
}

/*
 * Carries one user's profile, login and study-progress data as plain fields with getters and
 * setters. UserDataBase fills most of it from the user table, writes the profile columns on insert
 * and update, and writes the counters, modes and topicId after tests. passwd, remind, remindTime,
 * newUser, resultStatus, authkey, passportId and isActivate are not touched by that class. Unset
 * fields keep Java defaults: null for Strings and 0 for ints.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;

public class User implements Serializable{

	/**
	 * Matches the userid column, and UserDataBase uses it as the key of every update.
	 */
	private int id;
	private String name;
	private String passwd;
	private String level;
	private String avatar;
	private String email;
	/**
	 * Stored in the useriphone column.
	 */
	private String phone;
	/**
	 * Holds the last study date as yyyy-MM-dd; UserDataBase.isToday compares it with today's date
	 * string and rewrites it when they differ.
	 */
	private String isToday;
	private int comment;
	private String openTime;
	private int remind;
	private String remindTime;
	private int speakMode;
	private int followMode;
	/**
	 * Raised by one each time isToday sees a new date.
	 */
	private int studyDays;
	private int studyTimes;
	private int studyCount;
	/**
	 * studyTimesD and studyCountD map to the userstudytimesD and userstudycountD columns, which
	 * are separate from userstudytimes and userstudycount.
	 */
	private int studyTimesD;
	private int studyCountD;
	/**
	 * topicId is the only topic field that UserDataBase writes back; the four suffixed ones are
	 * only read, from topicid12 through topicid80.
	 */
	private String topicId;
	private String topicId12;
	private String topicId34;
	private String topicId56;
	private String topicId80;
	private String newUser;
	/**
	 * This field is serialized along with the User, so setting it to a non-serializable object
	 * makes serializing the User throw.
	 */
	private ResultStatus resultStatus;
	private String authkey;
	/**
	 * passportId is an int here, while CourseAccountsEntity keeps passport_id as a String, so
	 * moving a value between them needs a conversion.
	 */
	private int passportId;
	private int isActivate;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getIsToday() {
		return isToday;
	}
	public void setIsToday(String isToday) {
		this.isToday = isToday;
	}
	public int getComment() {
		return comment;
	}
	public void setComment(int comment) {
		this.comment = comment;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public int getRemind() {
		return remind;
	}
	public void setRemind(int remind) {
		this.remind = remind;
	}
	public String getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
	public int getSpeakMode() {
		return speakMode;
	}
	public void setSpeakMode(int speakMode) {
		this.speakMode = speakMode;
	}
	public int getFollowMode() {
		return followMode;
	}
	public void setFollowMode(int followMode) {
		this.followMode = followMode;
	}
	public int getStudyDays() {
		return studyDays;
	}
	public void setStudyDays(int studyDays) {
		this.studyDays = studyDays;
	}
	public int getStudyCount() {
		return studyCount;
	}
	public void setStudyCount(int studyCount) {
		this.studyCount = studyCount;
	}
	public int getStudyTimes() {
		return studyTimes;
	}
	public void setStudyTimes(int studyTimes) {
		this.studyTimes = studyTimes;
	}
	public int getStudyCountD() {
		return studyCountD;
	}
	public void setStudyCountD(int studyCountD) {
		this.studyCountD = studyCountD;
	}
	public int getStudyTimesD() {
		return studyTimesD;
	}
	public void setStudyTimesD(int studyTimesD) {
		this.studyTimesD = studyTimesD;
	}
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getTopicId12() {
		return topicId12;
	}
	public void setTopicId12(String topicId12) {
		this.topicId12 = topicId12;
	}
	public String getTopicId34() {
		return topicId34;
	}
	public void setTopicId34(String topicId34) {
		this.topicId34 = topicId34;
	}
	public String getTopicId56() {
		return topicId56;
	}
	public void setTopicId56(String topicId56) {
		this.topicId56 = topicId56;
	}
	public String getTopicId80() {
		return topicId80;
	}
	public void setTopicId80(String topicId80) {
		this.topicId80 = topicId80;
	}
	public String getNewUser() {
		return newUser;
	}
	public void setNewUser(String newUser) {
		this.newUser = newUser;
	}
	public ResultStatus getResultStatus() {
		return resultStatus;
	}
	public void setResultStatus(ResultStatus status) {
		this.resultStatus = status;
	}
	public String getAuthkey() {
		return authkey;
	}
	public void setAuthkey(String authkey) {
		this.authkey = authkey;
	}
	public int getPassportId() {
		return passportId;
	}
	public void setPassportId(int passportId) {
		this.passportId = passportId;
	}
	public int getIsActivate() {
		return isActivate;
	}
	public void setIsActivate(int isActivate) {
		this.isActivate = isActivate;
	}
	
}

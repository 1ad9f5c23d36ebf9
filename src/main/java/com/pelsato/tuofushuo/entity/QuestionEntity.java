/*
 * Holds one question's data: identifiers, titles, text, timing, audio and picture references, plus
 * lists for lyric lines and for simple entries with their ids. Setters store what they are given
 * and getters return that same reference, so a list taken from a getter and then changed alters
 * the entity itself. Every field is a String, a primitive or an ArrayList of String or Integer, so
 * the whole object, lists included, can go through Java serialization.
 */
package com.pelsato.tuofushuo.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionEntity implements Serializable{
	
	private String id;
	private String lyricAudioId;
	private String content;
	private String belongQ;
	private String belongTpo;
	private String eTitle;
	private String cTitle;
	private String exContent;
	/**
	 * exTime is text while answerTime below is an int, so moving a value between the two needs
	 * parsing.
	 */
	private String exTime;
	private String type;

	private String lyricDownUrl;
	/**
	 * lyricDate is the only long field and is 0 until set.
	 */
	private long lyricDate;
	/**
	 * The three lyric lists are independent fields and nothing here keeps their lengths in step,
	 * so code that walks them by a shared index must check each size.
	 */
	private ArrayList<String> lyricContent;
	private ArrayList<Integer> lyricTime;
	private ArrayList<String> lyricAudioSrc;
	
	
	/**
	 * simple holds strings and simpleId integers, set separately; neither list is created here, so
	 * both stay null until a setter runs.
	 */
	private ArrayList<String> simple;
	private ArrayList<Integer> simpleId;
	private String exTitle;
	private String tips;
	private String audioEx;
	private String audioDialog;
	private String audioContent;
	
	private String picSrc;
	
	/**
	 * answerTime is 0 when never set.
	 */
	private int answerTime;
	
	public int getAnswerTime() {
		return answerTime;
	}
	public void setAnswerTime(int answerTime) {
		this.answerTime = answerTime;
	}
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<Integer> getSimpleId() {
		return simpleId;
	}
	public void setSimpleId(ArrayList<Integer> simpleId) {
		this.simpleId = simpleId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLyricAudioId() {
		return lyricAudioId;
	}
	public void setLyricAudioId(String lyricAudioId) {
		this.lyricAudioId = lyricAudioId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getBelongQ() {
		return belongQ;
	}
	public void setBelongQ(String belongQ) {
		this.belongQ = belongQ;
	}
	public String getBelongTpo() {
		return belongTpo;
	}
	public void setBelongTpo(String belongTpo) {
		this.belongTpo = belongTpo;
	}
	public String geteTitle() {
		return eTitle;
	}
	public void seteTitle(String eTitle) {
		this.eTitle = eTitle;
	}
	public String getcTitle() {
		return cTitle;
	}
	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}
	public String getExContent() {
		return exContent;
	}
	public void setExContent(String exContent) {
		this.exContent = exContent;
	}
	
	
	public String getExTitle() {
		return exTitle;
	}
	public void setExTitle(String exTitle) {
		this.exTitle = exTitle;
	}
	public String getExTime() {
		return exTime;
	}
	public void setExTime(String exTime) {
		this.exTime = exTime;
	}
	public ArrayList<String> getSimple() {
		return simple;
	}
	public void setSimple(ArrayList<String> simple) {
		this.simple = simple;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public String getAudioEx() {
		return audioEx;
	}
	public void setAudioEx(String audioEx) {
		this.audioEx = audioEx;
	}
	public String getAudioDialog() {
		return audioDialog;
	}
	public void setAudioDialog(String audioDialog) {
		this.audioDialog = audioDialog;
	}
	public String getAudioContent() {
		return audioContent;
	}
	public void setAudioContent(String audioContent) {
		this.audioContent = audioContent;
	}
	public String getPicSrc() {
		return picSrc;
	}
	public void setPicSrc(String picSrc) {
		this.picSrc = picSrc;
	}
	public String getLyricDownUrl() {
		return lyricDownUrl;
	}
	public void setLyricDownUrl(String lyricDownUrl) {
		this.lyricDownUrl = lyricDownUrl;
	}
	public long getLyricDate() {
		return lyricDate;
	}
	public void setLyricDate(long lyricDate) {
		this.lyricDate = lyricDate;
	}
	public ArrayList<String> getLyricContent() {
		return lyricContent;
	}
	public void setLyricContent(ArrayList<String> lyricContent) {
		this.lyricContent = lyricContent;
	}
	public ArrayList<Integer> getLyricTime() {
		return lyricTime;
	}
	public void setLyricTime(ArrayList<Integer> lyricTime) {
		this.lyricTime = lyricTime;
	}
	public ArrayList<String> getLyricAudioSrc() {
		return lyricAudioSrc;
	}
	public void setLyricAudioSrc(ArrayList<String> lyricAudioSrc) {
		this.lyricAudioSrc = lyricAudioSrc;
	}
	
	
}

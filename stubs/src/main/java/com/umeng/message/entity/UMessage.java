package com.umeng.message.entity;

/**
 * Stand-in for the Umeng push SDK's message: the fields the app reads.
 */
public class UMessage {

	public String url;
	public String display_type;
	public String title;
}

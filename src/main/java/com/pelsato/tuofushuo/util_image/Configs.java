/*
 * Holds shared integer codes for list view kinds and for image display modes, plus cache lifetimes
 * in minutes; ImageUtil.loadImage chooses its sizing rule by matching the IMAGE_LOAD_* codes.
 */
package com.pelsato.tuofushuo.util_image;

public class Configs {

	public static final int LISTVIEW_Humor_Word = 0x2;// 文字
	public static final int LISTVIEW_Humor_Image = 0x3;// 图片
	public static final int LISTVIEW_Activity = 0x4;// 活动
	public static final int LISTVIEW_Reply = 0x5;// 评论
	public static final int LISTVIEW_User_Collect = 0x6;// 用户个人收藏
	public static final int LISTVIEW_Setting = 0x7;// 设置
	public static final int LISTVIEW_Humor_Post = 0x9; // 帖子
	public static final int LISTVIEW_Other_Recommend = 0x8;
	public static final int LISTVIEW_Humor_All = 0x1;

	/**
	 * The IMAGE_LOAD_* codes 1 to 8 are all distinct, because they are used as switch case labels
	 * in ImageUtil.loadImage.
	 */
	public static final int IMAGE_LOAD_NORMAL = 0x8;// 正常显示的图片
	public static final int IMAGE_LOAD_BIG = 0x1; // 大图
	public static final int IMAGE_LOAD_MIDDLE = 0x2; // 中图
	public static final int IMAGE_LOAD_SAMLL = 0x3; // 缩略
	public static final int IMAGE_LOAD_BIGLIST = 0x4; // listview中大图
	public static final int IMAGE_LOAD_GIF = 0x5;
	public static final int IMAGE_LOAD_USER = 0x6; // 用户头像大图
	public static final int IMAGE_LOAD_USERSmall = 0x7; //用户头像小图

	public static final int LOCAL_MAX_ITEMCOUNT = 100;

	// 分钟
	public static int Content_ListCacheTime = 5; // listView 5分钟

	public static int Content_ContentCacheTime = 6 * 60; // listView内容 6小时

	/**
	 * 15 * 24 * 60 = 21600 minutes, which is 15 days; like the other cache times this field is not
	 * final, so it can be reassigned at runtime.
	 */
	public static int ImageCacheTime = 15 * 24 * 60; // 图片缓存时间

	public static int Content_DefaultCacheTime = 3 * 24 * 60; // 默认缓存时间

	public static int DiscussCacheTime = 60; // 评论列表缓存时间

	
}

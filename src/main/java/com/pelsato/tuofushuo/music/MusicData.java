/*
 * Holds app-wide static lists of music data: artist and album groups, each paired with a list of
 * entries, plus one flat list of all tracks.
 */
package com.pelsato.tuofushuo.music;

import java.util.ArrayList;
import java.util.List;

public class MusicData {
	public static List<Group> artistListG = new ArrayList<Group>();
	public static List<List<ArtistMessage>> artistList = new ArrayList<List<ArtistMessage>>();
	public static List<Group> albumListG = new ArrayList<Group>();
	public static List<List<AlbumMessage>> albumList = new ArrayList<List<AlbumMessage>>();
	public static List<MusicMessage> allMusicList = new ArrayList<MusicMessage>();
}

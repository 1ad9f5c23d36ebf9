/*
 * A MusicMessage subtype that adds no fields or behaviour of its own.
 */
package com.pelsato.tuofushuo.music;

public class AllMusicMessage extends MusicMessage {

}

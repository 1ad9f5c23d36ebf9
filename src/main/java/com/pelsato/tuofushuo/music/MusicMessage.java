package com.pelsato.tuofushuo.music;

public class MusicMessage {

}

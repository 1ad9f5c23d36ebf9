package com.pelsato.tuofushuo.music;

public class Group {

}

package com.pelsato.tuofushuo.music;

public class AlbumMessage {

}

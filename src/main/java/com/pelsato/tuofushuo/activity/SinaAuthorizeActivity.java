package com.pelsato.tuofushuo.activity;

import com.pelsato.tuofushuo.util.BaseActivity;

public class SinaAuthorizeActivity extends BaseActivity {

}

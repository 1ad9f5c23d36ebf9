package com.pelsato.tuofushuo.util;

import android.support.v4.app.Fragment;

/**
 * 首页各页面的基类。
 */
public class BaseFragment extends Fragment {

}

/*
 * Shows a fixed disclaimer screen. onCreate inflates the layout, then initView looks up the header
 * views, sets the title and fills the body from an inline HTML string. initView depends on that
 * layout already being set. The back image is the only registered click target, and tapping it
 * closes the activity.
 */
package com.pelsato.tuofushuo.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.speakpractice.R;
import com.pelsato.tuofushuo.util.BaseActivity;

public class StatementActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back_button;
	private TextView textview_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, because every findViewById there reads from
		// it; reversing the two calls would return null views and fail on the first setText.
		setContentView(R.layout.ui_statement_kaosifa);
		initView();
	}
	
	private void initView(){
		back_button=(ImageView) findViewById(R.id.goback);
		textview_title=(TextView) findViewById(R.id.top_title2);
		textview_title.setText("免责声明");
		back_button.setOnClickListener(this);
		
		TextView textView_about=(TextView) findViewById(R.id.textView_about);

		// Html.fromHtml turns the inline markup into styled Spanned text, so each p tag becomes
		// its own paragraph. The statement is built into this string rather than a string
		// resource, so changing its wording means editing the concatenation here.
		textView_about.setText(Html.fromHtml("用户使用声明" + "<p><p style='font-size: 14;" +
				"text-align:left;'>一、用户账号</p><p style='font-size: 12;" +
				"text-align:left;color:#2f2413'>用户注册成功后，便成为托福说说的合法用户，会得到一个密码和帐号。" +
				"用户需采取合理措施维护其密码和帐号的安全。用户对利用该密码和帐号所进行的一切活动负全部责任；由该等活动所导致的任" +
				"何损失或损害由用户承担，考满分网不承担任何责任。</p>" +
				"<p style='font-size:14px;text-align:left;padding-top:25px;'>二、" +
				"用户承诺</p><p style='font-size:12;text-align:left;color:#2f2413'>用户同意遵守《中华人民共和国保守国家秘密" +
				"法》、《中华人民共和国著作权法》、 《互联网电子公告服务管理规定》、《信息网络传播权保护条例》、《中华人民共和国计算机信" +
				"息系统安全保护条例》、《计算机软件保护条例》等有关的法律、法规以及政府部门的规定。在任何情况下，如有他人投诉用户违反上" +
				"述规定的，考满分网如果认为用户的行为可能违反上述法律、法规，考满分网可以在任何时候，有权不经事先通知终止向该用户提供" +
				"服务。 考满分网欢迎用户举报任何违反上述法律或侵犯他人权利的上传内容，一经发现违法或侵权的上传内容，考满分网将根据相关的" +
				"法律规定进行删除。</p>" +
				"<p style='font-size:14px;text-align:left;padding-top:25px;'>三、禁止行为</p><p style='font-size:12;text-align:left;color:#2f2413'>除注册协议所规定的禁止性规定外，用户承诺使用托福说说的过程中，尊重原创作者知识产权等合法权益，不得采取下列行为：" +
				"1、未经权利人许可，将不具有著作权的作品上传致托福说说网；" +
				"2、未经托福说说网书面许可，将使用托福说说网站所载作品进行复制及进行信息网络传播；" +
				"3、对他人作品进行评价过程中不得作出倾向性的恶意评价以及人身攻击；" +
				"4、上传侵犯他人人身权的作品；" +
				"5、上传泄漏他人商业机密、个人隐私、国家机密作品或者言论的。" +
				"</p>" +
				"<p style='font-size:14px;text-align:left;padding-top:25px;'>四、处罚措施</p><p style='font-size: 12;text-align:left;color:#2f2413'>" +
				"1、如果托福说说网发现用户违背本协议禁止性规定，有权利注销用户账户。用户依据《注册协议》发布或传送之任何信息、通讯资料和其它内容，如被删除或未予储存，考司法毋须承担任何责任。" +
				"2、如果用户的违规行为侵犯他人权益或者违反国家法律禁止性规定，托福说说网有权利向权利人以及国家主管机关公开用户注册信息，该行为不视为侵犯用户隐私权。" +
				"3、用户在注册账户时填写的电子邮件地址视为用户联系地址，就客户端使用过程中出现的事宜，托福说说网将通过该邮箱地址与用户进行联系。" +
				"</p>" +
				"<p style='font-size:14px;text-align:left;padding-top:25px;'>五、免责声明</p><p style='font-size: 12;text-align:left;padding-bottom:15px;'>托福说说网站以及客户端为互联网服务提供商，为网络用户提供在线考试相关服务以及沟通交流平台，考满分网并不针对用户提供试题内容或者资料下载等实质性内容服务。根据《侵权责任法》以及《信息网络传播权保护条例》规定，对于用户个人侵权行为，考满分网不承担民事责任。"
				+ "</p></body></html>"));
	}

	@Override
	public void onClick(View v) {
		// One listener serves this activity by switching on the view id; only the back image is
		// registered, so goback is the only case that does anything.
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}

}

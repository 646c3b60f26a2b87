/*
 * A contact screen with two sections that the phone and chat buttons fold open and shut. Ten text
 * views, tvqq1 to tvqq10, each hold a label and a chat number separated by a space. Tapping one
 * opens a dialog titled with the number that either opens a chat with it in the chat app or copies
 * it to the clipboard. The static helpers handle clipboard writes, the chat-app check and the
 * launch.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyTopToast;

public class Hyxg_about_lxwm extends MyGcActivity implements View.OnClickListener
{
	private View btn_dh,layout_dh;
	private View layout_qq,btn_qq;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hyxg_about_lxwm);
		FindViews();
		IintViews();


	}
	private void FindViews(){
		Child_title.init(this, R.string.TabFragmen4_center_btn_lxwm);
		btn_dh = findViewById(R.id.btn_dh);
		btn_qq = findViewById(R.id.btn_qq);
		layout_dh = findViewById(R.id.layout_dh);
		layout_qq = findViewById(R.id.layout_qq);
		btn_dh.setOnClickListener(this);
		btn_qq.setOnClickListener(this);
	}
	/**
	 * Resolves ids tvqq1..tvqq10 by name at run time; all ten must be in the layout, since a
	 * missing one gives a null view and fails at setOnClickListener.
	 */
	private void IintViews(){
		for(int i=1;i<=10;i++){
		int id=getResources().getIdentifier("tvqq"+i, "id", getPackageName());
		View tv=findViewById(id);
		tv.setOnClickListener(JumpQQlistener);
		}
		
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_dh:
				// Each button flips its section between GONE and VISIBLE; a section that starts
				// INVISIBLE is set to GONE on the first tap.
				if(layout_dh.getVisibility()==View.GONE){
					
					layout_dh.setVisibility(View.VISIBLE);
				}else{
					layout_dh.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_qq:
				if(layout_qq.getVisibility()==View.GONE){
					
					layout_qq.setVisibility(View.VISIBLE);
				}else{
					layout_qq.setVisibility(View.GONE);
				}
				break;

		}
	}

	View.OnClickListener JumpQQlistener=new View.OnClickListener()
	{

					
		@Override
		public void onClick(final View v)
		{
			// The text must contain a space, and the second token is taken as the number; "Sales
			// 12345" gives "12345", while text with no space throws an index error.
			String strInfo=((TextView) v).getText().toString();
			String [] str=strInfo.split(" ");
		final 	String Strqq=str[1];
			AlertDialog.Builder al=new AlertDialog.Builder(v.getContext());
			al.setTitle(Strqq);
			String [] items=new String[]{"跳转QQ咨询","复制"};
			al.setItems(items, new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The index follows the items array: 0 opens the chat, 1 copies the number and
					// confirms with a toast.
					switch (which)
					{
						case 0:
							JumpQQ(v,Strqq);
							break;
						case 1:
							copy(Strqq,v.getContext());
							MyTopToast.show(v.getContext(), Strqq+"已复制到剪切板");
							break;
					}
					
				}
			});
			al.create().show();
			
		} 

	};



	/**
	 * Writes the trimmed text through the older android.text.ClipboardManager, replacing the
	 * clipboard contents.
	 */
	public static void copy(String content,Context context)
	{
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * Finds a TextView by id inside the given view and splits its text the same way as
	 * JumpQQlistener before launching the chat.
	 */
	public static void JumpQQ(View context, int id)
	{
		if (checkApkExist(context.getContext(), "com.tencent.mobileqq"))
		{
			TextView textview = (TextView) context.findViewById(id);
			String strInfo = textview.getText().toString();
			String[] str = strInfo.split(" ");// 将 字符串分割
			String strQQ = str[1];
			String url11 = "mqqwpa://im/chat?chat_type=wpa&uin=" + strQQ
					+ "&version=1";
			context.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url11)));
		} else
		{
			MyTopToast.show(context.getContext(), "手机没有安装手机QQ，请到官网下载");
		}

	}

	public static void JumpQQ(View context,String QQ)
	{
		if (checkApkExist(context.getContext(), "com.tencent.mobileqq"))
		{
			
			// Builds a chat URI with the number as "uin" and opens it with ACTION_VIEW; when the
			// chat app is absent, a toast appears instead.
			String url11 = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ
					+ "&version=1";
			context.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url11)));
		} else
		{
			MyTopToast.show(context.getContext(), "手机没有安装手机QQ，请到官网下载");
		}
		
	}

	// 判断手机是否安有某个应用
	public static boolean checkApkExist(Context context, String packageName)
	{
		// Returns false for a null or empty package name, and otherwise returns false when
		// PackageManager throws NameNotFoundException for the name.
		if (packageName == null || "".equals(packageName))
			return false;
		try
		{
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);

			return true;
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

}

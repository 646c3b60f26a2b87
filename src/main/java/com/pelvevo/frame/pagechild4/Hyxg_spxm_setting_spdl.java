/*
 * Lists categories fetched from a server and lets the user add, edit or delete them. Loading and
 * deleting each run on a worker thread that calls MySocket.PostGet and forwards the raw reply to
 * the handler. The handler parses the JSON on the main thread and updates the ListView or shows a
 * message. Both thread constructors show the shared prd progress dialog, which the handler cancels
 * once a reply or error arrives. The add screen is opened both for adding and for editing, and a
 * result of 115 from it triggers a reload.
 */
package com.pelvevo.frame.pagechild4;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hyxg_spxm_setting_spdl extends MyGcActivity implements AdapterView.OnItemClickListener {

	private ListView listview;
	private ProgressDialog prd;
	/**
	 * Each what code pairs with a bundle key: a worker thread stores the server reply under the
	 * key, and the handler reads it back under the same key for that code, so changing one side
	 * alone loses the reply.
	 */
	private final int dlkey = 10;
	private final String dlkeys = "spdl";
	private final int delkey = 13;
	private final String delkeys = "deldl";
	/**
	 * The add screen is started with this code, to add and to edit. A result code of 115 from it
	 * triggers a reload of the list.
	 */
	private final int requestCode = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyxg_spxm_setting_spdl);
		InitTitle();
		findviews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void InitTitle()
	{
		Child_title.init(this, R.string.Setting_Hyxg_spxm_t2);
		Child_title.Title_right.setFocusable(true);
		Child_title.Title_right.setText(R.string.Public_add);
		// Adding opens the add screen with no extras; editing in onItemClick uses the same screen
		// and request code but passes the row's fields, so the two cases differ here only in the
		// extras.
		Child_title.Title_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(Hyxg_spxm_setting_spdl.this, Hyxg_spxm_setting_spdl_add.class);
				startActivityForResult(it, requestCode);
				Child_anim.start(Hyxg_spxm_setting_spdl.this);
			}
		});
	}

	private void findviews()
	{
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		new GetdefdlThread().start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Rows are the HashMaps built in the handler's list case, holding string values under
		// cpdl_bh and cpdl_mc, so the casts here rely on that shape.
		@SuppressWarnings("rawtypes")
		HashMap<String, Object> map = (HashMap) parent.getAdapter().getItem(position);
		final String dlbh = (String) map.get("cpdl_bh");
		final String dlmc = (String) map.get("cpdl_mc");
		final Bundle bun = new Bundle();
		bun.putString("cpdl_bh", dlbh);
		bun.putString("cpdl_mc", dlmc);
		Resources res = getResources();
		String[] arr = new String[] { res.getString(R.string.Public_fix), res.getString(R.string.Public_del) };
		AlertDialog.Builder al = new AlertDialog.Builder(this);
		al.setTitle(R.string.Public_Dialog_select);
		al.setItems(arr, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which is the index in arr: 0 is the fix entry and opens the add screen prefilled
				// through the bundle, 1 is the delete entry; cancelling the dialog does neither.
				switch (which)
				{
					case 0:
						Intent it = new Intent(Hyxg_spxm_setting_spdl.this, Hyxg_spxm_setting_spdl_add.class);
						it.putExtras(bun);
						startActivityForResult(it, requestCode);
						break;
					case 1:
						DeleteHydl(dlbh);
						break;
				}
			}
		});
		al.setCancelable(true);
		al.create().show();
	}

	private void DeleteHydl(final String dlbh)
	{
		JSONObject person = null;
		try
		{
			person = new JSONObject();
			JSONObject person2 = new JSONObject();
			person2.put("cpdl_bh", dlbh);
			person.put("info", person2);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		// The request is built before asking for confirmation and captured by the yes listener;
		// for code A1 it reads DelSpdl?, then the GetHeadPF text, then {"info":{"cpdl_bh":"A1"}},
		// then &.
		final StringBuffer sb = new StringBuffer();
		sb.append("DelSpdl?");
		sb.append(HeadPF.GetHeadPF());
		sb.append(person.toString());
		sb.append("&");
		AlertDialog.Builder al2 = new AlertDialog.Builder(this);
		al2.setTitle(R.string.Public_Dialog_prompt);
		al2.setMessage(R.string.Setting_Hyxg_spxm_t2_del_yes);
		al2.setPositiveButton(R.string.Public_Dialog_yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				new DelxlThread(sb).start();
			}
		});
		al2.setNegativeButton(R.string.Public_Dialog_cancel, null);
		al2.create().show();

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it; as a field
	 * initializer it is created with the activity on the main thread, so handleMessage may touch
	 * views.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case dlkey:
					String zt = msg.getData().getString(dlkeys);
					try
					{
						JSONObject person = new JSONObject(zt);
						// zt "false" shows a toast and keeps the current list; "full" shows a toast
						// and empties it. Any other zt value changes nothing.
						if (person.getString("zt").equals("false"))
						{
							MyTopToast.show(Hyxg_spxm_setting_spdl.this, R.string.Public_error);
							prd.cancel();
						} else if (person.getString("zt").equals("full"))
						{
							MyTopToast.show(Hyxg_spxm_setting_spdl.this, R.string.Public_query_full);
							listview.setAdapter(null);
							prd.cancel();
						} else if (person.getString("zt").equals("true"))
						{
							// A true reply carries an Info array whose objects each give cpdl_bh
							// and cpdl_mc; an empty array yields an empty list, and a missing key
							// throws into the catch below, leaving the previous list in place.
							JSONArray per1 = person.getJSONArray("Info");
							ArrayList<HashMap<String, Object>> SPlist = new ArrayList<HashMap<String, Object>>();
							for (int i = 0; i < per1.length(); i++)
							{
								JSONObject per2 = (JSONObject) per1.opt(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("cpdl_bh", per2.getString("cpdl_bh"));
								map.put("cpdl_mc", per2.getString("cpdl_mc"));
								SPlist.add(map);
							}
							String[] from = { "cpdl_bh", "cpdl_mc" };
							SimpleAdapter Simada = new SimpleAdapter(Hyxg_spxm_setting_spdl.this, SPlist,
									R.layout.list_layout_hyxg_spxm_setting_spdl, from,
									new int[] { R.id.cpdl_bh, R.id.cpdl_mc });
							listview.setAdapter(Simada);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					// Reached after every parse outcome, including a JSONException, so the loading
					// dialog closes after any list reply.
					if (prd != null)
						prd.cancel();
					break;
				case delkey:
					String addzt = msg.getData().getString(delkeys);
					try
					{
						JSONObject person = new JSONObject(addzt);
						// The delete reply nests its status under Info.zt; true in any letter case
						// reports success and reloads the list, while any other value is shown to
						// the user as the dialog message.
						String info = person.getJSONObject("Info").getString("zt");
						if (info.equalsIgnoreCase("true"))
						{
							MyTopToast.show(Hyxg_spxm_setting_spdl.this, R.string.Public_Dialog_del_success);
							if (prd != null)
								prd.cancel();
							new GetdefdlThread().start();
						} else
						{
							if (prd != null)
								prd.cancel();
							AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_spxm_setting_spdl.this);
							al.setTitle(R.string.Public_Dialog_prompt);
							al.setMessage(info);
							al.setPositiveButton(R.string.Public_Dialog_yes, null);
							al.create().show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					if (prd != null)
						prd.cancel();
					break;
				// Both threads send this code for a null reply or the NetWorkError text, so
				// network failures from loading and from deleting end in the same toast.
				case MySocket.Con_Error_key:
					if (prd != null)
						prd.cancel();
					MyBottomToast.show(Hyxg_spxm_setting_spdl.this, R.string.Public_Network_error);
					break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The qualified field is compared with the parameter of the same name; results for other
		// request codes go to the superclass, and results for this code other than 115 change
		// nothing.
		if (Hyxg_spxm_setting_spdl.this.requestCode == requestCode)
		{
			if (115 == resultCode)
			{
				new GetdefdlThread().start();
			}
		} else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private class GetdefdlThread extends Thread {
		/**
		 * The constructor runs on the caller's thread, here the main thread, so the progress
		 * dialog is shown before start() and stored in prd for the handler to cancel.
		 */
		public GetdefdlThread()
		{
			prd = MyProgressDialog.show(Hyxg_spxm_setting_spdl.this, R.string.Public_PrDialog_wait);
		}

		public void run()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("GetSpdl_list?");
			sb.append(HeadPF.GetHeadPF());
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			// A null reply and the NetWorkError text both count as a connection error; any other
			// text, even if it is not JSON, goes to the handler to be parsed.
			if (zt == null)
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError"))
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else
			{
				Bundle bun = new Bundle();
				bun.putString(dlkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = dlkey;
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	private class DelxlThread extends Thread {

		private StringBuffer sb;

		/**
		 * Takes the request built by DeleteHydl unchanged and, like GetdefdlThread, shows the
		 * progress dialog here on the main thread before the request runs.
		 */
		public DelxlThread(StringBuffer sb)
		{
			this.sb = sb;
			prd = MyProgressDialog.show(Hyxg_spxm_setting_spdl.this, R.string.Public_PrDialog_wait);
		}

		public void run()
		{
			Log.v("looktag", sb.toString());
			String zt = MySocket.PostGet(sb.toString());
			Log.v("looktag", zt + "");
			if (zt == null)
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else if (zt.equals("NetWorkError"))
			{
				Message mes = handler.obtainMessage();
				mes.what = MySocket.Con_Error_key;
				handler.sendMessage(mes);
			} else
			{
				Bundle bun = new Bundle();
				bun.putString(delkeys, zt);
				Message mes = handler.obtainMessage();
				mes.what = delkey;
				mes.setData(bun);
				handler.sendMessage(mes);
			}
			super.run();
		}
	}

	// Sets the dialog's internal "mShowing" flag via reflection, controlling whether a button click closes it
	private void Dialogclose(DialogInterface dialog, boolean is)
	{
		try
		{
			// The field is looked up only on the direct superclass of the dialog's runtime class;
			// if it is not declared there, the exception is printed and the dialog is left as it
			// was.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, is);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

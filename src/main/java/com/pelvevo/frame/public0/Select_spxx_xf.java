/*
 * Lets the user pick goods for a member purchase. It asks the server for the goods list, shows it
 * with a selectable adapter, and filters it locally as the search text changes. In add mode it
 * returns the ticked rows to the caller. A search submit, or the start of add mode, calls sumbit,
 * which builds a request string and hands it to GetDefSPlistThread. That thread posts the reply to
 * handler, which fills SPlist and installs both the adapter and the text filter; SPlist, baAda and
 * prd are shared across these steps, and the scan button fills the search box from
 * ScanCaptureAct's result.
 */
package com.pelvevo.frame.public0;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.pelvevo.R;
import com.pelvevo.adapter.MyHyxg_Hyxf_SpxxSelListBaseAda;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.frame.pagechild1.Hyxf_xf;
import com.pelvevo.listener.MySpSelectListListener;
import com.pelvevo.scan.ScanCaptureAct;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyKeyboard;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员消费时的商品选择
 */
public class Select_spxx_xf extends MyGcActivity implements OnClickListener {
    //扫描条码的请求码
    private final int SCrequestCode = 30;
    public static final int resultCode = 108;
    /**
     * 输入框
     */
    private EditText EditTj;
    /**
     * 扫描按钮
     */
    private Button BtnSc;
    private ListView listview;
    private ProgressDialog prd;
    SimpleAdapter Simada;
    /**
     * 商品选择列表适配器
     */
    MyHyxg_Hyxf_SpxxSelListBaseAda baAda;
    /**
     * The message what code for a successful server reply; Spxxkeys is the Bundle key that carries
     * the raw reply text from the thread to the handler.
     */
    private final int Spxxkey = 10;
    private final String Spxxkeys = "spxm";
    /**
     * 所有商品列表 从接口请求来的
     */
    private ArrayList<HashMap<String, Object>> SPlist = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hyxg_spxm_setting_spxx_xf);
        InitTitle();
        findviews();
        // Getintent runs last because in add mode it changes title views set up by InitTitle and
        // submits using EditTj, found by findviews.
        Getintent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void InitTitle(){
        Child_title.init(this, R.string.Setting_Hyxg_spxm_t1);
    }

    private void findviews(){
        EditTj=(EditText) findViewById(R.id.edit_tiaojian);
        BtnSc=(Button) findViewById(R.id.btn_sc);
        listview=(ListView) findViewById(R.id.lv_spxx);
        BtnSc.setOnClickListener(this);

        // The search action is what editaction listens for, so pressing search on the soft
        // keyboard runs a query.
        EditTj.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        EditTj.setOnEditorActionListener(editaction);
        MyKeyboard.closeInputMethod(EditTj);
    }
    private boolean xfadd = false;

    private void Getintent() {
        // Defaults to false, so without this extra the screen starts empty and only loads goods
        // after a search.
        xfadd = getIntent().getBooleanExtra("Hyxf_spadd", false);
        if (xfadd) {//新增模式：点击后返回选中的商品
            Child_title.Title.setText(R.string.Setting_Hyxg_cktc_select_sp);//显示选择商品的文字
            Child_title.Title_right.setFocusable(false);
            Child_title.Title_right.setText("");
            TextView tv_spadd = (TextView) findViewById(R.id.tv_spadd);
            tv_spadd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After an empty result no goods adapter is showing, so there is nothing to add.
                    if (!(listview.getAdapter() instanceof MyHyxg_Hyxf_SpxxSelListBaseAda)) return;
                    MyHyxg_Hyxf_SpxxSelListBaseAda ada = (MyHyxg_Hyxf_SpxxSelListBaseAda) listview.getAdapter();
                    // Collects every row whose cb_select is true, in adapter order; the shown
                    // adapter may be a filtered one, but the filter always keeps ticked rows, so
                    // no selection is lost.
                    ArrayList<HashMap<String, Object>> selsplist = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < ada.getCount(); i++) {
                        HashMap<String, Object> imap = (HashMap<String, Object>) ada.getItem(i);
                        // The cast relies on every map carrying a Boolean cb_select, which the
                        // handler sets to false when it builds each row.
                        boolean cbsel = (Boolean) imap.get("cb_select");
                        if (cbsel) {
                            selsplist.add(imap);
                        }
                    }

                    Intent itent = new Intent(Select_spxx_xf.this, Hyxf_xf.class);
                    // The selected maps travel as a Serializable ArrayList; the caller receives
                    // them under SelSPList with result code 90.
                    itent.putExtra("SelSPList", selsplist);
                    setResult(xfadd_resultCode, itent);
                    finish();
                }
            });
            // In add mode the list loads right away, using whatever the search box holds.
            sumbit();
        }
    }

    public static final int xfadd_resultCode = 90;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sc:
                try {
                    Intent intent2 = new Intent();
                    intent2.setClass(Select_spxx_xf.this, ScanCaptureAct.class);
                    // The scanned code comes back to onActivityResult under request code 30.
                    startActivityForResult(intent2, SCrequestCode);
                    Child_anim.start2(Select_spxx_xf.this);
                } catch (Exception e) {
                    // Any exception from starting the scan screen becomes a bottom toast instead
                    // of reaching the user as a crash.
                    MyBottomToast.show(Select_spxx_xf.this, "相机打开失败,请检查相机是否可正常使用");
                }

                break;

            default:
                break;
        }

    }

    private OnEditorActionListener editaction = new OnEditorActionListener() {

        // 软键盘搜索或回车时提交查询
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts both the IME search action and a hardware Enter key; event is null for pure
            // IME actions, so it is checked before use.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                    || (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // An Enter key sends a down and an up event; only the down one, or an IME action
                // with no event, submits, so one press runs one query.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {

                    // 执行查询
                    sumbit();
                    // 关闭键盘
                    MyKeyboard.closeInputMethod(EditTj);
                }
                // The action is consumed even for the ignored key-up, so the default Enter
                // handling does not run.
                return true;
            }
            return false;
        }

    };

    private void sumbit() {
        // Example: typing " ab " sends {"info":{"xfxm_bh":"ab"}} after the request name and the
        // header from HeadPF, followed by a trailing &.
        String tj = EditTj.getText().toString().trim();
        JSONObject person = null;
        try {
            person = new JSONObject();
            JSONObject person2 = new JSONObject();
            person2.put("xfxm_bh", tj);
            person.put("info", person2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();
        sb.append("GetSpxx_list?");
        sb.append(HeadPF.GetHeadPF());
        sb.append(person.toString());
        sb.append("&");
        // The thread's constructor shows the progress dialog on this thread before the network
        // call starts in the background.
        new GetDefSPlistThread(sb).start();
    }

    private class GetDefSPlistThread extends Thread {
        private StringBuffer sb;

        public GetDefSPlistThread(StringBuffer sb) {
            this.sb = sb;
            // prd is shared with the handler, which cancels it on every reply path: server error,
            // full, success, parse failure and network error.
            prd = MyProgressDialog.show(Select_spxx_xf.this,
                    R.string.Public_PrDialog_wait);
        }

        @Override
        public void run() {
            Log.v("looktag", new StringBuilder().append(sb.toString()).toString());
            // Runs off the main thread, so the reply is only forwarded through handler and never
            // touches views here.
            String zt = MySocket.PostGet(sb.toString());
            Log.v("looktag", new StringBuilder().append(zt).toString());
            // A null reply and the text NetWorkError are treated alike: both post Con_Error_key
            // with no data.
            if (zt == null) {
                Message mes = handler.obtainMessage();
                mes.what = MySocket.Con_Error_key;
                handler.sendMessage(mes);
            } else if (zt.equals("NetWorkError")) {
                Message mes = handler.obtainMessage();
                mes.what = MySocket.Con_Error_key;
                handler.sendMessage(mes);
            } else {
                // The raw reply goes in the message Bundle under Spxxkeys and is parsed only in
                // the handler.
                Bundle bun = new Bundle();
                bun.putString(Spxxkeys, zt);
                Message mes = handler.obtainMessage();
                mes.what = Spxxkey;
                mes.setData(bun);
                handler.sendMessage(mes);
                super.run();
            }
        }
    }

    // handler处理消息
    Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            Bundle bun;
            switch (msg.what) {
                case Spxxkey:// 接口返回结果
                    bun = msg.getData();
                    String zt = bun.getString(Spxxkeys);
                    try {
                        JSONObject person = new JSONObject(zt);
                        // zt false means the server reported an error: show it, close the dialog
                        // and keep the current list unchanged.
                        if (person.getString("zt").equals("false")) {
                            MyTopToast.show(Select_spxx_xf.this,
                                    R.string.Public_error);
                            if (prd != null) {
                                prd.cancel();
                            }
                            return;
                        }
                        if (person.getString("zt").equals("full")) {
                            // zt full: an ArrayAdapter with no items clears the list; with no rows
                            // its layout id 0 is never inflated, and the add button then finds no
                            // goods adapter.
                            listview.setAdapter(new ArrayAdapter<String>(
                                    Select_spxx_xf.this, 0));

                            MyTopToast.show(Select_spxx_xf.this,
                                    R.string.Public_query_full);
                            if (prd != null) {
                                prd.cancel();
                            }
                            return;
                        }
                        // Any zt other than false, full or true leaves the list untouched and only
                        // closes the dialog and keyboard below.
                        if (person.getString("zt").equals("true")) {
                            JSONArray per1 = person.getJSONArray("Info");
                            // SPlist is replaced on each successful reply and is the full source
                            // the text filter searches.
                            SPlist = new ArrayList<HashMap<String, Object>>();
                            for (int i = 0; i < per1.length(); i++) {
                                JSONObject per2 = (JSONObject) per1.opt(i);
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("Cpzl_bm", per2.getString("Cpzl_bm"));
                                map.put("Cpzl_mc", per2.getString("Cpzl_mc"));
                                map.put("Cpzl_tm", per2.getString("Cpzl_tm"));
                                map.put("Cpzl_jp", per2.getString("Cpzl_jp"));
                                map.put("Cpzl_lx", per2.getString("Cpzl_lx"));
                                map.put("cpxl_mc", per2.getString("cpxl_mc"));
                                map.put("Cpzl_jjdw", per2.getString("Cpzl_jjdw"));
                                map.put("Cpzl_mc1", per2.getString("Cpzl_mc1"));
                                map.put("Cpzl_mc2", per2.getString("Cpzl_mc2"));
                                map.put("Cpzl_cb", per2.getString("Cpzl_cb"));
                                map.put("Cpzl_dwjg", per2.getString("Cpzl_dwjg"));
                                map.put("cpzl_jhyn", per2.getString("cpzl_jhyn"));
                                map.put("Cpzl_dhyn", per2.getString("Cpzl_dhyn"));
                                map.put("cpzl_dhjf", per2.getString("cpzl_dhjf"));
                                map.put("cpzl_kcbj", per2.getString("cpzl_kcbj"));
                                // Each row starts unticked with a quantity of 1.
                                map.put("cb_select", false);
                                map.put("Cpzl_sl", Integer.valueOf(1));
                                String Cpzl_tzgy = per2.getString("Cpzl_tzgy");
                                map.put("Cpzl_tzgy", Cpzl_tzgy);
                                // Only rows whose Cpzl_tzgy is n, in either case, are listed; a
                                // row with Y is parsed but dropped.
                                if (Cpzl_tzgy.equalsIgnoreCase("n")) {
                                    SPlist.add(map);
                                }
                            }
                            baAda = new MyHyxg_Hyxf_SpxxSelListBaseAda(Select_spxx_xf.this,
                                    SPlist);
                            listview.setAdapter(baAda);
                            listview.setOnItemClickListener(new MySpSelectListListener(
                                    Select_spxx_xf.this));
                            // The filter is attached only once a list exists, so typing before the
                            // first successful load does not filter anything.
                            EditTj.addTextChangedListener(MyTextwhacherSpSelectgl);
                        }
                    } catch (JSONException e) {
                        // A missing field in any row stops the parse before the adapter is set, so
                        // the previous list stays; the dialog is still closed below.
                        e.printStackTrace();
                    }
                    if (prd != null) {
                        prd.cancel();
                    }
                    MyKeyboard.hide(Select_spxx_xf.this);

                    break;
                // Network failure: close the dialog and show a bottom toast; the list stays as it
                // was.
                case MySocket.Con_Error_key://网络异常
                    if (prd != null) {
                        prd.cancel();
                    }
                    MyBottomToast.show(Select_spxx_xf.this,
                            R.string.Public_Network_error);
                    break;
            }
        }
    };


    @SuppressLint("DefaultLocale")
    TextWatcher MyTextwhacherSpSelectgl = new TextWatcher() {

        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // baAda stays null until the first successful load, so text changes before then are
            // ignored.
            if (baAda != null) {
                // The query and the whole row text are both lowercased, so matching ignores case.
                String tos = s.toString().toLowerCase();
                ArrayList<HashMap<String, Object>> nlist = new ArrayList<HashMap<String, Object>>();
                // The filter always starts from the full SPlist, not the shown list, so deleting
                // characters widens the results again.
                for (int i = 0; i < SPlist.size(); i++) {
                    HashMap<String, Object> map = SPlist.get(i);

                    // The five fields are joined without a separator, so a query can match across
                    // a boundary; code X1 and name Ab give x1ab..., which contains 1a.
                    String str = ((String) map.get("Cpzl_bm")
                            + (String) map.get("Cpzl_mc")
                            + (String) map.get("cpxl_mc")
                            + (String) map.get("Cpzl_jp")
                            + (String) map.get("Cpzl_tm")).toLowerCase();
                    boolean spsel = (Boolean) map.get("cb_select");

                    // An empty query matches every row, since indexOf of an empty string is 0.
                    if (str.indexOf(tos) != -1) {
                        nlist.add(map);
                    } else if (spsel) {//已选中的商品在再次筛选时保留
                        nlist.add(map);
                    }
                }
                // Rows in nlist are the same map objects as in SPlist, so a tick stored in a map's
                // cb_select is still there at the next filter.
                baAda = new MyHyxg_Hyxf_SpxxSelListBaseAda(Select_spxx_xf.this,
                        nlist);
                listview.setAdapter(baAda);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan request is handled here; a cancelled scan leaves the search box as it was.
        if (SCrequestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                // Setting the text fires the filter watcher once it is attached, so the list
                // narrows to the scanned code without a new server query.
                EditTj.setText(contents);
                // Puts the cursor after the scanned text so further typing appends to it.
                EditTj.setSelection(contents.length());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}

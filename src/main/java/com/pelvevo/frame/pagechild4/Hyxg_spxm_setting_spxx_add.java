/*
 * Runs a screen for adding a new item record or, when launched with extras, editing an existing
 * one. The first case fills the form from the extras and locks the item code. On submit it
 * validates the form and builds a JSON body, then sends it on a background thread as an "AddSpxx?"
 * or "FixSpxx?" request. The reply comes back through a Handler on the UI thread, which either
 * returns the result code to the caller and finishes or shows the server's message. The field bun
 * selects add or edit mode everywhere it is checked: title text, request verb and success toast.
 */
package com.pelvevo.frame.pagechild4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevo.R;
import com.pelvevo.entity.HeadPF;
import com.pelvevo.frame.MyGcActivity;
import com.pelvevo.scan.ScanCaptureAct;
import com.pelvevo.service.MySocket;
import com.pelvevo.util.Child_anim;
import com.pelvevo.util.Child_title;
import com.pelvevo.util.MyBottomToast;
import com.pelvevo.util.MyProgressDialog;
import com.pelvevo.util.MyTopToast;
import com.pelvevo.util.TextIn;
import com.pelvevo.view.MyEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class Hyxg_spxm_setting_spxx_add extends MyGcActivity implements View.OnClickListener {
    /**
     * Holds the same text as the literal extra key that onClick passes to the category picker.
     */
    public static final String SPXXADD = "spxx_add";
    /**
     * Passed to setResult when the server accepts the request (0x6f = 111), so the calling screen
     * can tell a save happened.
     */
    public static final int resultCode = 0x6f;
    private EditText edit_xmlx, edit_kyzt;
    private MyEditText edit_xmbh, edit_xmtm, edit_xmmc, edit_dybm, edit_jp, edit_spsj, edit_cbjg;
    private MyEditText eidt_jjdw;
    private EditText edit_bjkc, edit_jfdh;
    private CheckBox cb_jfdh, cb_cykc;
    private Button btn_sc;

    private Bundle bun;
    private String xmlxbh;
    /**
     * Defaults only; submit always overwrites both with "Y" or "N" from the check boxes before
     * they are sent.
     */
    private String jfdh = "0", cykc = "1";
    private TextView tv_xmlx, tv_jjdw;
    /**
     * SCrequestCode tags the scanner launch, requestCode tags the category picker and addkey is
     * the Handler message id for a server reply. onActivityResult's parameter shadows requestCode,
     * so that method reads the field as this.requestCode.
     */
    private final int SCrequestCode = 30, addkey = 0x229, requestCode = 14;
    /**
     * Bundle key under which AddSPThread hands the raw server reply to the Handler.
     */
    private final String addkeys = "addsp";
    /**
     * Created in AddSPThread's constructor and cancelled by the Handler on every outcome.
     */
    private ProgressDialog prd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hyxg_spxm_setting_spxx_add);
        // InitTitle must run before GetIntent, which overwrites the title and right-button text
        // for edit mode. findViews must also run before it, so the views exist when they are
        // filled.
        InitTitle();
        findViews();
        GetIntent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    // 初始化标题
    private void InitTitle() {
        Child_title.init(this, R.string.Setting_Hyxg_spxm_add0);
        Child_title.Title_right.setFocusable(true);
        Child_title.Title_right.setText(R.string.Public_add);
        Child_title.Title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submit();
            }
        });
    }

    // 得到控件
    private void findViews() {
        tv_xmlx = (TextView) findViewById(R.id.tv_xmlx);
        edit_xmlx = (MyEditText) findViewById(R.id.edit_xmlx);
        edit_xmbh = (MyEditText) findViewById(R.id.edit_xmbh);
        edit_xmtm = (MyEditText) findViewById(R.id.edit_xmtm);
        edit_xmmc = (MyEditText) findViewById(R.id.edit_xmmc);
        edit_dybm = (MyEditText) findViewById(R.id.edit_dybm);
        edit_jp = (MyEditText) findViewById(R.id.edit_jp);
        eidt_jjdw = (MyEditText) findViewById(R.id.eidt_jjdw);
        tv_jjdw = (TextView) findViewById(R.id.tv_jjdw);
        edit_spsj = (MyEditText) findViewById(R.id.edit_spsj);
        edit_cbjg = (MyEditText) findViewById(R.id.edit_cbjg);
        edit_kyzt = (EditText) findViewById(R.id.edit_kyzt);
        edit_bjkc = (EditText) findViewById(R.id.edit_bjkc);
        edit_jfdh = (EditText) findViewById(R.id.edit_jfdh);
        btn_sc = (Button) findViewById(R.id.btn_sc);
        cb_jfdh = (CheckBox) findViewById(R.id.cb_jfdh);
        cb_cykc = (CheckBox) findViewById(R.id.cb_cykc);
        btn_sc.setOnClickListener(this);
        edit_kyzt.setOnClickListener(this);
        tv_xmlx.setOnClickListener(this);
        edit_xmlx.setOnClickListener(this);
        tv_jjdw.setOnClickListener(this);
        // From here on, every change to the name, including setText calls in GetIntent,
        // regenerates the short-code field.
        edit_xmmc.addTextChangedListener(ForJPwatcher);
    }

    // 获得intent对象
    private void GetIntent() {
        Resources res = getResources();
        // A null bundle means add mode. Any extras at all switch the screen to edit mode, and that
        // choice is kept in bun for submit and the Handler.
        bun = getIntent().getExtras();

        if (bun != null) {
            Child_title.Title.setText(R.string.Setting_Hyxg_spxm_fix0);
            Child_title.Title_right.setFocusable(true);
            Child_title.Title_right.setText(R.string.Public_save);
            String spbh = bun.getString("Cpzl_bm");
            String spmc = bun.getString("Cpzl_mc");
            String sptm = bun.getString("Cpzl_tm");
            String spmcjp = bun.getString("Cpzl_jp");
            String splxbh = bun.getString("Cpzl_lx");
            String splxmc = bun.getString("cpxl_mc");
            String jjdw = bun.getString("Cpzl_jjdw");
            String bm1 = bun.getString("Cpzl_mc1");
            String cbje = bun.getString("Cpzl_cb");// 成本金额
            String xxj = bun.getString("Cpzl_dwjg");// 销售价
            String tzgy = bun.getString("Cpzl_tzgy");
            String cykc = bun.getString("cpzl_jhyn");// 存用库存
            String dhyn = bun.getString("Cpzl_dhyn");// 兑换
            String sxjf = bun.getString("cpzl_dhjf");// 需兑换积分
            String kcbj = bun.getString("cpzl_kcbj");// 报警库存

            // The category field shows only the name, so its code is kept here and sent as
            // cpxl_bh. The picker result replaces it.
            xmlxbh = splxbh;
            // "N" shows the first status label and "Y" the second. Any other value leaves the
            // field as the layout defined it.
            if (tzgy.equalsIgnoreCase("N")) {
                edit_kyzt.setText(res.getString(R.string.Setting_Hyxg_spxm_add_t10_t1));
            } else if (tzgy.equalsIgnoreCase("Y")) {
                edit_kyzt.setText(res.getString(R.string.Setting_Hyxg_spxm_add_t10_t2));
            }

            // Values other than Y or N, in any case, leave the check boxes in their layout state.
            if (dhyn.equalsIgnoreCase("Y")) {
                cb_jfdh.setChecked(true);
            } else if (dhyn.equalsIgnoreCase("N")) {
                cb_jfdh.setChecked(false);
            }
            if (cykc.equalsIgnoreCase("Y")) {
                cb_cykc.setChecked(true);
            } else if (cykc.equalsIgnoreCase("N")) {
                cb_cykc.setChecked(false);
            }

            // The item code cannot be edited in edit mode, and it is greyed out with its drawables
            // removed.
            edit_xmbh.setFocusable(false);
            edit_xmbh.setTextColor(Color.parseColor(res.getString(R.color.Textcolor_gary)));
            edit_xmbh.setRightCompoundDrawable(null);
            edit_xmbh.setCompoundDrawables(null, null, null, null);

            edit_xmlx.setText(splxmc);
            edit_xmbh.setText(spbh);
            edit_xmtm.setText(sptm);
            // Setting the name fires ForJPwatcher, which writes a generated short code into
            // edit_jp. The next step then restores the stored short code, so the stored value
            // wins.
            edit_xmmc.setText(spmc);
            edit_dybm.setText(bm1);
            edit_jp.setText(spmcjp);
            eidt_jjdw.setText(jjdw);
            edit_spsj.setText(xxj);
            edit_cbjg.setText(cbje);
            edit_bjkc.setText(kcbj);
            edit_jfdh.setText(sxjf);
        }

    }

    // 提交数据
    private void submit() {
        // All values are trimmed, so whitespace-only input counts as empty in the checks below.
        String xmlx = edit_xmlx.getText().toString().trim();
        String xmbh = edit_xmbh.getText().toString().trim();
        String xmtm = edit_xmtm.getText().toString().trim();
        String xmmc = edit_xmmc.getText().toString().trim();
        String dybm = edit_dybm.getText().toString().trim();
        String jp = edit_jp.getText().toString().trim();
        String jjdw = eidt_jjdw.getText().toString().trim();
        String spsj = edit_spsj.getText().toString().trim();
        String cbjg = edit_cbjg.getText().toString().trim();
        String kyzt = edit_kyzt.getText().toString().trim();
        String bjkc = edit_bjkc.getText().toString().trim();
        String ejfdh = edit_jfdh.getText().toString().trim();

        if (cb_jfdh.isChecked()) {
            jfdh = "Y";
        } else {
            jfdh = "N";
        }

        if (cb_cykc.isChecked()) {
            cykc = "Y";
        } else {
            cykc = "N";
        }

        // The checks run in order: category, code, name, unit. Only the first empty field gets a
        // toast, and nothing is sent until all four are filled.
        if (TextUtils.isEmpty(xmlx)) {
            MyTopToast.show(this, R.string.Setting_Hyxg_spxm_spxl_xmlx_t);
        } else if (TextUtils.isEmpty(xmbh)) {
            MyTopToast.show(this, R.string.Setting_Hyxg_spxm_spxl_xmbh_t);
        } else if (TextUtils.isEmpty(xmmc)) {
            MyTopToast.show(this, R.string.Setting_Hyxg_spxm_spxl_xmmc_t);
        } else if (TextUtils.isEmpty(jjdw)) {
            MyTopToast.show(this, R.string.Setting_Hyxg_spxm_spxl_jjdw_t);
        } else {

            // Empty price, cost, alarm stock and points are sent as "0". Barcode, alias and short
            // code may go out as empty strings.
            if (TextUtils.isEmpty(spsj)) {
                spsj = "0";
            }
            if (TextUtils.isEmpty(cbjg)) {
                cbjg = "0";
            }
            if (TextUtils.isEmpty(bjkc)) {
                bjkc = "0";
            }
            if (TextUtils.isEmpty(ejfdh)) {
                ejfdh = "0";
            }

            Resources res = getResources();
            String ky = res.getString(R.string.Setting_Hyxg_spxm_add_t10_t1);
            // Cpzl_tzgy is "stopped": the available label is sent as N, anything else as Y, as the
            // sale and exchange pickers read it.
            if (kyzt.equals(ky)) {
                kyzt = "N";
            } else {
                kyzt = "Y";
            }

            // transtions data
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                JSONObject jo2 = new JSONObject();
                jo2.put("cpxl_bh", xmlxbh);
                jo2.put("cpxl_mc", xmlx);
                jo2.put("Cpzl_bm", xmbh);
                jo2.put("Cpzl_tm", xmtm);
                jo2.put("Cpzl_mc", xmmc);
                jo2.put("Cpzl_mc1", dybm);
                jo2.put("Cpzl_jp", jp);
                jo2.put("Cpzl_jjdw", jjdw);
                jo2.put("Cpzl_dwjg", spsj);
                jo2.put("Cpzl_cb", cbjg);
                jo2.put("Cpzl_tzgy", kyzt);
                jo2.put("cpzl_kcbj", bjkc);
                jo2.put("cpzl_dhjf", ejfdh);
                jo2.put("Cpzl_dhyn", jfdh);
                jo2.put("cpzl_jhyn", cykc);
                // The server expects the item fields nested under the key "info".
                jo.put("info", jo2);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The request has the shape verb?header+JSON+"&". Example: in add mode it is
            // "AddSpxx?" + HeadPF.GetHeadPF() + {"info":{...}} + "&".
            StringBuffer sb = new StringBuffer();
            if (bun == null) {
                sb.append("AddSpxx?");
            } else {
                sb.append("FixSpxx?");
            }
            sb.append(HeadPF.GetHeadPF());
            sb.append(jo.toString());
            sb.append("&");
            // The constructor shows the progress dialog on the UI thread, and run then does the
            // network call off it.
            new AddSPThread(sb).start();
        }
    }

    // 控件的点击事件
    @Override
    public void onClick(View v) {
        Resources res = getResources();
        switch (v.getId()) {
            case R.id.btn_sc:
                // If starting the scanner throws, the user sees a camera-failure toast instead of
                // a crash.
                try {
                    Intent intent3 = new Intent();
                    intent3.setClass(this, ScanCaptureAct.class);
                    startActivityForResult(intent3, SCrequestCode);
                    Child_anim.start2(this);
                } catch (Exception e) {
                    MyBottomToast.show(this, R.string.Public_camera_false);
                }
                break;
            case R.id.edit_kyzt:
                String ky = res.getString(R.string.Setting_Hyxg_spxm_add_t10_t1);
                String ty = res.getString(R.string.Setting_Hyxg_spxm_add_t10_t2);
                AlertDialog.Builder al = new AlertDialog.Builder(this);
                al.setTitle(R.string.Setting_Hyxg_spxm_add_t10);
                // Item 0 is the first label and item 1 the second. submit maps the first label
                // back to "N" and any other text to "Y".
                al.setItems(new String[]{ky, ty}, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                edit_kyzt.setText(ky);
                                break;
                            case 1:
                                edit_kyzt.setText(ty);
                                break;

                        }
                    }
                });
                al.setCancelable(true).create().show();
                break;
            // Both the category text and its label open the same picker with the flag set, and the
            // result comes back under requestCode.
            case R.id.edit_xmlx:
                Intent intent2 = new Intent(this, Hyxg_spxm_setting_spxl.class);
                intent2.putExtra("spxx_add", true);
                startActivityForResult(intent2, requestCode);
                break;
            case R.id.tv_xmlx:
                Intent intent = new Intent(this, Hyxg_spxm_setting_spxl.class);
                intent.putExtra("spxx_add", true);
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.requestCode == requestCode) {
            // Only result code 54 from the picker carries a selection. Its cpxl_bh and cpxl_mc
            // replace the stored code and the shown name.
            if (54 == resultCode) {
                String xlbh = data.getStringExtra("cpxl_bh");
                String xlmc = data.getStringExtra("cpxl_mc");
                xmlxbh = xlbh;
                edit_xmlx.setText(xlmc);
            }
        } else if (this.SCrequestCode == requestCode) {
            // A scan fills the barcode field and puts the cursor at its end. Focus then moves to
            // the name field for the next entry.
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                edit_xmtm.setText(contents);
                edit_xmtm.setSelection(contents.length());
                edit_xmmc.requestFocus();
            }
        } else {
            // Results for request codes this screen did not issue go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 拼音 */
    @SuppressLint("DefaultLocale")
    TextWatcher ForJPwatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Any "|" is stripped from the name and written back. That setText fires this watcher
        // again, but the new text has no "|", so the recursion stops after one pass. For example,
        // "ab|c" becomes "abc". In both passes the short-code field gets TextIn.toJP of the
        // cleaned name, upper-cased.
        @Override
        public void onTextChanged(CharSequence c, int start, int befor, int count) {
            String str = c.toString().trim();

            if (str.indexOf("|") != -1) {
                str = str.replace("|", "").trim();
                edit_xmmc.setText(str);
                edit_xmmc.setSelection(str.length());
            }
            String jp = TextIn.toJP(str);
            edit_jp.setText(jp.toUpperCase());
        }

    };

    /**
     * Keeps the blocking MySocket.PostGet call off the UI thread. Every outcome is reported to the
     * UI only through Handler messages.
     */
    private class AddSPThread extends Thread {
        private StringBuffer sb;

        public AddSPThread(StringBuffer sb) {
            this.sb = sb;
            prd = MyProgressDialog.show(Hyxg_spxm_setting_spxx_add.this, R.string.Public_PrDialog_wait);
        }

        @Override
        public void run() {
            Log.v("looktag", sb.toString());
            // Both a null reply and the text "NetWorkError" become message 0x2c. Any other reply
            // is forwarded unparsed.
            String zt = MySocket.PostGet(sb.toString());
            Log.v("looktag", "" + zt);
            if (zt == null) {
                Message mes = handler.obtainMessage();
                mes.what = 0x2c;
                handler.sendMessage(mes);
            } else if (zt.equals("NetWorkError")) {
                Message mes = handler.obtainMessage();
                mes.what = 0x2c;
                handler.sendMessage(mes);
            } else {
                // This is a fresh local bundle that shadows the activity's bun. It only carries
                // the reply text.
                Bundle bun = new Bundle();
                bun.putString(addkeys, zt);
                Message mes = handler.obtainMessage();
                mes.what = addkey;
                mes.setData(bun);
                handler.sendMessage(mes);
                super.run();
            }

        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views and dialogs.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case addkey:
                    if (prd != null) {
                        prd.cancel();
                    }
                    String addzt = msg.getData().getString(addkeys);
                    try {
                        JSONObject jo = new JSONObject(addzt);
                        // A reply is expected as {"Info":{"zt":...}}. If zt is "true" in any case,
                        // the save succeeded. Any other zt text is shown to the user as the error
                        // message. If the JSON cannot be parsed, only a stack trace is printed and
                        // the screen stays open.
                        JSONObject jo2 = jo.getJSONObject("Info");
                        String info = jo2.getString("zt");
                        if (info.equalsIgnoreCase("true")) {
                            // The field bun is checked here, not the thread's local bundle, so the
                            // toast matches add or edit mode.
                            if (bun == null) {
                                MyTopToast.show(Hyxg_spxm_setting_spxx_add.this, R.string.Public_Dialog_add_success);
                            } else {
                                MyTopToast.show(Hyxg_spxm_setting_spxx_add.this, R.string.Public_Dialog_fix_success);
                            }
                            Intent it = new Intent(Hyxg_spxm_setting_spxx_add.this, Hyxg_spxm_setting_spxx.class);
                            // resultCode here is the class constant 0x6f, because no parameter
                            // shadows it inside handleMessage.
                            setResult(resultCode, it);
                            finish();
                        } else {
                            AlertDialog.Builder al = new AlertDialog.Builder(Hyxg_spxm_setting_spxx_add.this);
                            al.setTitle(R.string.Public_Dialog_prompt);
                            al.setMessage(info);
                            al.setPositiveButton(R.string.Public_Dialog_yes, null);
                            al.create().show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (prd != null) {
                        prd.cancel();
                    }
                    break;
                // Network failure: the dialog is closed and the form is kept, so the user can
                // submit again.
                case 0x2c:

                    if (prd != null) {
                        prd.cancel();
                    }
                    MyBottomToast.show(Hyxg_spxm_setting_spxx_add.this, R.string.Public_Network_error);
                    break;
            }
        }
    };

}

/*
 * Hosts the app's four bottom tabs and runs a one-time check for a newer APK. A tab click goes
 * through onClick, which resets the footer, highlights the chosen tab, stores it in IndexTag and
 * shows the fragment that mFragmentPagerAdapter keys by the clicked view's id. The course and
 * personal tabs need a non-empty "id" in the "info" preferences; without one they fall back to the
 * home tab and open LoginActivity. onResume replays the stored tab. The update path runs On_Reg on
 * a worker thread and reports through handler_reg, then calls downLoadApk, getFileFromServer,
 * hasSameSignature and installApk in that order.
 */
package com.selnolin.tangsongyuanming;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.selnolin.utils.Tools;
import com.cysara.domain.RegM;
import com.cysara.fragment.FenLeiFragment;
import com.cysara.fragment.MyCourseFragment;
import com.cysara.fragment.PersonalCenterFragment;
import com.cysara.fragment.ShouYeFragment;
import com.cysara.share.HttpIp;
import com.cysara.share.Params;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private int IndexTag = -1;    // -1未选择  1首页  2分类  3我的课程  4个人中心
    private LinearLayout in_sy_title, in_title; // 判断是首页还是其他页  首页back隐藏
    private SharedPreferences sp;
    private final int MyCourseNote = 1;
    public static FragmentTransaction transaction;
    private String versionurl;// 新版本下载地址
    private String version; // 当前app版本
    private Fragment fragement;
    private LinearLayout lay_shouye, lay_perso, lay_zhoubian, lay_meizhuang, lay_selectCity;
    private ImageView img_person, img_shouye, img_meizhuang, img_zhoubian;
    private TextView tv_person, tv_shouye, tv_meizhuang, tv_zhoubian;
    private FrameLayout mContainer, frame_car;
    private RegM regData;
    private Intent in;
    private String id, password, newpsw;
    private ProgressDialog pd_reg;
    /**
     * Static, so every MainActivity instance shares it and it outlives any one of them; it is true
     * only for the two seconds after a first back press.
     */
    private static Boolean isExit = false;
    private String from;
    private ImageView imv_search;
    Fragment fragment1 = null;
    ShouYeFragment home;
    PersonalCenterFragment personalCenterFragment;
    FenLeiFragment fenLeiFragment;
    MyCourseFragment courseFragment;
    private ImageView imv_tilte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println();
        setContentView(R.layout.activity_main);
        // onClick and onResume read "id" from these preferences, and an empty or missing value
        // means no user is logged in.
        sp = getSharedPreferences("info", MODE_PRIVATE);
        in_sy_title = (LinearLayout) findViewById(R.id.in_sy_title);
        in_title = (LinearLayout) findViewById(R.id.in_title);
        in = getIntent();
        // An optional extra that picks the starting tab in init; it may be null when the caller
        // does not set it.
        from = in.getStringExtra("from");
        init();

        // The stored value is changed from "1" to "2" right after the check starts, so the version
        // check runs only on the first launch that finds "1".
        if (PreferencesUtils.getString(this, "version").equals("1")) {
            On_Reg();
            PreferencesUtils.putString(this, "version", "2");
        }
    }

    private void init() {
        Params.getr1();
        Params.getr2();
        Params.getr3();
        Params.getyue();
        Params.getyear();
        Params.getr11();
        Params.getr22();
        Params.getr33();

        imv_tilte = (ImageView) findViewById(R.id.imv_tilte);

        mContainer = (FrameLayout) findViewById(R.id.container);
        lay_shouye = (LinearLayout) findViewById(R.id.lay_shouye);
        lay_perso = (LinearLayout) findViewById(R.id.lay_perso);
        lay_meizhuang = (LinearLayout) findViewById(R.id.lay_meizhuang);
        lay_zhoubian = (LinearLayout) findViewById(R.id.lay_zhoubian);
        img_shouye = (ImageView) findViewById(R.id.img_shouye);
        img_person = (ImageView) findViewById(R.id.img_person);
        img_meizhuang = (ImageView) findViewById(R.id.img_meizhuang);
        img_zhoubian = (ImageView) findViewById(R.id.img_zhoubian);
        tv_shouye = (TextView) findViewById(R.id.tv_shouye);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_meizhuang = (TextView) findViewById(R.id.tv_meizhuang);
        tv_zhoubian = (TextView) findViewById(R.id.tv_zhoubian);

        lay_shouye.setOnClickListener(this);
        lay_perso.setOnClickListener(this);
        lay_meizhuang.setOnClickListener(this);
        lay_zhoubian.setOnClickListener(this);

        // performClick runs onClick synchronously, so the home fragment is added and IndexTag is
        // set to 1 before onResume first reads it.
        lay_shouye.performClick();

        // The title image always leads back to the home tab.
        imv_tilte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lay_shouye.performClick();
            }
        });

        // "toshouye" and "per" both select home, and "tocourse" selects the course tab, which
        // still redirects to login when no id is stored. Any non-empty value also stores "lunbo"
        // as "1", even a value that matches none of these.
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("toshouye")) {
                lay_shouye.performClick();

            }
            if (from.equals("tocourse")) {

                lay_zhoubian.performClick();
            }
            if (from.equals("per")) {
                lay_shouye.performClick();
            }

            PreferencesUtils.putString(this, "lunbo", "1");

        }

    }

    /**
     * Puts all four tabs back to their unselected icon and gray text so that onClick can then
     * highlight exactly one of them.
     */
    private void initFoot() {
        img_shouye.setImageResource(R.drawable.footer_01);
        img_meizhuang.setImageResource(R.drawable.footer_02);
        img_zhoubian.setImageResource(R.drawable.footer_03);
        img_person.setImageResource(R.drawable.footer_04);

        tv_shouye.setTextColor(getResources().getColor(R.color.Foot_Gray));
        tv_person.setTextColor(getResources().getColor(R.color.Foot_Gray));
        tv_meizhuang.setTextColor(getResources().getColor(R.color.Foot_Gray));
        tv_zhoubian.setTextColor(getResources().getColor(R.color.Foot_Gray));
        // The search view is looked up again and gets a new listener on every tab switch; onClick
        // needs it assigned here before the category case changes its visibility.
        imv_search = (ImageView) findViewById(R.id.imv_search);
        imv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Searchintent = new Intent(MainActivity.this, SearchCourseActivity.class);
                startActivity(Searchintent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The reset must come before the switch, because each case only highlights its own tab and
        // never clears the others.
        initFoot();
        switch (view.getId()) {
            case R.id.lay_shouye:
                IndexTag = 1;
                // On the home tab the generic title bar is hidden; the home layout has its own
                // title.
                in_title.setVisibility(View.GONE);

                img_shouye.setImageResource(R.drawable.footer_01_b);
                tv_shouye.setTextColor(getResources().getColor(R.color.main_color));
                break;

            case R.id.lay_meizhuang:
                in_title.setVisibility(View.VISIBLE);
                imv_tilte.setVisibility(View.GONE);
                imv_search.setVisibility(View.VISIBLE);
                IndexTag = 2;
                changTitle("分类");
                img_meizhuang.setImageResource(R.drawable.footer_02_b);
                tv_meizhuang.setTextColor(getResources().getColor(R.color.main_color));
                break;

            case R.id.lay_zhoubian:
                in_title.setVisibility(View.VISIBLE);
                imv_tilte.setVisibility(View.GONE);
                imv_search.setVisibility(View.GONE);

                // With no stored id the course tab is never shown: the nested home click switches
                // the view back first, then LoginActivity is started with request code 1.
                if (sp.getString("id", "").equals("")) {

                    lay_shouye.performClick();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                    // Returning here skips the adapter calls below, because the nested home click
                    // has already instantiated and committed the home fragment.
                    return;
                }

                IndexTag = 3;// 我的课程
                MyCourseFragment.instantiation();
                changTitle("我的课程");
                img_zhoubian.setImageResource(R.drawable.footer_03_b);
                tv_zhoubian.setTextColor(getResources().getColor(R.color.main_color));
                break;

            case R.id.lay_perso:
                in_title.setVisibility(View.GONE);
                imv_tilte.setVisibility(View.GONE);
                IndexTag = 4;// 个人中心
                changTitle("");
                img_person.setImageResource(R.drawable.footer_04_b);
                tv_person.setTextColor(getResources().getColor(R.color.main_color));

                // The personal icon was already highlighted above, but the nested home click calls
                // initFoot again and resets it. Login is then started without waiting for a
                // result.
                if (sp.getString("id", "").equals("")) {
                    lay_shouye.performClick();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                break;
        }
        // 由FragmentPagerAdapter管理容器中显示的fragment
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, view.getId());

        // instantiateItem reuses the fragment already added under the tag built from the container
        // id and this item id, or calls getItem and adds a new one. setPrimaryItem marks it as the
        // visible item, and finishUpdate commits the transaction that instantiateItem opened.
        // Without finishUpdate the fragment would not be added.
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The click is replayed so that the footer, the title bar and any login redirect are
        // rebuilt on return. The fragment for the stored tab is then fetched again, and
        // instantiateItem returns the instance that is already added.
        switch (IndexTag) {
            case 1:
                lay_shouye.performClick();
                fragment1 = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_shouye);
                imv_tilte.setVisibility(View.GONE);
                break;
            case 2:
                lay_meizhuang.performClick();
                fragment1 = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_meizhuang);
                imv_tilte.setVisibility(View.VISIBLE);
                break;

            case 3:
                lay_zhoubian.performClick();
                fragment1 = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_zhoubian);
                imv_tilte.setVisibility(View.VISIBLE);
                break;
            case 4:
                lay_perso.performClick();
                fragment1 = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_perso);
                imv_tilte.setVisibility(View.GONE);
                break;
        }
        // If IndexTag matched no case, fragment1 keeps its value from the previous resume; init
        // sets IndexTag to 1 before the first resume.
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment1);
        mFragmentPagerAdapter.finishUpdate(mContainer);

        // IndexTag is read after the replayed click, which already changes it to 1 when tab 4
        // finds no stored id, so in practice this branch runs only for a logged-in user.
        if (IndexTag == 4) {
            if (sp.getString("id", "").equals("")) {

                lay_shouye.performClick();
            } else {
                Fragment fragment2 = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.lay_perso);
                mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment2);
                mFragmentPagerAdapter.finishUpdate(mContainer);
            }
        }

    }

    /**
     * Built in a field initializer, so getSupportFragmentManager is called while the activity is
     * being constructed.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            // The position here is the id of the footer view that was clicked, not an index from 0
            // to 3. Each id also serves as the item id in the fragment's tag, so each tab keeps
            // one fragment instance.
            switch (position) {
                case R.id.lay_shouye://首页
                    return ShouYeFragment.instantiation();
                case R.id.lay_meizhuang://分类
                    return FenLeiFragment.instantiation();
                case R.id.lay_zhoubian://我的课程
                    return MyCourseFragment.instantiation();
                case R.id.lay_perso://我的
                    return PersonalCenterFragment.instantiation();

            }
            // An unknown id falls back to the home fragment.
            return ShouYeFragment.instantiation();
        }

        @Override
        public int getCount() {
            // Reported to the pager machinery only; the direct instantiateItem calls in this class
            // pass view ids and do not depend on this count.
            return 4;
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the default back handling of Activity does not run
        // and back only goes through the double-press check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }

        return false;
    }

    /**
     * The first press shows a toast and arms isExit. A second press within two seconds finishes
     * the activity and ends the process; after two seconds the timer clears the flag and the next
     * press starts over.
     */
    private void exitBy2Click() {

        if (!isExit) {
            isExit = true;
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            // A new Timer is created for each first press, and its task runs on the timer's own
            // thread.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000);// 2秒后重置退出标记
        } else {
            finish();
            System.exit(0);

        }
    }

    /**
     * 获取版本名称
     *
     * @param context 上下文
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Returns null when the lookup throws. getVersionName and getVersionCode dereference the
     * result directly, so a failure shows up there as a NullPointerException; in On_Reg that lands
     * in the catch and becomes message 1.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * 对话框 是否立即更新
     */
    protected void showUpdataDialog() {
        View view2 = View.inflate(this, R.layout.setting_custom_dialog, null);
        ((TextView) view2.findViewById(R.id.text_dialog)).setText("发现新版本，是否更新");
        final Dialog dialog2 = new AlertDialog.Builder(this).create();
        // The window's content is replaced after show because AlertDialog sets up its own layout
        // when it is first shown and would otherwise cover the custom view.
        dialog2.show();
        dialog2.getWindow().setContentView(view2);
        TextView btn_Cancel2 = (TextView) view2.findViewById(R.id.cancle);
        btn_Cancel2.setText("取消");
        btn_Cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        TextView btn_OK2 = (TextView) view2.findViewById(R.id.sure);
        btn_OK2.setText("去更新");
        btn_OK2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                // versionurl is the "url" field that On_Reg stored from the server reply.
                downLoadApk(versionurl);
            }
        });
    }

    /**
     * 检测新版本
     */
    public void On_Reg() {


        // The progress dialog is shown on the UI thread before the worker starts; handler_reg
        // dismisses it whatever the outcome.
        pd_reg = new ProgressDialog(this);
        pd_reg.setMessage("检测版本中...");
        pd_reg.show();

        new Thread() {

            public void run() {

                try {

                    version = getVersionName(MainActivity.this);

                    HashMap<String, Object> params = new HashMap<String, Object>();

                    params.put("version ", version);


                    // The current version name goes in the query string; the params map built
                    // above is not passed to the request.
                    String jsonStr = NetUtils.sendByClientPost(HttpIp.UpdateVersion+"?version="+version, null);
                    // An empty reply, a "ret" other than "200", or any exception all send message
                    // 1, which only closes the progress dialog.
                    if (TextUtils.isEmpty(jsonStr)) {
                        handler_reg.sendEmptyMessage(1);

                    } else {
                        JSONObject object = JSONObject.parseObject(jsonStr);


                        if (object.getString("ret").equals("200")) {
                            JSONObject ja = object.getJSONObject("info");
                            // An "err" of "0" inside "info" means a newer version exists. That
                            // case sends message 0, which leads to the update prompt.
                            if (ja.getString("err").equals("0")) {
                                handler_reg.sendEmptyMessage(0);
                                versionurl = ja.getString("url");
                            } else {
                                // A non-zero "err" sends message 2 with the server's "msg" text as
                                // obj.
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = object.getString("msg");
                                handler_reg.sendMessage(msg);
                            }

                        } else {
                            handler_reg.sendEmptyMessage(1);
                        }
                    }

                } catch (Exception e) {

                    handler_reg.sendEmptyMessage(1);
                }
            }

        }.start();
    }

    /**
     * The handler is created during construction on the UI thread, so handleMessage runs there and
     * can show dialogs and toasts.
     */
    private Handler handler_reg = new Handler() {

        public void handleMessage(Message msg) {

            if (pd_reg.isShowing()) {

                pd_reg.dismiss();

            }

            // Only message 0 leads to a toast and the update dialog. Message 1 has an empty case,
            // and message 2 matches no case, so both only close the progress dialog.
            switch (msg.what) {

                case 0:  //服务器已返回数据 并处理数据成功

                    PromptManager.showToast(getApplicationContext(), "获取到新版本");
                    showUpdataDialog();

                    break;

                case 1:

                    break;
            }
        }

        ;
    };

    /**
     * 下载新版本
     */

    protected void downLoadApk(final String path) {

        // A horizontal progress bar whose maximum and current value are set by getFileFromServer
        // as bytes arrive.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条的形式为水平进度条
        pd.setMessage("正在下载更新...");
        pd.show();

        new Thread() {
            @Override
            public void run() {
                try {

                    File file = getFileFromServer(path, pd);

                    // A null file means the storage check in getFileFromServer failed. A
                    // downloaded file whose package name or signatures differ from the installed
                    // app is deleted, and nothing is installed.
                    if (file == null || !hasSameSignature(file)) {
                        if (file != null) {
                            file.delete();
                        }
                        pd.dismiss();
                        return;
                    }

                    // The thread waits three seconds after the check before the installer is
                    // started.
                    sleep(3000);
                    installApk(file);

                    pd.dismiss(); //结束掉进度条对话框

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns true only when the archive can be parsed, has the same package name as this app,
     * carries at least one signature, and its signature array equals the installed one element by
     * element in the same order.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be found, the download is treated as not matching.
            return false;
        }
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        return Arrays.equals(archive.signatures, installed.signatures);
    }

    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //sdcard可用时才下载
        if (Tools.hasSdcard()) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            // The file name is fixed, so each download overwrites the previous file in the app's
            // files directory.
            File file = new File(getFilesDir(), "YouErYuan_new.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // read returns -1 at end of stream. total is the running byte count, for example 3
            // full reads give 3072, and it moves the progress bar after each chunk.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total);
            }
            // The streams are closed only after a complete copy; an exception thrown inside the
            // loop goes to the caller's catch in downLoadApk.
            fos.close();
            bis.close();
            is.close();
            // kept in the app's own folder, where no other app can replace it; the installer only reads it
            file.setReadable(true, false);
            return file;
        } else {
            return null;
        }
    }

    /**
     * 安装新下载的apk
     */
    protected void installApk(File file) {
        // The installer receives a file Uri with the APK MIME type, and startActivity hands the
        // file over to it.
        Intent intent = new Intent();

        //执行动作
        intent.setAction(Intent.ACTION_VIEW);

        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Switches to the home tab through the same click path a user tap would take, so the footer
     * and title update as well.
     */
    public void ChangShouYe() {
        lay_shouye.performClick();
    }

}

/*
 * Shows the signed-in user's cart of courses as a paged, pull-up list, keeps running totals of the
 * ticked rows, and either sends the ticked rows on to SureDingDActivity or deletes them on the
 * server. getData fetches one page on a worker thread and handler_get hands it to showData, which
 * appends it to Temp_List, the adapter's only data. The field delete holds the screen mode, and
 * tv_get's text decides whether its click confirms an order or deletes. getDeleteData posts the
 * chosen ids, removes the matching rows on the main thread, then handler_delete resets the ticks.
 */
package com.selnolin.tangsongyuanming;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.GouWuCheBean;
import com.cysara.domain.DeleteGwcM;
import com.cysara.domain.GWCListM;
import com.cysara.share.HttpIp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GouWuCheActivity extends BaseActivity implements OnClickListener , OnItemClickListener {
	private ImageView  imv_select;
	private PullToRefreshListView iv_gwc;
	private RelativeLayout re_heji;
	private TextView tv_get,tv_gwc_money,tv_coursenum,tv_gwc_null,tv_gwc_delete,tv_bianji;
	private GouWuCheAdapter adapter;
	private List<GouWuCheBean> list=new ArrayList<GouWuCheBean>();
	private LinearLayout li_allselect;
	/**
	 * Latest parsed list reply; after showData its info list holds the same row objects as
	 * Temp_List.
	 */
	private GWCListM GWCListData;
	/**
	 * Parsed reply of the latest delete request, written and read on the worker thread.
	 */
	DeleteGwcM DeleteGwcData;
	private ProgressDialog pd_get,pd_delete;
	private SharedPreferences sp;
	private CheckBox cb_checkall;
	private String couseid,stringpri;
	/**
	 * Course ids to delete: every ticked id for a bulk delete, or one id for a row's own delete
	 * button; also the ids removed from Temp_List after success.
	 */
	private List<String> ids=new ArrayList<String>();
	private StringBuffer buffer;//存放删除ID的
	/**
	 * Every row loaded so far, across all pages; the adapter reads it directly and each row's
	 * check flag (1 ticked, 0 not) drives totals and deletion.
	 */
	private List<GWCListM.GWCListInfo> Temp_List =new ArrayList<GWCListM.GWCListInfo>();
	private List<GWCListM.GWCListInfo> listinfo;
	private AsyncImageLoader asyncImageLoader;
	private com.geniusgithub.lazyloaddemo.cache.ImageLoader mImageLoader;
	private int check; 
	/**
	 * isitem 1 makes getDeleteData send only the first id; any other value joins all ids.
	 */
	private int isitem,deleteposition,cheakall;
	double price=0;
	/**
	 * Page number sent as pageNum: starts at 1, raised by each pull and lowered again by
	 * handler_get when that page fails or is empty.
	 */
	private int ye=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gouwuche_lauout);
		changTitle("我的购物车");
		back();
		// The "id" entry of this file is sent as userId in both requests.
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		init();
		// This load is the fresh one, so a "dingdan" of 1 left by an order made elsewhere must not start a
		// second load in onResume (the rows would come twice).
		PreferencesUtils.putInt(this, "dingdan", 2);
		getData();
	}

  @Override protected void onResume() {
    super.onResume();
    // A "dingdan" of 1 restarts from page 1 with no rows, and setting it to 2 right away keeps a
    // later resume from loading again.
    if(PreferencesUtils.getInt(this, "dingdan")==1){
    	Temp_List.clear();
    	ye=1;
    	getData();
    	PreferencesUtils.putInt(GouWuCheActivity.this, "dingdan", 2);
    }
  }

  /**
   * Wires views and listeners; it runs before getData, because handler_get calls
   * iv_gwc.onRefreshComplete.
   */
  public void init(){
		mImageLoader =new ImageLoader(this);	
		re_heji =(RelativeLayout) findViewById(R.id.re_heji);
		cb_checkall =(CheckBox) findViewById(R.id.cb_checkall);
		// Select-all sets the check flag through GWCListData's rows; as they are the same objects
		// as Temp_List's once showData has run, the adapter shows the change.
		cb_checkall.setOnClickListener(new OnClickListener() {
			private String allstr;
			private String allsub;
			@Override
			public void onClick(View v) {
				// 是否全选
				if(cb_checkall.isChecked()){
					// 全选状态
					if(delete==2){
						// 编辑
						re_heji.setVisibility(View.GONE);
						// Edit mode: tick every row and keep the total bar hidden, since no order
						// is placed.
						for (int i = 0; i < GWCListData.getData().getInfo().size(); i++) {
							GWCListData.getData().getInfo().get(i).setCheck(1);
						}						
					}else{
					  // 购物车
						re_heji.setVisibility(View.VISIBLE);
						for (int i = 0; i < GWCListData.getData().getInfo().size(); i++) {
						  // 全选中GWCListData的info 
							GWCListData.getData().getInfo().get(i).setCheck(1);
						}
						// Sums every loaded row's price, as all are now ticked, then cuts the text
						// to two decimals without rounding: 12.5 gives ".5" (length 2) and shows
						// "￥12.5元"; 12.345 gives ".345" and shows "￥12.34元".
						Double all = 0.00;
						for (int i = 0; i< Temp_List.size(); i++) {
						  // 算钱
							all = all+Double.parseDouble(Temp_List.get(i).getPrice());
						}
						allsub=(all+"").substring((all+"").indexOf("."));
						// 算钱的小数点后的字符串
						if(allsub.length()>=3){
							allstr=((all+"").substring(0, (all+"").indexOf(".")+3));
							tv_gwc_money.setText("￥"+allstr+"元");
						}else{
							tv_gwc_money.setText("￥"+all+"元");
						}
						tv_coursenum.setText("共"+Temp_List.size()+"个课程");
					}
				}else{
					// 未全选
					re_heji.setVisibility(View.GONE);
					// Unticking clears every row and hides the bar, so no total needs recomputing.
					for (int i = 0; i < GWCListData.getData().getInfo().size(); i++) {
						GWCListData.getData().getInfo().get(i).setCheck(0);
					}
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		iv_gwc=(PullToRefreshListView) findViewById(R.id.iv_gwc);
		  // Only a pull at the list's end fires, and it loads the next page, which is appended.
		  iv_gwc.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		  iv_gwc.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				++ye;
				getData();			
			}
		});
		iv_gwc.setOnItemClickListener(this);
		tv_get =(TextView) findViewById(R.id.tv_get);
		tv_get.setOnClickListener(this);
		re_heji=(RelativeLayout) findViewById(R.id.re_heji);
		tv_gwc_money =(TextView) findViewById(R.id.tv_gwc_money);
		tv_coursenum =(TextView) findViewById(R.id.tv_coursenum);
		tv_gwc_null =(TextView) findViewById(R.id.tv_gwc_null);
		// tv_gwc_null shows whenever the adapter reports no rows.
		iv_gwc.setEmptyView(tv_gwc_null);
		tv_bianji =(TextView) findViewById(R.id.tv_bianji);
		// 编辑
		tv_bianji.setVisibility(View.VISIBLE);
		// Toggles edit mode: from mode 1 each row's delete flag is set, which shows its own delete
		// button in getView, and mode becomes 2; from any other mode the flags clear and mode
		// returns to 1.
		tv_bianji.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				tv_get.setText("删除");
				// 编辑的时候常显删除
				if(delete==1){
					re_heji.setVisibility(View.GONE);
					for (int i = 0; i < GWCListData.getData().getInfo().size(); i++) {
						re_heji.setVisibility(View.GONE);
						GWCListData.getData().getInfo().get(i).setDelete(1);
						delete=2;
					}
				}else{
					re_heji.setVisibility(View.VISIBLE);
					for (int i = 0; i < GWCListData.getData().getInfo().size(); i++) {
						GWCListData.getData().getInfo().get(i).setDelete(0);
						tv_get.setText("确认订单");
						delete=1;
					}
					tv_get.setText("确认订单");
				}
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				
			}
		});		
	}
  /**
   * Ticks select-all once every row is ticked; unlike getnum it never unticks it.
   */
  public void isallcheck() {
		int num = 0;
		for (int i = 0; i < Temp_List.size(); i++) {
			int check = Temp_List.get(i).getCheck();
			if(check==1){
				++num;
			}
		}
		if(num==Temp_List.size()){
			cb_checkall.setChecked(true);
		}
	}


  /**
   * Confirms a bulk delete; isitem is set to 0 before getDeleteData starts its thread, which reads
   * it.
   */
  public void Showdelete() {
		final Dialog dialog2;
		View view2 = View.inflate(this, R.layout.delete_pop, null);
		TextView tv_de_sure = (TextView) view2.findViewById(R.id.tv_de_sure);
		TextView tv_de_cancel = (TextView) view2.findViewById(R.id.tv_de_cancel);
		dialog2 = new AlertDialog.Builder(this).create();
		dialog2.show();
		// The layout is set after show(), since the dialog's own content, installed when it is
		// first shown, would otherwise replace it.
		dialog2.getWindow().setContentView(view2);
		tv_de_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				isitem=0;
				getDeleteData(ids,0);
				dialog2.dismiss();
			}
		});
		tv_de_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dialog2.dismiss();
			}
		});
	}
  
  /**
   * Confirms deleting one row; mode 4 tells handler_delete to return to edit mode 2 afterwards.
   */
  public void Showdeleteitem(final List list,final int position) {
		final Dialog dialog2;
		View view2 = View.inflate(this, R.layout.delete_pop, null);
		TextView tv_de_sure = (TextView) view2.findViewById(R.id.tv_de_sure);
		TextView tv_de_cancel = (TextView) view2.findViewById(R.id.tv_de_cancel);
		dialog2 = new AlertDialog.Builder(this).create();
		dialog2.show();
		dialog2.getWindow().setContentView(view2);
		tv_de_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				getDeleteData(ids,position);
				delete=4;
				isitem=1;
				dialog2.dismiss();
			}
		});
		tv_de_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				dialog2.dismiss();
			}
		});
	}
@Override
public void onClick(View v) {
  // tv_get's text picks the action; the two texts differ, so at most one of the branches below
  // runs.
  switch (v.getId()) {
  case R.id.tv_get:
      int selectedCount = 0;
      if (tv_get.getText().toString().equals("确认订单")) {
          // getnum refreshes checkedCount from the flags rather than trusting the last shown
          // total.
          getnum();
          if(checkedCount==0){
            PromptManager.showToast(getApplicationContext(), "您还没有选择任何商品或该商品为免费商品");
          } else {
            // 确认订单
            Intent intent = new Intent(GouWuCheActivity.this, SureDingDActivity.class);
            // Only ticked rows are passed on; "allprice" carries the shown text of the total,
            // symbols included.
            List<GWCListM.GWCListInfo> listinfo = new ArrayList<GWCListM.GWCListInfo>();
            for (int i = 0; i < Temp_List.size(); i++) {
              if (Temp_List.get(i).getCheck() == 1) {
                  listinfo.add(Temp_List.get(i));
              }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("Gwc", (Serializable) listinfo);
            intent.putExtras(bundle);
            intent.putExtra("from", "Gwc");
            intent.putExtra("allprice", tv_gwc_money.getText().toString());
            startActivity(intent);
          }
      }
      if (tv_get.getText().toString().equals("删除")) {
          // Mode 3 marks a bulk delete, so handler_delete clears ticks on success.
          delete = 3;
          // Only the rows ticked now are deleted, not those of an earlier, cancelled attempt.
          ids.clear();
          for (int i = 0; i < Temp_List.size(); i++) {
              check = Temp_List.get(i).getCheck();
              buffer = new StringBuffer("");
              if (check == 1) {
                couseid = Temp_List.get(i).getId();
                couseidsString = couseid + "," + couseid;
                ids.add(couseid);// 网络请求删除的id
                selectedCount++;
              }
          }				
          if(selectedCount==0){
            PromptManager.showToast(getApplicationContext(), "请选择要删除的课程！");
          }else{
            Showdelete();
          }
      }
    break;
  case R.id.imv_tilte:
	  finish();
	  break;
default:
	break;
	}
}
   String couseidsString = "";
	 /**
	  * Screen mode: 1 checkout (total bar, confirm order), 2 edit, 3 bulk delete sent, 4
	  * single-row delete sent.
	  */
	 private int delete = 1;
@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	
}
  /**
   * checkedCount and allprice are recomputed from scratch by each getnum call.
   */
  private int checkedCount;
  int itemCount=0;
  private double allprice = 0;
// 获取网络数据线程购物车列表
private void getData() {
		// Result codes sent to handler_get: 0 for ret "200" with code "0", 2 for ret "200" with
		// another code, 1 for an empty reply, another ret, or any exception.
		pd_get = new ProgressDialog(GouWuCheActivity.this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();// 显示进度条

		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userId", sp.getString("id", ""));
					params.put("pageNum", ye);				
					String jsonStr = NetUtils.sendByClientPost(HttpIp.GWCList, params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						// Each response replaces GWCListData; showData then makes it hold
						// every page, as Temp_List accumulates them.
						GWCListData = gson.fromJson(jsonStr, GWCListM.class);
						if(GWCListData.getRet().equals("200")){
							if(GWCListData.getData().getCode().equals("0")){
								handler_get.sendEmptyMessage(0);
							}else{
								handler_get.sendEmptyMessage(2);
							}
						}else{
							handler_get.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	/**
	 * Created on the main thread with the activity, so its messages are handled there, where views
	 * may be touched.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(Message msg) {		
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}	
			// Ends the pull animation for every result, success or not.
			iv_gwc.onRefreshComplete();
			// A page that failed or came empty is asked for again by the next pull.
			if (msg.what != 0 || GWCListData.getData().getInfo().isEmpty()) {
				--ye;
			}
			switch (msg.what) {			
			case 0://获取数据成功
				showData();
				break;	
			case 2://获取数据空白数据
				if (adapter!= null) {
					adapter.notifyDataSetChanged();
				}
				System.out.println();
				PromptManager.showToast(getApplicationContext(), "没有数据");
				break;	
			}
		}
	};

	private void showData() {
		try {
			if (GWCListData != null) {
				// Rows are added by reference, so after the next two lines both lists hold the
				// same objects and a flag set through one shows in the other.
				Temp_List.addAll(GWCListData.getData().getInfo());
				// Select-all and the edit toggle go over GWCListData's rows: make them every row loaded,
				// not only the latest page.
				GWCListData.getData().getInfo().clear();
				GWCListData.getData().getInfo().addAll(Temp_List);
			}
			// The adapter is built once, on the first successful page; later pages only notify it.
			if (adapter == null) {
				adapter = new GouWuCheAdapter();
				iv_gwc.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Example: with rows priced "10.5", "20" and "8" and the first two ticked, checkedCount is 2,
	 * allprice 30.5, and select-all is unticked because 2 is not 3.
	 */
	public void getnum(){		
		price=0;
		checkedCount=0;
		allprice=0;
		for (int i = 0; i < Temp_List.size(); i++) {
			if (Temp_List.get(i).getCheck() == 1) {
				stringpri = Temp_List.get(i).getPrice();
				price = Double.parseDouble(stringpri);
				++checkedCount;
				allprice = allprice+ price;
			}
		}
		// 将选中的课程的钱数都加起来存入allprice，选中课程个数存入checkedcount
		if(checkedCount==Temp_List.size()){
			cb_checkall.setChecked(true);
			// 如果checkedCount等于课程数时，多选复选框被选中
		}else{		
			cb_checkall.setChecked(false);
		}
	}
  //删除数据访问网络
private void getDeleteData(final List list,final int position) {
		pd_delete = new ProgressDialog(GouWuCheActivity.this);
		pd_delete.setMessage("获取数据中...");
		pd_delete.show();	
		new Thread() {
			private String courseId;

			public void run() {
				try {
					buffer = new StringBuffer("");
					if(isitem!=1){
						
						for (int i = 0; i < list.size(); i++) {
							buffer.append(list.get(i));
							buffer.append(",");
						}
						courseId = buffer.toString();						
					}else{
						courseId = (String) list.get(0);
					}
					deleteposition=position;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("userId", sp.getString("id", ""));
					params.put("courseIds", courseId);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.DeleteGwc,params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_delete.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						DeleteGwcData = gson.fromJson(jsonStr,DeleteGwcM.class);
						if (DeleteGwcData.getRet().equals("200")) {
						  if (DeleteGwcData.getData().getCode().equals("0")) {
						    // The shown list changes on the main thread, and the list view is told at once.
						    runOnUiThread(new Runnable() { public void run() {
						    // Removes each row whose id is in ids: rows 7, 8, 9 with ids 7 and 9
						    // leave only 8.
						    for (int i = 0; i < Temp_List.size(); i++) {
						      for (int j = 0; j < ids.size(); j++) {
							      if(Temp_List.get(i).getId().equals(ids.get(j))){
								      // The next row moves up to i: it is compared next, from the first id.
								      Temp_List.remove(i--);
								      break;
							      }
						      }
						    }
						    adapter.notifyDataSetChanged();
						    } });
								handler_delete.sendEmptyMessage(0);
						  } else {
								// The server's message rides in obj, but handler_delete shows its
								// own fixed text for code 2.
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = DeleteGwcData.getData().getMsg();
								handler_delete.sendMessage(msg);
						  }
						} else {
							handler_delete.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_delete.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	private Handler handler_delete = new Handler() {
		public void handleMessage(Message msg) {		
			if (pd_delete.isShowing()) {
				pd_delete.dismiss();
			}
			// Code 1 only dismisses the progress dialog.
			switch (msg.what) {		
			case 0://删除成功
				cb_checkall.setChecked(false);
				PromptManager.showToast(getApplicationContext(), "删除成功");
				if (tv_get.getText().toString().equals("删除")) {
					
				}
				// A bulk delete clears the check flags held in GWCListData's rows so later totals
				// start from no ticks.
				if(delete==3){

					for (int j = 0; j < Temp_List.size(); j++) {
						GWCListData.getData().getInfo().get(j).setCheck(0);
					}
				}
				if(delete==4){

					delete=2;
				}
        // Select-all was just unticked; isallcheck ticks it again if every remaining row is still
        // ticked.
        isallcheck();
        adapter.notifyDataSetChanged();
				break;	
			case 2://删除失败
				PromptManager.showToast(getApplicationContext(), "请选择要删除的课程！");
				break;	
			}
		}
	};



	/**
	 * Reads Temp_List directly, so any change to it shows only once notifyDataSetChanged is
	 * called.
	 */
	public class GouWuCheAdapter extends BaseAdapter {
	private 	ImageView imv_gwc_pic ;
		private LayoutInflater mlayoutInflater;
		private Context context;
		private int itemIndex;
    private  TextView tv_gwc_title ;
		private  TextView tv_gwc_price ;
		private  TextView tv_gwc_people ;
		private 	TextView tv_gwc_long;
		private List<GWCListM.GWCListInfo> list =new ArrayList<GWCListM.GWCListInfo>();
		    private String url;
		public GouWuCheAdapter() {
			mImageLoader = new com.geniusgithub.lazyloaddemo.cache.ImageLoader(GouWuCheActivity.this);
			}
		@Override
		public int getCount() {
			return Temp_List.size();
		}
		@Override
		public Object getItem(int arg0) {
			return Temp_List.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			// A new row view is inflated on every call; the checkbox and delete listeners capture
			// this call's position.
			View view= LayoutInflater.from(GouWuCheActivity.this).inflate(R.layout.gouwuche_listview_layout, null);
			  final  CheckBox cb_item =(CheckBox) view.findViewById(R.id.cb_item);
				 imv_gwc_pic=(ImageView) view.findViewById(R.id.imv_gwc_pic);
				  tv_gwc_title =(TextView) view.findViewById(R.id.tv_gwc_title);
				  tv_gwc_price =(TextView) view.findViewById(R.id.tv_gwc_price);
				  tv_gwc_people =(TextView) view.findViewById(R.id.tv_gwc_people);
				  tv_gwc_long =(TextView) view.findViewById(R.id.tv_gwc_long);
				  tv_gwc_delete =(TextView) view.findViewById(R.id.tv_gwc_delete);
				  // 判断是否选中指定课程
					if(Temp_List.get(arg0).getCheck()==1){
					  	cb_item.setChecked(true);
				    }else{
						  cb_item.setChecked(false);
					    }
					cb_item.setOnClickListener(new OnClickListener() {
						private String allpric;

						@Override
						public void onClick(View v) {
                // Ticking: the flag is set before getnum, so the shown total and count include
                // this row.
                if (cb_item.isChecked()) {
                  Temp_List.get(arg0).setCheck(1);
                  getnum();
                  if(checkedCount>0){
                    if (delete == 1) {
                      re_heji.setVisibility(View.VISIBLE);
                      Double dp = Double.parseDouble(Temp_List.get(arg0).getPrice());
                      Double all =0.00;
                      // Same two-decimal cut as select-all: allprice 30.5 shows "￥30.5元", 10.333
                      // shows "￥10.33元".
                      String jieguo=(allprice+"").substring((allprice+"").indexOf("."));
                      if(jieguo.length()>=3){
                      allpric=((allprice+"").substring(0, (allprice+"").indexOf(".")+3));
                        tv_gwc_money.setText("￥"+allpric+"元");
                      }else{
                        tv_gwc_money.setText("￥"+allprice+"元");
                      }
                      tv_coursenum.setText("共"+checkedCount+"个课程");
                    }
                    // Edit mode keeps the total bar hidden and the button on "删除".
                    if (delete == 2) {
                      getnum();
                      if(checkedCount>0){
                        re_heji.setVisibility(View.GONE);
                      tv_get.setText("删除");
                      }
                    }
                  }
                } else {
                  // getnum runs before the flag clears, so allprice and checkedCount still include
                  // this row, hence the subtraction and the count minus 1.
                  getnum();
                  Temp_List.get(arg0).setCheck(0);
                  String spri = Temp_List.get(arg0).getPrice();
                  Double dpri = Double.parseDouble(spri);
                  String allstring=allprice - dpri+"";
                  String jieguo=allstring.substring(allstring.indexOf("."));
                  // Example: rows 10 and 5.25 ticked, untick 5.25: getnum gives 15.25 and 2, so
                  // the text is "10.0", shown as "￥10.0元" with "共1个课程" and the bar kept visible.
                  if(jieguo.length()>=3){
                    String allpric=allstring.substring(0, allstring.indexOf(".")+3);
                    tv_gwc_money.setText("￥"+allpric+"元");
                  }else{
                    tv_gwc_money.setText("￥"+allstring+"元");
                  }
                  tv_coursenum.setText("共"+(checkedCount-1)+"个课程");
                  cb_checkall.setChecked(false);
                  // A count of 1 means this was the last ticked row, so the bar hides.
                  if (checkedCount == 1) {
                    re_heji.setVisibility(View.GONE);
                  } else {
                    re_heji.setVisibility(View.VISIBLE);
                  }
                  if (delete == 2) {
                    // The second getnum now leaves this row out, and in edit mode any rows still
                    // ticked keep the bar hidden.
                    getnum();
                    if(checkedCount>0){
                      re_heji.setVisibility(View.GONE);
                      tv_get.setText("删除");
                    }
                  }
                }				
						}
					});
				  // The per-row delete button shows only while edit mode has set this row's delete
				  // flag.
				  if (Temp_List.get(arg0).getDelete() == 1) {
						tv_gwc_delete.setVisibility(View.VISIBLE);
						} else {
							tv_gwc_delete.setVisibility(View.GONE);
						}
					tv_gwc_delete.setOnClickListener(new OnClickListener() {
            private String courseId;
            public void onClick(View v) {
							// The row's id replaces whatever ids held, so only this row is
							// deleted.
							courseId = Temp_List.get(arg0).getId();
							ids.clear();
							ids.add(courseId);
							Showdeleteitem(ids,arg0);
						}
					});
					
					// The image URL is the shared base path plus the row's image name.
					url=HttpIp.Img_Path_pic+Temp_List.get(arg0).getImage();
					mImageLoader.DisplayImage(url, imv_gwc_pic,false);
					tv_gwc_title.setText(Temp_List.get(arg0).getName());
					tv_gwc_price.setText("￥"+Temp_List.get(arg0).getPrice()+"元");
					tv_gwc_people.setText(Temp_List.get(arg0).getTeacherName());
					tv_gwc_long.setText(Temp_List.get(arg0).getLessonNumber() + "节课");
			return view;
		}
		public class ViewHolder{
			public CheckBox cb_item;
			public ImageView imv_gwc_pic;
			public TextView tv_gwc_price;
			public TextView tv_gwc_title;
			public TextView tv_gwc_people;
			public TextView tv_gwc_long;
		}
	}

}

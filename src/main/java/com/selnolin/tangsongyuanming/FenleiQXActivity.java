/*
 * Shows one course and lets the user add it to favourites, ask about it, add it to the cart, buy
 * it, and read or write reviews. onCreate starts three independent background loads: the detail,
 * the catalogue and the first page of reviews. Each posts its result as a Message to a main-thread
 * handler, so the results can arrive in any order. The detail, favourite, cart and like requests
 * share post() and handler_get, and the message code tells them apart. Any action that needs an
 * account first goes through toLogin, which opens the login page when no user id is stored.
 */
package com.selnolin.tangsongyuanming;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.utils.AsyncImageLoader;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.domain.KeChengMuLuM;
import com.cysara.domain.NewFenleiDetailM;
import com.cysara.domain.PingLunM;
import com.cysara.adapter.PingJiaNewAdapter;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课程详情：课程信息，详情和目录两个页签，收藏、咨询、加入购物车。
 * 打开的课程记入播放记录（PreferencesUtils "kid"，最新的在前）；从我的收藏打开（"Mark"="1"）时，
 * 取消收藏后带回 "toshoucang"="back"，收藏列表重新加载。
 */
public class FenleiQXActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * id is the course id for every request. Mark is "1" only when this page is opened from the
	 * favourites list.
	 */
	private String id, Mark;
	/**
	 * Holds the "info" preferences, whose "id" is the logged-in user's id. An empty value means
	 * the user is logged out.
	 */
	private SharedPreferences sp;
	private AsyncImageLoader asyncImageLoader;
	private ImageView imv_cxq_pic;
	private TextView tv_cxq_title, tv_cxq_seenum, tv_pirce, tv_teacher, tv_keshi, tv_time;
	private TextView tv_shoucang, btu_zixun, tv_xq_gouwuche;
	private WebView web_course;
	private ListView lv_mulu;
	private ProgressDialog pd_get;
	/**
	 * Null until the detail arrives, which is why the buy button checks it.
	 */
	private NewFenleiDetailM DetailData;
	/**
	 * Written on the catalogue worker thread. It is read only after handler_mulu gets code 0.
	 */
	private KeChengMuLuM MuLuData;
	/**
	 * Codes 0, 1 and 2 are taken by the shared detail, error and server-message results, so these
	 * start at 3. Zan (5) further down continues the same sequence.
	 */
	private final int ShouCang = 3, GouWuChe = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		changTitle("课程详情");
		back();
		Intent in = getIntent();
		id = in.getStringExtra("id");
		Mark = in.getStringExtra("Mark");
		sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		asyncImageLoader = AsyncImageLoader.getInstance(this);
		init();
		// These loads run in parallel, and none depends on another finishing first.
		getData();
		getMuLu();
		initPingJia();
	}

	public void init() {
		imv_cxq_pic = (ImageView) findViewById(R.id.imv_cxq_pic);
		tv_cxq_title = (TextView) findViewById(R.id.tv_cxq_title);
		tv_cxq_seenum = (TextView) findViewById(R.id.tv_cxq_seenum);
		tv_pirce = (TextView) findViewById(R.id.tv_pirce);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);
		tv_keshi = (TextView) findViewById(R.id.tv_keshi);
		tv_time = (TextView) findViewById(R.id.tv_time);
		web_course = (WebView) findViewById(R.id.web_course);
		lv_mulu = (ListView) findViewById(R.id.lv_mulu);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		btu_zixun = (TextView) findViewById(R.id.btu_zixun);
		tv_xq_gouwuche = (TextView) findViewById(R.id.tv_xq_gouwuche);
		// These tab clicks switch between the web view and the catalogue list, while the
		// RadioGroup listener in initPingJia hides the review layout.
		findViewById(R.id.rb_xiangqing).setOnClickListener(this);
		findViewById(R.id.rb_mulu).setOnClickListener(this);
		tv_shoucang.setOnClickListener(this);
		btu_zixun.setOnClickListener(this);
		tv_xq_gouwuche.setOnClickListener(this);
		findViewById(R.id.tv_get).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_xiangqing:
			web_course.setVisibility(View.VISIBLE);
			lv_mulu.setVisibility(View.GONE);
			break;
		case R.id.rb_mulu:
			web_course.setVisibility(View.GONE);
			lv_mulu.setVisibility(View.VISIBLE);
			break;
		// Adding to favourites works as a toggle: the server answers with the new state, which
		// changeShouCang shows.
		case R.id.tv_shoucang:
			if (!toLogin()) {
				send(HttpIp.ShouChang, ShouCang);
			}
			break;
		case R.id.btu_zixun:
			if (!toLogin()) {
				startActivity(new Intent(this, ZiXunActivity.class));
			}
			break;
		case R.id.tv_xq_gouwuche:
			if (!toLogin()) {
				send(HttpIp.sendgwc, GouWuChe);
			}
			break;
		case R.id.tv_get:
			// 立即购买：这门课程去确认订单
			if (!toLogin() && DetailData != null) {
				// The detail info object travels as "Xq", and the order page builds its single row
				// and its total from it.
				startActivity(new Intent(this, SureDingDActivity.class).putExtra("id", id)
						.putExtra("Xq", DetailData.getData().getInfo()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 没有登录时打开登录页
	 */
	private boolean toLogin() {
		// Returns true after opening the login page, so callers skip their action.
		if (sp.getString("id", "").equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * 课程详情，带上用户id以得到收藏状态
	 */
	public void getData() {
		// Created here before any other request can start. handler_get dereferences pd_get for
		// every message, including favourite, cart and like results that never show it.
		pd_get = new ProgressDialog(this);
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// Empty when logged out, since the detail does not require login.
		params.put("userId", sp.getString("id", ""));
		post(HttpIp.getCourseDetailnew, params, 0);
	}

	/**
	 * 收藏、加入购物车：用户id和课程id
	 */
	private void send(String url, int ok) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The same two parameters serve both the favourite endpoint and the cart endpoint.
		params.put("userId", sp.getString("id", ""));
		params.put("courseId", id);
		post(url, params, ok);
	}

	/**
	 * 子线程中请求，结果交给handler_get：ok 成功（详情0，收藏3，购物车4；obj 为返回内容），
	 * 1 无返回、ret不是200或异常，2 服务器的msg
	 */
	private void post(final String url, final HashMap<String, Object> params, final int ok) {
		new Thread() {
			@Override
			public void run() {
				try {
					String jsonStr = NetUtils.sendByClientPost(url, params);
					// An empty or null body becomes code 1, which only closes the dialog.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						JSONObject object = JSONObject.parseObject(jsonStr);
						// A missing "ret" or "data" makes getString return null or makes the call
						// throw. The catch then turns either case into code 1.
						if (object.getString("ret").equals("200")) {
							if (object.getJSONObject("data").getString("code").equals("0")) {
								Message msg = Message.obtain();
								msg.what = ok;
								// The raw JSON goes back as-is, so each handler case parses only
								// the part it needs.
								msg.obj = jsonStr;
								handler_get.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = object.getJSONObject("data").getString("msg");
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread during construction, so its messages run on the UI thread.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing()) {
				pd_get.dismiss();
			}
			switch (msg.what) {
			case 0:
				DetailData = new Gson().fromJson((String) msg.obj, NewFenleiDetailM.class);
				showData();
				break;
			// Failures show nothing; the dialog has already been dismissed above.
			case 1:
				break;
			case 2:
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
				break;
			case ShouCang:
				changeShouCang((String) msg.obj);
				break;
			case GouWuChe:
				PromptManager.showToast(getApplicationContext(), "已加入购物车");
				break;
			case Zan:
				changeZan((String) msg.obj);
				break;
			}
		};
	};

	private void showData() {
		NewFenleiDetailM.NewFenleiDetailInfo info = DetailData.getData().getInfo();
		tv_cxq_title.setText(info.getName());
		tv_cxq_seenum.setText("浏览量：" + info.getClickNum());
		tv_pirce.setText("￥" + info.getPrice() + "元");
		tv_teacher.setText(info.getTeacher());
		tv_keshi.setText(info.getLessonNumber() + "课时");
		tv_time.setText(info.getCreateDate());
		// The description is HTML, loaded with no base URL, so it can only rely on absolute links.
		web_course.loadDataWithBaseURL(null, info.getDescription(), "text/html", "UTF-8", null);
		showShouCang(info.getShoucang());
		asyncImageLoader.downloadImage(HttpIp.Img_Path_pic + info.getImage(), new AsyncImageLoader.ImageCallback() {
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					imv_cxq_pic.setImageBitmap(bitmap);
				}
			}
		});
		// 播放记录：本课程放在最前，去掉原来的位置
		String ids = id;
		// Rebuilds the list with this course first. For example, stored "7,3,9" with id "3"
		// becomes "3,7,9". The empty piece that an empty store splits into is skipped.
		for (String kid : PreferencesUtils.getString(this, "kid").split(",")) {
			if (!kid.equals("") && !kid.equals(id)) {
				ids += "," + kid;
			}
		}
		PreferencesUtils.putString(this, "kid", ids);
	}

	private void showShouCang(String shoucang) {
		// Only "1" counts as a favourite; null or any other value shows the plain label.
		tv_shoucang.setText("1".equals(shoucang) ? "已收藏" : "收藏");
	}

	/**
	 * 收藏或取消收藏后的新状态；从我的收藏打开时，不再收藏就让收藏列表重新加载
	 */
	private void changeShouCang(String jsonStr) {
		String shoucang = JSONObject.parseObject(jsonStr).getJSONObject("data").getJSONObject("info")
				.getString("shoucang");
		showShouCang(shoucang);
		PromptManager.showToast(getApplicationContext(), "1".equals(shoucang) ? "收藏成功" : "已取消收藏");
		// When opened from favourites, the last toggle decides the result. Removing the course
		// returns RESULT_OK with "toshoucang", and adding it back resets the result to
		// RESULT_CANCELED.
		if ("1".equals(Mark)) {
			if ("0".equals(shoucang)) {
				Intent data = new Intent();
				data.putExtra("toshoucang", "back");
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_CANCELED);
			}
		}
	}

	/**
	 * 课程目录：{"data":[...]}，没有ret和code
	 */
	public void getMuLu() {
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("courseId", id);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.KeChengMuLu, params);
					// This endpoint has no ret or code, so success just means the "data" list
					// parsed as non-null.
					if (TextUtils.isEmpty(jsonStr)) {
						handler_mulu.sendEmptyMessage(1);
					} else {
						MuLuData = new Gson().fromJson(jsonStr, KeChengMuLuM.class);
						handler_mulu.sendEmptyMessage(MuLuData.getData() == null ? 1 : 0);
					}
				} catch (Exception e) {
					handler_mulu.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private Handler handler_mulu = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// getMuLu runs once per page, so the adapter is set once.
				lv_mulu.setAdapter(new MuLuAdapter());
			}
		};
	};

	public class MuLuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Not null here, because the adapter is only created after the check in getMuLu.
			return MuLuData.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return MuLuData.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused, so both fields below are set on every call.
				convertView = LayoutInflater.from(FenleiQXActivity.this).inflate(R.layout.kecheng_mulu_item, null);
			}
			KeChengMuLuM.KeChengJieInfo jie = MuLuData.getData().get(position);
			((TextView) convertView.findViewById(R.id.tv_mltitle)).setText(jie.getPointName());
			// The free badge shows only when getFree is "1"; any other value hides it, including
			// on recycled rows.
			convertView.findViewById(R.id.tv_free).setVisibility("1".equals(jie.getFree()) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	// ---- 课程评价页签 ----

	private final int Zan = 5, ToPingJia = 6;
	private PullToRefreshListView lv_pingjia;
	/**
	 * The adapter holds this same list, so it is changed only on the main thread (handler_pj,
	 * changeZan) and followed by notifyDataSetChanged.
	 */
	private List<PingLunM.PingLunInfo> pingjia = new ArrayList<PingLunM.PingLunInfo>();
	private PingJiaNewAdapter pingjiaAdapter;
	/**
	 * The last page that returned rows; 0 before any rows have loaded.
	 */
	private int pjPage = 0;

	/**
	 * 课程评价：最新的在前，下拉重新加载，上拉加载下一页；写评价、点赞、举报都要先登录
	 */
	private void initPingJia() {
		final View lay_pingjia = findViewById(R.id.lay_pingjia);
		((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The review tab hides both other views itself. Leaving it only hides the review
				// layout, and the clicked tab's onClick case shows its own view.
				if (checkedId == R.id.rb_pingjia) {
					web_course.setVisibility(View.GONE);
					lv_mulu.setVisibility(View.GONE);
					lay_pingjia.setVisibility(View.VISIBLE);
				} else {
					lay_pingjia.setVisibility(View.GONE);
				}
			}
		});
		findViewById(R.id.tv_pingjia).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!toLogin()) {
					Intent intent = new Intent(FenleiQXActivity.this, CoursePingJiaActivity.class);
					intent.putExtra("cid", id);
					startActivityForResult(intent, ToPingJia);
				}
			}
		});
		lv_pingjia = (PullToRefreshListView) findViewById(R.id.lv_pingjia);
		// BOTH enables pull down to reload and pull up for the next page.
		lv_pingjia.setMode(PullToRefreshBase.Mode.BOTH);
		lv_pingjia.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getPingJia(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last one that had rows. If pages 1 and 2 had rows
				// and page 3 came back empty, pjPage stays 2, and the next pull asks for page 3
				// again.
				getPingJia(pjPage + 1);
			}
		});
		pingjiaAdapter = new PingJiaNewAdapter(pingjia, this, pingjiaClick);
		lv_pingjia.setAdapter(pingjiaAdapter);
		getPingJia(1);
	}

	/**
	 * 写完评价回来，重新加载评价
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the result code is, so returning without posting also refreshes the
		// list.
		if (requestCode == ToPingJia) {
			getPingJia(1);
		}
	}

	/**
	 * 一页评价，结果交给handler_pj：0 成功（arg1 页码，obj 本页的评价），1 无返回或异常，2 服务器的msg
	 */
	private void getPingJia(final int page) {
		new Thread() {
			@Override
			public void run() {
				// One Message is filled by whichever branch runs, then sent exactly once below.
				Message msg = Message.obtain();
				try {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("courseId", id);
					params.put("pageNum", page);
					// A null response makes Gson's fromJson return null, so data.getData() throws
					// and the catch sends code 1.
					PingLunM data = new Gson().fromJson(NetUtils.sendByClientPost(HttpIp.getpjList, params),
							PingLunM.class);
					if ("0".equals(data.getData().getCode())) {
						msg.what = 0;
						// arg1 carries the page so the handler knows whether to replace the list
						// or append to it.
						msg.arg1 = page;
						msg.obj = data.getData().getInfo();
					} else {
						msg.what = 2;
						msg.obj = data.getData().getMsg();
					}
				} catch (Exception e) {
					msg.what = 1;
				}
				handler_pj.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler_pj = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// The refresh indicator is stopped for every outcome, including failures.
			lv_pingjia.onRefreshComplete();
			if (msg.what == 0) {
				List<PingLunM.PingLunInfo> info = (List<PingLunM.PingLunInfo>) msg.obj;
				// 第一页换掉原来的列表；空页不算翻过
				if (msg.arg1 == 1) {
					pingjia.clear();
					pjPage = 0;
				}
				// For example, page 1 returning nothing clears the list and leaves pjPage at 0, so
				// the next pull up asks for page 1.
				if (!info.isEmpty()) {
					pjPage = msg.arg1;
				}
				pingjia.addAll(info);
				pingjiaAdapter.notifyDataSetChanged();
			} else if (msg.what == 2) {
				PromptManager.showToast(getApplicationContext(), (String) msg.obj);
			}
		};
	};

	/**
	 * 评价行上的点赞和举报；评价在控件的tag里
	 */
	private View.OnClickListener pingjiaClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both liking and reporting need an account.
			if (toLogin()) {
				return;
			}
			PingLunM.PingLunInfo item = (PingLunM.PingLunInfo) v.getTag();
			// The like icon sends a like; any other view with this listener opens the report page.
			if (v.getId() == R.id.imv_zan) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("userId", sp.getString("id", ""));
				params.put("pinglunId", item.getId());
				// Goes through post(), so success arrives as code Zan in handler_get, and a server
				// refusal arrives as a code-2 toast.
				post(HttpIp.giveZan, params, Zan);
			} else {
				// The report page gets every field of the review separately, not the object.
				Intent intent = new Intent(FenleiQXActivity.this, JuBaoActivity.class);
				intent.putExtra("photo", item.getPhoto());
				intent.putExtra("username", item.getUsername());
				intent.putExtra("id", item.getId());
				intent.putExtra("userid", item.getUserid());
				intent.putExtra("content", item.getContent());
				intent.putExtra("zannum", item.getZannum());
				intent.putExtra("huifunum", item.getHuifunum());
				intent.putExtra("createtime", item.getCreatetime());
				startActivity(intent);
			}
		}
	};

	/**
	 * 点赞成功：这条评价显示新的赞数
	 */
	private void changeZan(String jsonStr) {
		// The reply carries the review id and its new like count. Every list row with that id is
		// updated.
		JSONObject info = JSONObject.parseObject(jsonStr).getJSONObject("data").getJSONObject("info");
		for (PingLunM.PingLunInfo item : pingjia) {
			if (item.getId().equals(info.getString("id"))) {
				item.setZannum(info.getString("zannum"));
			}
		}
		pingjiaAdapter.notifyDataSetChanged();
	}
}

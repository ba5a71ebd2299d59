/*
 * Fetches articles one page at a time and appends them to a list that loads more when pulled up
 * from the bottom; tapping a row opens the detail screen for that article. getData starts a worker
 * thread that advances ye, posts type and pagenum, and parses the JSON into ZiXunListData. It then
 * sends handler_get a code: 0 for success, 2 for a server message and 1 for any other failure.
 * handler_get runs on the thread that created the fragment, where it closes the dialog, ends the
 * pull, undoes ye on failure and, on success, calls showData. showData appends the page to
 * Temp_List, which NewLvAdapter reads directly.
 */
package com.cysara.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnolin.tangsongyuanming.NewsXQActivity;
import com.selnolin.tangsongyuanming.R;
import com.selnolin.utils.NetUtils;
import com.selnolin.utils.PromptManager;
import com.cysara.bean.NewLvBean;
import com.cysara.domain.ZiXunListM;
import com.cysara.share.HttpIp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Shows one page at a time of one type's articles ("0" all, or a news tab's) in a pull-up
 * list, appending each new page to
 * Temp_List.
 */
public class GonggaoFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private View v;
	private PullToRefreshListView  lv_news;
	private NewLvAdapter adapter;
	private List<NewLvBean> list;
	private DisplayImageOptions options;
	private ProgressDialog pd_get;
	private String id;
	/**
	 * Last page number requested. It is 0 before the first load, and getData raises it before each
	 * request.
	 */
	private int ye = 0;
	/** The article type posted: "0" (all) unless a news tab (NewsFragment_F) hands on its own. */
	protected String type = "0";
	/**
	 * Written by the worker thread and read by showData once message 0 arrives. It holds only the
	 * most recently parsed page.
	 */
	private ZiXunListM ZiXunListData;
	/**
	 * The message codes are 0 when the page parsed with ret "200" and code "0", 2 when the server
	 * returned a non-zero code (its text is in obj), and 1 for an empty response, another ret or
	 * any exception.
	 */
	private Handler handler_get = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (pd_get.isShowing())
				pd_get.dismiss();
			lv_news.onRefreshComplete();
			// a page that did not load is asked for again by the next pull
			if (msg.what != 0) {
				ye = ye - 1;
			}
			switch (msg.what) {
			case 0: {
				showData();
				break;
			}
			case 2: {
				PromptManager.showToast(getActivity(), (String) msg.obj);
				break;
			}
			default:
				break;
			}
		}


	};
	/**
	 * Every loaded page in request order. It is the adapter's backing list, so its indices are the
	 * row positions.
	 */
	private List<ZiXunListM.ZiXUnListInfo> Temp_List=new ArrayList<ZiXunListM.ZiXUnListInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.zixun_fragment_layout, null);
		// A pager makes a tab's view again when it comes back to it: the new list starts again from page 1.
		Temp_List.clear();
		ye = 0;
		// Clearing adapter makes showData build a new one and attach it to the freshly inflated
		// list view, instead of notifying an adapter bound to the old view.
		adapter = null;
		init();
		getData();
		return v;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	public void init() {
		
		lv_news = (PullToRefreshListView) v.findViewById(R.id.lv_news);
		// Only pulling up from the end triggers onRefresh, and each pull asks for the next page.
		lv_news.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_news.setOnItemClickListener(this);
		lv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() { 
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});

	}

	/**
	 * Script and style blocks go first, with their contents, then every remaining tag. For
	 * example, "<p>a&nbsp;b</p><script>x</script>" becomes "a b". If this step fails, for example
	 * on null input, the result is "".
	 */
	public static String Html2Text(String inputString) {
		String htmlStr = inputString;
		String textStr = "";
		java.util.regex.Pattern p_script;
		java.util.regex.Matcher m_script;
		java.util.regex.Pattern p_style;
		java.util.regex.Matcher m_style;
		java.util.regex.Pattern p_html;
		java.util.regex.Matcher m_html;
		try {
			// Non-greedy matching stops each script block at its first closing tag, so text
			// between two blocks is kept.
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
			String regEx_html = "<([^>]*)>";
			p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll("");
			p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll("");
			p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll("");
			// Only the &nbsp; entity is converted. Other entities such as &amp; stay as written.
			textStr = htmlStr.replaceAll("&nbsp;", " ");
		} catch (Exception e) {
		}
		return textStr;
	}

	//网络访问
	public void getData() {
		// A new dialog is made on every call and replaces pd_get, so the handler dismisses the
		// most recent one.
		pd_get = new ProgressDialog(getActivity());
		pd_get.setMessage("获取数据中...");
		pd_get.show();
		new Thread() {
			public void run() {
				try {
					// The first call sends pagenum 1. If it fails, the handler puts ye back to 0,
					// so the next pull asks for page 1 again.
					ye = ye + 1;
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("type", type);
					params.put("pagenum", ye);
					String jsonStr = NetUtils.sendByClientPost(HttpIp.ZiXunList,
							params);
					System.out.println(jsonStr);
					if (TextUtils.isEmpty(jsonStr)) {
						handler_get.sendEmptyMessage(1);
					} else {
						Gson gson = new Gson();
						ZiXunListData = gson.fromJson(jsonStr, ZiXunListM.class);
						String ret = ZiXunListData.getRet();
						// Success needs both the outer ret "200" and the inner code "0". A
						// non-zero code becomes a toast, while a different ret fails silently with
						// code 1.
						if (ret.equals("200")) {
							String code = ZiXunListData.getData().getCode();
							if (code.equals("0")) {
								handler_get.sendEmptyMessage(0);
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = ZiXunListData.getData().getMsg();
								
								handler_get.sendMessage(msg);
							}
						} else {
							handler_get.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					// Malformed JSON, or a null ret, code or data, ends up here as code 1.
					handler_get.sendEmptyMessage(1);
				}
			}
		}.start();

	}
	//加载列表数据
	private void showData() {
		try {
	    	   if(ZiXunListData!=null){
	    		   // Appends rather than replaces, so page 2 follows page 1 in the list.
	    		   Temp_List.addAll(ZiXunListData.getData().getInfo());
	    	   }   
	    	// The first successful page creates and attaches the adapter, and later pages only
	    	// notify it.
	    	if (adapter == null) {
				adapter = new NewLvAdapter();
				lv_news.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			
		}
		
	}
	public class NewLvAdapter extends BaseAdapter {
		
		private ImageLoader mImageLoader;
		private  String tim;
		private String time;
		private String content;
		private String con1;
		private String connString;
		private ViewHolder holder;
		public  class ViewHolder{
			public ImageView imv_news;
			public TextView tv_news_title;
			public TextView tv_news_content;
			public TextView tv_time;
		}
	
     
         public NewLvAdapter (){
		mImageLoader = new ImageLoader(getActivity());
         }
         public  ImageLoader getImageLoader() {
    	   	return  mImageLoader;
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
		public View getView(int arg0, View convertView, ViewGroup parent) {
			// A recycled row is reused, but its child views are still looked up on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.news_xlistview_layout,
						null);
				
			}
		ImageView imv_news = (ImageView) convertView.findViewById(R.id.imv_news);
		TextView tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
		TextView tv_news_content = (TextView) convertView.findViewById(R.id.tv_news_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		
	       // The image URL is the server image prefix followed by the item's picture path.
	       String url=HttpIp.Img_Path_pic+Temp_List.get(arg0).getPicture();  
	       mImageLoader.DisplayImage(url, imv_news, false); 
		tv_news_title.setText(Temp_List.get(arg0).getTitle());
	       content=Temp_List.get(arg0).getTxtContent();
	       con1=Html2Text(content);
	       // When the text contains the sequence CR, LF, tab, every such sequence is removed, then
	       // the result is trimmed and indented with eight spaces. For example "\r\n\tHello"
	       // becomes "        Hello". Other text is shown unchanged.
	       if(con1.contains("\r\n\t")){
	    	connString = con1.replaceAll("\r\n\t", "");
	       	tv_news_content.setText("        "+connString.trim());
	       
	       }else{
	    	   	
	    	tv_news_content.setText(con1);
	       }
	       
	        
	       time=Temp_List.get(arg0).getCreateDate();
	       // Only the first ten characters of the creation date are shown.
	       tim=time.substring(0, 10);
	       tv_time.setText(tim);
			return convertView;
		}

	}

	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(getActivity(), NewsXQActivity.class);
		// The pull-to-refresh list counts a header row of its own in positions, so position 1 is
		// Temp_List index 0.
		id = Temp_List.get(arg2 - 1).getArticleId();
		intent.putExtra("articleId", id);
		// The detail screen is always given Type "0", whatever type this list was loaded with.
		intent.putExtra("Type", "0");
		startActivity(intent);
		
	}

}

/*
 * Shows a full-width, full-height popup listing cities grouped and sorted by pinyin, with a letter
 * side bar for jumping and a header row for the located city. The constructor inflates the layout.
 * initViews then either reads City rows from the local database or, when
 * UpdateTrigger.isUpdateArea is set, requests them from the server; CityDbHandler stores that
 * response and reloads from the database. CityHandler turns the rows into sorted SortModel items
 * for the adapter. Picking a row, or the located city once setPositionCity has run, writes
 * selectCityName and selectCityCode, sets UpdateTrigger.isUpdateProduct and dismisses; callers
 * read those fields afterwards.
 */
package cn.fj.ty.daixe.business.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.SortAdapter;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.model.City;
import cn.fj.ty.daixe.model.SortModel;
import cn.fj.ty.daixe.model.version;
import cn.fj.ty.daixe.net.UnifiedRequest;
import cn.fj.ty.daixe.utils.CharacterParser;
import cn.fj.ty.daixe.utils.PinyinComparator;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;
import cn.fj.ty.daixe.widget.SideBar;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityWindow extends PopupWindow {
	
	/**
	 * True only when the popup was closed with the close button, so a caller can tell that
	 * dismissal from a selection.
	 */
	public boolean IsClickClose = false;
	private View contentView;
	private ListView cityList;
	private ImageView btn_close;
	private CharacterParser characterParser;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private PinyinComparator pinyinComparator;
    private List<SortModel> hotSourceDateList = null;
    private Context contextTem;
	private DataBase dataBase;
	/**
	 * The current choice, seeded from saved preferences in the constructor and replaced when the
	 * user picks a city.
	 */
	public String selectCityName;
	public String selectCityCode;
	private TextView position_city;
	private LinearLayout button_position;

	public CityWindow(Context context,DataBase db) {
		super();
		contextTem = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.activity_city_select, null);
		DisplayMetrics dm = new DisplayMetrics();
		    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		    setContentView(contentView);
		    setWidth(dm.widthPixels);
		    setHeight(LayoutParams.FILL_PARENT);
		    setFocusable(true);
		    setOutsideTouchable(true);
		    update();
		    // A background drawable, here fully transparent, is what lets an outside touch or the
		    // back key dismiss the popup on older Android versions.
		    ColorDrawable dw = new ColorDrawable(0x00);
		    setBackgroundDrawable(dw);
		    setAnimationStyle(R.style.AnimationDown);
		    dataBase = db;
		    // initViews must run first because it assigns cityList, which the header is added to
		    // next. The city rows reach the adapter through a posted message, so setAdapter runs
		    // after this constructor has added the header.
		    initViews(contextTem);
		    //添加定位当前位置
		    View listHeadView = inflater.inflate(R.layout.city_head, null);
		    cityList.addHeaderView(listHeadView, null, false);
		    selectCityName = SharePreferenceUtil.getInstant(context).getCityName();
		    selectCityCode = SharePreferenceUtil.getInstant(context).getCityID();
		    button_position = (LinearLayout) listHeadView.findViewById(R.id.button_position);
		    position_city = (TextView) listHeadView.findViewById(R.id.position_city);
		    position_city.setText("定位中");
		    button_position.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the located city id and is set only by setPositionCity; until
					// then the header shows placeholder text and taps are ignored.
					if(position_city.getTag() != null)
					{
						selectCityName = position_city.getText().toString();
						selectCityCode = position_city.getTag().toString();
						dismiss();
						UpdateTrigger.getInstant().isUpdateProduct = true;
					}
				}
			});
	}
	
	/**
	 * Shows the located city in the header and also makes it the current selection, even if the
	 * popup is never opened.
	 */
	public void setPositionCity(String city_name,String city_id)
	{
		selectCityName = city_name;
		selectCityCode = city_id;
		position_city.setText(city_name);
		position_city.setTag(city_id);
	}
	
	/**
	 * Toggles the popup: opens it at the bottom of the window that holds v, or closes it when it
	 * is already showing.
	 */
	public void Show(View v){
		if(!this.isShowing()){
			showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}
	

	private void initViews(Context context) {
		//实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar)contentView.findViewById(R.id.sidebar);
        dialog = (TextView) contentView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
        	@Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
        		if(position != -1){
                	cityList.setSelection(position);
                }
            } 
        });
            
        cityList = (ListView) contentView.findViewById(R.id.city);
        btn_close = (ImageView)contentView.findViewById(R.id.btn_close);
        
        // isUpdateArea is cleared by CityDbHandler after a successful download, so windows built
        // later read the local table instead.
        if(UpdateTrigger.getInstant().isUpdateArea == false)
		{
			loadLocalCityData();
		}else
		{
	        UnifiedRequest cityRequest = new UnifiedRequest(new CityDbHandler(), "Area/GetCity", "", contextTem);
			cityRequest.sendRequest();
		}
        
        btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IsClickClose = true;
				dismiss();
			}
		});
        
        //ListView的点击事件
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
            	// id is used rather than position because position counts the header row; the
            	// header wrapper passes the adapter's getItemId the index without headers.
            	SortModel item = (SortModel) adapter.getItem((int) id);
            	selectCityCode = item.getId();
            	selectCityName = item.getName();
            	UpdateTrigger.getInstant().isUpdateProduct = true;
            	dismiss();
            }
        });
        
        
	}
	
	
	/**
	 * Receives the Area/GetCity response as a JSONArray and replaces the local City table with it;
	 * a message whose what is -1 leaves the table and the list untouched.
	 */
	public class CityDbHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what != -1)
			{
				JSONArray array = (JSONArray)msg.obj;
				ConcurrentLinkedQueue<City> insertList = new ConcurrentLinkedQueue<City>();
				for(int i=0;i<array.length();i++)
				{
					City item = new City();
					JSONObject dicItem = array.optJSONObject(i);
					// Each element maps PostCode to the id, Name to the name, Word to the first
					// character and IsOpen to the open flag; optString gives an empty string for a
					// missing key.
					item.setCity_id(dicItem.optString("PostCode"));
					item.setCity_name(dicItem.optString("Name"));
					item.setFirst_char(dicItem.optString("Word"));
					item.setIs_open(dicItem.optBoolean("IsOpen"));
					insertList.add(item);
				}
				UpdateTrigger.getInstant().isUpdateArea = false;
				//先删除旧数据
				dataBase.deleteAll(City.class);
				dataBase.save(insertList);
				
				// Records the downloaded version under the id "city", so the stored version
				// matches the table just saved.
				version locVersion = new version();
				locVersion.setVersion(UpdateTrigger.getInstant().lastCityVersion);
				locVersion.setId("city");
				dataBase.save(locVersion);
				
				loadLocalCityData();
			}
		}
	}
	
	
	/**
	 * Builds the sorted list and a new adapter from the City rows in msg.obj, replacing any
	 * earlier adapter.
	 */
	public class CityHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what != -1)
			{
				List<City> sourceData = (List<City>)msg.obj;
				hotSourceDateList = filledData(sourceData);
	        	Collections.sort(hotSourceDateList, pinyinComparator);
	        	adapter = new SortAdapter(contextTem, hotSourceDateList);
	        	cityList.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Reads every City row, open or not, and hands the rows to CityHandler through a posted
	 * message; obtainMessage leaves what at 0, so the handler always fills the list.
	 */
	private void loadLocalCityData()
	{
		CityHandler handler = new CityHandler();
		QueryBuilder qb = new QueryBuilder(City.class);
 	    List<City> cityList = dataBase.query(qb);
    	Message msg = handler.obtainMessage();
		msg.obj = cityList;
		handler.sendMessage(msg);
	}
	
	/**
	 * Converts City rows into SortModel items: the name is URL-decoded as UTF-8, the id is copied,
	 * and the sort letter comes from the first character of the name's pinyin spelling.
	 */
	private List<SortModel> filledData(List<City> source) {
    	String[] cityStringsCH = new String[source.size()];
    	String[] cityStringsID = new String[source.size()];
    	
    	for(int m=0;m < source.size();m++)
    	{
    		City t = source.get(m);
    		try {
    			cityStringsCH[m] = URLDecoder.decode(t.getCity_name(),"UTF-8");
    		} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    		}
    		cityStringsID[m] = t.getCity_id();
    	}
    	
        List<SortModel> mSortList = new ArrayList<SortModel>();
        
        for (int i = 0; i < cityStringsCH.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(cityStringsCH[i]);
            sortModel.setId(cityStringsID[i]);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(cityStringsCH[i]);
            // Only the first character of the spelling counts: a spelling starting with "xia"
            // gives "X", while one starting with a digit or any character outside A to Z files the
            // city under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
}

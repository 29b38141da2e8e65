/*
 * Shows a full-screen popup listing only the open cities from the local City table, sorted by
 * pinyin, with a letter side bar for jumping. initViews wires the views and calls
 * loadLocalCityData, which posts the query result to CityHandler. The handler converts the rows
 * with filledData, sorts them and sets a new SortAdapter. Tapping a city writes selectCityName and
 * selectCityCode, sets UpdateTrigger.isUpdateProduct and dismisses; callers read those fields
 * afterwards. No network request is made here, so the table must already hold the cities.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.SortAdapter;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.model.City;
import cn.fj.ty.daixe.model.SortModel;
import cn.fj.ty.daixe.utils.CharacterParser;
import cn.fj.ty.daixe.utils.PinyinComparator;
import cn.fj.ty.daixe.widget.SideBar;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HotCityWindow extends PopupWindow {
	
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
	 * Both stay null until the user picks a city, so a caller can tell a selection from a close.
	 */
	public String selectCityName;
	public String selectCityCode;
	public HotCityWindow(Context context,DataBase db) {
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
	    // A background drawable, here fully transparent, lets an outside touch or the back key
	    // dismiss the popup on older Android versions.
	    ColorDrawable dw = new ColorDrawable(0x00);
	    setBackgroundDrawable(dw);
	    setAnimationStyle(R.style.AnimationDown);
	    dataBase = db;
	    // initViews must run first because it assigns cityList. The rows reach the adapter through
	    // a posted message, so setAdapter runs after the header below has been added.
	    initViews(contextTem);
	    View listHeadView = inflater.inflate(R.layout.head_hot_city, null);
	    cityList.addHeaderView(listHeadView, null, false);
	}
	
	public void Show(View v){
		if(!this.isShowing()){
			showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}
	

	private void initViews(Context context) {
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
                int position = adapter.getPositionForSection(s.charAt(0));
        		if(position != -1){
                	cityList.setSelection(position);
                }
            } 
        });
            
        cityList = (ListView) contentView.findViewById(R.id.city);
        btn_close = (ImageView)contentView.findViewById(R.id.btn_close);
        
        // The database is queried right away, but the list is filled only when the posted message
        // is handled.
        loadLocalCityData();
        
        btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
	 * Builds the sorted list and a fresh adapter from the City rows in msg.obj; obtainMessage
	 * leaves what at 0, so the check passes for messages from loadLocalCityData.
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
	
	private void loadLocalCityData()
	{
		CityHandler handler = new CityHandler();
		// Only rows whose is_open column is true are returned, so closed cities never appear in
		// this list.
		QueryBuilder qb = new QueryBuilder(City.class)
		.where("is_open=?", new Object[]{true});
 	    List<City> cityList = dataBase.query(qb);
    	Message msg = handler.obtainMessage();
		msg.obj = cityList;
		handler.sendMessage(msg);
	}
	
	/**
	 * Converts City rows into SortModel items: the name is URL-decoded as UTF-8, the id is copied,
	 * and the sort letter comes from the first character of the pinyin spelling.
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
            // A spelling starting with "gu" gives "G"; one starting with a digit or any character
            // outside A to Z is filed under "#".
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

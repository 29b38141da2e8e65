/*
 * Lets the user pick a city from a bottom-anchored wheel filled from the local City table. The
 * constructor loads and sorts the names into cityNames before the wheel adapter reads them. It
 * then wires the two buttons: cancel only dismisses, while OK copies the wheel's current name into
 * Adress and clears IsClickClose. Callers read those two public fields after dismissal, and Show
 * opens or closes the window on each call.
 */
package cn.fj.ty.daixe.business.PopupWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.model.City;
import cn.fj.ty.daixe.utils.CharacterParser;
import cn.fj.ty.daixe.widget.WheelAdapter;
import cn.fj.ty.daixe.widget.WheelView;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地址城市选择：a wheel of the stored cities, in pinyin order. After dismissal, Adress holds the
 * picked city name ("" when none); IsClickClose is true unless 确定 closed the window.
 */
public class SelectCityWindow extends PopupWindow {
    /**
     * Keeps its last value across shows; only a confirmed pick overwrites it.
     */
    public String Adress = "";
    /**
     * Only a confirmed pick with a non-negative wheel index sets this to false, and nothing here
     * sets it back to true.
     */
    public boolean IsClickClose = true;
    private final WheelView wheel;
    private final List<String> cityNames = new ArrayList<String>();

    public SelectCityWindow(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.select_city_window, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimationDown);

        // Must run before the adapter is set, because the adapter answers the count and item calls
        // straight from cityNames.
        loadCities();
        wheel = (WheelView) contentView.findViewById(R.id.select_city_wheel);
        wheel.setAdapter(new WheelAdapter() {
            public int getItemsCount() {
                return cityNames.size();
            }

            public String getItem(int index) {
                return cityNames.get(index);
            }

            // Returns the longest name in characters, rescanned on each call. For example, a list
            // holding a two-character and a three-character name gives 3.
            public int getMaximumLength() {
                int max = 0;
                for (String name : cityNames) max = Math.max(max, name.length());
                return max;
            }
        });
        contentView.findViewById(R.id.select_city_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.select_city_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = wheel.getCurrentItem();
                // A negative index leaves Adress and IsClickClose unchanged but still closes the
                // window.
                if (index >= 0) {
                    Adress = cityNames.get(index);
                    IsClickClose = false;
                }
                dismiss();
            }
        });
    }

    /**
     * Shows the window at the bottom, or closes it when it is already shown.
     */
    public void Show(View v) {
        if (!isShowing()) {
            showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * City names are stored URL-encoded, as CityWindow reads them.
     */
    private void loadCities() {
        List<City> cities = LoanApplication.getInstance().db.query(new QueryBuilder<City>(City.class));
        for (City city : cities) {
            try {
                // Each stored name is URL-decoded as UTF-8. If decoding throws, the raw stored
                // text is kept so the city still appears.
                cityNames.add(URLDecoder.decode(city.getCity_name(), "UTF-8"));
            } catch (Exception e) {
                cityNames.add(city.getCity_name());
            }
        }
        final CharacterParser parser = CharacterParser.getInstance();
        // The comparison uses the strings returned by CharacterParser.getSelling, so the order
        // follows those strings rather than the names' own character codes.
        Collections.sort(cityNames, new Comparator<String>() {
            public int compare(String a, String b) {
                return parser.getSelling(a).compareTo(parser.getSelling(b));
            }
        });
    }
}

/*
 * Presents a titled list of choices and reports the tapped one to a listener. Each entry in data
 * is a map: its "name" is shown in the row, and its "value" is handed back together with the name.
 * The constructor stores title and data before initView and bindData build the view from them. The
 * listener is set separately through setItemClick and may be absent, in which case taps do
 * nothing.
 */
package cn.fj.ty.daixe.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;

import java.util.List;
import java.util.Map;

public class SelectDialog extends Dialog {

    private View contentView;
    private Context context;
    private String title;

    ListViewAdapter adapter;
    private List<Map<String, Object>> data;

    public SelectDialog(Context context, String title, List<Map<String, Object>> data) {
        super(context, R.style.dialog);
        this.title = title;
        this.context = context;
        this.data = data;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.select_layout, null);
        TextView tv = (TextView) contentView.findViewById(R.id.select_title_text);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(contentView);
        tv.setText(title);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
        lp.width = dm.widthPixels - 100;
        bindData();
    }

    private void bindData() {
        ListView lv = (ListView) contentView.findViewById(R.id.select_list);
        // Only the "name" key of each map is bound, to the text_select_item view of the
        // select_list row layout.
        adapter = new ListViewAdapter(context, data, R.layout.select_list, new String[]{"name"}, new int[]{R.id
                .text_select_item});
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Position i indexes the adapter's maps. Both entries are cast to String, so
                // callers must store name and value as Strings or the cast throws.
                Map<String, Object> map = adapter.getMapInstant(i);
                String value = (String) map.get("value");
                String name = (String) map.get("name");
                if (click != null)
                    click.OnClick(name, value);
            }
        });
    }

    /**
     * Receives the shown name of the tapped entry together with its paired value.
     */
    public interface OnSelectItemClick {
        public void OnClick(String name, String value);
    }

    OnSelectItemClick click;

    public void setItemClick(OnSelectItemClick it) {
        click = it;
    }
}

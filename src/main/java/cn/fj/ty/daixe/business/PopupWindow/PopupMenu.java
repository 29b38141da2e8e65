/*
 * Shows a list of menu rows in a drop-down window and reports the tapped entry. The constructor
 * inflates the list and attaches MenuAdapter, which reads the caller's items list by reference. A
 * tap closes the window and then calls request.OnClick with the item at that position. Because the
 * list is shared with the caller, entries added after construction appear once showAsDropDown
 * tells the adapter to rebind.
 */
package cn.fj.ty.daixe.business.PopupWindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.callback.OnMenuClickRequest;

import java.util.List;

/**
 * 下拉菜单：lists each item's menu_icon and menu_title, hands the tapped MenuItem itself to
 * OnClick and closes. Items are read again at every show, so a changed icon is shown.
 */
public class PopupMenu extends PopupWindow {
    /**
     * The caller's list, not a copy. Its size and contents are read both at bind time and at tap
     * time, so they must still agree when a row is tapped.
     */
    private final List<MenuItem> items;
    private final MenuAdapter adapter;

    public PopupMenu(Activity activity, List<MenuItem> menuItems, final OnMenuClickRequest request) {
        super(activity);
        this.items = menuItems;
        final LayoutInflater inflater = LayoutInflater.from(activity);
        ListView listView = (ListView) inflater.inflate(R.layout.popup_menu, null);
        adapter = new MenuAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is closed before the callback runs, so a callback that opens another
                // screen or popup starts with this one gone.
                dismiss();
                if (request != null) {
                    request.OnClick(items.get(position));
                }
            }
        });
        setContentView(listView);
        // This is 160 dp in pixels: at density 2.0 it gives 320, and the cast drops any fraction.
        setWidth((int) (160 * activity.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background gives the window a background drawable, which outside-touch
        // dismissal relies on, while the list layout still draws its own look.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Rebinding here picks up items added or changed since the last show.
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }

    private class MenuAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        MenuAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the icon and title are set on every bind, not only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popup_menu_item, parent, false);
            }
            MenuItem item = items.get(position);
            ((ImageView) convertView.findViewById(R.id.popup_menu_icon)).setImageResource(item.menu_icon);
            ((TextView) convertView.findViewById(R.id.popup_menu_title)).setText(item.menu_title);
            return convertView;
        }
    }
}

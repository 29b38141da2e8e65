/*
 * Lists the material types needed for one loan application, each a server map with the keys
 * isFill, sguid, count and dataName, and shows how many images each type has. For every row,
 * getView runs getMaterial and getUploadCount against the local database. Both are filtered by the
 * loanId given at construction and by the row's sguid. It then combines their results with the
 * server count to pick the status text and colour. The database handle is passed in and used on
 * the calling thread, with two queries each time a row is bound.
 */
package cn.fj.ty.daixe.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.material;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 材料Adapter
 *
 */
public class MaterialAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held by reference, so addData appends to the caller's own list.
     */
    private List<Map<String, Object>> data;
    DataBase db;
    String loanId;

    public MaterialAdapter(Context context, List<Map<String, Object>> data, DataBase db, String id) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.db = db;
        loanId = id;
    }

    public void addData(List<Map<String, Object>> data) {
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Row views are recycled, but no holder is kept, so the widgets are looked up again on
        // each bind.
        if (view == null) view = mInflater.inflate(R.layout.list_material, null);
        Map<String, Object> map = data.get(i);
        TextView material_is_need = (TextView) view.findViewById(R.id.material_is_need);
        TextView material_name = (TextView) view.findViewById(R.id.material_name);
        TextView material_info = (TextView) view.findViewById(R.id.material_info);
        //如果是必填项
        material_is_need.setVisibility(map.get("isFill").toString().equals("0") ? View.VISIBLE : View.GONE);

        String materialId = map.get("sguid").toString();
        List<material> m = getMaterial(loanId, materialId);
        // count must print as a decimal integer, or parseInt throws NumberFormatException.
        int count = Integer.parseInt(map.get("count").toString());
        long uploadCount = getUploadCount(loanId, materialId);
        int size = m.size();

        // The branches are tried in order. With 3 local records, 3 uploaded shows green "3", 0
        // uploaded shows gray "0/3", and 1 uploaded shows "1/3" in the layout's colour. With no
        // local records and a count of 2 on the server, it shows green "2".
        if (m.size() == 0 && count == 0) {
            // Nothing is stored locally and the server count is zero, so the type is shown in red
            // as not uploaded.
            material_info.setText("未上传");
            material_info.setTextColor(Color.RED);
        } else if (count > 0 && size == 0) {

            material_info.setText(String.valueOf(count));
            material_info.setTextColor(Color.GREEN);
        } else if (uploadCount == size) {
            material_info.setText(String.valueOf(size));
            material_info.setTextColor(Color.GREEN);
        } else if (uploadCount == 0) {
            material_info.setText("0/" + String.valueOf(size));
            material_info.setTextColor(Color.GRAY);
        } else if (uploadCount > 0 && uploadCount != size) {
            material_info.setText(String.valueOf(uploadCount) + "/" + String.valueOf(size));
        }

        material_name.setText(map.get("dataName").toString());
        return view;
    }

    /**
     * 获取本地影像
     *
     * @param loanId     申请记录ID
     * @param MaterialId 影像类型
     */
    public List<material> getMaterial(String loanId, String MaterialId) {
        List<material> material = new ArrayList<>();
        // A failing query is printed and swallowed, leaving the empty list, so getView treats the
        // type as having no local images.
        try {
            // Matches both the application and the material type, with both values passed as bound
            // arguments.
            QueryBuilder qb = new QueryBuilder(material.class).where("loanId=? and MaterialId=?", new String[]{loanId, MaterialId});
            material = db.query(qb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return material;
    }

    /**
     * 获取已上传的本地影像数量
     *
     * @param loanId     申请记录ID
     * @param MaterialId 影像类型
     */
    public long getUploadCount(String loanId, String MaterialId) {
        // Uses the same filter as getMaterial, narrowed to records whose IsUpload column matches
        // "true", and is counted in the database because getView only needs the number.
        QueryBuilder qb = new QueryBuilder(material.class).where("loanId=? and MaterialId=? and IsUpload=?", new String[]{loanId, MaterialId, "true"});
        return db.queryCount(qb);
    }
}

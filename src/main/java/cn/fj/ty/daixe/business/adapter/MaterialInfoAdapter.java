/*
 * Shows the images stored for one material type, one row per material record, with a thumbnail,
 * file name, time and place. A record not yet uploaded gets its thumbnail read straight from disk;
 * an uploaded one gets it through the shared ImageLoader. A MaterialHolder in the view tag caches
 * each row's widgets. The list is shared with the caller: addData appends to it and refreshes the
 * rows, and GetALL hands back the same list.
 */
package cn.fj.ty.daixe.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.material;
import cn.fj.ty.daixe.utils.ImageUtil;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料Adapter
 */
public class MaterialInfoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<material> data;
    Context ctx;

    public MaterialInfoAdapter(Context context, ArrayList<material> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        ctx = context;
    }

    /**
     * Appends to the list the caller passed in, not a copy, then redraws the rows.
     */
    public void addData(List<material> _data) {
        this.data.addAll(_data);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows.
     */
    public ArrayList<material> GetALL() {
        return this.data;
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
        MaterialHolder holder = null;
        // Widgets are found once per inflated row and kept in the holder tag for reuse.
        if (view == null) {
            holder = new MaterialHolder();
            view = mInflater.inflate(R.layout.list_material_info, null);
            holder.material_info_image = (RoundedImageView) view.findViewById(R.id.material_info_image);
            holder.material_info_name = (TextView) view.findViewById(R.id.material_info_name);
            holder.material_info_time = (TextView) view.findViewById(R.id.material_info_time);
            holder.material_info_address = (TextView) view.findViewById(R.id.material_info_address);
            view.setTag(holder);
        } else {
            holder = (MaterialHolder) view.getTag();
        }
        material m = data.get(i);
        //本地图片
        if (!m.IsUpload) {
            // The image is not yet uploaded, so the thumbnail is read from the local disk path
            // synchronously, and a load still pending for the recycled row is dropped.
            ImageLoader.getInstance().cancelDisplayTask(holder.material_info_image);
            holder.material_info_image.setImageBitmap(ImageUtil.getDiskBitmap(m.ImageThumbnailPath));
        } else {
            // Uploaded records load their thumbnail asynchronously through ImageLoader into this
            // row's image view.
            ImageLoader.getInstance().displayImage(m.ImageThumbnailPath, holder.material_info_image);
        }
        holder.material_info_name.setText(m.FileName);
        holder.material_info_time.setText(m.AddTime);
        holder.material_info_address.setText(m.ImageArea);
        return view;
    }

    /**
     * Per-row widget cache stored as the row view's tag.
     */
    class MaterialHolder {
        RoundedImageView material_info_image;
        TextView material_info_name;
        TextView material_info_time;
        TextView material_info_address;
    }
}

/*
 * Lists the pending image uploads read from the MaterialUpload table and starts one upload task
 * per item on a pool of five threads. Each task gets its row's progress bar and labels plus the
 * handler, and reports back by message. A message with what 1 saves an upload record. A message
 * with what 10 deletes the finished upload record and marks the matching material row as uploaded.
 * The handler is created with the Looper of the thread that builds the adapter, so all database
 * writes from these messages happen on that thread.
 */
package cn.fj.ty.daixe.business.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.MaterialUploadThread;
import cn.fj.ty.daixe.business.model.MaterialUpload;
import cn.fj.ty.daixe.business.model.material;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MaterialUploadAdapter extends BaseAdapter {

    /**
     * At most five uploads run at once; further tasks wait in the pool's queue.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(5);
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 10 marks a finished upload.
            if (msg.what == 10) {
                //删除上传表记录
                MaterialUpload completeMaterial = (MaterialUpload) msg.obj;
                // The upload record is removed first, then the material row found by MID is
                // flagged IsUpload, so queries filtering on IsUpload count it.
                db.delete(completeMaterial);
                //更改材料表状态
                material m = db.queryById(completeMaterial.MID, material.class);
                m.IsUpload = true;
                db.update(m);
            }
            // what 1 hands back an upload record to persist.
            if (msg.what == 1) {
                //保存上传记录
                MaterialUpload netMaterial = (MaterialUpload) msg.obj;
                db.save(netMaterial);
            }
        }
    };
    private LayoutInflater mInflater;
    DataBase db;
    /**
     * Filled once in the constructor, so records added to the table later do not appear here.
     */
    public List<MaterialUpload> data;
    /**
     * Items whose task was already submitted, so scrolling back to a row does not start a second
     * upload.
     */
    private Set<MaterialUpload> started = new HashSet<>();

    public MaterialUploadAdapter(Context context, DataBase db) {
        this.mInflater = LayoutInflater.from(context);
        this.db = db;
        data = getMaterialUpload();
    }

    /**
     * 获取需要上传的影像数据
     */
    private List<MaterialUpload> getMaterialUpload() {
        // Loads every pending record and decodes each thumbnail synchronously, so the constructor
        // blocks until every image is decoded.
        QueryBuilder qb = new QueryBuilder(MaterialUpload.class);
        List<MaterialUpload> _data = db.query(qb);
        for (MaterialUpload m : _data) {
            m.imageBitmap = ImageLoader.getInstance().loadImageSync("file://" + m.ThumPath);
        }
        return _data;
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

    /**
     * Each row is its own view type, so a row view, whose widgets its upload task keeps updating,
     * is only reused for the same item.
     */
    @Override
    public int getViewTypeCount() {
        // At least 1, because a list rejects an adapter that reports fewer than one view type,
        // which would otherwise happen with no data.
        return Math.max(1, data.size());
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MaterialHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_upload, null);
            holder = new MaterialHolder();
            holder.upload_image = (ImageView) view.findViewById(R.id.upload_image);
            holder.upload_file_name = (TextView) view.findViewById(R.id.upload_file_name);
            holder.upload_process = (ProgressBar) view.findViewById(R.id.upload_process);
            holder.upload_size = (TextView) view.findViewById(R.id.upload_size);
            holder.upload_state = (TextView) view.findViewById(R.id.upload_state);
            view.setTag(holder);
        } else {
            holder = (MaterialHolder) view.getTag();
        }
        //开启材料上传任务
        final MaterialUpload netMaterial = data.get(i);
        holder.upload_image.setImageBitmap(netMaterial.imageBitmap);
        holder.upload_file_name.setText(netMaterial.FileName);
        // Progress is in percent: 256 of 1024 bytes gives 25, and a zero total shows 0 instead of
        // dividing by zero.
        holder.upload_process.setProgress(netMaterial.AllByte == 0 ? 0 : (int) (netMaterial.UploadByte * 100 / netMaterial.AllByte));
        // The first getView of an item submits its task, bound to this row's progress bar and
        // labels, and results come back through handler.
        if (started.add(netMaterial)) {
            MaterialUploadThread thread = new MaterialUploadThread(netMaterial, holder.upload_process, holder.upload_state, holder.upload_size, handler);
            pool.execute(thread);
        }
        return view;
    }

    public class MaterialHolder {
        public ImageView upload_image;
        public TextView upload_file_name;
        public ProgressBar upload_process;
        public TextView upload_size, upload_state;
    }
}

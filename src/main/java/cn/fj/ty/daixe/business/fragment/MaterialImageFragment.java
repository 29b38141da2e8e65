/*
 * Shows one material record: its image, which can be zoomed through PhotoViewAttacher, and its
 * name, area, time, longitude, latitude and leeway. The record must arrive through newInstance as
 * a serialized argument. onCreate restores it, and onCreateView inflates the layout, binds the
 * views in initView and then fills them in loadData. This order matters because loadData writes
 * into views that initView looks up and reads the record that onCreate restored.
 */
package cn.fj.ty.daixe.business.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.material;

import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MaterialImageFragment extends Fragment{

    private OnFragmentInteractionListener mListener;

    /**
     * Bundle key shared by newInstance, which writes the record, and onCreate, which reads it
     * back; the two must use the same key.
     */
    private static final String MATERIAL_CONST = "MATERIAL_CONST";

    //业务相关
    private material _material;
    private View mMainView;
    private ImageView material_image;
    private TextView material_img_name;
    private TextView material_img_addr;
    private TextView material_img_time;

    //基础地址
    private TextView material_img_lng;
    private TextView material_img_lat;
    private TextView material_img_leeway;
    Bitmap bitmap;
    PhotoViewAttacher mAttacher;
    public MaterialImageFragment() {
        // Required empty public constructor
    }

    /**
     * Every lookup goes through mMainView, so this may only run after onCreateView has inflated
     * it; update() makes the attacher recompute its zoom state for the image view it now wraps.
     */
    private void initView() {
        material_image = (ImageView)mMainView.findViewById(R.id.material_image);
        material_img_name = (TextView)mMainView.findViewById(R.id.material_img_name);
        material_img_addr = (TextView)mMainView.findViewById(R.id.material_img_addr);
        material_img_time = (TextView)mMainView.findViewById(R.id.material_img_time);
        material_img_lng = (TextView)mMainView.findViewById(R.id.material_img_lng);
        material_img_lat = (TextView)mMainView.findViewById(R.id.material_img_lat);
        material_img_leeway = (TextView)mMainView.findViewById(R.id.material_img_leeway);
        mAttacher = new PhotoViewAttacher(material_image);
        mAttacher.update();
    }

    private void loadData() {
        if (_material.IsUpload) {
                ImageLoader.getInstance().displayImage(_material.ImagePath, material_image);
        } else {
            ImageLoader.getInstance().displayImage("file://" + _material.ImagePath, material_image);
        }
        material_img_name.setText(_material.FileName);
        material_img_addr.setText(_material.ImageArea);
        material_img_time.setText(_material.AddTime);
        material_img_lng.setText(_material.lng);
        material_img_lat.setText(_material.lat);
        material_img_leeway.setText(_material.leeway);

    }

    /**
     * Keeping the record in the arguments rather than a field lets the framework hand it back when
     * it rebuilds the fragment through the empty constructor.
     */
    public static MaterialImageFragment newInstance(material _material) {
        MaterialImageFragment fragment = new MaterialImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(MATERIAL_CONST, _material);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData dereferences _material without a check, so the fragment has to be created
        // through newInstance.
        if (getArguments() != null) {
            _material = (material) getArguments().getSerializable(MATERIAL_CONST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.pager_image, container, false);
        initView();
        loadData();
        return mMainView;
    }

    @Override
    public void onDestroyView() {
        // The isRecycled test keeps a bitmap that was already freed, for example by RecycleBitmap,
        // from being recycled a second time.
        if (bitmap != null) {
            if (!bitmap.isRecycled())
            bitmap.recycle();
        }
        super.onDestroyView();
    }

    /**
     * Lets a caller free the bitmap before the view is destroyed, with the same once-only guard as
     * onDestroyView.
     */
    public void RecycleBitmap()
    {
        if (bitmap != null) {
            if (!bitmap.isRecycled())
            bitmap.recycle();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
    }

}

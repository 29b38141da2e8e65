/*
 * Copies an entity's fields onto the activity's views whose resource ids share the field names.
 * Binder serializes the entity with Gson into a map and looks up each key as an id. It sets text
 * on TextViews and loads images into ImageViews.
 */
package cn.fj.ty.daixe.business.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.xutils.x;

/**
 * 框架业务帮助类！
 */
public class ViewBinder<T> {
    private Context ctx;
    private Activity activity;
    private T t;


    /**
     * 按实体字段名把值绑定到同名id的控件
     *
     * @param t   业务实体
     * @param ctx 上下文
     */
    public ViewBinder(T t, Context ctx) {
        this.t = t;
        this.ctx = ctx;
        // ctx must be an Activity; otherwise this cast throws ClassCastException.
        this.activity = (Activity) ctx;
    }

    public void Binder() {
        Resources resources = ctx.getResources();
        Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
        //实体类->json
        String _sSource = gson.toJson(t);
        //Json->Map
        Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
        // Numbers keep the text the entity wrote, so an int 5 shows as "5". Null fields are left
        // out, and their views keep their content.
        Map<String, Object> tMap = gson.fromJson(_sSource, mapType);
        //开始绑定数据
        for (Map.Entry<String, Object> entry : tMap.entrySet()) {
            // getIdentifier returns 0 when the package has no id of that name, so fields without a
            // matching id are skipped.
            int id = resources.getIdentifier(entry.getKey(), "id", ctx.getPackageName());
            if (id != 0) {
                // Only views in the activity's current content are found; a view missing from the
                // layout returns null and is skipped.
                View v = activity.findViewById(id);
                //顺利获取控件实例
                if (v != null) {
                    //判断获取控件类型(暂时只判断文本、还有图片)
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        // Subclasses such as Button and EditText also take this branch. A nested
                        // object or list shows in its Map or List string form, and a boolean as
                        // "true" or "false".
                        tv.setText(String.valueOf(entry.getValue()));
                    } else if (v instanceof ImageView) {
                        Object o = entry.getValue();
                        ImageView imageView = (ImageView) v;
                        if (o instanceof String) {
                            // A string is handed to the xUtils image loader as the image address.
                            x.image().bind(imageView, String.valueOf(o));
                        } else if (o instanceof Bitmap) {
                            imageView.setImageBitmap((Bitmap) o);
                        }
                    }
                }
            }
        }
    }
}

package sketch.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.symera.R;
import com.symera.internet.bean.sketch.SketchBean;
import com.symera.view.ScaleImageView;

import f.c.a.c_2;
import f.c.a.i_2;
import f.c.a.n.a;
import f.c.a.n.n.q;
import f.c.a.r.e_2;
import f.c.a.r.j.h_2;
import f.d.a.a.a.d_2;

import java.util.List;

public class SketchAdapter extends f.d.a.a.a.c_2<SketchBean.DataBean, d_2> {
    /**
     * The Handler is created on the thread that builds the adapter, so the fallback load is posted
     * to that thread.
     */
    public final Handler handler = new Handler();

    public SketchAdapter(List<SketchBean.DataBean> data) {
        super(R.layout.sketch_item, data);
    }


    /**
     * All five stars are hidden first, then the first `level` are shown; e.g. level 3 shows star1
     * to star3. Any level outside 1 to 5 leaves every star hidden.
     */
    public final void setStarLevel(d_2 vh, int level) {
        com.symera.R(R.id.star1).setVisibility(View.GONE);
        com.symera.R(R.id.star2).setVisibility(View.GONE);
        com.symera.R(R.id.star3).setVisibility(View.GONE);
        com.symera.R(R.id.star4).setVisibility(View.GONE);
        com.symera.R(R.id.star5).setVisibility(View.GONE);
        if (level == 1) {
            com.symera.R(R.id.star1).setVisibility(View.VISIBLE);
        } else if (level == 2) {
            com.symera.R(R.id.star1).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star2).setVisibility(View.VISIBLE);
        } else if (level == 3) {
            com.symera.R(R.id.star1).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star2).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star3).setVisibility(View.VISIBLE);
        } else if (level == 4) {
            com.symera.R(R.id.star1).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star2).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star3).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star4).setVisibility(View.VISIBLE);
        } else if (level == 5) {
            com.symera.R(R.id.star1).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star2).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star3).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star4).setVisibility(View.VISIBLE);
            com.symera.R(R.id.star5).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void j(d_2 holder, SketchBean.DataBean item) {
        ScaleImageView imageView = (ScaleImageView) com.symera.R(R.id.picture);
        if (item.getNewFlag() == 1) {
            com.symera.R(R.id.itemrv_new).setVisibility(View.VISIBLE);
        } else {
            com.symera.R(R.id.itemrv_new).setVisibility(View.GONE);
        }
        // For vip items the whole cell is hidden. The early return skips the image, title and
        // stars entirely.
        if(item.getVip()==1){
            com.symera.R(R.id.cell).setVisibility(View.GONE);
            return;
        }else {
            com.symera.R(R.id.cell).setVisibility(View.VISIBLE);
        }
        // The aspect ratio is set from the item's size before the picture loads.
        imageView.setAspectRatio(item.getWidth(), item.getHeight());
        String url;
        // A positive tuse selects the example picture; zero or less selects the exposure picture.
        if (item.getTuse() > 0) {
            url = "http://cdn.drawing.example/pic/sketch/example?number=" + item.getNumber();
        } else {
            url = "http://cdn.drawing.example/pic/sketch/exposure?number=" + item.getNumber();
        }
        i_2 loader = (i_2) c_2.u(w).s(url).g0(3000);
        loader.z0(new e_2<Drawable>() {
            @Override
            public boolean a(
                    q e, Object model, h_2<Drawable> target, boolean isFirstResource) {
                // on failure, load the same picture from the non-CDN host
                handler.post(() -> {
                    String url;
                    if (item.getTuse() > 0) {
                        url = "http://www.drawing.example/pic/sketch/example?number=" + item.getNumber();
                        c_2.u(w).s(url).x0(imageView);
                    } else {
                        url = "http://www.drawing.example/pic/sketch/exposure?number=" + item.getNumber();
                        c_2.u(w).s(url).x0(imageView);
                    }

                });

                return true;
            }

            @Override
            public boolean b(Drawable resource, Object model,
                             h_2<Drawable> target, a dataSource, boolean isFirstResource) {
                return false;
            }
        });
        loader.x0(imageView);

        holder.Y(butterknife.R.id.title, item.getTitle());
        // Only a positive level shows the star row. Zero or less hides star_rl without touching
        // the individual stars.
        if (item.getLevel() > 0) {
            com.symera.R(R.id.star_rl).setVisibility(View.VISIBLE);
            setStarLevel(holder, item.getLevel());
        } else {
            com.symera.R(R.id.star_rl).setVisibility(View.GONE);
        }
    }
}

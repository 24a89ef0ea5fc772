/*
 * Builds and shows a dialog for choosing a brush or eraser, its width and its nongdu value, and
 * draws a sample stroke of the current choice into a shared bitmap. showDialog inflates the layout
 * and fills the brush grid through initAdapterItem. It creates the bitmap, canvas and Paint
 * through initPreview, then wires the buttons, seek bars and grid clicks. Each change updates
 * width, density or curPaintType, redraws through drawPreview and reports through
 * OnPaintChangeListener. updateWidth and updateDensity push outside values into the open dialog;
 * they look views up in view, so showDialog must have run first.
 */
package app.paint.settings;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symera.App;
import com.symera.R;
import com.symera.activity.SketchPaintActivity;
import com.symera.internet.bean.paintselect.PaintSelectBean;

import app.paint.adapter.PaintSelectAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * One instance holds one dialog's state in public fields, which are read and written by the
 * dialog's listeners as well as by updateWidth and updateDensity.
 */
public class PaintSettingsPanel {

    public Context context;
    /**
     * May stay null; both notifyChanged and the grid click handler check it before calling.
     */
    public OnPaintChangeListener listener;

    /**
     * Static, so every panel draws into the same preview bitmap, and each initPreview call
     * replaces it for all of them.
     */
    public static Bitmap bitmap;
    /**
     * Stays null until showDialog; its positions are the grid positions stored in selectedIndex
     * and passed to onPaintSelected.
     */
    public ArrayList<PaintSelectBean> list = null; // 画笔类型数据
    public PaintSelectAdapter adapter;

    /**
     * Holds -1 until showDialog copies its type argument here; a grid click then sets it to the
     * clicked position.
     */
    public int selectedIndex = -1; // 画笔类型标记

    /**
     * The handlers keep width at least 1 and at most the width bar's maximum, and density between
     * 0 and the denMax given to showDialog.
     */
    public int width, density;
    /**
     * Root of the inflated dialog layout; updateWidth and updateDensity find their views through
     * it, so they fail before showDialog has run.
     */
    public View view;
    /**
     * Created by initPreview and reused by every drawPreview call, which changes its alpha, style,
     * stroke width and transfer mode per brush type.
     */
    public Paint paint = null; // 画笔类
    public Canvas canvas; // 画布类
    /**
     * Overwritten by showDialog with selectColor and applied to the paint at the start of each
     * preview draw.
     */
    public int color = Color.WHITE;
    /**
     * Paint type code that selects the drawing branch in drawPreview; grid clicks may replace it
     * with a code from the position table.
     */
    public int curPaintType = 0;

    /**
     * While false, both seek bar listeners ignore progress changes; updateWidth clears it so its
     * own setProgress call is not reported back.
     */
    public boolean isChange = true;

    /**
     * Shows the name of the selected grid entry; it must be assigned before initAdapterItem writes
     * to it.
     */
    public TextView nameTv;

    public PaintSettingsPanel(Context context) {
        this.context = context;
    }

    /**
     * Copies the arguments into the fields and builds the dialog: widthMax and denMax limit the
     * two seek bars, type is the grid position to select, and paintType is the drawing code for
     * the preview. If the host activity is finishing, it returns after building the grid but
     * before showing the dialog or wiring the buttons and bars.
     */
    public void showDialog(String title, int initWidth, int initDensity, int paintType, int widthMax, int denMax, int type, int selectColor) {
        this.selectedIndex = type;
        this.color = selectColor;
        this.width = initWidth;
        this.density = initDensity;
        this.curPaintType = paintType;
        view = LayoutInflater.from(context).inflate(R.layout.paintset_dialog, null);
        LinearLayout nongduLl = view.findViewById(R.id.paint_nongdu_ll);
        LinearLayout widthLl = view.findViewById(R.id.paint_width_ll);
        RelativeLayout lineLl = view.findViewById(R.id.painttext);
        RecyclerView recyclerView = view.findViewById(R.id.paint_rv);
        nameTv = view.findViewById(R.id.paint_select_tv);
        TextView paintTitle = view.findViewById(R.id.paint_title);
        final ImageView preview = view.findViewById(R.id.paint_preview);
        final TextView paint_width_tv = view.findViewById(R.id.paint_width_tv);
        paintTitle.setText(title);
        TextView lessenTv = view.findViewById(R.id.paint_width_lessen);
        TextView addTv = view.findViewById(R.id.paint_width_add);
        final SeekBar widthBar = view.findViewById(R.id.paint_widthbar);
        final TextView nongduTv = view.findViewById(R.id.paint_nongdu_tv);
        TextView nongduLessen = view.findViewById(R.id.paint_nongdu_lessen);
        TextView nongduAdd = view.findViewById(R.id.paint_nongdu_add);
        final SeekBar nongduBar = view.findViewById(R.id.paint_nongdubar);
        // 设置底部seekbar最大值
        widthBar.setMax(widthMax);
        nongduBar.setMax(denMax);
        // Must run before any redraw, because it creates the bitmap, canvas and paint that
        // drawPreview draws with.
        initPreview(preview, initWidth, initDensity, paintType);
        paint_width_tv.setText(initWidth + "");
        // No listener is attached to the bar yet, so these setProgress calls do not redraw or
        // notify.
        widthBar.setProgress(initWidth);
        nongduTv.setText(initDensity + "%");
        nongduBar.setProgress(initDensity);
        nongduLl.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        lineLl.setVisibility(View.VISIBLE);
        // With paintType 1, the grid selection is forced to position 0, so that initAdapterItem
        // never reads a position past the single-entry eraser list it builds for a non-brush
        // title.
        int index = type;
        if (paintType == 1 && index != 0) {
            index = 0;
        }
        widthLl.setVisibility(View.VISIBLE);

        // A new list each time showDialog runs; the adapter receives this same list, so the
        // entries added in initAdapterItem are the ones it shows.
        list = new ArrayList<>();
        // Five columns, so the seven brush entries fill one full row and two cells of a second.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new PaintSelectAdapter(list);
        recyclerView.setAdapter(adapter);
        // Uses nameTv and adapter, so it has to come after both are assigned above.
        initAdapterItem(index, title);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The listener receives the clicked position and name before the type mapping below,
            // so curPaintType may not yet match the new choice when onPaintSelected runs.
            selectedIndex = position;
            nameTv.setText(list.get(position).getName());
            if (listener != null) {
                listener.onPaintSelected(list.get(selectedIndex).getName(), selectedIndex);
            }
            adapter.setSelectedPosition(selectedIndex);
            adapter1.notifyDataSetChanged();
            // While the panel is in eraser mode (type 1), only position 0 has an effect: the type
            // stays 1 and the width row is shown again.
            if (curPaintType == 1) {
                LinearLayout e_ll = this.view.findViewById(R.id.paint_width_ll);
                if (selectedIndex == 0) {
                    curPaintType = 1;
                    e_ll.setVisibility(View.VISIBLE);
                }
            } else {
                // 根据选中项切换画笔类型
                if (selectedIndex == 0) {
                    // Position-to-type table: 0→32, 1→21, 2→24, 3→34, 4→31, 5→23, 6→22. For
                    // example, a click on position 3 sets curPaintType to 34 and the preview is
                    // redrawn with the randomly rotated bitmapCacheD stamp.
                    curPaintType = 32;
                } else if (selectedIndex == 1) {
                    curPaintType = 21;
                } else if (selectedIndex == 2) {
                    curPaintType = 24;
                } else if (selectedIndex == 3) {
                    curPaintType = 34;
                } else if (selectedIndex == 4) {
                    curPaintType = 31;
                } else if (selectedIndex == 5) {
                    curPaintType = 23;
                } else if (selectedIndex == 6) {
                    curPaintType = 22;
                } else {
                    // Positions above 6 keep the current type and only redraw.
                    drawPreview(this.width, this.density, preview, curPaintType);
                    return;
                }
            }
            drawPreview(this.width, this.density, preview, curPaintType);
        });
        // Any failure while looking up the activity is ignored, and the dialog is shown anyway.
        try {
            Activity paramActivity = App.getInstance().getActivity(context);
            if (paramActivity != null && paramActivity.isFinishing()) {
                return;
            }
        } catch (Throwable t) {
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        Dialog dialog = builder.create();
        // Cancelable, so back or outside taps dismiss it; dismissal sends no callback.
        dialog.setCancelable(true);
        dialog.show();

        Window window = dialog.getWindow();
        // The content is set after show(), so this layout replaces the one the AlertDialog
        // installs when it is first shown.
        window.setContentView(view);
        lessenTv.setOnClickListener(view -> {
            // Width never drops below 1; at 1 a further tap keeps it at 1 but still redraws and
            // notifies.
            if (--width < 1) {
                width = 1;
            }
            // If the value changed, setProgress also fires the bar's onProgressChanged while
            // isChange is true, so the preview is redrawn and the listener notified a second time.
            widthBar.setProgress(width);
            paint_width_tv.setText(width + "");
            drawPreview(this.width, this.density, preview, curPaintType);
            notifyChanged();
        });
        addTv.setOnClickListener(view -> {
            // Clamps to the bar's current maximum, which updateWidth may have changed since
            // showDialog.
            if (++width > widthBar.getMax()) {
                width = widthBar.getMax();
            }
            widthBar.setProgress(width);
            paint_width_tv.setText(width + "");
            drawPreview(this.width, this.density, preview, curPaintType);
            notifyChanged();
        });
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the bar rather than the progress argument; both carry the same value here.
                if (isChange) {
                    width = seekBar.getProgress();
                    // A bar position of 0 is shown and reported as width 1, matching the floor
                    // kept by the minus button.
                    if (width == 0) {
                        width = 1;
                    }
                    paint_width_tv.setText(width + "");
                    drawPreview(width, density, preview, curPaintType);
                    notifyChanged();
                }
            }
        });

        nongduLessen.setOnClickListener(view -> {
            // Unlike width, the nongdu value may reach 0; drawPreview then draws with alpha 0.
            if (--density < 0) {
                density = 0;
            }
            nongduBar.setProgress(density);
            nongduTv.setText(density + "%");
            drawPreview(width, density, preview, curPaintType);
            notifyChanged();
        });
        nongduAdd.setOnClickListener(view -> {
            // Clamps to the denMax captured when showDialog ran, not to the bar's current maximum.
            if (++density > denMax) {
                density = denMax;
            }
            nongduBar.setProgress(density);
            nongduTv.setText(density + "%");
            drawPreview(width, density, preview, curPaintType);
            notifyChanged();
        });
        nongduBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isChange) {
                    // Progress 0 is kept as density 0, with no floor.
                    density = seekBar.getProgress();
                    nongduTv.setText(density + "%");
                    drawPreview(width, density, preview, curPaintType);
                    notifyChanged();
                }
            }
        });
    }

    /**
     * Reports the current width and density together, so a change to either value sends both.
     */
    public final void notifyChanged() {
        if (listener != null) {
            listener.onSizeChanged(width, density);
        }
    }

    public final void initPreview(ImageView paintPreview, int width, int density2, int paintType) {
        // Preview size in pixels from dp; at a display density of 3.0 this is 750 by 300.
        int bitmapwidth = dpToPx(250);
        int bitmapheight = dpToPx(100);
        // Replaces the shared static bitmap, so any earlier panel's canvas keeps drawing into the
        // old bitmap.
        bitmap = Bitmap.createBitmap(bitmapwidth, bitmapheight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffe6e6e6);
        paint = new Paint(); // 初始化画笔
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        // The canvas draws straight into the bitmap, which drawPreview then hands to the
        // ImageView.
        canvas = new Canvas(bitmap);
        drawPreview(width, density2, paintPreview, paintType);
    }

    public final void initAdapterItem(int type, String title) {
        // The title decides the list: a match with the huabi string gives the seven brush entries
        // with ids 1 to 7; anything else gives a single eraser entry with id 1.
        if (title.equals(context.getString(R.string.huabi))) {
            // 添加数据
            list.add(new PaintSelectBean(context.getString(R.string.qianbi), context.getResources().getDrawable(R.drawable.brushqb), context.getResources().getDrawable(R.drawable.brushqb), 1));
            list.add(new PaintSelectBean(context.getString(R.string.yuanzhubi), context.getResources().getDrawable(R.drawable.brushyzb), context.getResources().getDrawable(R.drawable.brushyzb), 2));
            list.add(new PaintSelectBean(context.getString(R.string.tanbi), context.getResources().getDrawable(R.drawable.brushtb), context.getResources().getDrawable(R.drawable.brushtb), 3));
            list.add(new PaintSelectBean(context.getString(R.string.shuicaibi), context.getResources().getDrawable(R.drawable.brushscb), context.getResources().getDrawable(R.drawable.brushscb), 4));
            list.add(new PaintSelectBean(context.getString(R.string.mohubi), context.getResources().getDrawable(R.drawable.brushmhb), context.getResources().getDrawable(R.drawable.brushmhb), 5));
            list.add(new PaintSelectBean(context.getString(R.string.labi), context.getResources().getDrawable(R.drawable.brushlb), context.getResources().getDrawable(R.drawable.brushlb), 6));
            list.add(new PaintSelectBean(context.getString(R.string.makebi), context.getResources().getDrawable(R.drawable.brushmkb), context.getResources().getDrawable(R.drawable.brushmkb), 7));
        } else {
            list.add(new PaintSelectBean(context.getString(R.string.eraser), context.getResources().getDrawable(R.drawable.eraser_hard), context.getResources().getDrawable(R.drawable.eraser_hard), 1));
        }
        // type must be a valid position in the list just built, or list.get throws; for the eraser
        // list only 0 is valid.
        nameTv.setText(list.get(type).getName());
        adapter.setSelectedPosition(type);
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnPaintChangeListener listener) {
        this.listener = listener;
    }

    public interface OnPaintChangeListener {

        /**
         * 当尺寸发生改变时的回调
         */
        public void onSizeChanged(int size, int nongdu);

        /**
         * 当选择画笔时的回调
         *
         * @param selectedPaintName 画笔名称
         */
        public void onPaintSelected(String selectedPaintName, int pos);
    }


    /**
     * Sets the width and the width bar's maximum from outside and redraws. The listener is not
     * notified, because isChange is false while the bar moves.
     */
    public void updateWidth(int cuxi, int widthMax) {
        String message = "  updatCuxi:" + cuxi;
        isChange = false;
        width = cuxi;
        SeekBar widthBar = view.findViewById(R.id.paint_widthbar);
        final TextView paint_width_tv = view.findViewById(R.id.paint_width_tv);
        final ImageView preview = view.findViewById(R.id.paint_preview);
        // Raising the maximum before setting progress keeps a larger value: with an old maximum of
        // 50, a new maximum of 100 and cuxi 80, the bar shows 80 instead of being clipped to 50.
        widthBar.setMax(widthMax);
        widthBar.setProgress(width);
        paint_width_tv.setText(width + "");
        drawPreview(width, density, preview, curPaintType);
        isChange = true;
    }

    /**
     * Sets density from outside and redraws. isChange is not cleared here, so if the bar's
     * progress changes, its listener also calls notifyChanged.
     */
    public void updateDensity(int nongdu) {
        density = nongdu;
        SeekBar nongduBar = view.findViewById(R.id.paint_nongdubar);
        final TextView nongduTv = view.findViewById(R.id.paint_nongdu_tv);
        final ImageView preview = view.findViewById(R.id.paint_preview);
        nongduBar.setProgress(density);
        nongduTv.setText(density + "%");
        drawPreview(width, density, preview, curPaintType);
    }

    /**
     * Converts dp to whole pixels using the display density, falling back to a factor of 2.0 if
     * reading the metrics throws.
     */
    public int dpToPx(float paramFloat) {
        float f = 2.0F;
        try {
            float f2 = context.getResources().getDisplayMetrics().density;
            f = f2;
        } catch (Throwable localThrowable) {
        }
        // Rounds to nearest by adding 0.5 before truncating: 100 dp at density 2.75 gives
        // (int)275.5, which is 275.
        return (int) (0.5F + paramFloat * f);
    }

    /**
     * Clears the shared bitmap and draws a two-part curved sample stroke across it for the given
     * width, density and paint type, then sets it on the ImageView. The density parameter shadows
     * the field. Any exception ends drawing silently and skips setImageBitmap.
     */
    public final void drawPreview(final int _width, final int density, ImageView paintPreview, int paintType) {
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清空画布,主要原因是盖不住非全透明图
            // Base brush size: the value App's dpToPx2 returns for 100, scaled by width/200. For
            // example, 300 with width 20 gives 30.
            float xpx = (App.getInstance().dpToPx2(null, 100)) * _width/200;
            paint.setAntiAlias(true); // 去除锯齿
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setStrokeCap(Paint.Cap.ROUND); // 画笔样式
            paint.setColor(color);
            // Stamp types keep full paint alpha and fade the whole ImageView by density instead.
            // For example, density 40 gives view alpha 0.4.
            if (paintType == 23 || paintType == 24 || paintType == 31 || paintType == 32 || paintType == 34) {
                paint.setAlpha(255);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                paintPreview.setAlpha(density / 100f);
            } else {
                // Other types bake density into the paint alpha, with SRC mode replacing the
                // pixels under each segment. Density 40 gives alpha 102 with integer division, and
                // the view stays fully opaque.
                int alpha = 255 * density / 100;
                paint.setAlpha(alpha);
                paintPreview.setAlpha(1f);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            // Listed types shrink the base size: halved for most of them, divided by 8 for 25, 30
            // and 35, then floored at 1px. With xpx 30, type 32 gets 15 and type 25 gets 3.75.
            // Types 0 and 21 keep the full size with no floor.
            if (paintType == 1 || (paintType >= 22 && paintType <= 25) || (paintType >= 30 && paintType <= 35) || paintType == 37) {
                if (paintType == 22 || paintType == 23 || paintType == 24 || paintType == 1
                        || paintType == 31 || paintType == 32 || paintType == 33 || paintType == 34 || paintType == 37) {
                    xpx = xpx / 2;
                } else {
                    xpx = xpx / 8;
                }
                if (xpx < 1f) {
                    xpx = 1f;
                }
            }
            paint.setStrokeWidth(xpx);
            // Stroke style is reset on every call because type 22 switches it to FILL below.
            paint.setStyle(Paint.Style.STROKE);
            if (paintType == 22) {
                paint.setStyle(Paint.Style.FILL);
                // Type 22 fills small rectangles, and the corner effect rounds them by a radius of
                // xpx/12.
                paint.setPathEffect(new CornerPathEffect(xpx / 12f));
            }
            Path mPath = new Path();
            // First half of the sample: a quadratic curve from 10% to 50% of the width at mid
            // height, bowed up toward a control point a third of the way down.
            mPath.moveTo(bitmap.getWidth()*1/10, bitmap.getHeight()/2);
            mPath.quadTo(bitmap.getWidth()*3/10,bitmap.getHeight()/3, bitmap.getWidth()/2, bitmap.getHeight()/2);


            PathMeasure mPathMeasure = new PathMeasure(mPath, false);
            // The measured arc length drives both the number of segments and the distance passed
            // to getPosTan.
            float pathLength = mPathMeasure.getLength();


            // Segment count: by default half the curve length in pixels. Stamp types instead use
            // length times a factor over the brush size, so narrower brushes stamp more often.
            // With length 400, xpx 15 and type 32, 400*12/15 gives 320 stamps.
            int container = (int) pathLength / 2;
            if (paintType == 23) {
                container = (int) ((pathLength * 6) / xpx);
            } else if (paintType == 24) {
                container = (int) ((pathLength * 8) / xpx);
            } else if (paintType == 22) {
                container = (int) ((pathLength * 24) / xpx);
            } else if (paintType == 25) {
                container = (int) ((pathLength * 4) / xpx);
            } else if (paintType == 30 || paintType == 31) {
                container = (int) ((pathLength * 8) / xpx);
            } else if (paintType == 32) {
                container = (int) ((pathLength * 12) / xpx);
            } else if (paintType == 33 || paintType == 34 || paintType == 37) {
                container = (int) ((pathLength * 8) / xpx);
            }
            // Caps segments at one per pixel of length; type 22 with length 400 and xpx 15 would
            // ask for 640 and is cut to 400.
            if(container>pathLength){
                container = (int) pathLength;
            }
            // At least one segment, so a tiny ratio such as a very wide brush still draws
            // something.
            if(container<1){
                container = 1;
            }
            float tan[] = new float[2];
            for (int i = 0; i < container; i++) {
                float[] pos = new float[2];
                float[] pos2 = new float[2];
                // Each iteration spans one equal slice of the curve, from distance i*L/n to
                // (i+1)*L/n, giving its start and end points.
                mPathMeasure.getPosTan(i * pathLength / container, pos, tan);
                mPathMeasure.getPosTan(pathLength * (i + 1) / container, pos2, tan);
                // Type 0 tapers in over the first half of the curve: width and alpha grow linearly
                // to full, and the rest of the curve is drawn at full width and alpha.
                if (paintType == 0) {
                    if (i < container / 2) {
                        // With container 100 and i = 9, the width is xpx*2*10/100, a fifth of
                        // full; at density 100 the alpha is 255*10*2/100, which is 51 in integer
                        // arithmetic.
                        paint.setStrokeWidth(xpx * 2 * (i + 1) / container);
                        paint.setAlpha(255 * density / 100 * (i + 1) * 2 / container);
                        canvas.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
                    } else {
                        paint.setStrokeWidth(xpx);
                        paint.setAlpha(255 * density / 100);
                        canvas.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
                    }
                } else if (paintType == 21 || paintType == 1) {
                    // Plain line segments with the stroke width and alpha set above.
                    canvas.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
                } else if (paintType == 22) {
                    // A rectangle xpx wide and xpx/6 tall, centred on each point.
                    float x1 = pos[0] - xpx / 2f;
                    float x2 = pos[0] + xpx / 2f;
                    float y1 = pos[1] - xpx / 12f;
                    float y2 = pos[1] + xpx / 12f;
                    canvas.drawRect(x1, y1, x2, y2, paint);
                } else if (paintType == 23) {
                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    float y1 = -xpx / 3f;
                    float y2 = xpx / 3f;
                    // Bitmap stamps read their image from SketchPaintActivity's current instance;
                    // when it or the bitmap is absent, that stamp is skipped.
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().bitmapCacheA == null) {
                        continue;
                    }
                    // The whole source bitmap is scaled into a rect centred on the origin, xpx
                    // wide and 2xpx/3 tall. translate and rotate then place it at the point,
                    // turned 90 degrees.
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().bitmapCacheA.getWidth(), SketchPaintActivity.getInstance().bitmapCacheA.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) y1, (int) x2, (int) y2);
                    canvas.save();
                    // save and restore wrap each stamp, so the translate and rotate do not carry
                    // over to the next iteration.
                    canvas.translate(pos[0], pos[1]);
                    canvas.rotate(90);
                    canvas.drawBitmap(SketchPaintActivity.getInstance().bitmapCacheA, mDestRect, mSartRect, paint);
                    canvas.restore();
                } else if (paintType == 24) {
                    // Type 24 draws a square stamp of side xpx, rotated by 90 plus a random 0 to
                    // 359 degrees each time, so repeated redraws never give identical previews.
                    Random random = new Random();
                    int r = random.nextInt(360);
                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().sprayBitmap == null) {
                        continue;
                    }
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().sprayBitmap.getWidth(), SketchPaintActivity.getInstance().sprayBitmap.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.rotate((float) (90 + r));
                    canvas.drawBitmap(SketchPaintActivity.getInstance().sprayBitmap, mDestRect, mSartRect, paint);
                    canvas.restore();
                } else if (paintType == 31) {
                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().bitmapCacheE == null) {
                        continue;
                    }
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().bitmapCacheE.getWidth(), SketchPaintActivity.getInstance().bitmapCacheE.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.drawBitmap(SketchPaintActivity.getInstance().bitmapCacheE, mDestRect, mSartRect, paint);
                    canvas.restore();
                } else if (paintType == 32) {
                    Random random = new Random();
                    int r = random.nextInt(360);
                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().bitmapCacheC == null) {
                        continue;
                    }
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().bitmapCacheC.getWidth(), SketchPaintActivity.getInstance().bitmapCacheC.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.rotate((float) r);
                    canvas.drawBitmap(SketchPaintActivity.getInstance().bitmapCacheC, mDestRect, mSartRect, paint);
                    canvas.restore();
                } else if (paintType == 34) {
                    Random random = new Random();
                    int r = random.nextInt(360);
                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().bitmapCacheD == null) {
                        continue;
                    }
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().bitmapCacheD.getWidth(), SketchPaintActivity.getInstance().bitmapCacheD.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.rotate((float) (90 + r));
                    canvas.drawBitmap(SketchPaintActivity.getInstance().bitmapCacheD, mDestRect, mSartRect, paint);
                    canvas.restore();
                }
            }


            // Second half of the sample: a curve from the midpoint to 90% of the width, bowed
            // downward, so the two halves join into one S-shaped stroke.
            mPath = new Path();
            mPath.moveTo(bitmap.getWidth()/2, bitmap.getHeight()/2);
            mPath.quadTo(bitmap.getWidth()*7/10,(bitmap.getHeight()*2/3), bitmap.getWidth()*9/10, bitmap.getHeight()/2);


            mPathMeasure = new PathMeasure(mPath, false);
            float pathLength2 = mPathMeasure.getLength();
            // The default segment count is a quarter of this curve's length, not half. The type
            // 22, 31, 32 and 34 branches reuse the first curve's length pathLength, and the cap
            // below also compares against pathLength.
            container = (int) pathLength2 / 4;
            if (paintType == 23) {
                container = (int) ((pathLength2 * 6) / xpx);
            } else if (paintType == 24) {
                container = (int) ((pathLength2 * 8) / xpx);
            } else if (paintType == 22) {
                container = (int) ((pathLength * 24) / xpx);
            } else if (paintType == 31) {
                container = (int) ((pathLength * 8) / xpx);
            } else if (paintType == 32) {
                container = (int) ((pathLength * 12) / xpx);
            } else if (paintType == 34) {
                container = (int) ((pathLength * 8) / xpx);
            }
            if (container > pathLength) {
                container = (int) pathLength;
            }
            if (container < 1) {
                container = 1;
            }
            tan = new float[2];
            for (int i = 0; i < container; i++) {
                float[] pos = new float[2];
                float[] pos2 = new float[2];
                // Positions are measured along the second curve, in equal slices of pathLength2.
                mPathMeasure.getPosTan(i * pathLength2 / container, pos, tan);
                mPathMeasure.getPosTan((i + 1) * pathLength2 / container, pos2, tan);
                if (paintType == 0) {
                    // Type 0 tapers out here: after the midpoint, width and alpha shrink toward
                    // the end, mirroring the taper-in of the first curve.
                    if (i > container / 2) {
                        // With container 100 and i = 90, the width is xpx*2*10/100, a fifth of
                        // full.
                        paint.setStrokeWidth(xpx * 2 * (container - i) / container);
                        paint.setAlpha(255 * density / 100 * (container - i) * 2 / container);
                        canvas.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
                    } else {
                        paint.setStrokeWidth(xpx);
                        paint.setAlpha(255 * density / 100);
                        canvas.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
                    }
                } else if (paintType == 21 || paintType == 1) {
                    canvas.drawLine(pos[0], pos[1], pos2[0], pos2[1], paint);
                } else if (paintType == 22) {
                    float x1 = pos[0] - xpx / 2f;
                    float x2 = pos[0] + xpx / 2f;
                    float y1 = pos[1] - xpx / 12f;
                    float y2 = pos[1] + xpx / 12f;
                    canvas.drawRect(x1, y1, x2, y2, paint);
                } else if (paintType == 23) {
                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    float y1 = -xpx / 3f;
                    float y2 = xpx / 3f;
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().bitmapCacheA == null) {
                        continue;
                    }
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().bitmapCacheA.getWidth(), SketchPaintActivity.getInstance().bitmapCacheA.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) y1, (int) x2, (int) y2);
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.rotate(90);
                    canvas.drawBitmap(SketchPaintActivity.getInstance().bitmapCacheA, mDestRect, mSartRect, paint);
                    canvas.restore();
                } else if (paintType == 24) {
                    Random random = new Random();
                    int r = random.nextInt(360);

                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().sprayBitmap == null) {
                        continue;
                    }
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().sprayBitmap.getWidth(), SketchPaintActivity.getInstance().sprayBitmap.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.rotate(90 +  r);
                    canvas.drawBitmap(SketchPaintActivity.getInstance().sprayBitmap, mDestRect, mSartRect, paint);
                    canvas.restore();
                } else if (paintType == 31) {
                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().bitmapCacheE == null) {
                        continue;
                    }
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().bitmapCacheE.getWidth(), SketchPaintActivity.getInstance().bitmapCacheE.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.drawBitmap(SketchPaintActivity.getInstance().bitmapCacheE, mDestRect, mSartRect, paint);
                    canvas.restore();
                } else if (paintType == 32) {
                    Random random = new Random();
                    int r = random.nextInt(360);

                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().bitmapCacheC == null) {
                        continue;
                    }
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().bitmapCacheC.getWidth(), SketchPaintActivity.getInstance().bitmapCacheC.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.rotate( r);
                    canvas.drawBitmap(SketchPaintActivity.getInstance().bitmapCacheC, mDestRect, mSartRect, paint);
                    canvas.restore();
                } else if (paintType == 34) {
                    Random random = new Random();
                    int r = random.nextInt(360);

                    float x1 = -xpx / 2f;
                    float x2 = xpx / 2f;
                    if (SketchPaintActivity.getInstance() == null || SketchPaintActivity.getInstance().bitmapCacheD == null) {
                        continue;
                    }
                    Rect mDestRect = new Rect(0, 0, SketchPaintActivity.getInstance().bitmapCacheD.getWidth(), SketchPaintActivity.getInstance().bitmapCacheD.getHeight());
                    Rect mSartRect = new Rect((int) x1, (int) x1, (int) x2, (int) x2);
                    canvas.save();
                    canvas.translate(pos[0], pos[1]);
                    canvas.rotate(90 +  r);
                    canvas.drawBitmap(SketchPaintActivity.getInstance().bitmapCacheD, mDestRect, mSartRect, paint);
                    canvas.restore();
                }
            }
            // Hands the redrawn bitmap to the view; this is skipped if anything above threw.
            paintPreview.setImageBitmap(bitmap);
        }catch (Throwable t){}
    }


}

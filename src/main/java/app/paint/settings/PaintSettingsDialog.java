/*
 * Builds and shows a dialog for tuning a brush: a width bar, an opacity bar, a grid of brush
 * choices and a live preview of a sample stroke. show() inflates the layout, fills the grid
 * through loadPaintItems and wires each control. Every control ends in drawStroke, which repaints
 * the shared previewBitmap through previewCanvas using the current brushWidth, brushOpacity,
 * paintColor and brushType. Width and opacity changes go out through
 * PaintSettingListener.onBrushChanged, and grid picks through onBrushSelected. updateWidth and
 * updateOpacity let the owner push values back in; they read their views from dialogView, so
 * show() must have run first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symera.App;
import com.symera.R;
import com.symera.activity.PaintActivity;
import com.symera.internet.bean.paintselect.PaintSelectBean;

import app.paint.adapter.PaintSelectAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds one dialog's brush state in public fields that show() seeds and the control callbacks then
 * change; drawStroke reads these fields along with its own arguments.
 */
public class PaintSettingsDialog {
    /**
     * Brush type codes with names: 28 hides the width controls and is drawn as a closed filled
     * shape, and 37 joins the stamped group and shares blurBitmap with type 31.
     */
    private static final int PAINT_SHAPE_RECT = 28;
    private static final int PAINT_SHAPE_WATER = 37;
    public ArrayList<PaintSelectBean> paintItems;
    /**
     * Grid position of the chosen item. It stays -1 until show() copies its selectIndex argument,
     * and each grid click then updates it.
     */
    public int selectedIndex = -1;
    /**
     * Static, so every instance shares it and each initPreview call replaces it; drawStroke takes
     * the sample path's coordinates from its width and height.
     */
    public static Bitmap previewBitmap;
    /**
     * Created by initPreview and set up again on every drawStroke call, including alpha, stroke
     * width, style and transfer mode.
     */
    public Paint paint = null;
    /**
     * ARGB color applied on each preview draw; show() overwrites this default with its color
     * argument.
     */
    public int paintColor = 0xFFFFFFFF;//画笔颜色
    /**
     * The dialog's own controls keep this at 1 or more: the minus button and the width bar both
     * raise 0 to 1, and the add button caps it at the maxW passed to show().
     */
    public int brushWidth;//画笔精细度
    /**
     * Percent from 0 to the maxAlpha passed to show(); drawStroke scales it to a 0 to 255 paint
     * alpha or to a 0 to 1 view alpha.
     */
    public int brushOpacity;//画笔不透明度
    /**
     * Chooses how drawStroke renders. The grid click handler maps positions to codes, and the
     * codes 1, 28 and 37 form a closed set that only swaps among themselves.
     */
    public int brushType = 0;//笔刷种类;
    public View dialogView;
    /**
     * Draws into previewBitmap; initPreview binds it once.
     */
    public Canvas previewCanvas;
    public TextView nameView;
    public Context context;
    public PaintSettingListener listener;
    public PaintSelectAdapter adapter;

    /**
     * updateWidth clears this while it sets the bar in code, so the width bar's listener skips the
     * redraw and does not send the value back through notifyListener. Both bar listeners check it.
     */
    public boolean listenerEnabled = true;

    /**
     * Only stores the context; no views exist until show() runs.
     */
    public PaintSettingsDialog(Context context) {
        this.context = context;
    }

    /**
     * Seeds the fields from the arguments, builds the views and shows the dialog. selectIndex must
     * be a valid position in the list that loadPaintItems builds, unless brushType is 1, 28 or 37,
     * which force positions 0, 2 and 1; otherwise paintItems.get throws. maxW and maxAlpha bound
     * both the bars and the add buttons.
     */
    public void show(String name, int width, int opacity,
                     int brushType,  int maxW, int maxAlpha, int selectIndex, int color) {
        this.selectedIndex = selectIndex;
        this.paintColor = color;
        this.brushWidth = width;
        this.brushOpacity = opacity;
        this.brushType = brushType;
        dialogView = LayoutInflater.from(context).inflate(R.layout.paintset_dialog, null);
        LinearLayout nongduLayout = dialogView.findViewById(R.id.paint_nongdu_ll);
        LinearLayout paint_width_ll = dialogView.findViewById(R.id.paint_width_ll);
        RecyclerView paint_rv = dialogView.findViewById(R.id.paint_rv);
        nameView = dialogView.findViewById(R.id.paint_select_tv);
        RelativeLayout painttext = dialogView.findViewById(R.id.painttext);
        TextView titleView = dialogView.findViewById(R.id.paint_title);
        ImageView previewView = dialogView.findViewById(R.id.paint_preview);
        TextView widthView = dialogView.findViewById(R.id.paint_width_tv);
        titleView.setText(name);
        TextView minus = dialogView.findViewById(R.id.paint_width_lessen);
        TextView add = dialogView.findViewById(R.id.paint_width_add);
        SeekBar widthBar = dialogView.findViewById(R.id.paint_widthbar);
        TextView nongduView = dialogView.findViewById(R.id.paint_nongdu_tv);
        TextView nongduMinus = dialogView.findViewById(R.id.paint_nongdu_lessen);
        TextView nongduAdd = dialogView.findViewById(R.id.paint_nongdu_add);
        SeekBar nongduBar = dialogView.findViewById(R.id.paint_nongdubar);
        widthBar.setMax(maxW);
        nongduBar.setMax(maxAlpha);
        // Must run before the bars and texts are set, because it creates the paint, bitmap and
        // canvas that drawStroke needs. The bar listeners are not attached yet, so the setProgress
        // calls below trigger no redraw.
        initPreview(previewView, width, opacity, brushType);
        widthView.setText(width + "");
        widthBar.setProgress(width);
        nongduView.setText(opacity + "%");
        nongduBar.setProgress(opacity);

        nongduLayout.setVisibility(View.VISIBLE);

        paint_rv.setVisibility(View.VISIBLE);
        painttext.setVisibility(View.VISIBLE);
        // Brush types 1, 37 and 28 each belong to a fixed grid position (0, 1 and 2), so the
        // incoming index is replaced for them. For example, brushType 28 with selectIndex 0 still
        // highlights position 2.
        int rectlist = selectIndex;
        if (brushType == 1 && rectlist != 0) {
            rectlist = 0;
        }
        if (brushType == PAINT_SHAPE_RECT && rectlist != 2) {
            rectlist = 2;
        }
        if (brushType == PAINT_SHAPE_WATER && rectlist != 1) {
            rectlist = 1;
        }


        // Type 28 is drawn as a filled shape with no stroke width, so its width row is hidden; the
        // click handler toggles this same row when the choice changes.
        paint_width_ll.setVisibility(brushType == PAINT_SHAPE_RECT ? View.GONE : View.VISIBLE);
        /* 画笔形状 */
        paintItems = new ArrayList<PaintSelectBean>();
        // Five columns. The list is still empty here; loadPaintItems fills it and calls
        // notifyDataSetChanged after the adapter is attached.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        paint_rv.setLayoutManager(gridLayoutManager);
        paint_rv.setAdapter(adapter = new PaintSelectAdapter(paintItems));
        loadPaintItems(rectlist,name);

        // A grid click records the position, reports it, moves the highlight, then turns the
        // position into a brushType code and redraws the preview.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            selectedIndex = i;
            nameView.setText(paintItems.get(selectedIndex).getName());
            if (listener != null) {
                listener.onBrushSelected(paintItems.get(selectedIndex).getName(),selectedIndex);
            }
            // notifyDataSetChanged rebinds every cell, so the old highlight clears along with the
            // new one being drawn.
            adapter.setSelectedPosition(selectedIndex);
            baseQuickAdapter.notifyDataSetChanged();
            // The test reads the current field, so a dialog opened on type 1, 28 or 37 keeps
            // mapping to those three codes on every later click.
            if (this.brushType == 1 || this.brushType == PAINT_SHAPE_RECT || this.brushType == PAINT_SHAPE_WATER) {
                LinearLayout paint_width_ll1 = dialogView.findViewById(R.id.paint_width_ll);
                if (selectedIndex == 0) {
                    this.brushType = 1;
                    paint_width_ll1.setVisibility(View.VISIBLE);
                }else if (selectedIndex == 1) {
                    this.brushType = PAINT_SHAPE_WATER;
                    paint_width_ll1.setVisibility(View.VISIBLE);
                }else {
                    // Every position past 1 lands here and gets the value of PAINT_SHAPE_RECT,
                    // which also hides the width row.
                    this.brushType = 28;
                    paint_width_ll1.setVisibility(View.GONE);
                }
            } else {
                // Positions 0 to 10 map to codes; a position of 11 or higher matches no branch and
                // leaves brushType as it was.
                if (selectedIndex == 0) {
                    this.brushType = 0;
                } else if (selectedIndex == 1) {
                    this.brushType = 21;
                } else if (selectedIndex == 2) {
                    this.brushType = 22;
                } else if (selectedIndex == 3) {
                    this.brushType = 23;
                } else if (selectedIndex == 4) {
                    this.brushType = 24;
                } else if (selectedIndex == 5) {
                    this.brushType = 25;
                } else if (selectedIndex == 6) {
                    this.brushType = 30;
                } else if (selectedIndex == 7) {
                    this.brushType = 31;
                } else if (selectedIndex == 8) {
                    this.brushType = 32;
                } else if (selectedIndex == 9) {
                    this.brushType = 33;
                } else if (selectedIndex == 10) {
                    this.brushType = 34;
                }
            }
            // Redraws with the new type but keeps the current width and opacity; no onBrushChanged
            // call is made on this path.
            drawStroke(brushWidth, brushOpacity, previewView, this.brushType);
        });
        // If the context resolves to an activity that is finishing, show returns before the dialog
        // is created, leaving the grid wired but the width and opacity controls without listeners.
        // Any exception from the lookup is swallowed and the dialog goes ahead.
        try {
            Activity aa = App.getInstance().getActivity(context);
            if (aa != null && aa.isFinishing()) {
                return;
            }
        } catch (Throwable ttt) {
        }
        // The dialog is shown before the content view is set, because AlertDialog installs its own
        // layout the first time it is shown, which would replace content set earlier.
        Dialog dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(dialogView);

        // Steps the width down by one with a floor of 1, then syncs the bar and label and redraws.
        // Setting the bar's progress also fires the bar's change listener when the value differs.
        minus.setOnClickListener(v -> {
            brushWidth--;
            if (brushWidth < 1) {
                brushWidth = 1;
            }
            widthBar.setProgress(brushWidth);
            widthView.setText(brushWidth + "");
            drawStroke(brushWidth, brushOpacity, previewView, this.brushType);
            notifyListener();
        });
        // Steps up by one, capped at the maxW captured from show().
        add.setOnClickListener(v -> {
            brushWidth++;
            if (brushWidth > maxW) {
                brushWidth = maxW;
            }
            widthBar.setProgress(brushWidth);
            widthView.setText(brushWidth + "");
            drawStroke(brushWidth, brushOpacity, previewView, this.brushType);
            notifyListener();
        });
        widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!listenerEnabled) return;
                brushWidth = seekBar.getProgress();
                if (brushWidth == 0) {
                    brushWidth = 1;
                }
                widthView.setText(brushWidth + "");
                drawStroke(brushWidth, brushOpacity, previewView, PaintSettingsDialog.this.brushType);
                notifyListener();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Opacity may reach 0, unlike width.
        nongduMinus.setOnClickListener(v -> {
            brushOpacity--;
            if (brushOpacity < 0) {
                brushOpacity = 0;
            }
            nongduBar.setProgress(brushOpacity);
            nongduView.setText(brushOpacity + "%");
            drawStroke(brushWidth, brushOpacity, previewView, this.brushType);
            notifyListener();
        });
        // Capped at the maxAlpha captured from show().
        nongduAdd.setOnClickListener(v -> {
            brushOpacity++;
            if (brushOpacity > maxAlpha) {
                brushOpacity = maxAlpha;
            }
            nongduBar.setProgress(brushOpacity);
            nongduView.setText(brushOpacity + "%");
            drawStroke(brushWidth, brushOpacity, previewView, this.brushType);
            notifyListener();
        });

        nongduBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!listenerEnabled) return;
                brushOpacity = seekBar.getProgress();
                nongduView.setText(brushOpacity + "%");
                drawStroke(brushWidth, brushOpacity, previewView, PaintSettingsDialog.this.brushType);
                notifyListener();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; if reading the density throws,
     * a scale of 2 is used. For example, 250 dp at density 2.75 gives 687.5 + 0.5 = 688.
     */
    public int dpToPx(float genDp) {
        float scale = 2.0f;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Throwable eeee) {
        }
        return (int) (genDp * scale + 0.5f);
    }

    /**
     * Reports width and opacity together; nothing is sent when no listener is set.
     */
    public final void notifyListener() {
        if (listener != null) {
            listener.onBrushChanged(brushWidth, brushOpacity);
        }
    }

    /**
     * Allocates a 250 by 100 dp ARGB bitmap and its canvas, then draws the first preview with the
     * given values. At density 2 the bitmap is 500 by 200 px.
     */
    public final void initPreview(ImageView previewView, int width, int opacity, int brushType) {
        previewBitmap = Bitmap.createBitmap(dpToPx(250F), dpToPx(100F), Bitmap.Config.ARGB_8888);
        previewBitmap.eraseColor(0xFFE6E6E6);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(paintColor);
        previewCanvas = new Canvas(previewBitmap);
        drawStroke(width, opacity, previewView, brushType);
    }

    /**
     * Chooses the list by comparing name with the R.string.huabi text: an equal name gives twelve
     * items, and any other name gives three. Each item uses the same drawable for both image slots
     * and a 1-based id. It appends to paintItems without clearing, and rectlist must index one of
     * the added items.
     */
    public final void loadPaintItems(int rectlist,String name) {
        if (name.equals(context.getString(R.string.huabi))){
            paintItems.add(new PaintSelectBean(context.getString(R.string.gangbi), context.getResources().getDrawable(R.drawable.brushgb), context.getResources().getDrawable(R.drawable.brushgb), 1));
            paintItems.add(new PaintSelectBean(context.getString(R.string.yuanzhubi), context.getResources().getDrawable(R.drawable.brushyzb), context.getResources().getDrawable(R.drawable.brushyzb), 2));
            paintItems.add(new PaintSelectBean(context.getString(R.string.makebi), context.getResources().getDrawable(R.drawable.brushmkb), context.getResources().getDrawable(R.drawable.brushmkb), 3));
            paintItems.add(new PaintSelectBean(context.getString(R.string.labi), context.getResources().getDrawable(R.drawable.brushlb), context.getResources().getDrawable(R.drawable.brushlb), 4));
            paintItems.add(new PaintSelectBean(context.getString(R.string.tanbi), context.getResources().getDrawable(R.drawable.brushtb), context.getResources().getDrawable(R.drawable.brushtb), 5));
            paintItems.add(new PaintSelectBean(context.getString(R.string.xiangsubi), context.getResources().getDrawable(R.drawable.brushxsb), context.getResources().getDrawable(R.drawable.brushxsb), 6));
            paintItems.add(new PaintSelectBean(context.getString(R.string.penqiang), context.getResources().getDrawable(R.drawable.brushpq), context.getResources().getDrawable(R.drawable.brushpq), 7));
            paintItems.add(new PaintSelectBean(context.getString(R.string.mohubi), context.getResources().getDrawable(R.drawable.brushmhb), context.getResources().getDrawable(R.drawable.brushmhb), 8));
            paintItems.add(new PaintSelectBean(context.getString(R.string.qianbi), context.getResources().getDrawable(R.drawable.brushqb), context.getResources().getDrawable(R.drawable.brushqb), 9));
            paintItems.add(new PaintSelectBean(context.getString(R.string.maoshua), context.getResources().getDrawable(R.drawable.brushms), context.getResources().getDrawable(R.drawable.brushms), 10));
            paintItems.add(new PaintSelectBean(context.getString(R.string.shuicaibi), context.getResources().getDrawable(R.drawable.brushscb), context.getResources().getDrawable(R.drawable.brushscb), 11));
            paintItems.add(new PaintSelectBean(context.getString(R.string.zhongkongbi), context.getResources().getDrawable(R.drawable.brushzkb), context.getResources().getDrawable(R.drawable.brushzkb), 12));
        }else {
            paintItems.add(new PaintSelectBean(context.getString(R.string.yingxiangpi), context.getResources().getDrawable(R.drawable.eraser_hard), context.getResources().getDrawable(R.drawable.eraser_hard), 1));
            paintItems.add(new PaintSelectBean(context.getString(R.string.ruanxiangpi), context.getResources().getDrawable(R.drawable.eraser_soft), context.getResources().getDrawable(R.drawable.eraser_soft), 2));
            paintItems.add(new PaintSelectBean(context.getString(R.string.liuyexiangpi), context.getResources().getDrawable(R.drawable.eraser_lasson), context.getResources().getDrawable(R.drawable.eraser_lasson), 3));
        }
        // Sets the name label and the highlight for the starting position; the adapter must
        // already exist, which show() ensures.
        nameView.setText(paintItems.get(rectlist).getName());
        adapter.setSelectedPosition(rectlist);
        adapter.notifyDataSetChanged();
    }

    public void setListener(PaintSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Pushes a width in from outside: it sets the bar's max and progress and redraws while
     * listenerEnabled is false, so the bar's listener does not call notifyListener back to the
     * caller. No clamping happens here, so a width above max leaves the bar full while the label
     * shows the value. show() must have run, since the views come from dialogView.
     */
    public void updateWidth(int width, int max) {
        String ccS = "  updatCuxi:" + width;
        listenerEnabled = false;
        brushWidth = width;
        SeekBar widthBar = dialogView.findViewById(R.id.paint_widthbar);
        TextView widthView = dialogView.findViewById(R.id.paint_width_tv);
        ImageView previewView = dialogView.findViewById(R.id.paint_preview);
        widthBar.setMax(max);
        widthBar.setProgress(brushWidth);
        widthView.setText(brushWidth + "");
        drawStroke(brushWidth, brushOpacity, previewView, brushType);
        listenerEnabled = true;
    }

    /**
     * Pushes an opacity in from outside. listenerEnabled stays true here, so if the value differs
     * from the bar's progress, the bar's listener also runs, redraws and calls notifyListener.
     */
    public void updateOpacity(int alpha) {
        brushOpacity = alpha;
        SeekBar nongduBar = dialogView.findViewById(R.id.paint_nongdubar);
        TextView nongduView = dialogView.findViewById(R.id.paint_nongdu_tv);
        ImageView previewView = dialogView.findViewById(R.id.paint_preview);
        nongduBar.setProgress(brushOpacity);
        nongduView.setText(brushOpacity + "%");
        drawStroke(brushWidth, brushOpacity, previewView, brushType);
    }

    /**
     * Repaints the whole preview. It clears the bitmap, derives a stroke size w from width and
     * sets paint alpha and transfer mode by type. It then either fills a closed wave (type 28) or
     * walks an S-shaped curve in two halves, placing count segments or stamps along each. Stamp
     * types draw bitmaps held by PaintActivity's instance and skip a piece when that instance or
     * bitmap is null. Any exception is swallowed, and setImageBitmap is then skipped.
     */
    public final void drawStroke(int width, int opacity, ImageView previewView, int brushType) {
        try {
            // CLEAR sets every pixel to transparent, so nothing from the previous draw remains.
            previewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // The stroke size scales width by the app's pixel size for 100 dp, divided by 200. For
            // example, if that helper returns 300, width 10 gives w = 10 * 300 / 200 = 15.
            float w = width * App.getInstance().dpToPx2(null,100f) / 200;
            paint.setAntiAlias(true); // 抗锯齿
            paint.setDither(true); // 补色
            paint.setFilterBitmap(true); // 二次采样时过滤位图
            paint.setStrokeCap(Paint.Cap.ROUND); // 帽头处理
            paint.setColor(paintColor);// 颜色
            // Stamp types draw each bitmap fully opaque with SRC_OVER and apply opacity once to
            // the whole ImageView. For example, opacity 40 sets view alpha 0.4, so the chosen
            // opacity applies to the preview as a whole rather than to each stamp.
            if (brushType == 23 || brushType == 24 || brushType == 30 || brushType == 31 || brushType == 32 || brushType == 33 || brushType == 34 || brushType == PAINT_SHAPE_WATER) {
                paint.setAlpha(255);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                previewView.setAlpha(opacity / 100.0f);
            } else {
                // Other types put alpha on the paint; for example, opacity 50 gives 50 * 255 / 100
                // = 127 in integer math. They use SRC, so each segment replaces the pixels under
                // it instead of blending with segments drawn earlier.
                paint.setAlpha(opacity * 255 / 100);// 不透明度
                previewView.setAlpha(1f);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            // Thins w by type and floors it at 1: it halves for 1, 22, 23, 24, 31 to 34 and 37,
            // divides by 3 for 30, and divides by 8 for 25 and 35. With w = 15, type 22 gives 7.5
            // and type 25 gives 1.875. The floor keeps the later pathLength / w divisions and the
            // pixel grid's (int) w divisor nonzero for these types.
            if (brushType == 1 || (brushType >= 22 && brushType <= 25) || (brushType >= 30 && brushType <= 35)  || brushType ==PAINT_SHAPE_WATER) {
                if (brushType == 22 || brushType == 23|| brushType == 24 || brushType ==1|| brushType == 31|| brushType ==32||brushType ==33||brushType ==34|| brushType ==PAINT_SHAPE_WATER) {
                    w = w / 2;
                }else if (brushType == 30) {
                    w = w / 3;
                }else {
                    w= w / 8;
                }
                if (w < 1) {
                    w = 1;
                }
            }
            // Outlines by default; types 25, 22 and 28 switch to fill, and 22 and 28 round their
            // corners with a radius taken from w.
            paint.setStrokeWidth(w);
            paint.setStyle(Paint.Style.STROKE);// 设置非填充
            if (brushType == 25) {//像素格笔刷实心绘制
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);//去除平滑效果
            } else if (brushType == 22) {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(new CornerPathEffect(w / 12));//平滑处理
            } else if (brushType == 28) {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(new CornerPathEffect(w / 2)); //平滑处理
            }
            // Type 28 builds one closed path: from 1/10 of the width to the middle with a control
            // point above, then on to 9/10 with a control point below, closed back to the start
            // and filled even-odd. On a 500 by 200 bitmap this is (50,100), control (150,33),
            // (250,100), control (350,166), (450,100).
            Path path = new Path();
            //闭合形状，填充绘制
            if(brushType == 28){
                path.setFillType(Path.FillType.EVEN_ODD); //闭合区域内部填充
                path.reset();
                path.moveTo(previewBitmap.getWidth() * 1 / 10, previewBitmap.getHeight() / 2);
                path.quadTo(previewBitmap.getWidth() * 3 / 10, previewBitmap.getHeight() / 6, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);
                path.quadTo(previewBitmap.getWidth() * 7 / 10, previewBitmap.getHeight() * 5 / 6, previewBitmap.getWidth() * 9 / 10, previewBitmap.getHeight() / 2);
                path.close();
                previewCanvas.drawPath(path, paint);
            }else {
                // First half of the S runs from (1/10 width, 1/2 height) to the centre with its
                // control point at one third of the height. For example, (50,100) to (250,100) via
                // (150,66) on a 500 by 200 bitmap.
                path.moveTo(previewBitmap.getWidth() * 1 / 10, previewBitmap.getHeight() / 2);
                path.quadTo(previewBitmap.getWidth() * 3 / 10, previewBitmap.getHeight() / 3, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);

                // PathMeasure gives the curve length so points can be sampled at even arc-length
                // steps. segSize is half that length and is the default count, so those types get
                // about one segment per two pixels.
                PathMeasure pathMeasure = new PathMeasure(path, false);
                float pathLength = pathMeasure.getLength();
                int segSize = (int) pathLength / 2;

                // count is how many pieces this half is cut into; stamp types scale it by
                // pathLength / w, so spacing follows the brush size. For example, pathLength 210
                // with w 7.5 for type 22 gives 210 * 24 / 7.5 = 672, which the next clamp cuts to
                // 210.
                int count = 1;
                switch (brushType) {
                    case 23:
                        count = (int) (pathLength * 6 / w);
                        break;
                    case 24:
                        count = (int) (pathLength * 8 / w);
                        break;
                    case 22:
                        count = (int) (pathLength * 24 / w);
                        break;
                    case 25:
                        count = (int) (pathLength * 4/ w);
                        break;
                    case PAINT_SHAPE_WATER:
                    case 30:
                    case 31:
                    case 33:
                    case 34:
                        count =  (int) (pathLength* 8/ w);
                        break;
                    case 32:
                        count =  (int) (pathLength* 12/ w);
                        break;
                    default:
                        count = segSize;
                }
                // Clamped between 1 and the whole-pixel length, so a step is never much shorter
                // than a pixel and at least one piece is drawn even when w is large.
                if (count > pathLength) {
                    count = (int) pathLength;
                }
                if (count < 1) {
                    count = 1;
                }
                // Each piece runs from arc position i * L / count to (i + 1) * L / count, and
                // getPosTan requires the tan array for its tangent output. Each type then draws a
                // line, a rectangle or a stamp, mostly anchored at the piece's start point p0.
                float tan[] = new float[2];

                //绘制前半段笔迹
                for (int i = 0; i < count; i++) {
                    float[] p0 = new float[2];
                    float[] p1 = new float[2];
                    pathMeasure.getPosTan(i * pathLength / count, p0, tan);
                    pathMeasure.getPosTan((i + 1) * pathLength / count, p1, tan);
                    // Type 0 tapers in over the first half, with width and alpha growing with i.
                    // With count 50 and opacity 50, i = 0 gives width w * 2 / 50 and alpha 127 * 2
                    // / 50 = 5; by i = 24 they reach w and 127.
                    if (brushType == 0) {
                        if (i < count / 2) {
                            paint.setStrokeWidth(w * 2 * (i + 1) / count);
                            paint.setAlpha(opacity * 255 / 100 * 2 * (i + 1) / count);//不透明度
                            previewCanvas.drawLine(p0[0], p0[1], p1[0], p1[1], paint);
                        } else {
                            paint.setStrokeWidth(w);
                            paint.setAlpha(opacity * 255 / 100);//不透明度
                            previewCanvas.drawLine(p0[0], p0[1], p1[0], p1[1], paint);
                        }
                    } else {
                        // Types 1 and 21 draw plain segments with the paint set above.
                        if (brushType == 1 || brushType == 21) {
                            previewCanvas.drawLine(p0[0], p0[1], p1[0], p1[1], paint);
                        } else if (brushType == 22) {
                            // A flat bar w wide and w / 6 tall, centred on p0 and filled with
                            // rounded corners; for example, w 7.5 gives 7.5 by 1.25.
                            previewCanvas.drawRect(p0[0] - w / 2, p0[1] - w / 12, p0[0] + w / 2, p0[1] + w / 12, paint);
                        } else if (brushType == 23) {
                            // crayonBitmap is scaled into a w by 2w/3 box centred at p0 and turned
                            // 90 degrees; save and restore keep the translate and rotate from
                            // carrying over to the next stamp.
                            float mainRectX = -w / 2, mainRectY = -w / 3, mainRectX2 = w / 2, mainRectY2 = w / 3;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().crayonBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().crayonBitmap.getWidth(),
                                        PaintActivity.getInstance().crayonBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p0[0], p0[1]);
                                previewCanvas.rotate(90);
                                previewCanvas.drawBitmap(PaintActivity.getInstance().crayonBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 24) {
                            // A new random angle for each stamp, so the preview changes on every
                            // redraw.
                            int rotation = new Random().nextInt(360);
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().charcoalBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().charcoalBitmap.getWidth(),
                                        PaintActivity.getInstance().charcoalBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p0[0], p0[1]);
                                previewCanvas.rotate(rotation + 90);//随机旋转
                                previewCanvas.drawBitmap(PaintActivity.getInstance().charcoalBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 25) {
                            // Snaps p0 to a grid of (int) w cells and fills the cell. For example,
                            // w 4 and x 10.3: ceil gives 11, and 11 / 4 * 4 = 8, so the cell spans
                            // 8 to 12. w is at least 1 here, so the divisor is never 0.
                            float mainRectX = (int) Math.ceil(p0[0]) / (int) w * (int) w, mainRectY = (int) Math.ceil(p0[1]) / (int) w * (int) w, mainRectX2 = mainRectX + (int) w, mainRectY2 = mainRectY + (int) w;
                            previewCanvas.drawRect(mainRectX, mainRectY, mainRectX2, mainRectY2, paint);
                        } else if (brushType == 30) {
                            // airbrushBitmap is drawn square and centred, with no rotation.
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().airbrushBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().airbrushBitmap.getWidth(),
                                        PaintActivity.getInstance().airbrushBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p0[0], p0[1]);
                                previewCanvas.drawBitmap(PaintActivity.getInstance().airbrushBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 31 || brushType == PAINT_SHAPE_WATER) {
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().blurBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().blurBitmap.getWidth(),
                                        PaintActivity.getInstance().blurBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p0[0], p0[1]);
                                previewCanvas.drawBitmap(PaintActivity.getInstance().blurBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 32) {
                            // pencilBitmap gets a random angle without the 90 degree offset that
                            // types 24 and 34 add.
                            int rotation = new Random().nextInt(360);
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().pencilBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().pencilBitmap.getWidth(),
                                        PaintActivity.getInstance().pencilBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p0[0], p0[1]);
                                previewCanvas.rotate(rotation);
                                previewCanvas.drawBitmap(PaintActivity.getInstance().pencilBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 33) {
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().bristleBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().bristleBitmap.getWidth(),
                                        PaintActivity.getInstance().bristleBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();

                                previewCanvas.translate(p0[0], p0[1]);

                                //笔刷旋转
                                float rotation = App.getInstance().angleDegrees(p0[0], p0[1], p1[0], p1[1]);
                                // Turns the stamp to the angle that App.angleDegrees returns for
                                // the segment from p0 to p1, so bristleBitmap follows the curve
                                // instead of taking a random angle.
                                previewCanvas.rotate(rotation);

                                previewCanvas.drawBitmap(PaintActivity.getInstance().bristleBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }


                        } else if (brushType == 34) {
                            // Same random rotation plus 90 degrees as type 24, using
                            // watercolorBitmap.
                            int rotation = new Random().nextInt(360);
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().watercolorBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().watercolorBitmap.getWidth(),
                                        PaintActivity.getInstance().watercolorBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p0[0], p0[1]);
                                previewCanvas.rotate(rotation + 90);//随机旋转
                                previewCanvas.drawBitmap(PaintActivity.getInstance().watercolorBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        }
                    }

                }

                // The second half starts where the first ended and bends the other way, with its
                // control point at two thirds of the height. For example, (250,100) via (350,133)
                // to (450,100), so the two halves form an S.
                Path path2 = new Path();
                path2.moveTo(previewBitmap.getWidth()/2, previewBitmap.getHeight()/2);
                path2.quadTo(previewBitmap.getWidth() * 7 / 10, previewBitmap.getHeight() * 2/3, previewBitmap.getWidth() * 9 / 10, previewBitmap.getHeight() / 2);

                PathMeasure pathMeasure2 = new PathMeasure(path2, false);
                float pathLength2 = pathMeasure2.getLength();
                // The counts follow the first half's, but the default is a quarter of this half's
                // length, which gives longer plain segments than the first half's halving.
                int count2 = 1;
                switch (brushType) {
                    case 23:
                        count2 = (int) (pathLength2 * 6 / w);
                        break;
                    case 24:
                        count2 = (int) (pathLength2 * 8 / w);
                        break;
                    case 22:
                        count2 = (int) (pathLength * 24 / w);
                        break;
                    case 25:
                        count2 = (int) (pathLength * 4/ w);
                        break;
                    case PAINT_SHAPE_WATER:
                    case 30:
                    case 31:
                    case 33:
                    case 34:
                        count2 = (int) (pathLength * 8/ w);
                        break;
                    case 32:
                        count2 = (int) (pathLength * 12/ w);
                        break;
                    default:
                        count2 = (int) (pathLength2) / 4;
                }
                if (count2 > pathLength) {
                    count2 = (int) pathLength;
                }
                // Same floor of 1 as in the first half.
                if (count2 < 1) {
                    count2 = 1;
                }
                // Sampled the same way as the first half, from pathMeasure2, with each piece
                // starting at p2 and ending at p3.
                float[] tan2 = new float[2];
                //绘制后半段笔迹
                for (int i = 0; i < count2; i++) {
                    float[] p2 = new float[2];
                    float[] p3 = new float[2];
                    pathMeasure2.getPosTan(i * pathLength2 / count2, p2, tan2);
                    pathMeasure2.getPosTan((i + 1) * pathLength2 / count2, p3, tan2);
                    // Type 0 tapers out: for i above count2 / 2, width and alpha shrink by (count2
                    // - i) * 2 / count2. With count2 20, i = 11 gives 0.9 w and i = 19 gives 0.1
                    // w, while i up to 10 draws at full w.
                    if (brushType == 0) {
                        if (i > count2 / 2) {
                            paint.setStrokeWidth((count2 - i) * w * 2 / count2);
                            paint.setAlpha(opacity * 255 / 100 * (count2 - i) * 2 / count2);//不透明度
                            previewCanvas.drawLine(p2[0], p2[1], p3[0], p3[1], paint);
                        } else {
                            paint.setStrokeWidth(w);
                            paint.setAlpha(opacity * 255 / 100);//不透明度
                            previewCanvas.drawLine(p2[0], p2[1], p3[0], p3[1], paint);
                        }
                    } else {
                        if (brushType == 1 || brushType == 21) {
                            previewCanvas.drawLine(p2[0], p2[1], p3[0], p3[1], paint);
                        } else if (brushType == 22) {
                            // Same flat filled bar as in the first half, anchored at p2.
                            previewCanvas.drawRect(p2[0] - w / 2, p2[1] - w / 12, p2[0] + w / 2, p2[1] + w / 12, paint);
                        } else if (brushType == 23) {
                            // Same crayonBitmap box and 90 degree turn as in the first half.
                            float mainRectX = -w / 2, mainRectY = -w / 3, mainRectX2 = w / 2, mainRectY2 = w / 3;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().crayonBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().crayonBitmap.getWidth(),
                                        PaintActivity.getInstance().crayonBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p2[0], p2[1]);
                                previewCanvas.rotate(90);
                                previewCanvas.drawBitmap(PaintActivity.getInstance().crayonBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 24) {
                            int rotation = new Random().nextInt(360);
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().charcoalBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().charcoalBitmap.getWidth(),
                                        PaintActivity.getInstance().charcoalBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p2[0], p2[1]);
                                previewCanvas.rotate(rotation + 90);//随机旋转
                                previewCanvas.drawBitmap(PaintActivity.getInstance().charcoalBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 25) {
                            // Same grid snap as in the first half, applied to p2.
                            float mainRectX = (int) Math.ceil(p2[0]) / (int) w * (int) w, mainRectY = (int) Math.ceil(p2[1]) / (int) w * (int) w, mainRectX2 = mainRectX + (int) w, mainRectY2 = mainRectY + (int) w;
                            previewCanvas.drawRect(mainRectX, mainRectY, mainRectX2, mainRectY2, paint);
                        } else if (brushType == 30) {
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().airbrushBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().airbrushBitmap.getWidth(),
                                        PaintActivity.getInstance().airbrushBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p2[0], p2[1]);
                                previewCanvas.drawBitmap(PaintActivity.getInstance().airbrushBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 31 || brushType == PAINT_SHAPE_WATER) {
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().blurBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().blurBitmap.getWidth(),
                                        PaintActivity.getInstance().blurBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p2[0], p2[1]);
                                previewCanvas.drawBitmap(PaintActivity.getInstance().blurBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 32) {
                            int rotation = new Random().nextInt(360);
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().pencilBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().pencilBitmap.getWidth(),
                                        PaintActivity.getInstance().pencilBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p2[0], p2[1]);
                                previewCanvas.rotate(rotation);
                                previewCanvas.drawBitmap(PaintActivity.getInstance().pencilBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 33) {
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().bristleBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().bristleBitmap.getWidth(),
                                        PaintActivity.getInstance().bristleBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p2[0], p2[1]);

                                //笔刷旋转
                                float rotation = App.getInstance().angleDegrees(p2[0], p2[1], p3[0], p3[1]);
                                // Follows the segment from p2 to p3, as in the first half.
                                previewCanvas.rotate(rotation);

                                previewCanvas.drawBitmap(PaintActivity.getInstance().bristleBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        } else if (brushType == 34) {
                            int rotation = new Random().nextInt(360);
                            float mainRectX = -w / 2, mainRectY = -w / 2, mainRectX2 = w / 2, mainRectY2 = w / 2;
                            if (PaintActivity.getInstance() != null && PaintActivity.getInstance().watercolorBitmap != null) {
                                Rect rect1 = new Rect(0, 0, PaintActivity.getInstance().watercolorBitmap.getWidth(),
                                        PaintActivity.getInstance().watercolorBitmap.getHeight());
                                Rect rect2 = new Rect((int) mainRectX, (int) mainRectY, (int) mainRectX2, (int) mainRectY2);
                                previewCanvas.save();
                                previewCanvas.translate(p2[0], p2[1]);
                                previewCanvas.rotate(rotation + 90);//随机旋转
                                previewCanvas.drawBitmap(PaintActivity.getInstance().watercolorBitmap, rect1, rect2, paint);
                                previewCanvas.restore();
                            }
                        }
                    }

                }
            }

            // Reached only if no drawing step threw; the same bitmap object is handed to the view
            // each time.
            previewView.setImageBitmap(previewBitmap);
        } catch (Throwable eewr) {

        }
    }

    /**
     * Callbacks to the owner: onBrushChanged after each width or opacity change made in the
     * dialog, and onBrushSelected after a grid click, with the item's name and its position.
     */
    public interface PaintSettingListener {
        void onBrushChanged(int width, int opacity);
        void onBrushSelected(String name, int selectPosition);
    }

}

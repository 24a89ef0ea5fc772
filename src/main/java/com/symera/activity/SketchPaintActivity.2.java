package com.symera.activity;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.symera.App;
import com.symera.pallette.PaletteDatabase;

import app.brush.BrushSettings;
import app.paint.palette.ColorEntity;
import app.paint.settings.PaintSettingsPanel;
import app.ui.task.BaseActivity;
import app.ui.task.SketchNextStepTask;
import app.ui.task.UpdateThumbTask;
import f.n.a.d_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Replays recorded sketch strokes one at a time on an overlay canvas, moves a thumb marker along
 * them, counts covered touch points, and saves the sketch, thumbnail and actions.
 */
@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseActivity implements PaintSettingsPanel.OnPaintChangeListener{

    public static Bitmap baseBitmap;
    //初始偏移量
    public float offsetX,offsetY;
    public float mPivotX,mPivotY;
    public int contentHeight;

    @BindView
    public ImageButton paletteButton;

    @BindView
    public ImageButton thumbBtn;

    public String savePath ="",fileName="";//存放笔画的磁盘路径,文件名。
    public int canvasWidth =800,canvasHeight=800;
    public int sketchMode=0;
    public String sketchName="";
    public Bitmap originalBitmap = null;
    public Bitmap backgroundBitmap2 = null;
    public Bitmap backgroundBitmap3 = null;
    public int penColor=0xFF30BCED;

    /**
     * 画笔大小
     * */
    public float brushSize =10;//画笔真正应该应用的半径
    public float strokeWidth =10;
    public float brushSizeWide=10;
    public float brushSizeNarrow=10;
    public float brushSizeBase=10;
    public float blurSize3=10;
    public float blurRadius=10;
    public float blurSize=10;
    public float blurAirbrushSize=10;
    public float blurSize2=10;
    public float secondaryBrushSize=10;

    public int maxPreviewSlotNum =100;
    public  int actionMode=32;//当前动作，也就是画笔动作
    public boolean colorChoose=false;//is the mouse choosing colors

    public Canvas canvas2=null,canvas4=null;
    public Paint paint5 =null;
    public Bitmap mBitmap7 =null;

    public List<BrushSettings> currentMainStroke =new ArrayList<>();//当前的所有绘画动作
    public int previewCounter=0;//当前演示的绘画动作序号

    /**
     * Parallel to originalTouchYs and eachCountedList, index for index.
     */
    public ArrayList<Integer> originalTouchXs =new ArrayList<>();
    public ArrayList<Integer> originalTouchYs =new ArrayList<>();
    public ArrayList<Boolean> eachCountedList =new ArrayList<>();//check if a point of a stroke has been counted
    public boolean fixedBrushDia =false;
    public boolean lastStroke =false;
    public boolean countingEachPixel =false;
    public Path TOPath=null;
    public PathMeasure pathMeasure=null;
    public  float baseScale=0.2f,scaleRatio=1;
    public float rot = 0;
    public ImageButton[] slotButtons=new ImageButton[20];

    //所有已经绘制的总量
    public int grandSumDrawed=0;
    public int selectedSlot=-1;
    public boolean animating =false;
    public boolean thumbAnimating =false;
    public boolean blankClick =true;
    public int colorIndex=0;

    /**
     * play color burst
     * @param radie emitting time of the particles
     */
    public void playColorBurst(final int radie){
        // Screens narrower than 720 px use scale 2, which halves covarOdds from 60 to 30.
        int scale = screenWidth < 720 ? 2 : 1;
        final int emmitCX= screenWidth /2;
        final int emmitCY= screenHeight /4;

        Bitmap icon13 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconG1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconB1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconY1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconC1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconP1 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconC12 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconB12 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap iconF12 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // bs is the pixel size of 6 dp divided by the 32 px icon size.
        float bs = App.getInstance().dpToPx2(this, 6.0f) * 1.0f/ 32;
        Canvas c13 = new Canvas(icon13);
        Canvas cG1 = new Canvas(iconG1);
        Canvas cB1 = new Canvas(iconB1);
        Canvas cY1 = new Canvas(iconY1);
        Canvas cC1 = new Canvas(iconC1);
        Canvas cP1 = new Canvas(iconP1);
        Canvas cC12 = new Canvas(iconC12);
        Canvas cB12 = new Canvas(iconB12);
        Canvas cF12 = new Canvas(iconF12);
        Paint pW = new Paint();
        pW.setColor(Color.RED);
        pW.setAlpha(200);
        // setColor replaces the alpha too, so only the red icon keeps alpha 200.
        c13.drawCircle(16, 16,16,pW);
        pW.setColor(Color.GREEN);
        cG1.drawCircle(16, 16,16,pW);
        pW.setColor(Color.BLUE);
        cB1.drawCircle(16, 16,16,pW);
        pW.setColor(Color.MAGENTA);
        cY1.drawCircle(16, 16,16,pW);
        pW.setColor(Color.YELLOW);
        cC1.drawCircle(16, 16,16,pW);
        pW.setColor(Color.CYAN);
        cP1.drawCircle(16, 16,16,pW);
        // Negative literals are ARGB colours whose alpha byte is 0xFF.
        pW.setColor(-363882);
        cC12.drawCircle(16, 16,16,pW);
        pW.setColor(-8575744);
        cB12.drawCircle(16, 16,16,pW);
        pW.setColor(-291766);
        cF12.drawCircle(16, 16,16,pW);

        final int covarOdds=60/scale;

        // All nine emitters are set up the same way and differ only in their icon.
        final d_2 emitter13=new d_2(this, 1000, new BitmapDrawable(this.getResources(),icon13),3000L);
        emitter13.q(0.1f, 0.4f, 0, 360);
        emitter13.p(Math.min(0.2f,bs/2f),bs*3);
        emitter13.l(0.0005f, 90);
        emitter13.i(emmitCX, emmitCY, covarOdds, radie);
        final d_2 emitterG1=new d_2(this, 1000, new BitmapDrawable(this.getResources(),iconG1),3000L);
        emitterG1.q(0.1f, 0.4f, 0, 360);
        emitterG1.p(Math.min(0.2f,bs/2f),bs*3);
        emitterG1.l(0.0005f, 90);
        emitterG1.i(emmitCX, emmitCY, covarOdds, radie);
        final d_2 emitterB1=new d_2(this, 1000, new BitmapDrawable(this.getResources(),iconB1),3000L);
        emitterB1.q(0.1f, 0.4f, 0, 360);
        emitterB1.p(Math.min(0.2f,bs/2f),bs*3);
        emitterB1.l(0.0005f, 90);
        emitterB1.i(emmitCX, emmitCY, covarOdds, radie);
        final d_2 emitterY1=new d_2(this, 1000, new BitmapDrawable(this.getResources(),iconY1),3000L);
        emitterY1.q(0.1f, 0.4f, 0, 360);
        emitterY1.p(Math.min(0.2f,bs/2f),bs*3);
        emitterY1.l(0.0005f, 90);
        emitterY1.i(emmitCX, emmitCY, covarOdds, radie);
        final d_2 emitterC1=new d_2(this, 1000, new BitmapDrawable(this.getResources(),iconC1),3000L);
        emitterC1.q(0.1f, 0.4f, 0, 360);
        emitterC1.p(Math.min(0.2f,bs/2f),bs*3);
        emitterC1.l(0.0005f, 90);
        emitterC1.i(emmitCX, emmitCY, covarOdds, radie);
        final d_2 emitterP1=new d_2(this, 1000, new BitmapDrawable(this.getResources(),iconP1),3000L);
        emitterP1.q(0.1f, 0.4f, 0, 360);
        emitterP1.p(Math.min(0.2f,bs/2f),bs*3);
        emitterP1.l(0.0005f, 90);
        emitterP1.i(emmitCX, emmitCY, covarOdds, radie);
        final d_2 emitterC12=new d_2(this, 1000, new BitmapDrawable(this.getResources(),iconC12),3000L);
        emitterC12.q(0.1f, 0.4f, 0, 360);
        emitterC12.p(Math.min(0.2f,bs/2f),bs*3);
        emitterC12.l(0.0005f, 90);
        emitterC12.i(emmitCX, emmitCY, covarOdds, radie);
        final d_2 emitterB12=new d_2(this, 1000, new BitmapDrawable(this.getResources(),iconB12),3000L);
        emitterB12.q(0.1f, 0.4f, 0, 360);
        emitterB12.p(Math.min(0.2f,bs/2f),bs*3);
        emitterB12.l(0.0005f, 90);
        emitterB12.i(emmitCX, emmitCY, covarOdds, radie);
        final d_2 emitterF12=new d_2(this, 1000, new BitmapDrawable(this.getResources(),iconF12),3000L);
        emitterF12.q(0.1f, 0.4f, 0, 360);
        emitterF12.p(Math.min(0.2f,bs/2f),bs*3);
        emitterF12.l(0.0005f, 90);
        emitterF12.i(emmitCX, emmitCY, covarOdds, radie);

    }

    /**
     * Replays the action at previewCounter on canvas2 from a new thread. Does nothing once
     * previewCounter reaches the list size.
     */
    public void animateCurrentAction(){
        if(previewCounter < currentMainStroke.size()){
            blankClick =false;
            animating =true;

            /**
             * start a new thread to draw paint action
             * */
            new Thread(()->{
                // Clears the overlay so that only the current action is visible.
                canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                animateResetTransform();
                final BrushSettings lastAction=currentMainStroke.get(previewCounter);
                // Only tag 35 actions are drawn. For other tags, nothing is drawn and no
                // SketchNextStepTask is posted.
                if(lastAction.tag== 35){
                    float weight=lastAction.weights.get(0).floatValue();
                    strokeWidth=weight;
                    // With fixedBrushDia set, the user's brush sizes are kept and only strokeWidth
                    // follows the recorded weight.
                    if(!fixedBrushDia){
                        // Worked sizes for weight 12: blurSize 16, the other blur sizes 20,
                        // brushSizeWide 14.4.
                        blurSize=weight*4/3;
                        blurSize2=weight*5/3;
                        blurAirbrushSize=weight*5/3;
                        blurSize3=weight*5/3;
                        blurRadius=weight*5/3;
                        brushSizeBase=weight;
                        brushSizeWide=weight*6/5;
                        brushSizeNarrow=weight;
                        // 按当前画笔类型选用对应的大小
                        if(actionMode== 32)
                        {
                            brushSize=blurSize;
                        }
                        else if(actionMode== 31)
                        {
                            brushSize=blurSize2;
                        }else  if(actionMode== 34){
                            brushSize=blurAirbrushSize;
                        }else if(actionMode== 23){
                            brushSize=blurSize3;
                        }else if(actionMode== 24){
                            brushSize=blurRadius;
                        }else if(actionMode==22){
                            brushSize=weight;
                        }else if(actionMode==21){
                            brushSize=brushSizeWide;
                        }
                        else if(actionMode==0){
                            brushSize=weight;
                        }
                    }
                    if(!lastStroke){
                        secondaryBrushSize = strokeWidth;
                    }
                    final short alpha2=lastAction.indexList.get(0).shortValue();

                    TOPath= buildPNPath07_AntiCace(lastAction);
                    markPaint(TOPath,lastAction);
                    // The first action keeps the current colorIndex; later ones pick a random
                    // value from 0..5.
                    if(previewCounter>0)
                        colorIndex= new Random().nextInt(6);
                    /**开始重绘*/

                    Paint paint5 = new Paint();
                    paint5.setAntiAlias(true);
                    paint5.setDither(true);
                    paint5.setFilterBitmap(true);
                    paint5.setStrokeCap(Paint.Cap.ROUND);

                    paint5.setStrokeWidth(strokeWidth);

                    paint5.setStyle(Paint.Style.STROKE);
                    paint5.setPathEffect(new CornerPathEffect(strokeWidth/2));
                    paint5.setColor(lastAction.colorIndexes.get(0).intValue());
                    paint5.setAlpha(alpha2);
                    // SRC replaces destination pixels, alpha included, so overlapping segments of
                    // one stroke do not build up opacity.
                    paint5.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                    pathMeasure=new PathMeasure(TOPath,false);
                    float length= pathMeasure.getLength();
                    // About one segment per 2 px of path, clamped to 1..300, so strokes longer
                    // than 600 px get longer segments. A zero-length path gets js = 1, which keeps
                    // the divisions at 324 and 337 off zero.
                    int js = (int) (length/2);  //划分规定
                    if(js >300)  js=300;
                    else if(js <1)  js=1;
                    float[] tan = new float[2];//切点坐标数组
                    // 按动画速度设置和笔画长度决定总时长
                    int inteval= 1000;

                    if(App.getInstance().defaultLayerType ==1){
                        // The thresholds use integer division of the shorter canvas side: 800/20 =
                        // 40 px for "short" and 800/2 = 400 px for "medium".
                        if(length==0.0f || length<Math.min(canvasWidth, canvasHeight)/20){
                            inteval =500;
                        }else if(length<=Math.min(canvasWidth, canvasHeight)/2){
                            inteval=(int)(700.0f*length*2/Math.min(canvasWidth, canvasHeight))+500;
                        }else{
                            inteval=(int)(2400.0f*length/Math.min(canvasWidth, canvasHeight));
                            if(inteval>3000){
                                inteval=3000;
                            }
                        }
                    }else if(App.getInstance().defaultLayerType ==0){
                        // With layer type 0, points and short strokes keep the default 1000 ms;
                        // only longer strokes change it, capped at 4000 ms.
                        if(length!=0.0f && !(length<Math.min(canvasWidth, canvasHeight)/20)){
                            if(length<=Math.min(canvasWidth, canvasHeight)/2){
                                inteval=1000+(int)(500.0f*length*2/Math.min(canvasWidth, canvasHeight));
                            }else{
                                inteval=(int)(3000.0f*length/Math.min(canvasWidth, canvasHeight));
                                if(inteval>4000){
                                    inteval=4000;
                                }
                            }
                        }
                    }else if(length==0.0f){//this is a point
                        inteval =300;
                    }else if(length<Math.min(canvasWidth, canvasHeight)/20){
                        inteval =400;
                    }else if(length<=Math.min(canvasWidth, canvasHeight)/2){
                        inteval=(int)(600.0f*length*2/Math.min(canvasWidth, canvasHeight))+400;
                    }else{
                        inteval=(int)(2000.0f*length/Math.min(canvasWidth, canvasHeight));
                        if(inteval>2000){
                            inteval=2000;
                        }
                    }

                    // Turns the total duration into a per-segment sleep using integer division. On
                    // an 800×800 canvas with layer type 1, a 200 px stroke gives 700*200*2/800+500
                    // = 850 ms; js is 100, so each step sleeps 8 ms.
                    inteval=inteval/js;

                    String s="js:"+js+" inteval:"+inteval +" length:"+length;
                    long t7=System.currentTimeMillis();
                    for(int i = 0; i< js; i++) {
                        float[] pos2=  new float[2];
                        float[] pos3=  new float[2];
                        // A zero-length path yields no positions, so both ends of the segment use
                        // the first recorded point.
                        if(length==0.0f){//this is a point
                            pos2[0]= lastAction.xPoints.get(0).shortValue();
                            pos2[1]= lastAction.yPoints.get(0).shortValue();
                            pos3[0]= lastAction.xPoints.get(0).shortValue();
                            pos3[1]= lastAction.yPoints.get(0).shortValue();
                        }else {
                            pathMeasure.getPosTan(i * length / js, pos2, tan);
                            pathMeasure.getPosTan((i + 1) * length / js, pos3, tan);
                        }
                        canvas2.drawLine(pos2[0],pos2[1],pos3[0],pos3[1],paint5);
                        // The thumb is moved at most every 20 ms. When each step already sleeps
                        // more than 25 ms, every step posts an update.
                        if(System.currentTimeMillis()-t7>=20L||inteval>25) {
                            t7=System.currentTimeMillis();
                            runOnUiThread(new UpdateThumbTask(this,pos2));
                        }
                        App.getInstance().sleepMillis(inteval);

                    }

                    // Posted only after every segment has been drawn.
                    runOnUiThread(new SketchNextStepTask(this,lastAction));
                }
            }).start();
        }
    }

    /**
     * 点选颜色；取画布上该点的颜色，透明部分按白底混合
     *
     */
    public void commitPoint(int x,int y){
        colorChoose=false;
        // x and y must lie inside baseBitmap, or getPixel throws.
        int pixel = baseBitmap.getPixel(x, y);
        int r=(0xff0000 & pixel)>>16;
        int g=(0x00ff00 & pixel)>>8;
        int b=0x0000ff & pixel;
        // The signed shift gives -128..-1 for alpha values of 128 and above; adding 256 restores
        // 0..255. For example, 0xFF gives -1, which becomes 255.
        int newAlpha=pixel>>24;
        if(newAlpha<0){
            newAlpha=256+newAlpha;
        }if(newAlpha>255||newAlpha<0)
        {newAlpha=0;}

        //开始透明色运算
        if(newAlpha==0){//full transparent
            r=255;
            g=255;
            b=255;
        }else{
            // Blends the sampled channel over white: (255-a)*255 + c*a, then divides by 255. With
            // a = 128 and c = 0 this gives 127.
            r=(255-newAlpha)*255+r*newAlpha;
            r=r/255;
            g=(255-newAlpha)*255+g*newAlpha;
            g=g/255;
            b=(255-newAlpha)*255+b*newAlpha;
            b=b/255;
        }

        // Subtracting 16777216 equals adding 0xFF000000 in int arithmetic, so the picked colour is
        // always opaque.
        penColor = (r<<16)-16777216+(g<<8)+b;
        ((GradientDrawable) paletteButton.getBackground()).setColor(penColor);

        ColorEntity colorEntity = new ColorEntity(null,Integer.valueOf(penColor));
        // The picked colour is stored in the palette on the calling thread.
        PaletteDatabase.getJiyisePaletteDatabase(this).getPaletteDao().insert(colorEntity);
        App.getInstance().showToast(this,getString(com.symera.R.string.colorpicking_success));
        applyColor(penColor);
    }

    /**
     * 统计新覆盖的点
     * */

    public void countCoveredPoints(){
        // canvasWidth × canvasHeight must fit inside baseBitmap, or getPixels throws.
        int[] allPixels = new int[canvasWidth*canvasHeight];
        baseBitmap.getPixels(allPixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
        int alreadyCounted=0,zeroCount3=0;
        // Counts the points already marked before they are overwritten below.
        for(int s=0; s< eachCountedList.size(); s++){if(eachCountedList.get(s)){alreadyCounted++;}}
        // originalTouchXs, originalTouchYs and eachCountedList are read by the same index, so all
        // three must have the same length.
        for(int i = 0; i< originalTouchXs.size(); i++){
            int x= originalTouchXs.get(i).intValue();
            int y= originalTouchYs.get(i).intValue();
            // Checks a square of side strokeWidth around each point, clamped to the canvas. For
            // strokeWidth 10 at x = 3, left becomes 0 and right 8.
            int left=(int)(x-strokeWidth /2);
            int right=(int)(x+strokeWidth /2);
            int top=(int)(y-strokeWidth /2);
            int bottom=(int)(y+strokeWidth /2);
            if(right>=canvasWidth){right=canvasWidth-1;}
            if(left<0){left=0;}
            if(bottom>=canvasHeight){bottom=canvasHeight-1;}
            if(top<0){top=0;}
            boolean hasMark=false;
            for(int ix=left;ix<=right;ix++){
                for(int iy=top;iy<=bottom;iy++){
                    // A point counts as covered if any pixel in its square is not 0, the fully
                    // transparent value.
                    if(allPixels[canvasWidth*iy+ix]!=0){
                        hasMark=true;
                        break;
                    }
                }
                if(hasMark){break;}
            }
            if(hasMark){
                eachCountedList.set(i,true);
                zeroCount3++;
            }else{
                eachCountedList.set(i,false);
            }
        }
        // 在统计的时候，是计算它哪些点被覆盖住了，刷新计数。
        grandSumDrawed=grandSumDrawed+zeroCount3-alreadyCounted;


        clearSelection();
    }


    public void animateThumbAlongPath(){
            // Steps are paced with sleepMillis and views are touched only through runOnUiThread,
            // so this runs on a worker thread.
            final BrushSettings action=currentMainStroke.get(previewCounter);
            if(action.tag== 35){
                final short alpha2=action.indexList.get(0).shortValue();

                final Path TOPath= buildPNPath07_AntiCace(action);

                final Paint paint5 = new Paint();
                paint5.setAntiAlias(true);
                paint5.setDither(true);
                paint5.setFilterBitmap(true);
                paint5.setStrokeCap(Paint.Cap.ROUND);

                paint5.setStrokeWidth(strokeWidth);
                paint5.setStyle(Paint.Style.STROKE);
                paint5.setPathEffect(new CornerPathEffect(strokeWidth /2));
                paint5.setColor(0xFF30BCED);
                paint5.setAlpha(alpha2);
                paint5.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));


                PathMeasure pathMeasure=new PathMeasure(TOPath,false);
                float length = pathMeasure.getLength();
                // Always 200 segments, or 1 for a point.
                int js = 200;  //划分规定

                if(length==0.0f){
                    js=1;
                }

                float[] tan = new float[2];//切点坐标数组
                int timeMax=1200;
                int inteval;
                // On an 800 px canvas, a 600 px stroke takes 1200*600*2/800 = 1800 ms, about 9 ms
                // per segment. Strokes from 40 to 400 px keep 1200 ms.
                if(length>Math.min(canvasWidth, canvasHeight)/2){
                    timeMax=(int)(1200.0f*length*2/Math.min(canvasWidth, canvasHeight));
                    if(timeMax>3000)
                        timeMax=3000;
                }else if(length==0.0f){
                    timeMax=500;
                }else if(length<Math.min(canvasWidth, canvasHeight)/20){
                    timeMax=800;
                }

                inteval=timeMax/js;

                long t7=System.currentTimeMillis();
                String s="js:"+js+" inteval:"+inteval +" length:"+length;
                for(int i = 0; i< js; i++) {
                    final float[] pos2=  new float[2];
                    float[] pos3=  new float[2];
                    if(length==0.0f){//this is a point
                        pos2[0]= action.xPoints.get(0).shortValue();
                        pos2[1]= action.yPoints.get(0).shortValue();
                        pos3[0]= action.xPoints.get(0).shortValue();
                        pos3[1]= action.yPoints.get(0).shortValue();
                    }else {
                        pathMeasure.getPosTan(i * length / js, pos2, tan);
                        pathMeasure.getPosTan((i + 1) * length / js, pos3, tan);
                    }
                    long now=System.currentTimeMillis();
                    // Clearing thumbAnimating stops the loop at the next step; the button is still
                    // hidden afterwards.
                    if(!thumbAnimating){
                        break;
                    }
                    if(now-t7>=20L||inteval>25) {
                        t7=System.currentTimeMillis();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 把画布坐标换算成屏幕坐标，移动拇指按钮
                                float screenX=pos2[0]*baseScale*scaleRatio+offsetX;
                                float screenY=pos2[1]*baseScale*scaleRatio+offsetY;
                                RelativeLayout.LayoutParams layoutpar = (RelativeLayout.LayoutParams) thumbBtn.getLayoutParams();
                                int left=(int)screenX;
                                int top=(int)screenY;
                                layoutpar.setMargins(left, top, screenWidth -left-400, contentHeight-top-200);
                                thumbBtn.setLayoutParams(layoutpar);
                                thumbBtn.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    App.getInstance().sleepMillis(inteval);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs whether the loop finished or was stopped.
                        thumbBtn.setVisibility(View.GONE);
                    }
                });
            }
        }

    /**
     * save sketch and its thumb.
     * 在后台保存草记
     * */
    public void saveSketchAndThumb(){
            try {
                App.getInstance().saveBitmapPng(baseBitmap, fileName,"sketch");


                // Only one actionCount entry remains, and its folder name is the current
                // previewCounter.
                App.getInstance().deleteRecursive(new File(savePath+"/actionCount/"));
                new File(savePath+"/actionCount/"+previewCounter).mkdirs();

                // save png file m bitmap for thumb
                Bitmap m = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas= new Canvas(m);
                Paint paint=new Paint();
                paint.setAlpha(255);
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                // White fill so that transparent areas come out white in the thumbnail PNG.
                canvas.drawColor(Color.WHITE);



                final Rect aihb = new Rect(0,0,canvasWidth,canvasHeight);
                // The background must be drawn before the sketch so that the sketch stays on top.
                if(backgroundBitmap2!=null){
                    canvas.drawBitmap(backgroundBitmap2, aihb, aihb, paint);
                }
                canvas.drawBitmap(baseBitmap, aihb, aihb, paint);
                App.getInstance().saveBitmapPng(m, fileName,"thumb");
                if(m!=null && !m.isRecycled()){m.recycle();}
            } catch (Throwable e) {
                e.printStackTrace();
            }

    }

    /**
     * save actions.
     * 在后台保存草记
     * */
    public void saveActions(ArrayList<BrushSettings> list){

        // Errors are swallowed; the caller gets no signal.
        try{
            // A null or empty list writes nothing and leaves any existing c.txt as it is.
            if(list != null && list.size()>0) {
                //改成存矢量数据
                App.getInstance().saveRecords(this,savePath +"/c.txt",true, list,canvasWidth, canvasHeight, (byte)13);
            }
        }catch(Throwable throwable){

        }
    }

}

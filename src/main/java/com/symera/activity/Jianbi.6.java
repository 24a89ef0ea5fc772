package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import common.base.ui.BaseActivity;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity{




    //上一段过渡线所覆盖区域的备份（遮罩图像）
    public Bitmap maskBitmap=null;
    public Bitmap baseSourceBitmap=null,auxBackupBitmap=null;
    /**
     * This canvas draws into baseSourceBitmap and is rebuilt whenever that bitmap is replaced or
     * swapped. auxBackupCanvas follows auxBackupBitmap the same way.
     */
    public Canvas lineLayerCopyCanvas=null;
    public Canvas auxBackupCanvas=null;
    public Paint overlayPaint=null;
    public PorterDuffXfermode srcXfermode;


    public String dataDir2="";
    public boolean historyDirty=false;
    public boolean drawingFlag=false;



    //前前一点、前一点、最后一点的坐标
    public int prevPrevX,prevPrevY,prevX,prevY,lastX,lastY;
    //遮罩图像在图层上的左上角位置
    public int maskLeft,maskTop;
    //最后一点与前一点的笔宽
    public float lastRadius,prevRadius;
    //最后一点与前一点的透明度和颜色分量
    public int lastAlpha,prevAlpha,lastRed,prevRed,lastGreen,prevGreen,lastBlue,prevBlue;



    /**
     * Applies one drawing command to the main layer (lineLayerCopyCanvas) or the auxiliary layer
     * (auxBackupCanvas). It returns type on success, 1 when a point-list command gets a null or
     * empty array, and -1 when anything throws, including OutOfMemoryError. State changed before a
     * throw stays changed.
     */
    public int applyStroke(byte type, short x, short y, byte alpha, float radius, int color, byte hardness, short[] xArray, short[] yArray) {

        Paint paint;
        int currentXi=0;
        int currentYi=0;
        Path path=null;
        try {

            // alpha is a percentage: 100 gives 255 and 50 gives 127. overlayPaint must already
            // exist, otherwise every call ends in -1.
            overlayPaint.setAlpha(alpha * 255/100);
            path = new Path();
            if (type==2){//重置笔画状态
                // Every non-streaming command drops maskBitmap and resets layer state. This keeps
                // the next type 0/6 point from restoring a patch captured before the change.
                maskBitmap=null;
                resetLayerState();
                return type;

            }else if (type==18||type==19){//填充闭合路径
                // Both arrays are indexed by the x array's length, so a shorter y array throws and
                // the call returns -1.
                if (xArray==null||yArray==null||xArray.length==0||yArray.length==0) return 1;
                maskBitmap=null;
                resetLayerState();
                paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setAlpha(alpha*255/100);
                Path lssPath = new Path();
                // EVEN_ODD leaves self-overlapping loops unfilled.
                lssPath.setFillType(Path.FillType.EVEN_ODD);
                lssPath.reset();
                currentXi=xArray[0];
                currentYi=yArray[0];
                lssPath.moveTo(xArray[0],yArray[0]);
                for (int i=1;i<xArray.length-1;i++) {


                    short cx=xArray[i];
                    short cy=yArray[i];
                    // Each input point acts as a control point, and the curve passes through the
                    // midpoints, truncated to int: 3 and 10 give 6. The last point is joined by a
                    // straight line, so with one or two points the path is only a line.
                    lssPath.quadTo(currentXi, currentYi, (currentXi + cx) / 2, (currentYi + cy) / 2);
                    currentXi=cx;
                    currentYi=cy;
                }

                lssPath.lineTo(xArray[xArray.length-1],yArray[yArray.length-1]);
                lssPath.close();
                // Type 18 fills the main layer and type 19 the auxiliary layer.
                if (type==18)lineLayerCopyCanvas.drawPath(lssPath, paint);
                else auxBackupCanvas.drawPath(lssPath,paint);

                return type;

            }
            else if (type==16){//沿轨迹逐点处理，模式1
                if (xArray==null||yArray==null||xArray.length==0||yArray.length==0) return 1;
                maskBitmap=null;
                resetLayerState();
                for (int i=0;i<xArray.length;i++)
                    applyBlurStampSilent(xArray[i], yArray[i], 1, radius, alpha);

                return type;

            } else if (type==17){//沿轨迹逐点处理，模式6
                if (xArray==null||yArray==null||xArray.length==0||yArray.length==0) return 1;
                maskBitmap=null;
                resetLayerState();
                for (int i=0;i<xArray.length;i++)
                    applyBlurStampSilent(xArray[i], yArray[i], 6, radius, alpha);

                return type;

            }else if (type==3){//增加图层不透明度

                int[] iii=new int[baseSourceBitmap.getWidth()*baseSourceBitmap.getHeight()];
                baseSourceBitmap.getPixels(iii,0,baseSourceBitmap.getWidth(),0,0,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight());
                for (int j=0;j<baseSourceBitmap.getHeight();j++){
                    for (int k=0;k<baseSourceBitmap.getWidth();k++){
                        // Masking with 0xff recovers the alpha byte from the sign-extended int.
                        // Alpha 200 becomes 250 going up or 150 going down, and 220 going up gives
                        // 275, clamped to 255. Zero stays zero, so fully transparent pixels never
                        // come back. Colour channels are untouched.
                        int alp=(iii[j*baseSourceBitmap.getWidth()+k] >> 24) & 0xff;
                        alp=alp*5/4;
                        if (alp>255) alp=255;
                        else if (alp<0) alp=0;
                        iii[j*baseSourceBitmap.getWidth()+k]=(iii[j*baseSourceBitmap.getWidth()+k]&0x00ffffff)|(alp<<24);
                    }
                }
                // The layer is replaced by a fresh mutable copy. The canvas must be recreated,
                // because the old one still draws into the previous bitmap.
                baseSourceBitmap=Bitmap.createBitmap(iii,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);
                lineLayerCopyCanvas=new Canvas(baseSourceBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;

            }else if (type==4){//减少图层不透明度
                int[] iii=new int[baseSourceBitmap.getWidth()*baseSourceBitmap.getHeight()];
                baseSourceBitmap.getPixels(iii,0,baseSourceBitmap.getWidth(),0,0,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight());
                for (int j=0;j<baseSourceBitmap.getHeight();j++){
                    for (int k=0;k<baseSourceBitmap.getWidth();k++){
                        int alp=(iii[j*baseSourceBitmap.getWidth()+k] >> 24) & 0xff;
                        alp=alp*3/4;
                        if (alp>255) alp=255;
                        else if (alp<0) alp=0;
                        iii[j*baseSourceBitmap.getWidth()+k]=(iii[j*baseSourceBitmap.getWidth()+k]&0x00ffffff)|(alp<<24);
                    }
                }
                baseSourceBitmap=Bitmap.createBitmap(iii,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);
                lineLayerCopyCanvas=new Canvas(baseSourceBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;
            }else if (type==11){//增加辅助图层不透明度
                int[] iii=new int[auxBackupBitmap.getWidth()*auxBackupBitmap.getHeight()];
                auxBackupBitmap.getPixels(iii,0,auxBackupBitmap.getWidth(),0,0,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight());
                for (int j=0;j<auxBackupBitmap.getHeight();j++){
                    for (int k=0;k<auxBackupBitmap.getWidth();k++){
                        int alp=(iii[j*auxBackupBitmap.getWidth()+k] >> 24) & 0xff;
                        alp=alp*5/4;
                        if (alp>255) alp=255;
                        else if (alp<0) alp=0;
                        iii[j*auxBackupBitmap.getWidth()+k]=(iii[j*auxBackupBitmap.getWidth()+k]&0x00ffffff)|(alp<<24);
                    }
                }
                auxBackupBitmap=Bitmap.createBitmap(iii,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);
                auxBackupCanvas=new Canvas(auxBackupBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;

            }else if (type==12){//减少辅助图层不透明度
                int[] iii=new int[auxBackupBitmap.getWidth()*auxBackupBitmap.getHeight()];
                auxBackupBitmap.getPixels(iii,0,auxBackupBitmap.getWidth(),0,0,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight());
                for (int j=0;j<auxBackupBitmap.getHeight();j++){
                    for (int k=0;k<auxBackupBitmap.getWidth();k++){
                        int alp=(iii[j*auxBackupBitmap.getWidth()+k] >> 24) & 0xff;
                        alp=alp*3/4;
                        if (alp>255) alp=255;
                        else if (alp<0) alp=0;
                        iii[j*auxBackupBitmap.getWidth()+k]=(iii[j*auxBackupBitmap.getWidth()+k]&0x00ffffff)|(alp<<24);
                    }
                }
                auxBackupBitmap=Bitmap.createBitmap(iii,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888,true);
                auxBackupCanvas=new Canvas(auxBackupBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;
            }else if (type==13){//交换主图层与辅助图层
                Bitmap tmp=baseSourceBitmap;
                baseSourceBitmap=auxBackupBitmap;
                auxBackupBitmap=tmp;
                // Both canvases are recreated so lineLayerCopyCanvas keeps drawing on
                // baseSourceBitmap and auxBackupCanvas on auxBackupBitmap.
                lineLayerCopyCanvas=new Canvas(baseSourceBitmap);
                auxBackupCanvas=new Canvas(auxBackupBitmap);
                maskBitmap=null;
                resetLayerState();
                return type;
            }
            else if (type==14){//io<img
                paint=new Paint();
                paint.setAlpha(255);
                Rect rect=new Rect(0,0,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight());
                Rect rectI=new Rect(0,0,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight());
                // Copies the main layer onto the auxiliary layer, scaled to its size. The default
                // mode composites over the existing pixels instead of replacing them.
                auxBackupCanvas.drawBitmap(baseSourceBitmap,rect,rectI,paint);
                maskBitmap=null;
                resetLayerState();
                return type;
            }
            else if (type==15){//img<io
                paint=new Paint();
                paint.setAlpha(255);
                Rect rectI=new Rect(0,0,auxBackupBitmap.getWidth(),auxBackupBitmap.getHeight());
                Rect rect=new Rect(0,0,baseSourceBitmap.getWidth(),baseSourceBitmap.getHeight());
                // Same as type 14 in the other direction, scaled to the main layer's size.
                lineLayerCopyCanvas.drawBitmap(auxBackupBitmap,rectI,rect,paint);
                maskBitmap=null;
                resetLayerState();
                return type;
            }
            else if (type==1||type==8){//橡皮擦操作
                if (xArray==null||yArray==null||xArray.length==0||yArray.length==0) return 1;

                maskBitmap=null;
                resetLayerState();

                // The eraser width is four times radius, and CLEAR turns covered pixels
                // transparent. The first pass is a zero-length line at the first point. The
                // xfermode stays CLEAR, so brush branches set SRC again before drawing.
                overlayPaint.setStrokeWidth(radius*4);
                PorterDuffXfermode clearXfermode= new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                overlayPaint.setXfermode(clearXfermode);
                currentXi=xArray[0];
                currentYi=yArray[0];


                for (int i=0;i<xArray.length;i++) {
                    short cx=xArray[i];
                    short cy=yArray[i];
                    if (type==1) lineLayerCopyCanvas.drawLine(currentXi, currentYi, cx, cy, overlayPaint);
                    else auxBackupCanvas.drawLine(currentXi,currentYi,cx,cy,overlayPaint);
                    currentXi=cx;
                    currentYi=cy;
                }

                return type;
            }
            else if (type==5||type==7) {//笔刷操作
                if (xArray == null || yArray == null||xArray.length==0||yArray.length==0) return 1;

                maskBitmap=null;
                resetLayerState();

                // SRC replaces pixels, alpha included, instead of blending.
                overlayPaint.setStrokeWidth(radius);
                overlayPaint.setColor(color);
                overlayPaint.setAlpha(alpha * 255/100);
                PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                overlayPaint.setXfermode(srcXfermode);

                int preX=xArray[0];
                int preY=yArray[0];
                int cX=xArray[0];
                int cY=yArray[0];
                int curX=xArray[0];int curY=yArray[0];
                path.reset();
                path.moveTo(cX, cY);
                for (int w = 1; w < xArray.length; w++) {
                    int nxtX=xArray[w];
                    int nxtY=yArray[w];

                    //线平滑
                    //原始轨迹假定为  先前点 prex ，  当前点  cx   下一个点  nx
                    //控制点偏移取相邻两点之差的1/8

                    float width = (curX - preX) / 8.0F;
                    // Control offsets are one eighth of the differences between neighbouring
                    // points.
                    float height = (curY - preY) / 8.0F;
                    path.reset();
                    path.moveTo(cX, cY);
                    //对这4个点求贝塞尔线
                    path.cubicTo(cX + width, cY + height, curX - (nxtX - cX) / 8.0F, curY - (nxtY - cY) / 8.0F, curX, curY);
                    // After the loop the path holds the curve ending at the second-to-last point,
                    // and a straight lineTo then joins the last point.
                    if (w != xArray.length - 1) {//最后一段留到循环结束后绘制
                    //绘制路径
                        if (type==5)lineLayerCopyCanvas.drawPath(path, overlayPaint);

                        else auxBackupCanvas.drawPath(path, overlayPaint);

                    }

                    preX=cX;
                    preY=cY;
                    cX=curX;
                    cY=curY;
                    curX=nxtX;
                    curY=nxtY;
                }


                path.lineTo(curX,curY);
                if (type==5){
                    // All tracked points being equal means a one-point stroke, so it is drawn as a
                    // dot rather than a zero-length path.
                    if (curX==preX&&curX==cX&&curY==preY&&curY==cY)
                        lineLayerCopyCanvas.drawPoint(curX,curY,overlayPaint);
                    else
                        lineLayerCopyCanvas.drawPath(path, overlayPaint);
                }else{
                    if (curX==preX&&curX==cX&&curY==preY&&curY==cY)
                        auxBackupCanvas.drawPoint(curX,curY,overlayPaint);
                    else
                        auxBackupCanvas.drawPath(path, overlayPaint);
                }

                return type;
            }
            else{
                // Only types 0 (main layer) and 6 (auxiliary layer) stream single points. Any
                // other unlisted type returns unchanged without drawing.
                if (type!=0 && type!=6) return type;

                overlayPaint.setStrokeWidth(radius);
                overlayPaint.setColor(color);
                overlayPaint.setAlpha(alpha*255 / 100);
                PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                overlayPaint.setXfermode(srcXfermode);

                // The settled segment runs from prev to last and the transition from last to the
                // new point. A point outside the main bitmap returns before any drawing or state
                // change, and the main bitmap's bounds are used for both layers.
                int preX=prevPrevX;
                int preY=prevPrevY;
                int cX=prevX;
                int cY=prevY;
                int curX=lastX;
                int curY=lastY;
                float curRadius=lastRadius;
                float preRadius=prevRadius;
                int curAlpha=lastAlpha;
                int preAlpha=prevAlpha;
                int curRed=lastRed;
                int preRed=prevRed;
                int curBlue=lastBlue;
                int preBlue=prevBlue;
                int curGreen=lastGreen;
                int preGreen=prevGreen;
                int newBlue=color & 0xff;
                int newGreen=(color & 0xff00) >> 8;
                int newRed=(color & 0xff0000) >> 16;

                // 检查x,y是否越界
                if (x < 0 ||  x >= baseSourceBitmap.getWidth() || y < 0 ||y >= baseSourceBitmap.getHeight()) return type;

                //检查是是否已经置位，未置位则所有点和笔触都取当前值
                if (curX<0||curY<0||cX<0||cY<0||preX<0||preY<0){
                    // Any negative stored coordinate means no stroke is in progress. The first
                    // point then stands for all three points and their attributes, so the first
                    // segments are zero-length.
                    preX=curX=cX=x;
                    preY=curY=cY=y;
                    preRadius=curRadius=radius;
                    preAlpha=curAlpha=alpha;
                    preRed=curRed=newRed;
                    preGreen=curGreen=newGreen;
                    preBlue=curBlue=newBlue;
                }

                // Hardness scales the Bézier control offsets. 50 gives 1.0 times the neighbour
                // difference, 25 gives 0.5, and 0 puts the controls on the ends, which gives a
                // straight line.
                float alpha_improve=hardness/50.0f;

                int width = (x - cX);
                int height = (y - cY);


                //用上次保存的遮罩图像恢复衔接部分
                if (maskBitmap!=null&&maskLeft>=0&&maskTop>=0)
                {

                    // The previous call saved the pixels under its provisional transition curve.
                    // Writing them back in SRC mode wipes that curve before the settled segment is
                    // drawn over the same area. Doing this after drawing would erase part of the
                    // new segment.
                    Rect rectFrom=new Rect(0,0,maskBitmap.getWidth(),maskBitmap.getHeight());
                    Rect rectDest=new Rect(maskLeft<0?0:maskLeft,maskTop<0?0:maskTop,
                            maskLeft<0?maskBitmap.getWidth():maskLeft+maskBitmap.getWidth(),
                            maskTop<0?maskBitmap.getHeight():maskTop+maskBitmap.getHeight()
                    );

                    Paint paint1=new Paint();
                    paint1.setAlpha(255);
                    paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    if (type==0) lineLayerCopyCanvas.drawBitmap(maskBitmap,rectFrom,rectDest,paint1);
                    else auxBackupCanvas.drawBitmap(maskBitmap,rectFrom,rectDest,paint1);
                }

                //画上笔刷
                if (cX==curX&&cY==curY){

                    overlayPaint.setStrokeWidth(curRadius);
                    int change_r=preRed;
                    int change_g=preGreen;
                    int change_b=preBlue;
                    int ccc= 0xff000000+(change_r << 16)+(change_g<<8)+change_b;
                    overlayPaint.setColor(ccc);

                    overlayPaint.setAlpha(curAlpha*255/100 );

                    if (type==0)
                    lineLayerCopyCanvas.drawLine(cX,cY,curX,curY,overlayPaint);
                    else auxBackupCanvas.drawLine(cX,cY,curX,curY,overlayPaint);
                }else {
                    //我们假设最后一个点是当前点   它的curX下一个点是一个辅助点，是为了第一段曲线和第与第二段曲线的过度

                    //对这4个点求贝塞尔线
                    path.reset();
                    path.moveTo(cX, cY);
                    path.cubicTo(cX + (curX - preX) * alpha_improve, cY + (curY - preY) * alpha_improve, curX - (x - cX) * alpha_improve, curY - (y - cY) * alpha_improve, curX, curY);
                    //我们先对比两个点的笔触是否一致，一致可以画整条线，不一致的话我们把两根本来可以渐变宽度了

                    if ((Math.abs(curRadius - preRadius) < (0.02f)) && (curAlpha == preAlpha) && (curRed == preRed) && (curGreen == preGreen) && (curBlue == preBlue)) {

                        // With equal ends (width within 0.02) one path draws the whole segment.
                        // Otherwise it is cut into short lines with interpolated width, colour and
                        // alpha.
                        overlayPaint.setStrokeWidth(curRadius);
                        int change_r = preRed;
                        int change_g = preGreen;
                        int change_b = preBlue;
                        // The colour is built opaque, and alpha is applied afterwards from the
                        // percentage.
                        int ccc = 0xff000000 + (change_r << 16) + (change_g << 8) + change_b;
                        overlayPaint.setColor(ccc);

                        overlayPaint.setAlpha(curAlpha * 255 / 100);

                        if (type==0)
                            lineLayerCopyCanvas.drawPath(path, overlayPaint);

                        else auxBackupCanvas.drawPath(path, overlayPaint);

                    } else {
                        PathMeasure pm = new PathMeasure(path, false);
                        float length = pm.getLength();

                        int divide = (int) length / 5;//每5个像素得到一个点，但是为了绘制不要太耗时
                        if (divide < 5) divide = 5;
                        else if (divide > 25)
                            divide = 25;//最多25条渐变小线端绘画 ， 最少5条

                        //如果是grad渐变的话则需绘制
                        if (preRed != curRed || preGreen != curGreen || preBlue != curBlue) {
                            // A colour change needs finer steps, about one every 2 pixels, kept
                            // between 10 and 100.
                            divide = (int) length / 2;//每2个像素得到一个点，渐变需要更多渐变点
                            if (divide < 10) divide = 10;
                            else if (divide > 100)
                                divide = 100;//最多100条渐变小线端绘画 ， 最少10条
                        }

                        float p1[] = new float[2];
                        float pTan[] = new float[2];

                        // j runs up to divide inclusive. The last step asks for a distance past
                        // the end, which getPosTan clamps, so it draws a zero-length piece at the
                        // endpoint.
                        for (int j = 0; j <= divide  ; j++) {
                            float p2[] = new float[2];

                            pm.getPosTan(j * length / divide, p1, pTan);
                            pm.getPosTan((j + 1) * length / divide, p2, pTan);

                            overlayPaint.setStrokeWidth(preRadius + (curRadius - preRadius) * j / divide);
                            // Channels are interpolated in integers: red from 0 to 255 over 10
                            // segments gives 127 at j=5.
                            int change_r = preRed + ((curRed - preRed) * j) / divide;
                            int change_g = preGreen + ((curGreen - preGreen) * j) / divide;
                            int change_b = preBlue + ((curBlue - preBlue) * j) / divide;
                            int ccc = 0xff000000 + (change_r << 16) + (change_g << 8) + change_b;
                            overlayPaint.setColor(ccc);
                            overlayPaint.setAlpha((preAlpha + ((curAlpha - preAlpha) * j) / divide) * 255 / 100);
                            if (type==0)
                            lineLayerCopyCanvas.drawLine(p1[0], p1[1], p2[0], p2[1], overlayPaint);
                            else
                            auxBackupCanvas.drawLine(p1[0], p1[1], p2[0], p2[1], overlayPaint);
                        }
                    }

                }


                //更新第二根线的终点参数，更新状态
                if (curY==y&&curX==x){
                   // When the new point repeats the last one there is no transition curve. No mask
                   // is kept, and only a dot in the new width and colour is drawn.
                   maskBitmap=null;
                    overlayPaint.setStrokeWidth(radius);
                    overlayPaint.setColor(color);
                    overlayPaint.setAlpha(alpha*255/100);
                    if (type==0)
                    lineLayerCopyCanvas.drawLine(curX,curY,x,y,overlayPaint);
                    else
                    auxBackupCanvas.drawLine(curX,curY,x,y,overlayPaint);

                }else{
                    int divide;
                    float cp1x = curX + width * alpha_improve;
                    float cp1y = curY + height * alpha_improve;
                    float cp2x = x - (x - curX) * alpha_improve;
                    float cp2y = y - (y - curY) * alpha_improve;

                    path.reset();
                    path.moveTo(curX, curY);
                    path.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y);
                    PathMeasure pm = new PathMeasure(path, false);//现在一整条线是分成两部分去绘制，一部分是当前点与之前点基本平行的线，第二部分是用来连接这条基本平行线和下一次决策点的过渡线
                    float length = pm.getLength();
                    int lll=(int) length;
                    // An 80-pixel curve gives 16 segments, or 40 with a colour change. A 300-pixel
                    // curve is capped at 25, or at 100.
                    divide = lll / 5;//每5个像素一段，5到25段
                    if (divide < 5) divide = 5;
                    else if (divide > 25) divide = 25;

                    //如果是grad渐变的话则需绘制
                    if (curRed != newRed || curGreen != newGreen || curBlue != newBlue) {
                        divide = (int) lll / 2;//每2个像素得到一个点，渐变需要更多渐变点
                        if (divide < 10) divide = 10;
                        else if (divide > 100) divide = 100;//最多100条渐变小线端绘画 ， 最少10条
                    }

                    float p1[] = new float[2];
                    float pTan[] = new float[2];

                    //替换遮罩图像：先求出过渡线的包围盒
                    float p1x=10000, p1y=10000,p2x=0,p2y=0;
                    // The box comes from divide+1 sampled points on the curve, not from its
                    // control points.
                    for (int j = 0; j <= divide  ; j++) {
                        pm.getPosTan(j * length / divide, p1, pTan);
                        if (p1x > p1[0]) p1x = p1[0];
                        if (p2x < p1[0]) p2x = p1[0];
                        if (p1y > p1[1]) p1y = p1[1];
                        if (p2y < p1[1]) p2y = p1[1];
                    }

                    // The padding is the larger of the rounded-up radius and a third of the box
                    // span, so the stroke edge and the curve bulge stay inside. With x from 100 to
                    // 160 and radius 4, left is 80 and right is 180.
                    int left = (int) (p1x - Math.max( Math.ceil(radius),Math.abs(p2x-p1x)/3));
                    int top = (int) (p1y - Math.max(Math.ceil(radius),Math.abs(p2y-p1y)/3));
                    int right = (int) (p2x + Math.max(Math.ceil(radius),Math.abs(p2x-p1x)/3));
                    int bottom = (int) (p2y + Math.max(Math.ceil(radius),Math.abs(p2y-p1y)/3));

                    // Clamp to the bitmap, because createBitmap rejects a region outside its
                    // source.
                    if (left < 0) left = 0;
                    if (top < 0) top= 0;
                    if (right >= baseSourceBitmap.getWidth()) right = baseSourceBitmap.getWidth() - 1;
                    if (bottom >= baseSourceBitmap.getHeight()) bottom= baseSourceBitmap.getHeight() - 1;

                    int vW = right - left;
                    int vH = bottom - top;

                    // Keep at least 1x1, because createBitmap throws on a zero size.
                    if (vW < 1) vW = 1;
                    if (vH < 1) vH = 1;

                    // The mask is taken before the transition curve is drawn, so it holds exactly
                    // the pixels the next call must put back.
                    maskLeft=left;
                    maskTop=top;
                    if (type==0){
                        maskBitmap = Bitmap.createBitmap(baseSourceBitmap, left, top, vW, vH).copy(Bitmap.Config.ARGB_8888, true);

                    }else maskBitmap = Bitmap.createBitmap(auxBackupBitmap, left, top, vW, vH).copy(Bitmap.Config.ARGB_8888, true);


                    float radius_change=radius -curRadius;
                    if (Math.abs(radius_change) < (0.02f) && ( alpha==curAlpha ) &&( newRed==curRed) &&( newGreen==curGreen ) && ( newBlue==curBlue)     ){

                        overlayPaint.setStrokeWidth(radius);
                        overlayPaint.setColor(color);
                        overlayPaint.setAlpha(alpha*255/100);
                        if (type==0)
                        lineLayerCopyCanvas.drawPath(path,overlayPaint);
                        else
                        auxBackupCanvas.drawPath(path,overlayPaint);

                    }else {
                        for (int i = 0; i < divide; i++) {
                            float pp1[] = new float[2];
                            float p22[] = new float[2];

                            pm.getPosTan(i * length / divide, pp1, pTan);
                            pm.getPosTan((i + 1) * length / divide, p22, pTan);

                            // Here i stops below divide, so the new point's own width and colour
                            // are first used by the next call's settled segment.
                            overlayPaint.setStrokeWidth(curRadius + (radius_change) * i / divide);
                            int change_r = curRed + ((newRed - curRed) * i) / divide;
                            int change_g = curGreen + ((newGreen - curGreen) * i) / divide;
                            int change_b = curBlue + ((newBlue - curBlue) * i) / divide;
                            int ccc = 0xff000000 + (change_r << 16) + (change_g << 8) + change_b;
                            overlayPaint.setColor(ccc);
                            overlayPaint.setAlpha((curAlpha+ ((alpha - curAlpha) * i) / divide) * 255 / 100);
                            if (type==0)
                            lineLayerCopyCanvas.drawLine(pp1[0], pp1[1], p22[0], p22[1], overlayPaint);
                            else
                                auxBackupCanvas.drawLine(pp1[0], pp1[1], p22[0], p22[1], overlayPaint);
                        }
                    }


                }

                // This shifts the history: last becomes prev and the new point becomes last. The
                // next call's settled segment is this call's transition curve, redrawn with its
                // final neighbours.
                prevPrevX=cX;prevPrevY=cY;
                prevX=curX; prevY=curY;
                lastX=x; lastY=y;
                lastRadius=radius;
                prevRadius=curRadius;
                lastAlpha=alpha;
                prevAlpha=curAlpha;
                lastRed=newRed;
                prevRed=curRed;
                lastGreen=newGreen;
                prevGreen=curGreen;
                lastBlue=newBlue;
                prevBlue=curBlue;
                return type;
            }



        }catch (Throwable e){
        }
        return -1;
    }
}

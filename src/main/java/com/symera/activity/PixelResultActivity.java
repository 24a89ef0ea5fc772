/*
 * Builds a finished-picture card from the painting in PixelActivity.pixelBitmap, shows it in a
 * full-width image button, and lets the user sign, save, share, publish or replay it. onCreate
 * binds the views and calls createResultPicture. That method sizes the button, loads the author
 * name from name.txt (asking for one when empty) and calls createMarkPicture. createMarkPicture
 * picks a display name, formats the time, step and date labels, and has drawResultBitmap paint
 * everything onto a new bitmap stored in resultBitmap. Signing again rewrites name.txt and redraws
 * through createMarkPicture, the save, share and publish actions work from resultBitmap and
 * paintCount, and onDestroy detaches and recycles the card.
 */
package com.symera.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.App;
import com.symera.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.statusbar.tint.StatusBarTint;
import app.ui.task.BaseActivity;
import app.ui.share.AnimationHelper;
import app.share.AppUtil;
import app.share.ShareMenu;
import app.share.FullScreenAdHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Its inputs are read from static fields of PixelActivity (pixelBitmap, strokeCount,
 * workTimeMillis), not from the launching intent.
 */
public class PixelResultActivity extends BaseActivity {

    /**
     * setSave and setSign are bound by ButterKnife.bind in onCreate; the result button's click
     * handler hides and shows them together, so they must be bound before createResultPicture
     * runs.
     */
    @BindView(R.id.set_save)
    public LinearLayout setSave;

    @BindView(R.id.set_sign)
    public RelativeLayout setSign;

    /**
     * Looked up with findViewById in createResultPicture instead of being bound, so it stays null
     * until then, which onDestroy checks for.
     */
    public ImageButton resultButton;
    /**
     * Null until createMarkPicture first draws a card; the share methods do nothing while it is
     * null, and onDestroy recycles it.
     */
    public Bitmap resultBitmap = null;

    //绘画步数
    public int paintCount = 0;
    public AlertDialog.Builder signDialogBuilder;
    /**
     * Author name printed on the card; filled from the first line of name.txt and replaced by
     * whichever sign dialog the user confirms.
     */
    public String signName = "";
    /**
     * Static, so the value outlives this instance after finish; onCreate clears it and only home
     * sets it.
     */
    public static boolean returnHome = false;

    /**
     * Time of the last fabu click that passed the one-second guard.
     */
    public long lastClickTime = 0;
    /**
     * True while the sign and save panels are shown; each tap on the result button flips it.
     */
    public boolean panelVisible = true;

    /**
     * 0 until a share method runs; 1 and 2 mark the two WeChat targets, 3 QQ and 4 Qzone, and only
     * these values choose a toast in shareListener.onStart.
     */
    public int shareKind = 0;
    /**
     * Passed to the WeChat ShareActions: a start shows the toast picked by shareKind, an error
     * shows the share-failed toast, and results and cancellations are ignored.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
            if (shareKind == 1 || shareKind == 2) {
                App.getInstance().showToast(PixelResultActivity.this, getString(R.string.goto_wechat));
            }
            if (shareKind == 3) {
                App.getInstance().showToast(PixelResultActivity.this, getString(R.string.goto_qq));
            }
            if (shareKind == 4) {
                App.getInstance().showToast(PixelResultActivity.this, getString(R.string.goto_qzone));
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            App.getInstance().showToast(PixelResultActivity.this, getString(R.string.share_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * 根据绘画制作者信息，步数等绘制一幅成品画。
     */
    public final void createResultPicture() {
        // With no painting there is nothing to measure or draw, so the exit dialog with the
        // out-of-memory message is shown and resultButton stays unset.
        if (PixelActivity.pixelBitmap == null) {
            App.getInstance().showExitDialog(this, getString(R.string.Outofmemory_exitpage));
            return;
        }
        //点击切换面板的显示与隐藏
        resultButton = (ImageButton) findViewById(R.id.result);
        // Hiding and showing always act on both panels at once, each with its matching out or in
        // animation.
        resultButton.setOnClickListener((View v) -> {
           if(panelVisible) {
                panelVisible = false;
                setSign.setVisibility(View.GONE);
                setSave.setVisibility(View.GONE);
                setSave.setAnimation(AnimationHelper.saveOutAnimation());
                setSign.setAnimation(AnimationHelper.signOutAnimation());
            }else{
                panelVisible = true;
                setSign.setVisibility(View.VISIBLE);
                setSave.setVisibility(View.VISIBLE);
                setSign.setAnimation(AnimationHelper.signInAnimation());
                setSave.setAnimation(AnimationHelper.saveInAnimation());
            }
        });

        // On the first call resultBitmap is still null, so the button stays empty until
        // createMarkPicture sets the drawn card at the end of this method.
        resultButton.setImageBitmap(resultBitmap);
        ViewGroup.LayoutParams params = resultButton.getLayoutParams();
        // Starts from a box one screen wide and 2.65 screens tall, then shrinks one side below to
        // the card's aspect ratio.
        params.width = screenWidth;
        params.height = screenWidth * 265/100;
        //控制框的宽度
        int margin1 = ( PixelActivity.pixelBitmap.getWidth() *5)/(100*2);
        float pictureImageWidth = PixelActivity.pixelBitmap.getWidth() + margin1 * 2;
        float pictureImageHeight = (int)(pictureImageWidth * 0.45 + PixelActivity.pixelBitmap.getHeight() + margin1 * 2);
        float ratio = pictureImageWidth / pictureImageHeight;
        // If the box is wider than the picture ratio, the width is cut; otherwise the height is.
        // For example, an 800x800 paintBitmap gives margin1 20, 840x1218 and a ratio of about
        // 0.690. A 1080x2862 box is narrower than that, so its height becomes 1080/0.690 = 1566.
        if(params.width /(float)params.height >= ratio ){
            //以高为基准
            params.width = (int)(params.height * ratio);
        }else{
            //以宽为基准
            params.height = (int)(params.width /  ratio);
        }
        // The fitted size is applied as layout params and also as the maximum width and height of
        // the button.
        resultButton.setLayoutParams(params);
        resultButton.setMaxWidth(params.width);
        resultButton.setMaxHeight(params.height);

        //步数
        paintCount = PixelActivity.strokeCount;

        //姓名初始化： 从name.txt读取作者大名
        signName = "";
        // Only the first line of name.txt is used. A missing file, an empty file (readLine returns
        // null) or a read error leaves signName empty, which brings up the sign dialog below.
        File savedFile = new File(App.getStoragePath() + "/name/name.txt");
        if (savedFile.exists()) {
            // Read as UTF-8, the same encoding the sign dialogs use to write the file.
            String code = "UTF8";
            try {
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(App.getStoragePath() + "/name/name.txt"), code);
                //考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                String txt = "";
                try {
                    txt = bufferedReader.readLine();
                    if (txt != null)
                        signName = txt;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                read.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The dialog is not cancelable, so it closes only through OK, which saves whatever was
        // typed, even an empty name.
        final EditText signInput = new EditText(this);
        signDialogBuilder = new AlertDialog.Builder(this);
        signDialogBuilder.setTitle(R.string.enter_sign_title).setIcon(R.drawable.logosmall).setView(signInput).setCancelable(false);

        signDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {   //设置一个button
            public void onClick(DialogInterface dialog, int which) {
                signName = signInput.getText().toString();
                // The whole name directory is deleted and recreated before writing, and the stream
                // opens with append false, so name.txt then holds only the new name.
                File dir = new File(App.getStoragePath() + "/name/");
                if (dir.exists())
                    App.getInstance().deleteRecursive(dir);
                dir.mkdirs();
                Writer writer = null;
                // A write failure is only printed; signName in memory has already changed, and the
                // card is still redrawn with it.
                try {
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                            App.getStoragePath() + "/name/name.txt", false), "UTF-8"));
                    writer.write(signName);
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //重新绘制
                createMarkPicture();
            }
        });

        // Prefilled with the stored name; the dialog is shown only when that name is empty.
        signInput.setText(signName);
        //没有找到大名，询问大名
        if (signName.equals("")) {
            // show() does not wait for the user, so the card below is first drawn with an empty
            // name and drawn again when OK is pressed.
            signDialogBuilder.show();
        }

        //生成一幅有趣好玩的序号图，并显示在界面上
        createMarkPicture();
    }

    /**
     * 生成一幅有趣好玩的序号图
     */
    public final void createMarkPicture() {
        // Also reached from the sign dialogs, so the painting is checked again before drawing.
        if (PixelActivity.pixelBitmap == null) {
            App.getInstance().showExitDialog(this, getString(R.string.Outofmemory_exitpage));
            return;
        }
        //随机画家名称
        String currentqianming = getString(R.string.gongqijun);
        // The 1f directory marks the first run. When it is absent it is created and
        // R.string.dafenqi is used; on later calls the name is drawn at random.
        File burstFile = new File(App.getStoragePath() + "/1f");
        if (!(burstFile.exists())) {
            //建立首次标记文件夹
            burstFile.mkdirs();
            //首次固定使用该名称
            currentqianming = getString(R.string.dafenqi);
        } else {
            // Math.random() is below 1, so the index runs 0 to 19 and default is never taken.
            // Indexes 0-2 give gongqijun (3 in 20); the pairs 3-4, 5-6, 7-8, 9-10 and 11-12 give
            // xinhaicheng, fangao, dafenqi, xubeihong and zhangdaqian (2 in 20 each); 13-19 give
            // one name each. A new name is drawn on every call, including each redraw after
            // signing.
            int qianmingIndex = (int) (Math.random() * 20);
            switch (qianmingIndex) {
                case 0:
                    currentqianming = getString(R.string.gongqijun);
                    break;
                case 1:
                    currentqianming = getString(R.string.gongqijun);
                    break;
                case 2:
                    currentqianming = getString(R.string.gongqijun);
                    break;
                case 3:
                    currentqianming = getString(R.string.xinhaicheng);
                    break;
                case 4:
                    currentqianming = getString(R.string.xinhaicheng);
                    break;
                case 5:
                    currentqianming = getString(R.string.fangao);
                    break;
                case 6:
                    currentqianming = getString(R.string.fangao);
                    break;
                case 7:
                    currentqianming = getString(R.string.dafenqi);
                    break;
                case 8:
                    currentqianming = getString(R.string.dafenqi);
                    break;
                case 9:
                    currentqianming = getString(R.string.xubeihong);
                    break;
                case 10:
                    currentqianming = getString(R.string.xubeihong);
                    break;
                case 11:
                    currentqianming = getString(R.string.zhangdaqian);
                    break;
                case 12:
                    currentqianming = getString(R.string.zhangdaqian);
                    break;
                case 13:
                    currentqianming = getString(R.string.monai);
                    break;
                case 14:
                    currentqianming = getString(R.string.lunbolang);
                    break;
                case 15:
                    currentqianming = getString(R.string.bijiasuo);
                    break;
                case 16:
                    currentqianming = getString(R.string.mikailangjiluo);
                    break;
                case 17:
                    currentqianming = getString(R.string.wudaozi);
                    break;
                case 18:
                    currentqianming = getString(R.string.gukaizhi);
                    break;
                case 19:
                    currentqianming = getString(R.string.baoluosaishang);
                    break;
                default:
                    break;
            }
        }

        //绘画时间
        String finishTime = getString(R.string.unknown);
        // Integer division drops the seconds. For example, 2,700,000 ms is under an hour and gives
        // 45 plus the minute string. 5,430,000 ms gives 1 plus the hour string, then 1,830,000 /
        // 60,000 = 30 plus the minute string.
        if (PixelActivity.workTimeMillis < 3600000) {
            //小于一小时为分钟计算
            finishTime = PixelActivity.workTimeMillis / 60000 + getString(R.string.minute);
        } else {
            finishTime = PixelActivity.workTimeMillis / 3600000 + getString(R.string.hour) + (PixelActivity.workTimeMillis % 3600000) / 60000 + getString(R.string.minute);
        }
        finishTime = getString(R.string.painting_time) + finishTime;
        // result_count is a format string that receives paintCount, the stroke count copied from
        // PixelActivity.
        String paintStepLabel = String.format(getString(R.string.result_count), paintCount);
        //绘画日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the moment the card is drawn, not when painting ended, formatted yyyy-MM-dd in the
        // device's default locale.
        String painDateLabel = getString(R.string.painting_date) + formatter.format(new Date());

        //这里生成一幅作品大图
        resultBitmap = drawResultBitmap(signName,
                currentqianming,
                "1%",
                finishTime,
                paintStepLabel,
                painDateLabel);
        // The completion text is passed as the fixed string 1%, so only the name, the time and the
        // date vary between cards.
        resultButton.setImageBitmap(resultBitmap);
    }

    /**
     * 绘制带有作者、名称、完成度、时间、步数和日期的成品图
     */
    public final Bitmap drawResultBitmap(String strName,
            String strbb,
            String strcy,
            String strsj,
            String strbs,
            String strrq) {
        //图画的背景色
        int backpicColor = getResources().getColor(R.color.pink);

        // Images narrower than 800 px are laid out as if scaled to 800 wide, keeping the ratio. A
        // 400x600 image gets orix 800 and oriy 1200, and drawBitmap stretches it into that box.
        // Wider images keep their own size.
        Bitmap bmap = PixelActivity.pixelBitmap;
        int orix = bmap.getWidth();
        int oriy = bmap.getHeight();
        if (bmap.getWidth() < 800) {
            oriy = oriy * 800 / bmap.getWidth();
            orix = 800;
        }

        // All positions below come from margin, oriy and the scaled decoration heights. With a
        // 1000x1000 painting: margin 25, width 1050, height (int)(472.5 + 1000 + 50) = 1522.
        int margin = orix * 5 / 200;
        int pictureImageWidth = orix + margin * 2;

        double backscale = 0.45;
        // The strip below the painting is 0.45 of the card width tall and holds the finish line,
        // the QR panel and the bottom text row.
        int pictureImageHeight = (int)(pictureImageWidth * backscale + oriy + margin * 2);

        //构造底板图片
        Bitmap result = Bitmap.createBitmap(pictureImageWidth, pictureImageHeight,
                Bitmap.Config.ARGB_8888);
        Canvas resultcanvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAlpha(255);
        //抗锯齿
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // The whole card is filled with the pink background first; the painting box is painted
        // white next.
        resultcanvas.drawColor(backpicColor);

        //原图
        Rect aSrc = new Rect(0, 0, (int) bmap.getWidth(),
                (int) bmap.getHeight());
        //原图在底板上的位置
        Rect aDst = new Rect(margin, margin, pictureImageWidth - margin, margin + oriy);
        //原图背景色彩
        paint.setColor(Color.WHITE);
        // The white underlay makes transparent pixels of the painting show white instead of pink.
        resultcanvas.drawRect(aDst, paint);
        //画原图
        resultcanvas.drawBitmap(PixelActivity.pixelBitmap, aSrc, aDst, paint);

        //画终点线
        Bitmap myxiangkuangline = BitmapFactory.decodeResource(getResources(),
                R.drawable.finishline);
        // Decorations are scaled by width. The finish line spans the full card width, so its
        // height is its own height times cardWidth / its width, and its top sits margin/2 below
        // the painting box's bottom edge at margin + oriy.
        int pictureHeight = myxiangkuangline.getHeight();
        int pictureWidth = myxiangkuangline.getWidth();
        Rect aSrc1 = new Rect(0, 0, pictureWidth,
                pictureHeight);
        //缩放后终点冲刺线高度
        int xiankuangHeight = myxiangkuangline.getHeight() * pictureImageWidth / myxiangkuangline.getWidth();
        Rect aDst1 = new Rect(0, oriy + 3 * margin / 2,
                pictureImageWidth, oriy + xiankuangHeight + 3 * margin / 2);
        resultcanvas.drawBitmap(myxiangkuangline, aSrc1, aDst1,
                paint);
        //画二维码背景框
        Bitmap erweimabg = BitmapFactory.decodeResource(getResources(),
                R.drawable.erweima_bg);
        Rect aSrc2 = new Rect(0, 0, erweimabg.getWidth(),
                erweimabg.getHeight());
        //二维码背景框缩放后
        int erweimaBGSrcHeight = erweimabg.getHeight() * (pictureImageWidth - 2 * margin) / erweimabg.getWidth();
        Rect aDst2 = new Rect(margin, oriy + xiankuangHeight + 2 * margin,
                pictureImageWidth - margin, oriy + xiankuangHeight + 2 * margin + erweimaBGSrcHeight);
        resultcanvas.drawBitmap(erweimabg, aSrc2, aDst2,
                paint);

        //画二维码
        Bitmap erweima = BitmapFactory.decodeResource(getResources(),
                R.drawable.erweima);
        Rect aSrc3 = new Rect(0, 0, erweima.getWidth(),
                erweima.getHeight());
        //二维码高度（宽度为底板的五分之一，按比例缩放）
        int erweimaSrcHeight = erweima.getHeight() * (pictureImageWidth / 5) / erweima.getWidth();
        Rect aDst3 = new Rect(2 * margin, oriy + xiankuangHeight + 2 * margin + erweimaBGSrcHeight / 12,
                2 * margin + pictureImageWidth / 5, oriy + xiankuangHeight + 2 * margin + erweimaBGSrcHeight / 12 + erweimaSrcHeight);
        resultcanvas.drawBitmap(erweima, aSrc3, aDst3,
                paint);

        //二维码右边操作
        int centeroffset = pictureImageWidth / 5;

        //作者行初始坐标
        int xpostion = margin * 3 + centeroffset;
        // The author line starts one margin below the QR code's top edge.
        int ypostion = oriy + xiankuangHeight + 3 * margin + erweimaBGSrcHeight / 12;

        //作者标签
        Bitmap authorScale = App.getInstance().renderTextBitmap(getString(R.string.painting_author) + strName, getResources().getColor(R.color.colorZuozhe), 0);
        Rect aSrcAuthor = new Rect(0, 0, authorScale.getWidth(),
                authorScale.getHeight());
        //作者标签高度
        int authorHeight = erweimaSrcHeight / 3;
        int authorWidth = authorScale.getWidth() * authorHeight / authorScale.getHeight();
        Rect aDstAuthor = new Rect(xpostion, ypostion,
                xpostion + authorWidth, ypostion + authorHeight);
        resultcanvas.drawBitmap(authorScale, aSrcAuthor, aDstAuthor, paint);

        //第二行的基准坐标
        int lineTop = oriy + margin + xiankuangHeight;
        int labelTop = lineTop + erweimaBGSrcHeight / 12;
        //小标签高度
        int labelHeight = erweimaSrcHeight / 4;
        // The small labels fill the last quarter of a QR-height span starting at labelTop, so the
        // box height matches labelHeight up to rounding, and all their bottoms meet at labelTop +
        // erweimaSrcHeight.
        int labelRectTop = labelTop + erweimaSrcHeight * 75 / 100;
        int labelRectBottom = labelTop + erweimaSrcHeight;

        //艺术天赋标签
        Bitmap yishuScale = App.getInstance().renderTextBitmap(getString(R.string.Painting_yishutianfu), getResources().getColor(R.color.colorYishu), 0);
        Rect aSrcYishu = new Rect(0, 0, yishuScale.getWidth(),
                yishuScale.getHeight());
        int yishuWidth = yishuScale.getWidth() * labelHeight / yishuScale.getHeight();
        Rect aDstYishu = new Rect(xpostion, labelRectTop,
                xpostion + yishuWidth, labelRectBottom);
        resultcanvas.drawBitmap(yishuScale, aSrcYishu, aDstYishu, paint);
        // xpostion moves past each drawn width. The next items add margin/2, margin and 3*margin/2
        // to it, and since the offsets build on each other, neighbours end up margin/2 apart.
        xpostion += yishuWidth;

        //本图名称
        Bitmap nameScale = App.getInstance().renderTextBitmap(strbb, getResources().getColor(R.color.colorName), 0);
        Rect aSrcName = new Rect(0, 0, nameScale.getWidth(),
                nameScale.getHeight());
        //画作名称高度
        int nameScaleHeight = erweimaSrcHeight * 2 / 5;
        int nameWidth = nameScale.getWidth() * nameScaleHeight / nameScale.getHeight();
        int nameHeight;
        if (nameWidth > centeroffset) {
            //名称过长时按最大宽度缩放
            nameHeight = nameScale.getHeight() * centeroffset / nameScale.getWidth();
            nameWidth = centeroffset;
        } else {
            nameHeight = nameScaleHeight;
        }
        // The name box is bottom-aligned slightly lower than the small labels (panel/10 instead of
        // panel/12), so a name shrunk by the width cap keeps the same bottom edge.
        int nameBottom = lineTop + erweimaBGSrcHeight / 10 + erweimaSrcHeight;
        Rect aDstName = new Rect(xpostion + margin / 2, nameBottom - nameHeight,
                xpostion + nameWidth + margin / 2, nameBottom);
        resultcanvas.drawBitmap(nameScale, aSrcName, aDstName, paint);
        xpostion += nameWidth;

        //画作品的标签
        Bitmap quanbuScale = App.getInstance().renderTextBitmap(getString(R.string.Painting_jinxiangcha), getResources().getColor(R.color.colorYishu), 0);
        Rect aSrcQuanbu = new Rect(0, 0, quanbuScale.getWidth(),
                quanbuScale.getHeight());
        int quanbuWidth = quanbuScale.getWidth() * labelHeight / quanbuScale.getHeight();
        Rect aDstQuanbu = new Rect(xpostion + margin, labelRectTop,
                xpostion + quanbuWidth + margin, labelRectBottom);
        resultcanvas.drawBitmap(quanbuScale, aSrcQuanbu, aDstQuanbu, paint);
        xpostion += quanbuWidth;

        //画完成度
        Bitmap cyScale = App.getInstance().renderTextBitmap(strcy, getResources().getColor(R.color.colorName), 0);
        Rect aSrcCy = new Rect(0, 0, cyScale.getWidth(),
                cyScale.getHeight());
        // The completion text uses the name's target height with no width cap. Its box runs from
        // 60% to 100% of the QR height above cyBase, which is 40% and matches nameScaleHeight up
        // to rounding, and cyBase's panel/9 puts it lower still.
        int cyWidth = cyScale.getWidth() * nameScaleHeight / cyScale.getHeight();
        int cyBase = lineTop + erweimaBGSrcHeight / 9;
        Rect aDstCy = new Rect(xpostion + 3 * margin / 2, erweimaSrcHeight * 60 / 100 + cyBase,
                xpostion + cyWidth + 3 * margin / 2, cyBase + erweimaSrcHeight);
        resultcanvas.drawBitmap(cyScale, aSrcCy, aDstCy, paint);

        //底部一行的位置与高度
        ypostion = oriy + xiankuangHeight + 2 * margin + erweimaBGSrcHeight + 2 * margin;
        int bottomHeight = erweimaSrcHeight / 4;

        //画时间
        xpostion = margin;
        Bitmap sjScale = App.getInstance().renderTextBitmap(strsj, getResources().getColor(R.color.colorWhite), 0);
        Rect aSrcSj = new Rect(0, 0, sjScale.getWidth(),
                sjScale.getHeight());
        int sjWidth = sjScale.getWidth() * bottomHeight / sjScale.getHeight();
        Rect aDstSj = new Rect(xpostion, ypostion,
                xpostion + sjWidth, ypostion + bottomHeight);
        resultcanvas.drawBitmap(sjScale, aSrcSj, aDstSj, paint);

        //画自己成就
        xpostion = pictureImageWidth / 3 + 3 * margin;
        Bitmap bsScale = App.getInstance().renderTextBitmap(strbs, getResources().getColor(R.color.colorWhite), 0);
        Rect aSrcBs = new Rect(0, 0, bsScale.getWidth(),
                bsScale.getHeight());
        int bsWidth = bsScale.getWidth() * bottomHeight / bsScale.getHeight();
        Rect aDstBs = new Rect(xpostion, ypostion,
                xpostion + bsWidth, ypostion + bottomHeight);
        resultcanvas.drawBitmap(bsScale, aSrcBs, aDstBs, paint);

        //画日期
        Bitmap rqScale = App.getInstance().renderTextBitmap(strrq, getResources().getColor(R.color.colorWhite), 0);
        Rect aSrcRq = new Rect(0, 0, rqScale.getWidth(),
                rqScale.getHeight());
        int rqWidth = rqScale.getWidth() * bottomHeight / rqScale.getHeight();
        // The date is right-aligned, ending one margin inside the card's right edge, so its start
        // is computed only once its scaled width is known.
        xpostion = pictureImageWidth - rqWidth - margin;
        Rect aDstRq = new Rect(xpostion, ypostion,
                xpostion + rqWidth, ypostion + bottomHeight);
        resultcanvas.drawBitmap(rqScale, aSrcRq, aDstRq, paint);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and the views bound before createResultPicture, whose click
        // handler and findViewById need them.
        setContentView(R.layout.activity_pixel_result_new);
        ButterKnife.bind(this);
        returnHome = false;
        StatusBarTint.setColor(this, getResources().getColor(R.color.pink), 0);//顶栏颜色
        createResultPicture();
        MobclickAgent.onEvent(this, "pixelResultActivity");
        //全屏广告
        fullScreenAdPlay();

    }

    @Override
    public void onDestroy() {
        // The button drops the image before it is recycled, so the view no longer holds a recycled
        // bitmap. Any Throwable is swallowed so super.onDestroy still runs.
        try{
            if(resultButton != null)
            resultButton.setImageBitmap(null);
            if(resultBitmap != null && !resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
        }catch (Throwable e){}
        super.onDestroy();
    }

    //====================全屏播放广告======================
    public final void fullScreenAdPlay() {
        // The ad is shown only when all five App values line up: columnCount is 0, isReady,
        // isPaused2 and isSoundOn are true, and hasLoaded is false. Otherwise the method returns
        // without doing anything.
        boolean fv = App.getInstance().columnCount == 0 && App.getInstance().isReady
                && App.getInstance().isPaused2 && App.getInstance().isSoundOn && !App.getInstance().hasLoaded;
        if (!fv)
            return;
        FullScreenAdHelper.showFullScreenAd(this,"YOUR_AD_SLOT_ID", null);
    }

    public void back(View view) {
        // The transition is set right after finish so that closing uses these zoom animations.
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Same dialog and save steps as the one built in createResultPicture, but shown on every call
     * and prefilled with the current name. Confirming redraws the card, which also draws a new
     * random display name.
     */
    public void changeqianming(View view) {

        final EditText signInput = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_sign_title).setIcon(R.drawable.logosmall).setView(signInput).setCancelable(false);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {   //设置一个button
            public void onClick(DialogInterface dialog, int which) {
                signName = signInput.getText().toString();

                File dir = new File(App.getStoragePath() + "/name/");
                if (dir.exists())
                    App.getInstance().deleteRecursive(dir);
                dir.mkdirs();
                Writer writer = null;
                try {
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                            App.getStoragePath() + "/name/name.txt", false), "UTF-8"));
                    writer.write(signName);
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                createMarkPicture();
            }
        });
        signInput.setText(signName);
        builder.show();
    }

    public void playback(View view) {
        // Opens the replay screen without finishing this one, passing the painting's width and
        // height and an empty maskString as extras.
        Intent intent = new Intent(PixelResultActivity.this, PixelPlayBackActivity.class);
        intent.putExtra("bmWidth", PixelActivity.pixelBitmap.getWidth());
        intent.putExtra("bmHeight", PixelActivity.pixelBitmap.getHeight());
        intent.putExtra("maskString", "");
        PixelResultActivity.this.startActivity(intent);
        PixelResultActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public void save(View view) {
        // Saves whatever card is current, then logs the saveShare event with kind pixel.
        App.getInstance().saveImageJpg(this, resultBitmap, false);
        //友盟统计
        String channels = "pixel";
        Map<String, String> map = new HashMap<>();
        map.put("kind",channels);
        MobclickAgent.onEvent(PixelResultActivity.this, "saveShare", map);

    }

    public void fabu(View view) {
        // Math.abs keeps the one-second guard working if the clock moves backwards. A click that
        // passes the guard updates lastClickTime even when a later check stops it.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 1000)
            return;
        lastClickTime = System.currentTimeMillis();

        // Publishing needs at least five strokes, a login (collectState 2 and a 32-character
        // userId) and a non-empty nickname; each failed check shows its own prompt and returns.
        if (paintCount < 5) {
            App.getInstance().showMessage(this, getString(R.string.least_five_publish));
            return;
        }
        if (!(App.getInstance().collectState == 2 && App.getInstance().userId.length() == 32)) {
            App.getInstance().startLoginActivity(this, this);
            return;
        }
        if(App.nickname.isEmpty()){
            AppUtil.showBindPhoneDialog(this);
            return;
        }
        // Request code 61 identifies the result coming back from PixelUpload.
        Intent intent = new Intent(PixelResultActivity.this, PixelUpload.class);
        startActivityForResult(intent, 61);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

    }

    public void wechatm(View view) {
        // Only runs once a card exists. A thumbnail from scaleBitmap(resultBitmap, 500, 500) is
        // attached to the full card, and shareKind 1 is the value shareListener.onStart reads to
        // pick the WeChat toast.
        if (resultBitmap != null) {
            UMImage umImage = new UMImage(this, resultBitmap);
            Bitmap thumbImagelarge = App.getInstance().scaleBitmap(resultBitmap, 500, 500);
            UMImage thumb = new UMImage(this, thumbImagelarge);
            umImage.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello").withMedia(umImage)
                    .setCallback(shareListener).share();

            shareKind = 1;
            Map<String, String> map = new HashMap<>();
            map.put("kind", "wechatm");
            MobclickAgent.onEvent(PixelResultActivity.this, "fenxiangresult", map);
        }

    }

    public void wechat(View view) {
        // Same steps as wechatm, but targets WEIXIN and records shareKind 2.
        if (resultBitmap != null) {
            UMImage umImage = new UMImage(this, resultBitmap);
            Bitmap thumbImagelarge = App.getInstance().scaleBitmap(resultBitmap, 500, 500);
            UMImage thumb = new UMImage(this, thumbImagelarge);
            umImage.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello").withMedia(umImage)
                    .setCallback(shareListener).share();

            shareKind = 2;

            Map<String, String> map = new HashMap<>();
            map.put("kind", "wechat");
            MobclickAgent.onEvent(PixelResultActivity.this, "fenxiangresult", map);
        }

    }

    public void qq(View view) {
        // QQ and Qzone go through ShareMenu instead of ShareAction, but shareKind is still
        // recorded (3 here, 4 for Qzone) and the event's kind names the target.
        if (resultBitmap != null) {
            ShareMenu.shareImageToQQ(this, resultBitmap);
            shareKind = 3;

            Map<String, String> map = new HashMap<>();
            map.put("kind", "qq");
            MobclickAgent.onEvent(PixelResultActivity.this, "fenxiangresult", map);
        }

    }

    public void qzone(View view) {
        if (resultBitmap != null) {
            ShareMenu.shareImageToQzone(this, resultBitmap);
            shareKind = 4;

            Map<String, String> map = new HashMap<>();
            map.put("kind", "qzone");
            MobclickAgent.onEvent(PixelResultActivity.this, "fenxiangresult", map);
        }

    }


    public void fenxiang(View view) {
        // The item order fixes the dispatch below: 0 qq, 1 qzone, 2 wechat, 3 wechatm. The share
        // methods ignore their View argument, so null is passed.
        final String[] items = {"分享到qq", "分享到qzone", "分享到微信好友", "分享到微信朋友圈"};
        String options = getString(R.string.options);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(options)
                .setIcon(R.drawable.logosmall)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            qq(null);
                        } else if (which == 1) {
                            qzone(null);
                        } else if (which == 2) {
                            wechat(null);
                        } else if (which == 3) {
                            wechatm(null);
                        }
                    }
                });

        // The cancel button has no action of its own; the dialog just closes.
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        }).show();

    }


    public void home(View view) {
        // The static flag is set before finishing and stays true until the next onCreate clears
        // it.
        returnHome = true;
        finish();
    }


}

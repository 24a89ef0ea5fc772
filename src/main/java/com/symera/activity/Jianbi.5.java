package com.symera.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.symera.App;

import paint.core.ui.BaseActivity;
import paint.core.model.StrokeRecord;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class Jianbi extends BaseActivity {

    public static ArrayList<StrokeRecord> undoStack = new ArrayList<>();
    public static ArrayList<StrokeRecord> redoStrokes = new ArrayList<>();
    public static ArrayList<StrokeRecord> strokeHistory = new ArrayList<>();
    public Bitmap bitmap = null;
    public ImageView canvasView;
    public int canvasHeight;
    public int blurMode = 1;
    public int brushStyle;
    public int brushWidth;
    public int featherValue = 10;

    public void redo(View v) {
        if (redoStrokes != null && redoStrokes.size() > 0) {
            // Redo is last-in, first-out: the newest entry is replayed and moved onto both the
            // undo stack and the history.
            StrokeRecord op = redoStrokes.get(redoStrokes.size() - 1);
            undoStack.add(op);
            strokeHistory.add(op);
            redoStrokes.remove(redoStrokes.size() - 1);
            drawCommand(op.toolType, op.x, op.y, op.width, op.alpha, op.color, op.style, op.pointsX, op.pointsY);
            // The redone tool decides which blur mode is active
            if (op.toolType == 0 || op.toolType == 1 || op.toolType == 3 || op.toolType == 4 || op.toolType == 5 || op.toolType == 9 || op.toolType == 16 || op.toolType == 18) {
                blurMode = 1;
            } else if (op.toolType == 6 || op.toolType == 8 || op.toolType == 7 || op.toolType == 11 || op.toolType == 12 || op.toolType == 10 || op.toolType == 17 || op.toolType == 19) {
                blurMode = 6;
            }
            // Tool types in neither list leave blurMode unchanged.
            refreshLayerVisibility();
            updateUndoRedoState();
            canvasView.setImageBitmap(bitmap);
            canvasView.setVisibility(View.VISIBLE);
        }
    }

    public class RefreshThread extends Thread {
        @Override
        public void run() {
            while (running) {
                long currentTime = System.currentTimeMillis();
                // Fires message 16 once per idle stretch. The flag is cleared here, so it won't
                // repeat until something sets it again. Idle means more than 3000 ms since
                // lastActionTime.
                if (idleTriggered && currentTime - lastActionTime > 3000) {
                    idleTriggered = false;
                    Message msg = new Message();
                    msg.what = 16;
                    uiHandler.sendMessage(msg);
                }

                // Message 25 is sent on every pass, about every 200 ms while running stays true.
                Message message = new Message();
                message.what = 25;
                uiHandler.sendMessage(message);
                App.getInstance().sleep(200);
            }
        }
    }
}

package com.symera.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.symera.pallette.ColorShaderViewBar;
import com.symera.pallette.ColorShaderViewPlane;
import com.symera.pallette.PaletteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.paint.palette.ColorEntity;
import app.ui.palette.ColorMode;
import app.ui.palette.PaletteDao;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaletteTest {

    @Test
    public void pickerViewsPlaceTheColourAndThePaletteKeepsEachColourOnce() {
        Context context = RuntimeEnvironment.getApplication();
        int cyan = Color.HSVToColor(new float[]{180f, 1f, 1f});
        ColorShaderViewBar bar = new ColorShaderViewBar(context, null);
        bar.layout(0, 0, 200, 40);
        bar.setColor(cyan);
        assertEquals(0.5f, bar.getPointerPosition(null)[0], 0.01f);
        Bitmap shown = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shown));
        assertEquals(cyan, shown.getPixel(100, 20));
        bar.mode = ColorMode.RED;
        assertEquals(0f, bar.getPointerPosition(null)[0], 0.01f);

        ColorShaderViewPlane plane = new ColorShaderViewPlane(context, null);
        plane.layout(0, 0, 100, 100);
        int muted = Color.HSVToColor(new float[]{0f, 0.25f, 0.75f});
        plane.setColor(muted);
        shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        plane.draw(new Canvas(shown));
        assertEquals(muted, shown.getPixel(25, 25));

        PaletteDao dao = PaletteDatabase.getPaletteDatabase(context).getPaletteDao();
        dao.insert(new ColorEntity(null, Color.RED));
        dao.insert(new ColorEntity(null, Color.BLUE));
        dao.insert(new ColorEntity(null, Color.RED));
        List<ColorEntity> saved = dao.getAll();
        assertEquals(2, saved.size());
        assertEquals(Color.BLUE, (int) saved.get(0).color);
        assertEquals(Color.RED, (int) saved.get(1).color);
    }
}

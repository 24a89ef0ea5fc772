/*
 * Stores a list of pixel changes, each giving an x/y position with a new and an old color as plain
 * ints. The outer class keeps the list it was given, not a copy, so later changes by the caller
 * show through getPixels.
 */
package app.pixel;

import java.util.ArrayList;

public class PixelBeanList {
    public ArrayList<PixelBean> pixels;

    public PixelBeanList(ArrayList<PixelBean> pixels) {
        this.pixels = pixels;
    }

    public ArrayList<PixelBean> getPixels() {
        return pixels;
    }

    /**
     * A mutable record whose setters change any field in place. No range or color format is
     * checked.
     */
    public static class PixelBean {
        public int x;
        public int y;
        public int newColor;
        public int oldColor;

        public PixelBean(int x, int y, int newColor, int oldColor) {
            this.x = x;
            this.y = y;
            this.newColor = newColor;
            this.oldColor = oldColor;
        }

        public int getNewColor() {
            return newColor;
        }

        public int getOldColor() {
            return oldColor;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setNewColor(int newColor) {
            this.newColor = newColor;
        }

        public void setOldColor(int oldColor) {
            this.oldColor = oldColor;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "PixelBean{" +
                    "x=" + x +
                    ", y=" + y +
                    ", newColor=" + newColor +
                    ", oldColor=" + oldColor +
                    '}';
        }
    }


}

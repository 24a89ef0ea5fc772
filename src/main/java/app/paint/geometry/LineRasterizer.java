/*
 * Walks a Bresenham line over a 2D board indexed board[x][y], collecting each visited cell's
 * element in order, both endpoints included.
 */
package app.paint.geometry;

import java.util.ArrayList;
import java.util.List;

public class LineRasterizer {
	public static <T> List<T> getLinePoints(T[][] board, int x0, int y0, int x1, int y1) {
		List<T> result = new ArrayList<>();
		int dx = Math.abs(x1 - x0);
		int dy = Math.abs(y1 - y0);
		int sx = x0 < x1 ? 1 : -1;
		int sy = y0 < y1 ? 1 : -1;
		// Both branches below can fire on one pass, giving a diagonal step: (0,0) to (2,2) visits
		// three cells.
		int err = dx - dy;
		
		while (true) {
			result.add(board[x0][y0]);
			if (x0 == x1 && y0 == y1) {
				break;
			}
			int e2 = 2 * err;
			if (e2 > -dy) {
				err -= dy;
				x0 += sx;
			}
			if (e2 < dx) {
				err += dx;
				y0 += sy;
			}
		}
		return result;
	}
}

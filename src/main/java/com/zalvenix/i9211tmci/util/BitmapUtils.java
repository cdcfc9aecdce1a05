/*
 * Edits the photo editor's bitmaps pixel by pixel: crop, a text overlay, twelve colour filters and
 * a file store for the working bitmap. Every operation reads ARGB ints through pixels() and builds
 * a fresh ARGB_8888 bitmap through bitmap(). remapBitmapFile and createMappedBitmap share one file
 * format: raw ARGB ints, row by row, exactly width*height*4 bytes with no header, so the caller
 * must keep the size. applyFilter runs one switch per pixel, and its sharpen and dream cases read
 * neighbours through channel, which clamps the coordinates to the edge.
 */
package com.zalvenix.i9211tmci.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.wificam.i9211tmci.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;

/**
 * The photo editor's bitmap operations. Each one returns a new bitmap and leaves its input as it
 * was, because the editor renders again from the original on every change.
 */
public class BitmapUtils {

	/**
	 * Moves the pixels of src into a memory-mapped file (src is recycled) and returns a mutable
	 * bitmap of the same size made from that file, which createMappedBitmap can rebuild later.
	 */
	public static Bitmap remapBitmapFile(Bitmap src, String file) {
		int w = src.getWidth(), h = src.getHeight();
		// The pixels are read before src is recycled, and they are also the fallback whenever
		// writing or reading the file fails.
		int[] px = pixels(src, 0, 0, w, h);
		File f = new File(file);
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			// Truncating first means no tail is left from a larger earlier bitmap; the READ_WRITE
			// map then grows the file to exactly w*h*4 bytes.
			raf.setLength(0);
			// The long cast keeps the size from overflowing int: 24000 x 24000 x 4 =
			// 2,304,000,000, which is above 2,147,483,647. The IntBuffer's default big-endian
			// order is the same one createMappedBitmap reads with.
			raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, (long) w * h * 4).asIntBuffer().put(px);
		} catch (IOException e) {
			// On a write error src is not recycled, and an in-memory copy of its pixels is
			// returned instead.
			return bitmap(px, w, h);
		}
		// src is recycled only after the pixels reached the file, and the result is then read back
		// from that file.
		src.recycle();
		Bitmap out = createMappedBitmap(file, w, h);
		return out != null ? out : bitmap(px, w, h);
	}

	/**
	 * Rebuilds a width x height bitmap from a file written by remapBitmapFile, or null when the
	 * file is missing or too short.
	 */
	public static Bitmap createMappedBitmap(String file, int width, int height) {
		File f = new File(file);
		// For 4000 x 3000 the file needs 48,000,000 bytes. length() gives 0 for a missing file, so
		// a missing file and a short file both return null here.
		long size = (long) width * height * 4;
		if (width <= 0 || height <= 0 || f.length() < size) {
			return null;
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			// Only the first size bytes are mapped, so any extra bytes in the file are ignored.
			IntBuffer buf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, size).asIntBuffer();
			int[] px = new int[width * height];
			buf.get(px);
			return bitmap(px, width, height);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The part x, y, w, h of src, clamped to src. A width or height of 0 or less means the whole
	 * bitmap.
	 */
	public static Bitmap cropBitmap(Bitmap src, int x, int y, int w, int h) {
		// A zero or negative size resets x and y as well, so the whole bitmap is returned no
		// matter where the box started.
		if (w <= 0 || h <= 0) {
			x = 0;
			y = 0;
			w = src.getWidth();
			h = src.getHeight();
		}
		// Example with src 100 x 80 and x=90, y=-5, w=30, h=100: x stays 90, y becomes 0, w
		// becomes min(30, 10) = 10 and h becomes min(100, 80) = 80. A positive request is never
		// cut below 1 x 1.
		x = Math.max(0, Math.min(x, src.getWidth() - 1));
		y = Math.max(0, Math.min(y, src.getHeight() - 1));
		w = Math.min(w, src.getWidth() - x);
		h = Math.min(h, src.getHeight() - y);
		return bitmap(pixels(src, x, y, w, h), w, h);
	}

	/**
	 * Draws text into a copy of src, laid out as a TextView of the box's width at left, top (all
	 * in src's pixels, textSize in px too). The box already arrives in src's pixels, so scale
	 * changes nothing.
	 */
	public static Bitmap drawTextToBitmap(Context context, Bitmap src, String text, boolean bold, boolean shadow,
			int textSize, int textColor, int left, int top, int width, int height, float scale) {
		// The copy is mutable ARGB_8888 so that a Canvas can draw on it, while src stays as it
		// was.
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		// Null or empty text returns the plain copy before any paint is set up.
		if (text == null || text.isEmpty()) {
			return out;
		}
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setFakeBoldText(bold);
		if (shadow) {
			// The shadow has a 3 px radius and a 2,2 px offset, in a colour taken from the
			// resources; this is the only place that uses context.
			paint.setShadowLayer(3, 2, 2, context.getResources().getColor(R.color.yinying));
		}
		// Without a width, the box is the text's measured width rounded up, for example 101.2 px
		// becomes 102. This keeps StaticLayout from wrapping a single line.
		if (width <= 0) {
			width = (int) Math.ceil(paint.measureText(text));
		}
		// A spacing multiplier of 1, extra spacing of 0 and includePad true give TextView's usual
		// line spacing. Lines wrap at width.
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		Canvas canvas = new Canvas(out);
		// The layout draws from its own origin, so the translation puts the text's top-left corner
		// at left, top.
		canvas.translate(left, top);
		layout.draw(canvas);
		return out;
	}

	/**
	 * Filter codes (the effects screen's order): 13 original, 0 lomo, 16 negative, 2 nostalgia,
	 * 20 retro, 12 night, 3 gothic, 4 sharpen, 8 romantic, 10 spring, 11 dream, 1 monochrome. Any
	 * other code returns an unchanged copy.
	 */
	public static Bitmap applyFilter(Bitmap src, int filterState) {
		int w = src.getWidth(), h = src.getHeight();
		int[] in = pixels(src, 0, 0, w, h);
		int[] out = new int[in.length];
		// far is the squared distance from the centre to a corner. The lomo factor v therefore
		// falls from 1 at the centre to 0.3 at the corners.
		float cx = w / 2f, cy = h / 2f, far = cx * cx + cy * cy;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				// The weights 77 + 151 + 28 add up to 256, so >> 8 gives a weighted mean: white
				// gives 255 * 256 >> 8 = 255.
				int grey = (r * 77 + g * 151 + b * 28) >> 8;
				switch (filterState) {
				case 0: // lomo: more contrast and saturation, corners darkened
					float v = 1 - 0.7f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / far;
					// The channel is pushed half its distance away from grey, then stretched
					// around 128. Example: r=200 with grey=150 gives 225, and contrast(225, 1.3) =
					// (int) (97 * 1.3 + 128) = 254, which is then scaled by v.
					r = (int) (contrast(r + (r - grey) / 2, 1.3f) * v);
					g = (int) (contrast(g + (g - grey) / 2, 1.3f) * v);
					b = (int) (contrast(b + (b - grey) / 2, 1.3f) * v);
					break;
				case 16: // negative
					r = 255 - r;
					g = 255 - g;
					b = 255 - b;
					break;
				case 2: // nostalgia: sepia
					// sr and sg are temporaries because the line for b still needs the old r and
					// g. Values above 255 are possible (white gives about 344) and are clamped
					// when the pixel is stored.
					int sr = (int) (0.393f * r + 0.769f * g + 0.189f * b);
					int sg = (int) (0.349f * r + 0.686f * g + 0.168f * b);
					b = (int) (0.272f * r + 0.534f * g + 0.131f * b);
					r = sr;
					g = sg;
					break;
				case 20: // retro: faded and yellowed
					// Even pure white only reaches (251, 241, 157), which gives highlights the
					// faded yellow tone.
					r = 60 + grey * 3 / 4;
					g = 50 + (grey + g) * 3 / 8;
					b = 30 + (grey + b) / 4;
					break;
				case 12: // night: dark and blue
					// White becomes (102, 127, 211), and black becomes (0, 0, 20).
					r = r * 2 / 5;
					g = g / 2;
					b = 20 + b * 3 / 4;
					break;
				case 3: // gothic: hard, cold grey
					// Example grey 100: contrast gives (int) (-28 * 1.8 + 128) = 77, so b is 77
					// and r = g = 77 * 9 / 10 = 69, a slightly blue grey.
					r = contrast(grey, 1.8f) * 9 / 10;
					g = r;
					b = contrast(grey, 1.8f);
					break;
				case 4: // sharpen: 5 x centre less its four neighbours
					// Neighbours are read from in, not out, so pixels already filtered never feed
					// later ones. The shifts 16, 8 and 0 pick red, green and blue out of the ARGB
					// int.
					r = sharpen(in, w, h, x, y, 16);
					g = sharpen(in, w, h, x, y, 8);
					b = sharpen(in, w, h, x, y, 0);
					break;
				case 8: // romantic: brighter and pink
					r = r + (255 - r) / 3;
					g = g + (255 - g) / 8;
					b = b + (255 - b) / 4;
					break;
				case 10: // spring: brighter and green
					r = r * 9 / 10;
					g = g + (255 - g) / 3;
					b = b + (255 - b) / 8;
					break;
				case 11: // dream: the image screened with a blur of itself
					// Example: a channel of 100 whose blur is also 100 gives 255 - 155 * 155 / 255
					// = 161. Each pixel reads 25 neighbours per channel.
					r = screen(r, blur(in, w, h, x, y, 16));
					g = screen(g, blur(in, w, h, x, y, 8));
					b = screen(b, blur(in, w, h, x, y, 0));
					break;
				case 1: // monochrome
					r = grey;
					g = grey;
					b = grey;
					break;
				default:
					break;
				}
				// Alpha is kept. clamp holds every filter's result to 0..255, and codes 13 and any
				// unlisted code reach this line with r, g and b unchanged.
				out[y * w + x] = Color.argb(Color.alpha(c), clamp(r), clamp(g), clamp(b));
			}
		}
		return bitmap(out, w, h);
	}

	/**
	 * The result can fall below 0 or rise above 255 and relies on the clamp applied when the pixel
	 * is stored.
	 */
	private static int contrast(int c, float k) {
		return (int) ((c - 128) * k + 128);
	}

	/**
	 * Coordinates outside the bitmap repeat the border pixel, for example x = -1 reads x = 0.
	 */
	private static int channel(int[] px, int w, int h, int x, int y, int shift) {
		x = Math.max(0, Math.min(x, w - 1));
		y = Math.max(0, Math.min(y, h - 1));
		return (px[y * w + x] >> shift) & 0xff;
	}

	/**
	 * A flat area keeps its value, since 5c - 4c = c; edges can overshoot below 0 or above 255 and
	 * are clamped by the caller.
	 */
	private static int sharpen(int[] px, int w, int h, int x, int y, int s) {
		return 5 * channel(px, w, h, x, y, s) - channel(px, w, h, x - 1, y, s) - channel(px, w, h, x + 1, y, s)
				- channel(px, w, h, x, y - 1, s) - channel(px, w, h, x, y + 1, s);
	}

	/**
	 * It always divides by 25, because the clamped samples outside the bitmap also count.
	 */
	private static int blur(int[] px, int w, int h, int x, int y, int s) {
		int sum = 0;
		for (int dy = -2; dy <= 2; dy++) {
			for (int dx = -2; dx <= 2; dx++) {
				sum += channel(px, w, h, x + dx, y + dy, s);
			}
		}
		return sum / 25;
	}

	/**
	 * The result is never darker than either input: an input of 0 returns the other one unchanged,
	 * and an input of 255 gives 255.
	 */
	private static int screen(int a, int b) {
		return 255 - (255 - a) * (255 - b) / 255;
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : Math.min(c, 255);
	}

	/**
	 * The stride is w, so the region packs row by row into a w*h array. The caller must keep the
	 * region inside src.
	 */
	private static int[] pixels(Bitmap src, int x, int y, int w, int h) {
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, x, y, w, h);
		return px;
	}

	/**
	 * Always a new mutable ARGB_8888 bitmap holding the given pixels.
	 */
	private static Bitmap bitmap(int[] px, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}
}

/*
 * Renders printable elements into ARGB_8888 bitmaps: wrapped text, CODE_128 barcodes, QR codes,
 * loaded images, filled bars and outlined rectangles. Every public draw method that gets past its
 * input checks ends in rotateBitmap, so it returns an image that is already rotated. Text goes
 * through split for wrapping and caculatTotal for block metrics. With adaptive sizing, initConfig
 * first lowers the paint's text size until the wrapped block fits the height. The two code
 * generators first ask the ZXing writer for the symbol at zero size to learn its minimum
 * dimension, then enlarge the requested size to at least that.
 */
package cn.com.ixvodor.extapi.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import cn.com.ixvodor.extapi.ui.UIUtils;
import cn.com.ixvodor.extapi.universal.WwCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasUtils {
	//文字上边界
	private static final String TOP = "top";
	//文字下边界
	private static final String BOTTOM = "bottom";
	//文字总行高
	private static final String TOTAL = "total";
	//文字偏移量
	private static final String OFFSET = "offset";
	/**
	 * 创建文本图片流
	 * @param text 内容
	 * @param textPaint 文本style
	 * @param width 宽度
	 * @param height 长度
	 * @param lineSpace 行间距
	 * @param direction 旋转角度(0 90 180 270)
	 * @param halignment 左中右
	 * @param valignment 上中下
	 * @param isAdaptive 自适应文字大小
	 * @return bitmap
	 */
	public static Bitmap drawText (String text, TextPaint textPaint, int width, int height, int lineSpace, int direction, WwCommon.HorizontalAlignment halignment,WwCommon.VerticalAlignment valignment, boolean isAdaptive) {
		//----------------------------------自适应脏代码--------------------------------------0
		if(isAdaptive) {
			// Fitting runs only when both sizes are non-zero. initConfig shrinks the size of the
			// passed TextPaint itself, so the caller's paint keeps the smaller size afterwards. A
			// -1 result (empty text, non-positive size, null paint, zero text size or text that
			// fits at no size) yields a null bitmap.
			if((width!=0) && (height!=0)) {
				if(initConfig(text, textPaint, width, height, lineSpace) == -1) {
					return null;
				}
			}
		}
		//----------------------------------自适应脏代码--------------------------------------0

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		//处理换行
		float x = width;
		// Wrapping always uses the full bitmap width, whatever the alignment; x is then reused as
		// the horizontal anchor for every line.
		List<String> list = split(text, textPaint, x);
		if (halignment == WwCommon.HorizontalAlignment.Left) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			x = 0;
		}else if (halignment == WwCommon.HorizontalAlignment.Center) {
			textPaint.setTextAlign(Paint.Align.CENTER);
			// Integer division: a width of 101 anchors centred lines at x = 50.
			x = width / 2;
		}else if (halignment == WwCommon.HorizontalAlignment.Right) {
			// x stays at width, so with Align.RIGHT each line ends at the right edge.
			textPaint.setTextAlign(Paint.Align.RIGHT);
		}else {
			// Any other value, including null, draws from x = 0 but leaves the paint's current
			// alignment unchanged.
			x = 0;
		}
		int lineCount = list.size();
		Map<String, Float> calFontHeight = caculatTotal(textPaint, lineCount);
		// Default for Top and for any unmatched value: half the block height, which puts the first
		// baseline about one ascent below the top edge.
		float y = calFontHeight.get(TOTAL) / 2;
		if (valignment == WwCommon.VerticalAlignment.Top) {
			y = calFontHeight.get(TOTAL) / 2;
		}else if (valignment == WwCommon.VerticalAlignment.Center) {
			// Integer arithmetic: with height 100, three lines and lineSpace 5, y = 50 - 5 = 45,
			// so the block moves up by half of the spacing it adds.
			y = height / 2 - (lineCount-1)*lineSpace / 2;
		}else if (valignment == WwCommon.VerticalAlignment.Bottom) {
			// With this y, the last baseline, y + total/2 - bottom + (lineCount-1)*lineSpace,
			// reduces to height - bottom, so the last line sits on the bottom edge.
			y = height - (lineCount-1)*lineSpace - calFontHeight.get(TOTAL) / 2;
		}
		for (int i = 0; i < list.size(); i++) {
			float x0 = x;
			// Line i's baseline is y + offset, minus one full line height (bottom - top) for each
			// line below it, plus i gaps. Example with top -30, bottom 8, ascent -26, descent 7
			// and two lines: total is 71 and offset is 27.5. Under Top alignment y = 35.5, so the
			// baselines fall at 25 and 63 + lineSpace.
			float y0 = calFontHeight.get(OFFSET) - (lineCount-i-1) * (calFontHeight.get(BOTTOM) - calFontHeight.get(TOP)) + i*lineSpace + y;
			canvas.drawText(list.get(i), x0, y0, textPaint);
		}
		return rotateBitmap(bitmap, direction);
	}

	/**
	 * 初始化配置, 自适应处理使用
	 * @return 返回 -1 调整失败, 大于0当前文本行高
	 */
	private static int initConfig(String text,TextPaint textPaint, int width, int height, int lineSpace) {
		float textSize = 0;
		int lines = 0;

		// Rejects inputs it cannot fit; otherwise the paint's current size is the starting point
		// and only ever decreases.
		if((text == null) || (text.length()==0) || (height<=0) || (width<=0) || (textPaint==null) || (textPaint.getTextSize()==0)) {
			return -1;
		}else {
			textSize = textPaint.getTextSize();
			List<String> list = split(text, textPaint, width);
			lines = list.size();
			// Block height is the metric height from caculatTotal plus the gaps between lines,
			// truncated to int.
			int chgHeight = (int)(float)caculatTotal(textPaint, lines).get(TOTAL) + (lines-1)*lineSpace;
			// Each pass lowers the size by one unit and rewraps, because a smaller size can change
			// the line count. Example: if size 20 gives a block 90 high in an 80-pixel box, 19 is
			// tried next, and so on until it fits or reaches 0.
			while (chgHeight > height) {
				textSize--;
				if (textSize <= 0) {
					return -1;
				}
				textPaint.setTextSize(textSize);
				list = split(text, textPaint, width);
				lines = list.size();
				chgHeight = (int)(float)caculatTotal(textPaint, lines).get(TOTAL) + (lines-1)*lineSpace;
			}
			// The fitted block height is returned; drawText only compares it with -1.
			return chgHeight;
		}
	}

	/**
	 * 计算行总高度
	 * @param textPaint
	 * @param lineCount
	 * @return
	 */
	private static Map<String, Float> caculatTotal(Paint textPaint, int lineCount) {
		//只关心字体度量中的上边距,描边基线,下边距(因为必须对齐描边基线)
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float top = fontMetrics.top;
		float bottom = fontMetrics.bottom;
		//这个calHeight是那些微软雅黑,宋体之类的字符,不考虑其中特别大的,特别小的那种符号类
		float calHeight = -fontMetrics.ascent + fontMetrics.descent;
		// Every line except the last counts the full line height (bottom - top); the last counts
		// only the tighter ascent-to-descent height. lineSpace is not included, so callers add it.
		float total = (-top+bottom)*(lineCount-1) + calHeight;
		// offset is the distance from the block's middle to the last line's baseline, so adding it
		// to a middle position gives that baseline.
		float offset = total/2 - bottom;
		Map<String, Float> map = new HashMap<String, Float>();
		map.put(TOP, top);
		map.put(BOTTOM, bottom);
		map.put(TOTAL, total);
		map.put(OFFSET, offset);
		return map;
	}

	/**
	 * 处理换行
	 * @param text
	 * @param textPaint
	 * @param width
	 * @return
	 */
	private static List<String> split (String text, TextPaint textPaint, float width) {
		List<String> list = new ArrayList<String>();
		String regex = "\\n+";
		// A run of newlines counts as one break, and empty pieces are dropped, so blank lines
		// vanish; text made only of newlines gives an empty list.
		String[] split = text.split(regex);
		for (int i = 0; i < split.length; i++) {
			String lineText = split[i];
			if (lineText.length()>0) {
				int length = lineText.length();
				// Lines that fit are kept whole; wider ones are cut character by character below.
				if (!(textPaint.measureText(lineText) <= width)) {
					// The window [start, end) grows by one character per pass. Once it is too wide
					// it gives back its last character, the rest becomes a line, and the next line
					// starts at that character. Example: with room for two characters, "abcd"
					// yields "ab" and "cd".
					int start = 0, end = 1;
					while (start<length) {
						try {
							float measureText = textPaint.measureText(lineText, start, end);
							// A single character wider than width is still emitted on its own,
							// because a window is only cut when it holds more than one character.
							if ((measureText > width) && (end - start > 1)) {
								end--;
								list.add((String) lineText.subSequence(start, end));
								start = end;
							}
							// Whatever remains when the window reaches the end of the text is
							// emitted as the final piece.
							if (end == length) {
								list.add((String) lineText.subSequence(start, end));
								break;
							}
							end++;
						} catch (Exception e) {
							// A measuring failure ends wrapping for this line: pieces already
							// added stay, and the rest of the line is dropped.
							break;
						}
					}
				}else {
					list.add(lineText);
				}
			}
		}
		return list;
	}

	/**
	 * 生成条形码
	 * text:条码字符串
	 * width:宽
	 * height:高
	 * direction:旋转角度[0,90,180,270]
	 */
	public static Bitmap drawBarcode(String text, int width, int height, boolean showInfo, ErrorCorrectionLevel level, int direction) {
		//条码参数对否为空处理
		if ((text == null) || (text.length()==0) || (width<=0) || (height<=0)) {
			return null;
		}
		//条件参数
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// Margin 0 stops the encoder from adding quiet-zone columns, so the bitmap holds only the
		// bars.
		hints.put(EncodeHintType.MARGIN, 0);
		hints.put(EncodeHintType.ERROR_CORRECTION, level);
		MultiFormatWriter writer = new MultiFormatWriter();
		try {
			// Encoding at width 0 gives the matrix at its natural minimum width; a smaller
			// requested width is raised to that, so no bar is lost.
			int min_width = writer.encode(text, BarcodeFormat.CODE_128, 0, height, hints).getWidth();
			if (width < min_width) {
				System.out.println("最小条码宽度大于用户设置宽度，将采用最小条码宽度绘制");
				width = min_width;
			}
			BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.CODE_128, width, height, hints);
			// Each module becomes an opaque black or white pixel, stored row by row with a stride
			// of width.
			int[] pixels = new int[width*height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y*width+x] = 0xff000000;
					}else {
						pixels[y*width+x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return rotateBitmap(bitmap, direction);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 生成二维码
	 * @param srcBaseStr:二维码字符串
	 * @param wh:宽高
	 * @param showInfo: 未使用
	 * @param level: 纠错级别
	 * @param direction:角度[0,90,180,270]
	 * @return
	 */
	public static Bitmap  drawQrcode(String srcBaseStr, int wh, boolean showInfo, ErrorCorrectionLevel level, int direction) {
		//-----------------------------------------二维码处理-------------------------------------------------
		if ((srcBaseStr == null) || (srcBaseStr.length()==0) || (wh<=0)) {
			return null;
		}
		//条件参数
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 0);
		hints.put(EncodeHintType.ERROR_CORRECTION, level);
		MultiFormatWriter writer = new MultiFormatWriter();
		try {
			// Encoding at 0×0 returns the bare module grid, the smallest square with one pixel per
			// module; a smaller wh is raised to it.
			int min_wh = writer.encode(srcBaseStr, BarcodeFormat.QR_CODE, 0, 0, hints).getWidth();
			if (wh < min_wh) {
				System.out.println("最小二维码宽度大于用户设置宽度，将采用最小二维码宽度绘制");
				wh = min_wh;
			}
			//生成矩阵
			BitMatrix bitMatrix = writer.encode(srcBaseStr, BarcodeFormat.QR_CODE, wh, wh, hints);
			//二进制像素数据
			int[] pixels = new int[wh*wh];
			for (int y = 0; y < wh; y++) {
				for (int x = 0; x < wh; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y*wh+x] = 0xff000000;
					}else {
						pixels[y*wh+x] = 0xffffffff;
					}
				}
			}
			//生成bitmap
			Bitmap bitmap = Bitmap.createBitmap(wh, wh, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, wh, 0, 0, wh, wh);
			return rotateBitmap(bitmap, direction);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Reached only after a WriterException, and returns null just as invalid input does.
		return null;
	}

	/**
	 * 生成额外图片
	 * @param picUrl 图片路径
	 * @param width  打印宽度(为 0 时使用原图宽度)
	 * @param height 打印高度(为 0 时使用原图高度)
	 * @param direction 旋转角度(0 90 180 270)
	 * @return
	 */
	public static Bitmap drawGraphic(Context context, int width, int height, String picUrl, int direction) {
		// Returns null when no context is given, the UIUtils check rejects it, the path is empty
		// or the image cannot be loaded.
		if ((context == null) || !UIUtils.isContextExisted(context)) {
			return null;
		}
		if ((picUrl == null) || "".equals(picUrl)) {
			return null;
		}
		//读取图片资源
		Bitmap srcbmp = BitmapUtils.invokeResouceBitmap(context, picUrl);
		if (srcbmp == null) {
			return null;
		}
		int srcbmp_width = srcbmp.getWidth();
		int srcbmp_height = srcbmp.getHeight();
		// A non-positive width or height falls back to the source size, so 0×0 copies the image
		// 1:1.
		width = ((width<=0)? srcbmp_width:width);
		height = ((height<=0)? srcbmp_height:height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The whole source is stretched to width × height, which can change its aspect ratio; for
		// example, 200×100 drawn into 100×100 halves only the width.
		Canvas canvas = new Canvas(bitmap);
		//第一个rect是源数据得rect,第二个rect是目标图像rect
		canvas.drawBitmap(srcbmp, new Rect(0, 0, srcbmp.getWidth(), srcbmp.getHeight()), new Rect(0, 0, width, height), new Paint());
		return rotateBitmap(bitmap, direction);
	}

	/**
	 * 绘制线
	 * @param width 宽度
	 * @param height 长度
	 * @param direction 旋转角度(0,90,180,270)
	 * @param paint 线条颜色设置
	 * @return
	 */
	public static Bitmap drawLine(int width, int height, int direction, Paint paint) {
		// A line is a solid width × height bar. The style is set on the caller's paint and stays
		// FILL after the call.
		paint.setStyle(Paint.Style.FILL);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0, 0, width, height, paint);
		return rotateBitmap(bitmap, direction);
	}

	/**
	 * 绘制矩形
	 * @param width 宽度
	 * @param height 高度
	 * @param borderWidth 边框宽度
	 * @param direction 旋转角度(0 ,90 ,180 ,270)
	 * @param paint 矩形颜色设置
	 * @return
	 */
	public static Bitmap drawRect(int width, int height, int borderWidth, int direction, Paint paint) {
		// Android centres strokes on the rectangle's edges, so only the inner half of borderWidth
		// lands inside the bitmap; borderWidth 4 shows a 2-pixel frame. The caller's paint keeps
		// STROKE and the new width afterwards.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0, 0, width, height, paint);
		return rotateBitmap(bitmap, direction);
	}

	/**
	 * 旋转
	 * @param bitmap 原目础图片
	 * @param orientationDegree 旋转角度
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
		final Matrix matrix = new Matrix();
		// Rotation is about the origin, and createBitmap shifts the result back into view. An
		// angle of 90 or 270 swaps width and height; other angles give a larger bounding box with
		// transparent corners.
		matrix.postRotate(orientationDegree);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the source itself, so the source is recycled only when a
		// different bitmap came back. Callers must not use the bitmap they passed in after this
		// call.
		if ((result != bitmap) && (bitmap != null) && (!bitmap.isRecycled())) {
			//如果旋转后图片不再引用原来图片, 则手动释放原始图片
			bitmap.recycle();
		}
		return result;
	}

	/**缩放
	 * @param bitmap 原目础图片
	 * @param currWidth 需要拉升到的宽度
	 * @param currHeight 需要拉升到的高度
	 * @return
	 */
	private static Bitmap scaleBitmap (Bitmap bitmap, float currWidth, float currHeight) {
		int scaleWidth = bitmap.getWidth();
		int scaleHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each factor is the target size over the source size; 100 pixels scaled to 250 gives 2.5.
		// Float division keeps the fraction.
		matrix.postScale(currWidth/scaleWidth, currHeight/scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, scaleWidth, scaleHeight, matrix, true);
	}
}

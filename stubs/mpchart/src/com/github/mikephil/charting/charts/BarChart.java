// Stand-in for the MPAndroidChart 2.x chart library, written for this project from its callers.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

/**
 * A bar chart: value labels on both sides, one slot per x label with the series' bars side by
 * side, the x labels below, then the legend and the description.
 */
public class BarChart extends View {

	private static final int[] COLORS = { Color.rgb(66, 133, 244), Color.rgb(244, 160, 0),
			Color.rgb(15, 157, 88), Color.rgb(219, 68, 55) };

	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat format = new DecimalFormat("0.##");
	private BarData data;
	private String description = "";
	private boolean drawBarShadow;
	private boolean drawValueAboveBar = true;
	private boolean drawGridBackground = true;
	private boolean pinchZoom;
	private int maxVisibleValueCount = 100;
	private float phaseX = 1f;
	private float phaseY = 1f;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(BarData data) {
		this.data = data;
		invalidate();
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public void setDescription(String text) {
		description = text;
	}

	public void setDrawBarShadow(boolean enabled) {
		drawBarShadow = enabled;
	}

	public void setDrawValueAboveBar(boolean enabled) {
		drawValueAboveBar = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	/**
	 * The flag is only stored: this stub has no touch handling at all, unlike MPAndroidChart,
	 * whose charts zoom with a pinch when it is set.
	 */
	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	/** Values are written on the bars only while there are fewer bars than this. */
	public void setMaxVisibleValueCount(int count) {
		maxVisibleValueCount = count;
	}

	/** Grows the bars from left to right over durationX ms and upwards over durationY ms. */
	public void animateXY(int durationX, int durationY) {
		animate(durationX, true);
		animate(durationY, false);
	}

	private void animate(int duration, final boolean x) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (x) {
					phaseX = (Float) animation.getAnimatedValue();
				} else {
					phaseY = (Float) animation.getAnimatedValue();
				}
				invalidate();
			}
		});
		animator.start();
	}

	/**
	 * Stores the chart as a JPEG picture named fileName in the device's pictures; quality is
	 * 0 to 100. True when it was written.
	 */
	public boolean saveToGallery(String fileName, int quality) {
		if (getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		draw(canvas);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		if (Build.VERSION.SDK_INT >= 29) {
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
		}
		ContentResolver cr = getContext().getContentResolver();
		Uri uri = null;
		boolean saved = false;
		try {
			uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream out = cr.openOutputStream(uri);
			saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
			try {
				out.close();
			} catch (Exception e) {
				// The picture is already written.
			}
		} catch (Exception e) {
			e.printStackTrace();
			saved = false;
		}
		bitmap.recycle();
		if (!saved && uri != null) {
			cr.delete(uri, null, null);
		}
		return saved;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no data set this stub leaves the view blank, unlike MPAndroidChart, which writes a
		// no-data message in its place.
		if (data == null || data.getXVals().isEmpty()) {
			return;
		}
		float dp = getResources().getDisplayMetrics().density;
		float text = 10 * dp;
		List<String> xVals = data.getXVals();
		List<BarDataSet> sets = data.getDataSets();
		int n = xVals.size();

		float dataMin = Float.MAX_VALUE, dataMax = -Float.MAX_VALUE;
		int entries = 0;
		for (BarDataSet set : sets) {
			for (BarEntry e : set.getYVals()) {
				dataMin = Math.min(dataMin, e.getVal());
				dataMax = Math.max(dataMax, e.getVal());
				entries++;
			}
		}
		if (entries == 0) {
			dataMin = dataMax = 0;
		}
		float min = axisLeft.getAxisMin(dataMin);
		float max = axisLeft.getAxisMax(dataMax);
		if (max <= min) {
			max = min + 1;
		}

		paint.setTextSize(text);
		float labelW = Math.max(paint.measureText(format.format(min)), paint.measureText(format.format(max))) + 6 * dp;
		float legendH = Math.max(legend.getFormSize(), legend.getTextSize()) * dp + 8 * dp;
		float left = labelW, right = getWidth() - labelW, top = text;
		float bottom = getHeight() - text - 6 * dp - legendH;
		if (right <= left || bottom <= top) {
			return;
		}
		if (drawGridBackground) {
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, paint);
		}

		int count = Math.max(axisLeft.getLabelCount(), 2);
		for (int i = 0; i < count; i++) {
			float v = min + (max - min) * i / (count - 1);
			float y = bottom - (v - min) / (max - min) * (bottom - top);
			paint.setColor(Color.LTGRAY);
			if (axisLeft.isDrawGridLinesEnabled()) {
				canvas.drawLine(left, y, right, y, paint);
			}
			paint.setColor(Color.DKGRAY);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setTypeface(axisLeft.getTypeface());
			canvas.drawText(format.format(v), left - 3 * dp, y + text / 3, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTypeface(axisRight.getTypeface());
			canvas.drawText(format.format(v), right + 3 * dp, y + text / 3, paint);
		}

		float slot = (right - left) / n;
		float base = Math.max(min, Math.min(0, max));
		float baseY = bottom - (base - min) / (max - min) * (bottom - top);
		boolean values = data.isDrawValuesEnabled() && entries < maxVisibleValueCount;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(data.getValueTypeface());
		for (int s = 0; s < sets.size(); s++) {
			BarDataSet set = sets.get(s);
			float groupW = slot * (1 - set.getBarSpacePercent() / 100);
			float barW = groupW / sets.size();
			for (BarEntry e : set.getYVals()) {
				if (e.getXIndex() >= n * phaseX) {
					continue;
				}
				float x0 = left + slot * e.getXIndex() + (slot - groupW) / 2 + s * barW;
				float v = base + (Math.max(min, Math.min(max, e.getVal())) - base) * phaseY;
				float y = bottom - (v - min) / (max - min) * (bottom - top);
				if (drawBarShadow) {
					paint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(x0, top, x0 + barW, bottom, paint);
				}
				// Colours are fixed by series index in this stub; MPAndroidChart takes each bar's
				// colour from its data set's own colour list.
				paint.setColor(COLORS[s % COLORS.length]);
				canvas.drawRect(x0, Math.min(y, baseY), x0 + barW, Math.max(y, baseY), paint);
				if (values) {
					paint.setColor(Color.DKGRAY);
					paint.setTextSize(data.getValueTextSize() * dp);
					float ty = drawValueAboveBar ? Math.min(y, baseY) - 3 * dp : Math.min(y, baseY) + paint.getTextSize();
					canvas.drawText(format.format(e.getVal()), x0 + barW / 2, ty, paint);
					paint.setTextSize(text);
				}
			}
		}

		paint.setColor(Color.DKGRAY);
		canvas.drawLine(left, bottom, right, bottom, paint);
		if (xAxis.isEnabled()) {
			paint.setTypeface(xAxis.getTypeface());
			float widest = 0;
			for (String label : xVals) {
				widest = Math.max(widest, paint.measureText(label));
			}
			float gap = xAxis.getSpaceBetweenLabels() * paint.measureText("m");
			int step = Math.max(1, (int) Math.ceil((widest + gap) / slot));
			for (int i = 0; i < n; i += step) {
				float cx = left + slot * (i + 0.5f);
				if (xAxis.isDrawGridLinesEnabled()) {
					paint.setColor(Color.LTGRAY);
					canvas.drawLine(cx, top, cx, bottom, paint);
					paint.setColor(Color.DKGRAY);
				}
				canvas.drawText(xVals.get(i), cx, bottom + text + 3 * dp, paint);
			}
		}

		float form = legend.getFormSize() * dp;
		float cy = getHeight() - legendH / 2;
		float x = left;
		paint.setTypeface(null);
		paint.setTextSize(legend.getTextSize() * dp);
		paint.setTextAlign(Paint.Align.LEFT);
		for (int s = 0; s < sets.size(); s++) {
			paint.setColor(COLORS[s % COLORS.length]);
			canvas.drawRect(x, cy - form / 2, x + form, cy + form / 2, paint);
			x += form + 4 * dp;
			paint.setColor(Color.DKGRAY);
			String label = sets.get(s).getLabel();
			canvas.drawText(label, x, cy + paint.getTextSize() / 3, paint);
			x += paint.measureText(label) + legend.getXEntrySpace() * dp;
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(description, right, cy + paint.getTextSize() / 3, paint);
	}
}

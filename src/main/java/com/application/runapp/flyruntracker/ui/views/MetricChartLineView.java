/*
 * Draws one or two run metrics as filled line curves on a shared MPAndroidChart LineChart and lets
 * the user drag markers over them to read values. The host first calls setChartDetails with two
 * TrackData objects and a ChartCallback, which picks the series that ends farther out as the x
 * reference and loads unit settings. setChartSelection, setFirstResultChart or setFirstChartType
 * then turn metric arrays into entries whose x runs from 0 to 1, and draw them. In TARGET mode one
 * marker reports the value at its position, while in BETWEEN mode two markers report averages over
 * the span between them. Results go out through ChartCallback, and the builders share maxValue,
 * minValue and the entry lists as state that the axis setup reads afterwards.
 */
package com.application.runapp.flyruntracker.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.utils.ColorTemplate;

import com.application.runapp.flyruntracker.R;
import com.application.runapp.flyruntracker.database.SettingsDatabase;
import com.application.runapp.flyruntracker.model.TrackData;
import com.application.runapp.flyruntracker.util.RunDataHelper;
import com.facebook.FacebookSdk;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Extends RelativeLayout so the inflated layout (chart, touch layout, markers and empty-result
 * text) is attached directly to this view.
 */
public class MetricChartLineView extends RelativeLayout {

    /**
     * 绘制工具
     */
    private Context context;
    private View rootView;
    private RelativeLayout touchLayout;
    private LineChart chart;
    /**
     * Looked up only when the attribute selects TARGET mode and stays null otherwise, in which
     * case setupTargetTouch skips the scroll locking.
     */
    private LockableScrollView scrollView;
    private TextView noResultsView;
    /**
     * First marker, and the only one shown in TARGET mode.
     */
    private ImageView targetLine1;
    /**
     * Second marker, hidden in TARGET mode and used as the other range end in BETWEEN mode.
     */
    private ImageView targetLine2;
    private ImageView splitColorView;

    /**
     * 设置工具
     */
    private RunDataHelper settings;
    /**
     * milesChoice, perHourChoice and bodyHeight are copied from the first row of the settings
     * entry table in setChartDetails.
     */
    private int milesChoice;
    private int perHourChoice;
    private int bodyHeight;
    /**
     * Set in setChartDetails to "ft" when MILES_CHOICE is 1 and to "m" otherwise; it is the unit
     * of the elevation curve, so getChartValues with code 7 should follow setChartDetails.
     */
    private String distanceUnit;

    /**
     * 单位
     */
    private String firstUnit = "";
    private String secondUnit = "";

    /**
     * 标签
     */
    private String firstLabel = "";
    private String secondLabel = "";
    /**
     * Read once in the constructor from RunDataHelper.getAltitudeUnit and used as the step length
     * unit.
     */
    private String stepLengthUnit;
    /**
     * Replaced by settings.getUnits() in setChartDetails, where index 1 becomes the pace unit;
     * until then, or if the settings query throws first, both slots are null.
     */
    private String[] unitLabels = new String[2];
    private String pendingLabel = "";

    /**
     * 颜色
     */
    private int firstColor;
    private int secondColor;
    private Drawable firstGradient;
    private Drawable secondGradient;

    /**
     * 指标
     */
    private TrackData chartDetailsFirst;
    private TrackData chartDetailsSecond;
    /**
     * Raw, unscaled entries for each curve, read by the marker lookups so that readouts show real
     * values even when the drawn curve has been rescaled.
     */
    private ArrayList<Entry> firstEntries;
    private ArrayList<Entry> secondEntries;
    private ChartCallback chartListener;

    /**
     * 状态
     */
    private boolean singleMode = false;
    /**
     * When singleMode is true, BETWEEN-mode marker moves report a range for the first curve only.
     */
    private boolean hasData = false;

    /**
     * 标记的X坐标
     */
    private float firstMarkerX = -1000;
    /**
     * -1000 marks a marker X that has not been captured yet; setupBetweenTouch checks it to decide
     * whether to wait for the first layout pass.
     */
    private float secondMarkerX = -1000;

    /**
     * 滑动标记
     */
    private ChartMode mode;
    /**
     * 1 when the first TrackData ends at the larger x and 2 otherwise; -1 until setChartDetails
     * runs. findValueAt looks up the curve with the matching number by first step reached and the
     * other by nearest neighbour.
     */
    private int dataOrder = -1;
    private int variableChoiceFirst = 0;
    private int variableChoiceSecond = 0;
    /**
     * Marker positions as fractions of the touch layout width, written by moveMarker and used as
     * range bounds in BETWEEN mode.
     */
    private double firstFraction;
    private double secondFraction;
    /**
     * Metric type codes as listed on getChartValues; -1 for the second curve means only one curve
     * is shown.
     */
    private int chartTypeFirst = 1;
    private int chartTypeSecond = -1;
    /**
     * -1 means no marker has been placed by touch yet, so positionMarkers and setupStartMarker
     * fall back to default positions.
     */
    private int touchPosition = -1;
    private float touchX = -1;
    private float firstTouchDistance = -1;
    private float secondTouchDistance = -1;
    /**
     * Pixel positions of the two BETWEEN markers, reused by positionMarkers once touchPosition is
     * no longer -1.
     */
    private int firstMarkerPosition = -1;
    private int secondMarkerPosition = -1;
    private float viewWidth = -1;
    private float viewRightEdge = -1;

    /**
     * 指标数据数据源接收对象
     */
    private Cursor entryCursor;

    /**
     * 数据集对象
     */
    private LineDataSet firstDataSet;
    private LineDataSet secondDataSet;

    /**
     * 数据 自变量x数据组
     */
    private double[] primaryXValues;
    /**
     * primaryXValues holds the x distances of the series that ends farther out and
     * secondaryXValues those of the other; the last primary value divides every x so that the
     * longer curve spans 0 to 1.
     */
    private double[] secondaryXValues;
    /**
     * 图表数据
     */
    private LineData lineData = new LineData();
    /**
     * 原始数据集 (合并、单一 数据集);两个数据集
     */
    private ArrayList<Entry> firstChartEntries = new ArrayList<>();
    /**
     * firstChartEntries and secondChartEntries are the lists that get drawn and may be rescaled;
     * buildEntries replaces them with new lists.
     */
    private ArrayList<Entry> secondChartEntries = new ArrayList<>();
    /**
     * 最大值/最小值
     */
    private double maxValue = 0;
    /**
     * maxValue and minValue are written by several entry builders and by updateAxisLimit, and
     * setChartSelection and setBasicFirstChart copy them to the left axis, so whichever wrote last
     * decides the bounds.
     */
    private double minValue = 0;

    /**
     * TARGET shows one draggable marker with point readouts; BETWEEN shows two markers with
     * averages over the span between them.
     */
    public enum ChartMode {
        BETWEEN, TARGET
    }

    /**
     * Reads the chartMode attribute: only the lowercase enum name "between" gives BETWEEN, and any
     * other string gives TARGET. The layout is inflated into this view before any findViewById
     * call, and TARGET mode hides the second marker and the split color view from the start.
     */
    public MetricChartLineView(Context context,AttributeSet attrs) {
        super(context,attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MetricChartLineView,0,0);

        String modeString = attributes.getString(R.styleable.MetricChartLineView_chartMode);

        if(modeString.equals(ChartMode.BETWEEN.toString().toLowerCase(Locale.ROOT))){
            mode = ChartMode.BETWEEN;
        } else { mode = ChartMode.TARGET; }

        attributes.recycle();

        //绘制布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.line_chart_layout, this, true);

        this.context = context;

        settings = new RunDataHelper(context);

        stepLengthUnit = settings.getAltitudeUnit();

        //找到布局中的view相关
        chart = rootView.findViewById(R.id.chartView);
        touchLayout = rootView.findViewById(R.id.graphTouchLayout);
        targetLine1 = rootView.findViewById(R.id.imageTargetLine);
        targetLine2 = rootView.findViewById(R.id.imageTargetLine2);
        splitColorView = rootView.findViewById(R.id.viewSplitColor);

        if (mode.equals(ChartMode.TARGET)) {
            scrollView = rootView.findViewById(R.id.scrollView);
            targetLine2.setVisibility(View.INVISIBLE);
            splitColorView.setVisibility(View.INVISIBLE);
        } else {
            splitColorView.setVisibility(View.VISIBLE);
        }

        noResultsView = rootView.findViewById(R.id.textNoResults);
    }

    /**
     * 构建线数据对象(指标对象)
     *
     * @param color    线条颜色
     * @param entries  线数据
     * @param labelStr 标签
     * @param drawable 填充
     * @return 线数据对象
     */
    private LineDataSet createLineDataSet(int color, List<Entry> entries, String labelStr, Drawable drawable) {

        //颜色、标签自定义
        LineDataSet lineDataSet = new LineDataSet(entries, labelStr);

        lineDataSet.setDrawValues(false);

        lineDataSet.setLineWidth(4f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setDrawCircles(false);

        lineDataSet.setColor(color);//线条颜色
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillDrawable(drawable);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);//依附左侧Y轴
        lineDataSet.setCircleColor(ColorTemplate.getHoloBlue());

        // The line width is set twice; this later value of 2f is the one the data set keeps.
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(4f);
        lineDataSet.setFillAlpha(65);
        List<Integer> resultList = new ArrayList<>();
        resultList.add(1);
        resultList.add(2);
        lineDataSet.setValueTextColors(resultList);
        lineDataSet.setValueTextSize(10f);

        //线条类型
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

        return lineDataSet;
    }

    /**
     * Rebuilds both curves from chartTypeFirst and chartTypeSecond, filling the drawn lists and
     * the raw lists and setting maxValue, plus minValue for same-unit pairs. Type 4 (balance) can
     * be negative, so it gets its own branches. setChartDetails must have run first, and
     * chartTypeSecond must not be -1, because getChartValues returns null for that code.
     */
    public void buildEntries() {

        if (firstChartEntries != null) {
            firstChartEntries.clear();
        }

        if (secondChartEntries != null) {
            secondChartEntries.clear();
        }

        // getChartValues also sets the label and unit fields of each curve, which
        // setChartSelection then passes to the callback.
        double[] firstCurve = getChartValues(chartTypeFirst, 1);
        double[] secondCurve = getChartValues(chartTypeSecond, 2);

        // 保存最大值和最小值
        maxValue = 0;
        minValue = 0;

        if (chartTypeFirst != 4 && chartTypeSecond != 4) {
            // 找出最大数和最小数
            double maxFirst, minFirst, maxFirstMerged, maxSecond;
            // minFirst starts at 10000 and the maxima at 0; maxSource records which curve holds
            // the overall maximum and stays 0 when neither curve has a positive value.
            minFirst = 10000;
            maxFirst = maxFirstMerged = maxSecond = 0;
            int maxSource = 0;

            for (double val : firstCurve) {
                if (val > maxFirstMerged) {
                    maxFirstMerged = val;
                    maxSource = 1;
                }

                if (val < minFirst) {
                    minFirst = val;
                }

                if (val > maxFirst) {
                    maxFirst = val;
                }
            }

            for (double val : secondCurve) {
                if (val > maxFirstMerged) {
                    maxFirstMerged = val;
                    maxSource = 2;
                }

                if (val > maxSecond) {
                    maxSecond = val;
                }

                if (val < minFirst) {
                    minFirst = val;
                }
            }

            //最大值设定为第一个或者第二个曲线最大值更大的那一个是最大值
            maxValue = maxFirstMerged;

            //如果是同类型的图表
            if (isSameChartPair(chartTypeFirst, chartTypeSecond)) {
                minValue = minFirst;

                firstChartEntries = createEntries(firstCurve, false, 1);
                secondChartEntries = createEntries(secondCurve, false, 2);

                firstEntries = firstChartEntries;
                secondEntries = secondChartEntries;

            } else {
                // For unrelated metrics, the curve that does not hold the overall peak is
                // stretched so that its own peak reaches it, while its raw copy is kept for
                // readouts. Example: peaks of 180 (first) and 150 (second) give the second a
                // factor of 1.2, so 120 is drawn at 144. minValue stays 0 here.
                if (maxSource == 1) {
                    firstChartEntries = createEntries(firstCurve, false, 1);
                    firstEntries = firstChartEntries;

                    secondEntries = createEntries(secondCurve, false, 2);

                    secondChartEntries = createNormalizedEntries(secondCurve, maxFirstMerged, maxSecond, 2);

                } else {
                    firstEntries = createEntries(firstCurve, false, 1);

                    secondChartEntries = createEntries(secondCurve, false, 2);

                    firstChartEntries = createNormalizedEntries(firstCurve, maxFirstMerged, maxFirst, 1);

                    secondEntries = secondChartEntries;
                }
            }
        } else if (chartTypeFirst == 4 && chartTypeSecond != 4) {
            double maxSecond = 0;

            for (double val : secondCurve) {
                if (val > maxSecond) {
                    maxSecond = val;
                }
            }

            maxValue = maxSecond;

            firstChartEntries = createScaledEntries(firstCurve, maxSecond, false, 1);
            secondChartEntries = createEntries(secondCurve, false, 2);

            firstEntries = createEntries(firstCurve, false, 1);
            secondEntries = secondChartEntries;

        } else if (chartTypeFirst != 4 && chartTypeSecond == 4) {
            double maxFirst = 0;

            for (double val : firstCurve) {
                if (val > maxFirst) {
                    maxFirst = val;
                }
            }

            maxValue = maxFirst;

            secondChartEntries = createScaledEntries(secondCurve, maxFirst, false, 2);
            firstChartEntries = createEntries(firstCurve, false, 1);

            firstEntries = firstChartEntries;
            secondEntries = createEntries(secondCurve, false, 2);

        } else if (chartTypeFirst == 4 && chartTypeSecond == 4) {
            // Both curves are balance: the axis uses the largest absolute value from either curve,
            // and updateAxisLimit later mirrors it below zero. Example: values -12 and 8 give
            // maxValue 12 and an axis from -12 to 12.
            double balanceMax = 0;
            double value = 0;

            for (double val : firstCurve) {
                value = Math.abs(val);

                if (value > balanceMax) {
                    balanceMax = value;
                }
            }

            for (double val : secondCurve) {
                value = Math.abs(val);

                if (value > balanceMax) {
                    balanceMax = value;
                }
            }

            maxValue = balanceMax;

            firstEntries = createEntries(firstCurve, false, 1);
            firstChartEntries = firstEntries;

            secondEntries = createEntries(secondCurve, false, 2);
            secondChartEntries = secondEntries;
        } else {
            double maxSecond = 0;

            for (double val : secondCurve) {
                if (val > maxSecond) {
                    maxSecond = val;
                }
            }

            maxValue = maxSecond;

            firstChartEntries = createScaledEntries(firstCurve, maxSecond, false, 1);
            secondChartEntries = createEntries(secondCurve, false, 2);
            secondEntries = secondChartEntries;

            firstEntries = createEntries(firstCurve, false, 1);
        }
    }

    /**
     * Spaces the values evenly from x 0 to 1, ignoring the TrackData distances, and records their
     * max and min in the shared fields for the axis of setBasicFirstChart. Example: 5 values step
     * by 0.25 to x 0, 0.25, 0.5, 0.75 and 1.0. With a single value the step is infinite but never
     * added, so that entry sits at 0.
     */
    public ArrayList<Entry> createBasicEntries(double[] values, int type) {
        ArrayList<Entry> entries = new ArrayList<>();

        double intervalSub = 1.0 / (double) (values.length - 1);
        double interval = 0;

        maxValue = 0;
        // minValue starts at 1000, so it only moves when a value is lower than that.
        minValue = 1000;

        for (int i = 0; i < values.length; i++) {
            double pace = values[i];

            if (i > 0) {
                interval += intervalSub;
            }

            if (maxValue < pace) {
                maxValue = pace;
            }

            if (minValue > pace) {
                minValue = pace;
            }

            entries.add(new Entry((float) interval, (float) pace));
        }

        // For balance with negative values, the range is made symmetric around zero using the
        // larger magnitude. Example: min -3 and max 5 give -5 to 5; min -8 and max 5 give -8 to 8.
        if (type == 4 && minValue < 0) {
            if (Math.abs(minValue) < Math.abs(maxValue)) {
                minValue = maxValue * -1;
            } else {
                maxValue = minValue * -1;
            }
        }

        return entries;
    }

    /**
     * Maps a signed series into 0..max with zero at max/2, so that balance can share an axis with
     * a positive-only metric. Positive values fill the upper half in proportion to the largest
     * magnitude and negative values the lower half, and an all-zero series is drawn flat at max/2.
     * Example: max 180 and a largest magnitude of 10 map 5 to 135 and -5 to 45. When
     * useActualValue is true, the raw value is used instead.
     */
    public ArrayList<Entry> createScaledEntries(double[] values, double max, boolean useActualValue, int type) {
        ArrayList<Entry> entries = new ArrayList<>();
        double currentValue = 0;
        double adjustedValue = 0;
        double interval = 0;
        double standardValue = max / 2;
        double maxAbs = 0;
        double minAbs = 0;

        for (int i = 0, len = values.length; i < len; i++) {
            if (values[i] > maxAbs) {
                maxAbs = values[i];
            }
            if (values[i] < minAbs) {
                minAbs = values[i];
            }
        }

        // maxAbs becomes the larger magnitude of the highest and lowest values; both start at 0,
        // so an all-negative series still yields the magnitude of its most negative value.
        maxAbs = (Math.abs(maxAbs) >= Math.abs(minAbs)) ? Math.abs(maxAbs) : Math.abs(minAbs);
        // x comes from the curve's own TrackData distances divided by the final distance of the
        // longer series, and the first entry is pinned at x 0 whatever its distance.
        double intervalSub = 1 / primaryXValues[primaryXValues.length - 1];
        ArrayList<Double> altitudes = new ArrayList<>();
        double[] xLabels;

        if (type == 1) {
            xLabels = chartDetailsFirst.getSpeedValues();//X轴轮廓
        } else {
            xLabels = chartDetailsSecond.getSpeedValues();
        }

        for (int i = 0, len = values.length; i < len; i++) {
            currentValue = values[i];
            // xLabels must hold at least as many items as values, since both are read with the
            // same index.
            double currentDistance = xLabels[i];

            if (i > 0) {
                interval = currentDistance * intervalSub;
            }

            if (!useActualValue) {
                if (maxAbs == 0) {
                    adjustedValue = standardValue;
                } else if (currentValue >= 0) {
                    adjustedValue = (currentValue / maxAbs) * standardValue + standardValue;
                } else {
                    adjustedValue = (1.0 - (Math.abs(currentValue) / maxAbs)) * standardValue;
                }

            } else {
                adjustedValue = currentValue;
            }

            entries.add(new Entry((float) interval, (float) adjustedValue));
        }

        return entries;
    }

    /**
     * Pairs each value with its distance, taken from primaryXValues when this curve is the longer
     * one (dataOrder equals type) and from secondaryXValues otherwise, and divides it by the final
     * distance of the longer series. Example: a final distance of 5000 and a point at 2500 give x
     * 0.5, and the shorter curve ends before 1. The first entry sits at x 0. With setMaxValue, the
     * largest absolute value replaces maxValue; minValue is left unchanged.
     */
    public ArrayList<Entry> createEntries(double[] values, boolean setMaxValue, int type) {
        double[] xLabels;
        ArrayList<Entry> entries = new ArrayList<>();
        double value = 0;
        // This local shadows the field and is written back only when setMaxValue is true.
        double maxValue = 0;
        double stepLength;
        double interval = 0;
        double intervalSub = 1.0 / primaryXValues[primaryXValues.length - 1];
        if (dataOrder == type) {
            xLabels = primaryXValues;
        } else {
            xLabels = secondaryXValues;
        }

        for (int i = 0, len = values.length; i < len; i++) {
            value = values[i];
            //X轴位置
            stepLength = xLabels[i];

            if (i > 0) {
                interval = stepLength * intervalSub;
            }

            if (maxValue < Math.abs(value)) {
                maxValue = Math.abs(value);
            }

            entries.add(new Entry((float) interval, (float) value));
        }

        if (setMaxValue) {
            this.maxValue = maxValue;
        }

        return entries;
    }

    /**
     * 创建按比例缩放的曲线
     */
    public ArrayList<Entry> createNormalizedEntries(double[] values, double firstMax, double secondMax, int type) {
        // Multiplies every value by firstMax/secondMax, so a curve peaking at secondMax is drawn
        // peaking at firstMax. x uses the curve's own TrackData distances divided by the longer
        // final distance, with the first entry at x 0. Example: firstMax 200, secondMax 160 and a
        // value of 80 give 100.
        double xLabels[];
        double interval = 0;
        double intervalSub = 1.0 / primaryXValues[primaryXValues.length - 1];
        ArrayList<Entry> entries = new ArrayList<>();

        if (1 == type) {
            xLabels = chartDetailsFirst.getSpeedValues();//X轴轮廓
        } else {
            xLabels = chartDetailsSecond.getSpeedValues();
        }

        double scale = firstMax / secondMax;

        float scaled = 0;
        double max = 0;

        for (int i = 0, len = values.length; i < len; i++) {
            double value = xLabels[i];//当前X数据

            if (i > 0) {
                interval = value * intervalSub;//X数据轮廓
            }

            scaled = (float) (scale * values[i]);

            if ((double) scaled > max) {
                max = scaled;
            }

            entries.add(new Entry((float) interval, scaled));
        }

        return entries;
    }

    /**
     * 获取 Y轴数据
     *
     * @param chartType 0 - pace, 1 - Fly, 2 - contact time, 3 - step length, 4 - balance, 5 - cadence, 6 - heart rate, 7 - elevation
     * @param type      1 - 第一条曲线, 2 - 第二条曲线
     * @return 数据
     */
    public double[] getChartValues(int chartType, int type) {
        // Picks one TrackData array per type code and sets the matching label and unit fields for
        // curve 1 or 2. Pace reads getCalorieValues, Fly getAltitudeValues, contact time
        // getElevationValues, step length getTimeValues, balance getGradeValues, cadence
        // getHeartRateValues, heart rate getTemperatureValues and elevation getSlopeValues. Any
        // other code, including -1, returns null and leaves the labels untouched.
        double[] curve = null;

        //pace
        if (chartType == 0) {
            // The pace label is read from settings on each call, while its unit is unitLabels[1]
            // from setChartDetails.
            String paceLabel = settings.getPaceLabel();
            //第一条
            if (type == 1) {
                curve = chartDetailsFirst.getCalorieValues();
                firstUnit = unitLabels[1];
                firstLabel = paceLabel;
            }
            //第二条
            if (type == 2) {
                curve = chartDetailsSecond.getCalorieValues();
                secondUnit = unitLabels[1];
                secondLabel = paceLabel;
            }
        }

        if (chartType == 1) {
            if (type == 1) {
                firstUnit = "ms";
                firstLabel = "Fly";
                curve = chartDetailsFirst.getAltitudeValues();
            }
            if (type == 2) {
                secondUnit = "ms";
                secondLabel = "Fly";
                curve = chartDetailsSecond.getAltitudeValues();
            }
        }

        if (chartType == 2) {
            if (type == 1) {
                firstUnit = "ms";
                firstLabel = "contact time";
                curve = chartDetailsFirst.getElevationValues();
            }
            if (type == 2) {
                secondUnit = "ms";
                secondLabel = "contact time";
                curve = chartDetailsSecond.getElevationValues();
            }
        }

        //step length
        if (chartType == 3) {
            if (type == 1) {
                firstUnit = stepLengthUnit;
                firstLabel = "step length";
                curve = chartDetailsFirst.getTimeValues();
            }
            if (type == 2) {
                secondUnit = stepLengthUnit;
                secondLabel = "step length";
                curve = chartDetailsSecond.getTimeValues();
            }
        }

        //平衡性
        if (chartType == 4) {
            if (type == 1) {
                firstUnit = "%";
                firstLabel = "balance";
                curve = chartDetailsFirst.getGradeValues();
            }
            if (type == 2) {
                secondUnit = "%";
                secondLabel = "balance";
                curve = chartDetailsSecond.getGradeValues();
            }
        }

        //cadence
        if (chartType == 5) {
            if (type == 1) {
                firstUnit = "steps/min";
                firstLabel = "cadence";
                curve = chartDetailsFirst.getHeartRateValues();
            }
            if (type == 2) {
                secondUnit = "steps/min";
                secondLabel = "cadence";
                curve = chartDetailsSecond.getHeartRateValues();
            }
        }

        //heart rate
        if (chartType == 6) {
            if (type == 1) {
                firstUnit = "beats/min";
                firstLabel = "heart rate";
                curve = chartDetailsFirst.getTemperatureValues();
            }
            if (type == 2) {
                secondUnit = "beats/min";
                secondLabel = "heart rate";
                curve = chartDetailsSecond.getTemperatureValues();
            }
        }

        //elevation
        if (chartType == 7) {
            if (type == 1) {
                firstUnit = distanceUnit;
                firstLabel = "elevation";
                curve = chartDetailsFirst.getSlopeValues();
            }
            if (type == 2) {
                secondUnit = distanceUnit;
                secondLabel = "elevation";
                curve = chartDetailsSecond.getSlopeValues();
            }
        }

        return curve;
    }

    /**
     * 获取 index
     *
     * @param val 图表类型 0 - pace, 1 - Fly, 2 - contact time, 3 - step length, 4 - balance, 5 - cadence, 7 - elevation
     * @return 在可用类型中的位置
     */
    public int getChoiceIndex(int val) {
        // Lists the type codes the first TrackData offers, in the fixed order 0, 1, 2, 3, 4, 5, 7,
        // each guarded by one of its flag methods, and returns the position of val in that list.
        // Example: if only isLoaded, isSaved and isMuted are true, the list is [0, 3, 7] and val 7
        // returns 2. A val that is not in the list, including 6, returns 0.
        int index = 0;

        List<Integer> valueList = new ArrayList<>();

        if (chartDetailsFirst.isLoaded()) {
            valueList.add(0);
        }

        if (chartDetailsFirst.isActive()) {
            valueList.add(1);
        }

        if (chartDetailsFirst.isRecording()) {
            valueList.add(2);
        }

        if (chartDetailsFirst.isSaved()) {
            valueList.add(3);
        }

        if (chartDetailsFirst.isPaused()) {
            valueList.add(4);
        }

        if (chartDetailsFirst.isLocked()) {
            valueList.add(5);
        }

        if (chartDetailsFirst.isMuted()) {
            valueList.add(7);
        }

        int counter = 0;

        for (Integer item : valueList) {
            if (val == item) {
                index = counter;
            }

            counter++;
        }

        return index;
    }

    /**
     * 格式化指标数据
     *
     * @param val       图表类型
     * @param value     数值，-1 表示无数据
     * @param touchType 标记序号，-1 时不回调
     * @return 格式化后的文字
     */
    public String formatValue(int val, double value, int touchType) {
        // A value of exactly -1, the no-data result of findValueAt, shows as " - ". Pace, step
        // length and balance keep one decimal, with step length first converted by
        // settings.getDisplayDistance; the other known codes are rounded to whole numbers, and an
        // unknown code yields an empty string.
        String result = "";

        if (value == -1) {
            result = " - ";
        } else {
            if (val == 0) {
                result = String.valueOf(RunDataHelper.roundTo(value, 1));
            }

            if (val == 1) {
                result = String.valueOf((int) RunDataHelper.roundTo(value, 0));
            }

            if (val == 2) {
                result = String.valueOf((int) RunDataHelper.roundTo(value, 0));
            }

            if (val == 3) {
                result = String.valueOf(RunDataHelper.roundTo(settings.getDisplayDistance(value).value, 1));
            }

            if (val == 4) {
                result = String.valueOf(RunDataHelper.roundTo(value, 1));
            }

            if (val == 5) {
                result = String.valueOf((int) RunDataHelper.roundTo(value, 0));
            }

            if (val == 7) {
                result = String.valueOf((int) RunDataHelper.roundTo(value, 0));
            }

            if (val == 6) {
                result = String.valueOf((int) RunDataHelper.roundTo(value, 0));
            }
        }

        // A touchType of 1 or 2 also pushes the text to the callback as a marker readout;
        // updateMarkerLabel passes -1 to get only the string.
        if (touchType > -1) {
            this.chartListener.showMarkerValue(result, touchType, val);
        }

        return result;
    }

    /**
     * 设置图表数据及回调
     *
     * @param context                     上下文
     * @param details                     第一条曲线数据
     * @param secondChartViewDetailsTemp  第二条曲线数据
     * @param callback                    回调
     */
    public void setChartDetails(Context context, TrackData details, TrackData secondChartViewDetailsTemp, ChartCallback callback) {
        // Must run before any chart is built: it stores both TrackData objects and the callback,
        // picks the reference x series, loads colors and gradients, and reads the unit settings.
        // The series whose last speed value is larger becomes primary and sets dataOrder, and a
        // tie goes to the second. Example: last values of 4200 and 5100 give dataOrder 2 and
        // primaryXValues from the second series.
        chartDetailsFirst = details;
        chartDetailsSecond = secondChartViewDetailsTemp;
        chartListener = callback;

        if (details.getSpeedValues()[details.getSpeedValues().length - 1] > secondChartViewDetailsTemp.getSpeedValues()[secondChartViewDetailsTemp.getSpeedValues().length - 1]) {
            dataOrder = 1;

            primaryXValues = details.getSpeedValues();
            secondaryXValues = secondChartViewDetailsTemp.getSpeedValues();
        } else {
            dataOrder = 2;

            primaryXValues = secondChartViewDetailsTemp.getSpeedValues();
            secondaryXValues = details.getSpeedValues();
        }

        //获取颜色
        firstColor = ContextCompat.getColor(context, R.color.color_chartLine1);
        secondColor = ContextCompat.getColor(context, R.color.color_chartLine2);

        // The gradients are loaded through the application context held by FacebookSdk rather than
        // through the context passed in.
        firstGradient = ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.gradient_line_first_choice);
        secondGradient = ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.gradient_line_second_choice);

        SQLiteOpenHelper settingsDatabaseHelper = null;
        SQLiteDatabase db = null;
        try {
            settingsDatabaseHelper = new SettingsDatabase(context);

            db = settingsDatabaseHelper.getWritableDatabase();

            // Only the first row of the entry table is read, and moveToNext places the cursor on
            // it before any getInt. With an empty table, the first read throws and the catch block
            // closes what was opened.
            entryCursor = db.rawQuery("SELECT* FROM entry", null);

            entryCursor.moveToNext();

            // choiceArray repeats the MILES_CHOICE and PERHOUR_CHOICE reads made below; only its
            // first slot decides distanceUnit.
            int[] choiceArray = {entryCursor.getInt(entryCursor.getColumnIndexOrThrow("MILES_CHOICE")), entryCursor.getInt(entryCursor.getColumnIndexOrThrow("PERHOUR_CHOICE"))};

            unitLabels = settings.getUnits();

            if (choiceArray[0] != 1) {
                distanceUnit = "m";
            } else {
                distanceUnit = "ft";
            }

            milesChoice = entryCursor.getInt(entryCursor.getColumnIndexOrThrow("MILES_CHOICE"));
            perHourChoice = entryCursor.getInt(entryCursor.getColumnIndexOrThrow("PERHOUR_CHOICE"));
            bodyHeight = entryCursor.getInt(entryCursor.getColumnIndexOrThrow("BODY_HEIGHT"));

            // On success the helper, database and cursor are closed here; the catch block repeats
            // these closes for whatever was opened.
            settingsDatabaseHelper.close();
            db.close();
            if (entryCursor != null) {
                entryCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (entryCursor != null) {
                entryCursor.close();
            }
            if (db != null) {
                db.close();
            }
            if (settingsDatabaseHelper != null) {
                settingsDatabaseHelper.close();
            }
        }

        // lineData is the single shared LineData; later builders add and remove data sets on it
        // rather than replacing it.
        chart.setData(lineData);
    }

    /**
     * 重置触摸位置
     */
    public void resetTouchPosition() {
        // With touchPosition back at -1, the next layout pass puts the markers back at their
        // default spots.
        touchPosition = -1;
    }

    /**
     * 单一模式
     */
    public void enableSingleMode() {
        // Affects only BETWEEN mode, where moveMarker then reports the range for the first curve
        // alone.
        singleMode = true;
    }

    /**
     * 设置之间模式
     */
    public void setBetweenMode() {
        // Shows the second marker and the split color view. Installed touch listeners check mode
        // on every event, so a listener set up for the other mode stops moving markers without
        // being removed.
        splitColorView.setVisibility(View.VISIBLE);
        targetLine2.setVisibility(View.VISIBLE);
        mode = ChartMode.BETWEEN;
    }

    /**
     * 之间触摸模式
     */
    public void setupBetweenTouch(final ArrayList<Entry> entries, final RelativeLayout widget, final ImageView firstMarkerLayout, final ImageView secondMarkerLayout) {
        // In BETWEEN mode, each event moves whichever marker is nearer to the finger, measured
        // from the marker view's current X, and the second marker moves when the distances are
        // equal. Touches left of 0 or beyond the layout width are ignored, and the listener
        // consumes every event.
        widget.setOnTouchListener(new OnTouchListener() {

            //布局触摸点击后滑动事件
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //不同模式的点击事件不同
                if (mode.equals(ChartMode.BETWEEN)) {
                    //获取触摸点
                    touchX = motionEvent.getX();

                    // touchPosition also serves as the flag that markers were placed by hand,
                    // which positionMarkers checks.
                    touchPosition = (int) motionEvent.getX();

                    viewWidth = view.getWidth();

                    viewRightEdge = view.getRight() - view.getLeft();

                    firstMarkerX = firstMarkerLayout.getX();
                    secondMarkerX = secondMarkerLayout.getX();

                    firstTouchDistance = Math.abs(firstMarkerX - touchX);
                    secondTouchDistance = Math.abs(secondMarkerX - touchX);

                    // 移动离触摸点更近的标记
                    if (firstTouchDistance < secondTouchDistance) {
                        if (touchPosition >= 0 && touchPosition <= viewRightEdge) {
                            firstMarkerPosition = touchPosition;
                            moveMarker(1, touchPosition, viewWidth, firstMarkerLayout);
                        }
                    } else {
                        if (touchPosition >= 0 && touchPosition <= viewRightEdge) {
                            secondMarkerPosition = touchPosition;
                            moveMarker(2, touchPosition, viewWidth, secondMarkerLayout);
                        }
                    }
                }
                return true;
            }
        });

        // While firstMarkerX still holds -1000, a one-shot layout listener captures both marker X
        // values after the first layout and then removes itself, so it runs only once.
        if (firstMarkerX == -1000 && firstMarkerX == -1000) {
            secondMarkerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    secondMarkerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    firstMarkerX = firstMarkerLayout.getX();
                    secondMarkerX = secondMarkerLayout.getX();
                }
            });
        }
    }

    /**
     * 设置图表选择
     *
     * @param val  图表类型
     * @param type 1 - 第一条曲线, 2 - 第二条曲线
     */
    public void setChartSelection(int val, int type) {
        // Clears the drawn data, stores the new type for curve 1 or 2, then rebuilds. With no
        // second curve, only the first is built and maxValue is set to its largest magnitude;
        // otherwise buildEntries scales both curves. The axis is then fixed to minValue..maxValue
        // after updateAxisLimit has adjusted them, and x is fixed to 0..1 to match the normalized
        // entries.
        clearCharts();
        if (type == 1) {
            chartTypeFirst = val;
        }
        if (type == 2) {
            chartListener.clearSelection();

            chartTypeSecond = val;
        }

        if (chartTypeSecond == -1) {
            firstChartEntries = createEntries(getChartValues(chartTypeFirst, type), true, 1);
            firstEntries = firstChartEntries;
            setFirstChart(firstChartEntries);

            chartListener.setFirstChartLabels(firstLabel, firstUnit, val);
            chartListener.clearSelection();

        } else {
            buildEntries();

            setFirstChart(firstChartEntries);
            setSecondChart(secondChartEntries);

            // Both label callbacks receive the val just selected, not each curve's own type code.
            chartListener.setFirstChartLabels(firstLabel, firstUnit, val);
            chartListener.setSecondChartLabels(secondLabel, secondUnit, val);

            refreshChart();
        }

        updateAxisLimit();

        YAxis axisLeft = chart.getAxisLeft();

        axisLeft.setAxisMaximum((float) maxValue);
        axisLeft.setAxisMinimum((float) minValue);

        // Auto scaling is turned off so that the fixed axis bounds set above stay in force.
        chart.setAutoScaleMinMaxEnabled(false);

        XAxis xAxis = chart.getXAxis();

        xAxis.setEnabled(false);
        xAxis.setAxisMaximum((float) (1));
        xAxis.setAxisMinimum(0f);

        lineData.notifyDataChanged();

        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * 开始标记
     */
    public void setupStartMarker(final ArrayList<Entry> entries, final RelativeLayout widget, final ImageView firstMarkerLayout) {
        // Places the TARGET marker at touchPosition, or at the layout center when no touch has
        // happened yet; a width of 720 gives 360. If the layout has not been measured (width 0),
        // it waits for one global layout pass, removes that listener, and then does the same.
        float viewWidth = widget.getWidth();

        if (viewWidth > 0) {
            if (touchPosition == -1) {
                touchPosition = widget.getWidth() / 2;
            }

            moveMarker(1, touchPosition, viewWidth, firstMarkerLayout);
        } else {
            widget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    widget.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (touchPosition == -1) {
                        touchPosition = widget.getWidth() / 2;
                    }

                    float viewWidth = widget.getWidth();
                    moveMarker(1, touchPosition, viewWidth, firstMarkerLayout);
                }
            });
        }
    }

    /**
     * 设置标记布局
     */
    public void setupMarkerLayout(final ArrayList<Entry> entries, final RelativeLayout widget) {
        // Defers positionMarkers until the touch layout has a width, using a one-shot layout
        // listener while the width is still 0.
        float viewWidth = widget.getWidth();

        if (viewWidth > 0) {
            positionMarkers(viewWidth, entries);
        } else {
            widget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    widget.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    float viewWidth = widget.getWidth();

                    positionMarkers(viewWidth, entries);
                }
            });
        }
    }

    /**
     * 移动标记
     *
     * @param markerType    1 - 第一个标记, 2 - 第二个标记
     * @param touchPosition 标记的X位置
     * @param viewWidth     布局宽度
     * @param markerToLock  标记视图
     */
    public void moveMarker(int markerType, int touchPosition, float viewWidth, ImageView markerToLock) {
        // Moves the marker by setting its left margin to the pixel position, and stores that
        // position as a fraction of the width; 200 of 800 gives 0.25. TARGET mode turns the
        // fraction into point readouts through findValueAt and formatValue, while BETWEEN mode
        // sends range averages through updateMarkerLabel.
        float fraction;

        ViewGroup.MarginLayoutParams markerLayoutParams = (ViewGroup.MarginLayoutParams) markerToLock.getLayoutParams();
        markerLayoutParams.setMargins(touchPosition, 0, 0, 0);
        markerToLock.requestLayout();

        fraction = touchPosition / viewWidth;

        if (markerType == 1) {
            firstFraction = fraction;
        } else {
            secondFraction = fraction;
        }

        if (mode.equals(ChartMode.TARGET)) {
            double value = -1;

            // 超出范围时不处理
            if (fraction > 1 || fraction < 0) {
                // The margin and the stored fraction were already updated above, so only the
                // readout is skipped.
                return;
            }

            if (chartTypeSecond > -1 && secondEntries != null) {
                // size × fraction is rounded to decide whether to look anything up; with 10
                // entries and a fraction of 0.02, 0.2 rounds to 0, so the second curve reads 0
                // without a lookup.
                if ((int) RunDataHelper.roundTo(secondEntries.size() * fraction, 0) > 0) {
                    value = findValueAt(secondEntries, 2, fraction, chartTypeSecond);
                } else {
                    value = 0;
                }

                formatValue(chartTypeSecond, value, 2);
            }

            if (firstEntries != null) {
                // 给与触摸X值
                value = findValueAt(firstEntries, 1, fraction, chartTypeFirst);

                formatValue(chartTypeFirst, value, 1);
            }
        } else {
            // singleMode needs only the first raw list; otherwise both raw lists must be
            // non-empty, or no range is reported.
            if (singleMode) {
                if (firstEntries != null && firstEntries.size() > 0) {
                    updateMarkerLabel(firstEntries, 1, firstFraction, secondFraction, chartTypeFirst);
                }
            } else {
                if (firstEntries != null && secondEntries != null && firstEntries.size() > 0 && secondEntries.size() > 0) {
                    updateMarkerLabel(firstEntries, 1, firstFraction, secondFraction, chartTypeFirst);
                    updateMarkerLabel(secondEntries, 2, firstFraction, secondFraction, chartTypeSecond);
                }
            }
        }
    }

    /**
     * 定位标记（位置）
     */
    public void positionMarkers(float viewWidth, ArrayList<Entry> entries) {
        // Before any touch, the markers start at a quarter and three quarters of the width using
        // integer division; 802 px gives 401 - 200 = 201 and 401 + 200 = 601. After a touch, the
        // stored pixel positions are reused.
        if (touchPosition == -1) {
            int width = (int) viewWidth;

            int marker1PositionX = (width / 2) - (width / 4);
            moveMarker(1, marker1PositionX, viewWidth, targetLine1);

            int marker2PositionX = (width / 2) + (width / 4);
            moveMarker(2, marker2PositionX, viewWidth, targetLine2);

            firstMarkerPosition = marker1PositionX;
            secondMarkerPosition = marker2PositionX;
        } else {
            moveMarker(1, firstMarkerPosition, viewWidth, targetLine1);
            moveMarker(2, secondMarkerPosition, viewWidth, targetLine2);
        }
    }

    /**
     * 设置目标模式
     */
    public void setTargetMode() {
        // Hides the second marker and the split color view; a BETWEEN listener that is already
        // installed ignores events while mode is TARGET, and marker 2's last fraction stays
        // stored.
        splitColorView.setVisibility(View.INVISIBLE);
        targetLine2.setVisibility(View.INVISIBLE);
        mode = ChartMode.TARGET;
    }

    /**
     * 设置目标拖动
     */
    public void setupTargetTouch(final ArrayList<Entry> entries, final RelativeLayout widget, final ImageView marker) {
        // While a LockableScrollView is present, ACTION_DOWN disables its scrolling and ACTION_UP
        // restores it. Both return before the marker code, so the marker follows only the other
        // events, such as moves. Without a scroll view, every event moves the marker, and
        // positions outside 0 to the layout width are ignored.
        widget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (scrollView != null) {
                    // 按下时锁定外层滚动，抬起时恢复
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scrollView.setScrollingEnabled(false);
                            return true;
                        case MotionEvent.ACTION_UP:
                            scrollView.setScrollingEnabled(true);
                            return true;
                    }
                }

                if (mode.equals(ChartMode.TARGET)) {
                    touchPosition = (int) motionEvent.getX();
                    float viewWidth = widget.getWidth();
                    float viewRightEdge = widget.getRight() - widget.getLeft();

                    if (touchPosition >= 0 && touchPosition <= viewRightEdge) {
                        moveMarker(1, touchPosition, viewWidth, marker);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 设置第一个图表类型
     *
     * @param val 图表类型
     */
    public void setFirstChartType(int val) {
        // Draws the first curve alone, using the evenly spaced x values from createBasicEntries
        // instead of distance-based x, then adds a zero line for balance.
        chartTypeFirst = val;
        clearCharts();

        firstChartEntries = createBasicEntries(getChartValues(val, 1), val);
        firstEntries = firstChartEntries;

        setBasicFirstChart(firstEntries);
        updateZeroLine(val);
    }

    /**
     * 获取第一个图表查看详细信息
     */
    public TrackData getChartViewDetailsFirst() {
        return chartDetailsFirst;
    }

    /**
     * 创建基础图表
     *
     * @param entriesData 曲线数据
     */
    public void setBasicFirstChart(ArrayList<Entry> entriesData) {
        // Needs at least two entries. With one or none it hides the chart and tells the callback
        // that curve 1 is not visible; with null it shows the empty message without hiding the
        // chart. It installs BETWEEN touch handling and shows both markers whatever the mode, and
        // takes its axis bounds from the maxValue and minValue just set by createBasicEntries.
        if (entriesData != null) {
            if (entriesData.size() > 1) {
                targetLine1.setVisibility(View.VISIBLE);
                targetLine2.setVisibility(View.VISIBLE);
                noResultsView.setVisibility(View.INVISIBLE);

                //改变图表样式
                chart.setDrawBorders(false);
                chart.animateX(1000);
                chart.getDescription().setEnabled(false);
                chart.setExtraOffsets(0f, 0f, 0f, 0f);
                chart.setViewPortOffsets(0f, 0f, 0f, 0f);
                chart.setDragEnabled(false);//取消拖动
                chart.setScaleEnabled(false);//取消缩放
                chart.setDoubleTapToZoomEnabled(false);//取消双击缩放
                chart.setDrawGridBackground(false);
                chart.setTouchEnabled(true);//启用触摸

                chart.setScaleXEnabled(false);
                chart.setScaleYEnabled(false);

                YAxis leftAxis = chart.getAxisLeft();
                leftAxis.setEnabled(true);
                leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.colorTransparent));
                //设置图表数据Data，并更新
                firstDataSet = createLineDataSet(firstColor, entriesData, "line1", firstGradient);

                setupBetweenTouch(entriesData, touchLayout, targetLine1, targetLine2);
                setupMarkerLayout(entriesData, touchLayout);

                leftAxis.setDrawGridLines(false);
                chart.getAxisRight().setEnabled(false);
                // Auto scaling is enabled here, unlike in setFirstChart, before the fixed bounds
                // are applied below.
                chart.setAutoScaleMinMaxEnabled(true);
                XAxis xAxis = chart.getXAxis();
                xAxis.setEnabled(false);

                //关闭图例
                chart.getLegend().setEnabled(false);
                lineData.addDataSet(firstDataSet);
                lineData.notifyDataChanged();
                chart.notifyDataSetChanged();
                chart.invalidate();

                leftAxis.setAxisMaximum((float) maxValue);
                leftAxis.setAxisMinimum((float) minValue);

            } else {
                chart.setVisibility(View.INVISIBLE);
                noResultsView.setVisibility(View.VISIBLE);
                chartListener.setChartVisible(false, 1);
            }
        } else {
            noResultsView.setVisibility(View.VISIBLE);
            chartListener.setChartVisible(false, 1);
        }
    }

    /**
     * 创建第一个图表
     *
     * @param entriesData 曲线数据
     */
    public void setFirstChart(ArrayList<Entry> entriesData) {
        // With at least two entries, styles the chart and adds the first data set to the shared
        // lineData, choosing TARGET or BETWEEN touch handling from the current mode. With fewer
        // entries or null, it shows the empty message, hides the first marker and reports both
        // curves as hidden. Axis bounds are left to setChartSelection.
        if (entriesData != null) {
            if (entriesData.size() > 1) {
                targetLine1.setVisibility(View.VISIBLE);
                noResultsView.setVisibility(View.INVISIBLE);

                //改变图表样式
                chart.setDrawBorders(false);
                chart.animateX(1000);
                chart.getDescription().setEnabled(false);
                chart.setExtraOffsets(0f, 0f, 0f, 0f);
                chart.setViewPortOffsets(0f, 0f, 0f, 0f);
                chart.setDragEnabled(false);//取消拖动
                chart.setScaleEnabled(false);//取消缩放
                chart.setDoubleTapToZoomEnabled(false);//取消双击缩放
                chart.setDrawGridBackground(false);
                chart.setTouchEnabled(true);//启用触摸

                chart.setScaleXEnabled(false);
                chart.setScaleYEnabled(false);

                YAxis leftAxis = chart.getAxisLeft();
                leftAxis.setEnabled(true);
                leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.colorTransparent));
                //设置图表数据Data，并更新
                firstDataSet = createLineDataSet(firstColor, entriesData, "line1", firstGradient);

                if (mode.equals(ChartMode.TARGET)) {
                    setupTargetTouch(entriesData, touchLayout, targetLine1);
                    setupStartMarker(entriesData, touchLayout, targetLine1);
                } else {
                    setupBetweenTouch(entriesData, touchLayout, targetLine1, targetLine2);
                    setupMarkerLayout(entriesData, touchLayout);
                }

                leftAxis.setDrawGridLines(false);
                chart.getAxisRight().setEnabled(false);

                // Auto scaling stays off because setChartSelection sets fixed axis bounds
                // afterwards.
                chart.setAutoScaleMinMaxEnabled(false);

                //关闭图例
                chart.getLegend().setEnabled(false);
                lineData.addDataSet(firstDataSet);
                lineData.notifyDataChanged();
                chart.notifyDataSetChanged();
                chart.invalidate();

            } else {
                chart.setVisibility(View.INVISIBLE);
                noResultsView.setVisibility(View.VISIBLE);
                targetLine1.setVisibility(View.INVISIBLE);
                chartListener.setChartVisible(false, 1);
                chartListener.setChartVisible(false, 2);
            }

        } else {
            noResultsView.setVisibility(View.VISIBLE);
            targetLine1.setVisibility(View.INVISIBLE);
            chartListener.setChartVisible(false, 1);
            chartListener.setChartVisible(false, 2);
        }
    }

    /**
     * 设置图表选择数据
     */
    public void setFirstResultChart(int val) {
        // Reattaches lineData and, for curve val, selects the first type the first TrackData
        // reports as available, checking 0, 1, 2, 3 and 4 and then 7 before 5. If none is
        // available, it hides the chart and calls hideResults.
        chart.setData(lineData);

        if (chartDetailsFirst.isLoaded()) {
            setChartSelection(0, val);
        } else if (chartDetailsFirst.isActive()) {
            setChartSelection(1, val);
        } else if (chartDetailsFirst.isRecording()) {
            setChartSelection(2, val);
        } else if (chartDetailsFirst.isSaved()) {
            setChartSelection(3, val);
        } else if (chartDetailsFirst.isPaused()) {
            setChartSelection(4, val);
        } else if (chartDetailsFirst.isMuted()) {
            setChartSelection(7, val);
        } else if (chartDetailsFirst.isLocked()) {
            setChartSelection(5, val);
        } else {
            chart.setVisibility(View.INVISIBLE);
            chartListener.hideResults();
        }
    }

    /**
     * 在同一张图表上创建第二个图表
     *
     * @param dataEntries 曲线数据
     */
    public void setSecondChart(ArrayList<Entry> dataEntries) {
        // Adds the second data set beside the first in the shared lineData; an empty list adds
        // nothing, so only the first curve shows.
        if (dataEntries.size() > 0) {
            //Data
            secondDataSet = createLineDataSet(secondColor, dataEntries, "line2", secondGradient);
            //重新绘制
            lineData.addDataSet(secondDataSet);//设置图表数据Data，并更新
            lineData.notifyDataChanged();
            chart.notifyDataSetChanged();
            chart.invalidate();
        }
    }

    public void setVariableChoiseFirst(int val) {
        variableChoiceFirst = val;
    }

    public void setVariableChoiseSecond(int val) {
        variableChoiceSecond = val;
    }

    /**
     * 更新标记标签
     *
     * @param dataEntries 曲线数据
     * @param source      1 - 第一条曲线, 2 - 第二条曲线
     * @param fractionA   第一个标记的比例位置
     * @param fractionB   第二个标记的比例位置
     * @param chartType   图表类型
     */
    public void updateMarkerLabel(ArrayList<Entry> dataEntries, int source, double fractionA, double fractionB, int chartType) {
        // Averages one curve between the two markers and sends the result, together with the
        // distances and 1-based positions of the span, to showRangeInfo. Entries are matched by
        // index to the curve's TrackData speed values, which must be at least as long as the entry
        // list. Both fractions are rounded to two decimals before the x test.
        double distance = 0;

        double realPace = 0;

        double currentDistance = 0;
        double previousDistance = 0;

        double currentPace = 0;
        double currentSum = 0;
        double[] data;
        double paceCount = 0;

        int paceStartFlag = 0;
        double paceStartDistance = 0;
        double paceEndDistance = 0;

        int startFlag = 0;
        double startDistance = 0;
        int startPosition = -1;

        double endDistance = 0;
        int endPosition = -1;

        int counter = 0;

        int startIndex;
        int endIndex;

        double start;
        double end;

        if (source == 1) {
            data = chartDetailsFirst.getSpeedValues();
        } else {
            data = chartDetailsSecond.getSpeedValues();
        }

        start = Math.min(fractionA, fractionB);
        end = Math.max(fractionA, fractionB);

        double xLabel;
        // maxDistance turns an entry's 0..1 x back into a distance on the longer series for the
        // start and end labels.
        double maxDistance = primaryXValues[primaryXValues.length - 1];

        float minX = (float) RunDataHelper.roundTo(start, 2);
        float maxX = (float) RunDataHelper.roundTo(end, 2);

        //统计选区间内的数据
        for (Entry entry : dataEntries) {
            currentDistance = data[counter];
            if (entry.getX() >= minX && entry.getX() <= maxX) {
                currentPace = entry.getY();

                // chartType 0 --> 配速
                if (chartType == 0) {
                    // Pace is averaged by time rather than by sample: the span starts at the
                    // distance just before the first entry inside it, so that entry's step counts
                    // too.
                    if (paceStartFlag == 0) {
                        paceStartDistance = previousDistance;
                        paceStartFlag = 1;
                    }

                    double distanceDifference = currentDistance - previousDistance;
                    double timeForOneRun;
                    // Steps with a pace of 0.05 or less, or with no forward distance, add no time.
                    // Example: a step of 500 with convertPace giving 10 adds 0.5 / 10 × 3600 = 180
                    // to the sum.
                    if (currentPace > 0.05 && distanceDifference > 0) {
                        //乘以系数 米换算成千米
                        timeForOneRun = distanceDifference * 0.001 / settings.convertPace(currentPace) * 3600;

                        currentSum += timeForOneRun;//总的指标统计时长
                        paceCount += 1;
                    }

                    paceEndDistance = currentDistance;
                } else {
                    //加入统计
                    currentSum += currentPace;
                    paceCount += 1;
                }

                xLabel = maxDistance * entry.getX();

                endDistance = xLabel;

                if (startFlag == 0) {
                    startDistance = xLabel;
                    startPosition = counter;

                    startFlag = 1;
                }

                endPosition = counter;
            }

            previousDistance = currentDistance;
            counter++;
        }
        // 均值
        if (chartType == 0) {
            // The overall pace is the covered distance over the total time. Example: a span of
            // 1000 and a sum of 360 give 1 / 0.1 = 10, which convertPaceValue then converts; a
            // zero sum leaves realPace at 0.
            double totalDistance = (paceEndDistance - paceStartDistance) * 0.001;

            double hoursCount = currentSum / (double) 3600;

            if (currentSum != 0) {
                distance = totalDistance / hoursCount;
                realPace = settings.convertPaceValue(distance);
            }
        } else {
            // Other types use the plain mean of the y values in range; with no entries in range,
            // realPace stays 0.
            if (paceCount > 0) {
                realPace = currentSum / paceCount;
            }
        }

        // Positions are 1-based; when no entry falls in range, both stay -1 and become 0.
        startIndex = startPosition + 1;
        endIndex = endPosition + 1;

        // realPace 总的均值
        String rangeValue = formatValue(chartType, realPace, -1);

        this.chartListener.showRangeInfo(startDistance, endDistance, rangeValue, source, startIndex, endIndex, chartType);
    }

    /**
     * 获取 x 位置的值
     *
     * @param dataEntries 曲线数据
     * @param type        1 - 第一条曲线, 2 - 第二条曲线
     * @param x           比例位置
     * @param chartType   图表类型
     * @return 该位置的值，无数据时为 -1
     */
    public double findValueAt(ArrayList<Entry> dataEntries, int type, double x, int chartType) {
        // Returns the y value at fraction x, or -1 when nothing is found, and reports the matching
        // distance through showDistanceAt. The longer curve takes the first entry at or past x.
        // The other curve first checks its last x and reports -1 if x lies beyond it, then picks
        // the nearer of the two entries around x. Example: entries at 0.40 and 0.46 with x at 0.42
        // give the 0.40 value, since 0.02 < 0.04; an exact tie takes the later entry.
        float previousX = 0;
        float previousY = 0;
        double value = -1;

        // if its the same data order just return the first found y value
        if (type == dataOrder) {
            // If no entry reaches x, -1 is returned with no distance callback.
            Iterator<Entry> entryIterator = dataEntries.iterator();

            while (entryIterator.hasNext()) {
                Entry entry = entryIterator.next();
                if (entry.getX() >= x) {
                    value = entry.getY();

                    double valueX = entry.getX();//x

                    //最大距离单位
                    double maxDistance = primaryXValues[primaryXValues.length - 1];
                    //总的距离
                    double distance = valueX * maxDistance;

                    //显示在X位置的距离
                    this.chartListener.showDistanceAt(distance, type);
                    break;
                }
            }
        } else {
            if (!(dataEntries.get(dataEntries.size() - 1).getX() >= x)) {
                // 触摸点在该曲线数据范围之外
                this.chartListener.showDistanceAt(-1, type);
            } else {
                // 找到离触摸点最近的值
                Iterator<Entry> entryIterator = dataEntries.iterator();

                while (entryIterator.hasNext()) {
                    Entry entry = entryIterator.next();

                    if (entry.getX() >= x) {
                        double ratio = x - previousX;
                        double secondRatio = entry.getX() - x;

                        if (ratio < secondRatio) {
                            value = previousY;
                        } else {
                            value = entry.getY();
                        }

                        // The reported distance uses the later entry's x even when the earlier
                        // entry's value was chosen.
                        double valueX = entry.getX();

                        //最大距离单位
                        double maxDistance = primaryXValues[primaryXValues.length - 1];
                        //总的距离
                        double distance = valueX * maxDistance;

                        //显示在X位置的距离
                        chartListener.showDistanceAt(distance, type);
                        break;
                    }

                    previousX = entry.getX();
                    previousY = entry.getY();
                }
            }
        }

        return value;
    }

    /**
     * Adds a red dashed limit line labelled "0" where balance reads zero, adjusting minValue
     * first. When balance is drawn raw (both curves are balance, or there is a single balance
     * curve), the axis is mirrored below zero and the line sits at 0. When balance shares the axis
     * with another metric, createScaledEntries has moved its zero to maxValue / 2, for example 90
     * for a peak of 180. Without balance, all limit lines are removed.
     */
    public void updateAxisLimit() {
        LimitLine limit = null;

        if (chartTypeFirst == 4 || chartTypeSecond == 4) {
            if (chartTypeFirst == 4 && chartTypeSecond == 4) {
                minValue = maxValue * -1;

                limit = new LimitLine(0f, "0");
            } else {
                if (chartTypeSecond == -1) {
                    minValue = maxValue * -1;

                    limit = new LimitLine(0f, "0");
                } else {
                    limit = new LimitLine((float) (maxValue / 2), "0");
                }
            }
        } else {
            chart.getAxisLeft().removeAllLimitLines();
        }

        if (limit != null) {
            AxisBase leftAxis = chart.getAxisLeft();

            leftAxis.removeAllLimitLines();//移除所有限制线

            limit.setTextColor(ContextCompat.getColor(context, R.color.red));
            limit.setLineWidth(4f);
            limit.enableDashedLine(10f, 10f, 0f);
            limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            limit.setTextSize(10f);

            leftAxis.addLimitLine(limit);
        }
    }

    // set 0-line
    public void updateZeroLine(int chartType) {

        // Uses the same styling as updateAxisLimit but is driven by one type code for the single
        // evenly spaced curve; it leaves the bounds alone because createBasicEntries already made
        // them symmetric for balance.
        LimitLine limit = null;

        if (chartType == 4) {
            limit = new LimitLine(0f, "0");
        } else {
            chart.getAxisLeft().removeAllLimitLines();
        }

        if (limit != null) {
            AxisBase leftAxis = chart.getAxisLeft();

            leftAxis.removeAllLimitLines();//移除所有限制线

            limit.setTextColor(ContextCompat.getColor(context, R.color.red));
            limit.setLineWidth(4f);
            limit.enableDashedLine(10f, 10f, 0f);
            limit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            limit.setTextSize(10f);

            leftAxis.addLimitLine(limit);
        }
    }

    /**
     * Empties the first data set and removes all data sets from the shared lineData, so the next
     * setFirstChart and setSecondChart calls start from nothing; the second data set object itself
     * is not cleared.
     */
    public void clearCharts() {
        if (firstDataSet != null) {
            firstDataSet.clear();
        }

        lineData.clearValues();
    }

    public boolean isSameChartPair(int first, int second) {
        // True for identical types, or for Fly (1) and contact time (2) in either order, which
        // both use ms; (2, 1) is true and (0, 5) is false.
        return first == second || (first == 1 && second == 2) || (first == 2 && second == 1);
    }

    public void refreshChart() {

    }

    /**
     * 回调接口
     */
    public interface ChartCallback {
        /**
         * Called when the first TrackData offers no chart type at all.
         */
        void hideResults();

        /**
         * Called when curve 2's type is set and after a single-curve selection.
         */
        void clearSelection();

        /**
         * index is the curve number; this view only ever reports false.
         */
        void setChartVisible(boolean chartVisible, int index);

        /**
         * choice receives the type code just selected.
         */
        void setFirstChartLabels(String label, String unit, int choice);

        void setSecondChartLabels(String label, String unit, int choice);

        /**
         * distance is the marker's x times the final distance of the longer series, or -1 when the
         * marker lies past the end of the shorter curve; dataOrder receives the curve number 1 or
         * 2.
         */
        void showDistanceAt(double distance, int dataOrder);

        /**
         * value is the text from formatValue, unit receives the marker's curve number 1 or 2, and
         * choice receives the type code.
         */
        void showMarkerValue(String value, int unit, int choice);

        /**
         * startLabel and endLabel are the distances of the first and last entries in range,
         * avg_value is the formatted average, and the positions are 1-based, or 0 when no entry
         * was in range.
         */
        void showRangeInfo(double startLabel, double endLabel, String avg_value, int dataOrder, int startPosition, int endPosition, int choice);
    }
}

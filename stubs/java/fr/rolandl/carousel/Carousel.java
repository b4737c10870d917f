// Stand-in for Carousel's Carousel (fr.rolandl.carousel), written from the app's callers.
package fr.rolandl.carousel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Shows the adapter's items side by side around a circle, the selected one in front in the middle and the
 * others smaller and faded to its left and right. A swipe or a tap on a side item turns it by one item.
 */
public class Carousel extends CarouselBaseAdapter<SpinnerAdapter> {

    private SpinnerAdapter adapter;
    private float downX;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    /** Shows the adapter's items with the first one selected. */
    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        selectedPosition = 0;
        populate();
    }

    /** Turns the carousel to the item at position. */
    public void setSelection(int position) {
        select(position);
    }

    private void populate() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        selectedPosition = adapter.getCount() == 0 ? -1 : Math.max(0, Math.min(selectedPosition, adapter.getCount() - 1));
    }

    /** Places of the item at index relative to the selected one: 0 in front, negative to the left. */
    private int offset(int index) {
        int count = getChildCount();
        int offset = ((index - selectedPosition) % count + count) % count;
        return offset > count / 2 ? offset - count : offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0, maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childSpec(widthMeasureSpec, 2), childSpec(heightMeasureSpec, 1));
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(maxWidth * 2, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    private static int childSpec(int spec, int parts) {
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            return spec;
        }
        return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(spec) / parts, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int offset = offset(i);
            int left = (int) (width / 2f + offset * width * 0.3f - child.getMeasuredWidth() / 2f);
            int top = (height - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            child.setScaleX(offset == 0 ? 1f : 0.7f);
            child.setScaleY(offset == 0 ? 1f : 0.7f);
            child.setAlpha(offset == 0 ? 1f : 0.6f);
        }
    }

    /** The selected item is drawn last, in front of the others. */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (selectedPosition < 0 || selectedPosition >= childCount) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return selectedPosition;
        }
        return drawingPosition < selectedPosition ? drawingPosition : drawingPosition + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
            float dx = event.getX() - downX;
            int step;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                step = dx < 0 ? 1 : -1;
            } else {
                step = downX < getWidth() * 0.35f ? -1 : downX > getWidth() * 0.65f ? 1 : 0;
                performClick();
            }
            int count = getChildCount();
            select(((selectedPosition + step) % count + count) % count);
            return true;
        }
        return super.onTouchEvent(event);
    }
}

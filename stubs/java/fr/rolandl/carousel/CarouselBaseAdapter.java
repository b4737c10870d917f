// Stand-in for Carousel's CarouselBaseAdapter (fr.rolandl.carousel), written from the app's callers.
package fr.rolandl.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/** A view group showing the items of an adapter, one of them selected, telling a listener when that changes. */
public abstract class CarouselBaseAdapter<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {

        void onItemSelected(CarouselBaseAdapter<?> parent, View view, int position, long id);

        void onNothingSelected(CarouselBaseAdapter<?> parent);
    }

    private OnItemSelectedListener listener;
    /** -1 when nothing is selected. */
    int selectedPosition = -1;
    /** The selection the listener last heard of. */
    int reportedPosition = -1;

    public CarouselBaseAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Makes position (-1 for none) the selected item. As in Android's adapter views, the listener
     * hears of a change after the call returns, once, with the selection it then finds.
     */
    void select(int position) {
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        requestLayout();
        invalidate();
        removeCallbacks(selectionNotifier);
        post(selectionNotifier);
    }

    private final Runnable selectionNotifier = new Runnable() {
        @Override
        public void run() {
            if (listener == null || selectedPosition == reportedPosition) {
                return;
            }
            reportedPosition = selectedPosition;
            if (selectedPosition < 0) {
                listener.onNothingSelected(CarouselBaseAdapter.this);
            } else {
                listener.onItemSelected(CarouselBaseAdapter.this, getChildAt(selectedPosition), selectedPosition,
                        getAdapter().getItemId(selectedPosition));
            }
        }
    };
}

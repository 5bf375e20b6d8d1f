package co.uk.rennelia.gaydar.utils.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class RectCardView extends CardView {

    public RectCardView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is derived from the width spec, so the parent's height constraint is
        // ignored.
        heightMeasureSpec = widthMeasureSpec + widthMeasureSpec / 2;

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

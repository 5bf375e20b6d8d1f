/*
 * A CardView that sets its height to one and a half times its width, so a 400-pixel width gives a
 * 600-pixel height.
 */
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
        // The height spec borrows the width's mode, so an exact width yields an exact 3:2 height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 3 / 2,
                MeasureSpec.getMode(widthMeasureSpec));

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

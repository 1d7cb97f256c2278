/*
 * A thin subclass of the de.hdodenhof round image view that passes each constructor through
 * unchanged, so layouts can name it under this app's package.
 */
package evdatec.co.xlnc.circleimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image view, as the de.hdodenhof library draws it.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

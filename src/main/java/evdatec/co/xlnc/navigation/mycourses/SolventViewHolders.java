/*
 * Holds the views of one courses_row item and opens a course screen when the row is tapped. If
 * isAllCourse is set, it opens CourseDetailActivity with the id, name, price and image; otherwise
 * it opens TakeCourseActivity with the id, name and image. Whatever binds this holder must first
 * set courseId and isAllCourse. Unlike the adapter's inner holder, it takes its Context from the
 * tapped view and adds no Intent flags.
 */
package evdatec.co.xlnc.navigation.mycourses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import evdatec.co.xlnc.R;
import evdatec.co.xlnc.navigation.CourseDetailActivity;
import evdatec.co.xlnc.navigation.TakeCourseActivity;

public class SolventViewHolders extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    public ImageView courseImage;
    public TextView rating, courseName, learners, price;
    public boolean isAllCourse;
    /**
     * Package-private, so only code in this package can assign it before a click.
     */
    String courseId;

    public SolventViewHolders(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        courseImage = (ImageView) itemView.findViewById(R.id.courseImage);
        rating = (TextView) itemView.findViewById(R.id.rating);
        courseName = (TextView) itemView.findViewById(R.id.courseName);
        learners = (TextView) itemView.findViewById(R.id.learners);
        price = (TextView) itemView.findViewById(R.id.price);
    }

    @Override
    public void onClick(View view) {
        // The flag is read when the row is tapped, not when the holder is bound, so it must be
        // current for the row shown.
        if (isAllCourse) {
            Intent mycourse = new Intent(view.getContext(), CourseDetailActivity.class);
            mycourse.putExtra("course_id", courseId);
            mycourse.putExtra("course_name", courseName.getText().toString());
            mycourse.putExtra("course_price",price.getText().toString());
            mycourse.putExtras(getImage(view.getContext(), courseImage));
            view.getContext().startActivity(mycourse);
        } else {
            Intent mycourse = new Intent(view.getContext(), TakeCourseActivity.class);
            mycourse.putExtra("course_id", courseId);
            mycourse.putExtra("course_name", courseName.getText().toString());
            mycourse.putExtras(getImage(view.getContext(), courseImage));
            view.getContext().startActivity(mycourse);
        }
    }

    /**
     * Returns a Bundle holding the image's drawing-cache Bitmap under "course_image", ready to
     * merge into the Intent.
     */
    public Bundle getImage(Context context, ImageView image) {
        Bundle b = new Bundle();
        image.buildDrawingCache();
        Bitmap bmp = image.getDrawingCache();
        b.putParcelable("course_image", bmp);
        return b;
    }

}

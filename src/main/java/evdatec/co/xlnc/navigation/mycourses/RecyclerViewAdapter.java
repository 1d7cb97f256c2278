/*
 * Shows a list of courses in a RecyclerView and opens a course screen when a row is tapped.
 * onCreateViewHolder inflates courses_row into a SolventViewHolder. onBindViewHolder copies one
 * item's name, rating, price, learner count and image into that holder, and stores the course id
 * and isAllCourse flag on it. The holder's click handler later reads those fields and the visible
 * text to choose between CourseDetailActivity and TakeCourseActivity. Images come from the
 * Universal Image Loader singleton, which setImage configures before each display.
 */
package evdatec.co.xlnc.navigation.mycourses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import evdatec.co.xlnc.R;
import evdatec.co.xlnc.configure.Config;
import evdatec.co.xlnc.navigation.CourseDetailActivity;
import evdatec.co.xlnc.navigation.ItemObjects;
import evdatec.co.xlnc.navigation.TakeCourseActivity;

public class RecyclerViewAdapter extends
        RecyclerView.Adapter<RecyclerViewAdapter.SolventViewHolder> {

    /**
     * Read by position on every bind; its size is the number of rows.
     */
    public List<ItemObjects> itemList;

    /**
     * Used to configure the image loader and by the inner holder to start activities.
     */
    public Context context;

    public RecyclerViewAdapter(Context context, List<ItemObjects> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public SolventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row is not attached here; RecyclerView attaches it
        // when the holder is used.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.courses_row, null);
        return new SolventViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(SolventViewHolder holder, int position) {
        // Every holder field is rewritten on each bind, because RecyclerView reuses holders for
        // different positions.
        holder.courseId = itemList.get(position).getCourseId();
        holder.courseName.setText(itemList.get(position).getCourseName());

        String rating = itemList.get(position).getRating();
        // A non-empty rating is shown as it is; an empty one shows "4".
        if (!(rating.equalsIgnoreCase("")))
            holder.rating.setText(rating);
        else
            holder.rating.setText("4");

        // Puts the ic_grade drawable to the right of the rating text, with no drawable on the
        // other sides.
        holder.rating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_grade, 0);
        boolean allCourse = itemList.get(position).isAllCourse();
        holder.isAllCourse = allCourse;

        // Each branch sets both visibilities, so a reused holder never keeps the price or learners
        // state of its previous row.
        if (allCourse) {
            holder.price.setVisibility(View.VISIBLE);
            // With Config.LOCATION "IND" and price "499" the label reads "₹499"; any other
            // location gives "$499".
            if(Config.LOCATION.equalsIgnoreCase("IND"))
                holder.price.setText("₹"+ itemList.get(position).getPrice());
            else
                holder.price.setText("$"+ itemList.get(position).getPrice());

            holder.learners.setVisibility(View.VISIBLE);
            holder.learners.setText(itemList.get(position).getLearner());
        } else {
            holder.learners.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
        }

        String imgURL = itemList.get(position).getCourseURL();
        // An empty URL shows the bundled default_img; any other URL is loaded asynchronously.
        if (imgURL.equalsIgnoreCase(""))
            holder.courseImage.setImageResource(R.drawable.default_img);
        else
            setImage(imgURL, holder.courseImage);
    }

    /**
     * Builds default options (disc and memory cache, exact scaling, 300 ms fade-in) and a
     * configuration with a weak-reference memory cache and a disc cache of 100*1024*1024 bytes,
     * then initialises the singleton. The display itself uses the separate options built below,
     * which reset the view before loading so the image a reused row showed earlier is cleared
     * first.
     */
    public void setImage(String URL, ImageView img) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        //Define Image Cache
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()).discCacheSize(100 * 1024 * 1024).build();
        ImageLoader.getInstance().init(config);

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();

        imageLoader.displayImage(URL, img, options);
    }


    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Inner (non-static) so that onClick can reach the adapter's context.
     */
    public class SolventViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public ImageView courseImage;
        public TextView rating, courseName, learners, price;
        /**
         * Set by onBindViewHolder and decides which activity onClick opens.
         */
        public boolean isAllCourse;
        String courseId;

        public SolventViewHolder(View itemView) {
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
            // The price goes only to CourseDetailActivity; the text already carries its currency
            // symbol, e.g. "₹499".
            if (isAllCourse) {
                Intent mycourse = new Intent(context, CourseDetailActivity.class);
                mycourse.putExtra("course_id", courseId);
                mycourse.putExtra("course_name", courseName.getText().toString());
                mycourse.putExtra("course_price",price.getText().toString());
                mycourse.putExtras(getImage(courseImage));
                // NEW_TASK and MULTIPLE_TASK are added because the activity is started from the
                // adapter's stored context, not from an Activity reference held by the holder.
                mycourse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(mycourse);
            } else {
                Intent mycourse = new Intent(context, TakeCourseActivity.class);
                mycourse.putExtra("course_id", courseId);
                mycourse.putExtra("course_name", courseName.getText().toString());
                mycourse.putExtras(getImage(courseImage));
                mycourse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(mycourse);
            }
        }

        /**
         * Captures what the ImageView currently draws through its drawing cache and puts that
         * Bitmap in a Bundle under "course_image". onClick merges the Bundle into the Intent
         * extras.
         */
        public Bundle getImage(ImageView image) {
            Bundle b = new Bundle();
            image.buildDrawingCache();
            Bitmap bmp = image.getDrawingCache();
            b.putParcelable("course_image", bmp);
            return b;
        }

    }
}

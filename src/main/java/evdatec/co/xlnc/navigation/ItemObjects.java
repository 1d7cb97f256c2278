/*
 * A plain data holder for one list row. It is either an icon and label entry or a course. Course
 * rows come from the constructors or the setters, with allCourse telling catalogue entries (true)
 * from the user's own courses (false). All course fields are kept as strings exactly as the
 * callers pass them.
 */
package evdatec.co.xlnc.navigation;

public class ItemObjects {
    /**
     * Set together with listname only by the two-argument constructor.
     */
    private int icon;

    private String listname;

    /**
     * Set only through setCourseImage; no constructor assigns it.
     */
    private int courseImage;

    private String rating;

    private String courseName;

    /**
     * Holds the full display label built by the caller, such as "Learners : 12", not a bare
     * number.
     */
    private String learner;

    private String price;

    private String courseId;

    private String courseURL;

    /**
     * Package-private, so code in this package can read or write it directly besides the
     * accessors.
     */
    boolean allCourse;

    public ItemObjects() {

    }

    public ItemObjects(int icon, String listName) {
        this.icon = icon;
        listname = listName;
    }

    /**
     * Leaves learner and price null, so a row built this way has neither.
     */
    public ItemObjects(String courseURL, String courseId, String courseName, String rating, boolean allCourse) {
        this.courseURL = courseURL;
        this.courseId = courseId;
        this.courseName = courseName;
        this.rating = rating;
        this.allCourse = allCourse;
    }

    /**
     * learner comes before price in the parameters. Callers must keep that order, since both are
     * Strings and a swap would not be caught when compiling.
     */
    public ItemObjects(String courseURL, String courseId, String courseName, String learner, String price, String rating, boolean allCourse) {
        this.courseURL = courseURL;
        this.courseId = courseId;
        this.courseName = courseName;
        this.learner = learner;
        this.rating = rating;
        this.price = price;
        this.allCourse = allCourse;
    }

    public boolean isAllCourse() {
        return allCourse;
    }

    public int getIcon() {
        return this.icon;
    }

    public String getListName() {
        return this.listname;
    }

    public int getCourseImage() {
        return courseImage;
    }

    public String getRating() {
        return rating;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getLearner() {
        return learner;
    }

    public String getPrice() {
        return price;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseURL() {
        return courseURL;
    }

    public void setAllCourse(boolean allCourse) {
        this.allCourse = allCourse;
    }

    public void setCourseImage(int courseImage) {
        this.courseImage = courseImage;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setLearner(String learner) {
        this.learner = learner;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseURL(String courseURL) {
        this.courseURL = courseURL;
    }

}

/*
 * Binds each ItemObjects entry's icon and name into a SolventViewHolders built from drawer_row.
 * The list is read by position, and its size is the row count.
 */
package evdatec.co.xlnc.navigation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import evdatec.co.xlnc.R;

/**
 * The rows of the navigation drawer. They are inflated in the given context, which must be the
 * MainActivity that SolventViewHolders acts on.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<SolventViewHolders> {

    private List<ItemObjects> itemList;
    private Context context;

    public RecyclerViewAdapter(Context context, List<ItemObjects> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public SolventViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new SolventViewHolders(LayoutInflater.from(context).inflate(R.layout.drawer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(SolventViewHolders holder, int position) {
        holder.icon.setImageResource(itemList.get(position).getIcon());
        holder.listname.setText(itemList.get(position).getListName());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}

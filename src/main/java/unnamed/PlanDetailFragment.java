/*
 * Builds one tab's list each time its view is created. It filters the shared
 * OperatorCache.cachedItems by the tab's "type" argument and hands the matches, with the type, to
 * a PlanAdapter. The fragment keeps no state of its own, so the list shows what the cache holds at
 * creation time.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the DTH plans: the plans in OperatorCache.cachedItems whose category is the "type"
 * argument, listed with PlanAdapter.
 */
public class PlanDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plan_list, container, false);
        // The fragment must be created with an arguments Bundle. A null "type" is allowed and
        // simply matches no plan.
        String type = getArguments().getString("type");
        List<PlanItem> items = new ArrayList<>();
        // A null cache gives an empty tab rather than an error.
        if (OperatorCache.cachedItems != null) {
            for (PlanItem item : OperatorCache.cachedItems) {
                // getCategory() is called on every cached plan, so each cached plan needs a
                // non-null category.
                if (item.getCategory().equals(type)) {
                    items.add(item);
                }
            }
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.plan_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new PlanAdapter(getActivity(), items, type));
        return rootView;
    }
}

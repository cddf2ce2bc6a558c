/*
 * Builds one mobile-plan tab by filtering OperatorCache.detailItems, which PlanApiClient fills on
 * a SUCCESS reply. The filter keeps the plans whose type is the tab's "type" argument and passes
 * them, with the type, to a DetailAdapter. Nothing is cached in the fragment, so each view
 * creation reads the list current at that moment.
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
 * One tab of the mobile plans: the plans in OperatorCache.detailItems whose type is the "type"
 * argument, listed with DetailAdapter.
 */
public class PlansFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plan_list, container, false);
        // getArguments() must not be null. A missing "type" gives null, which matches no plan.
        String type = getArguments().getString("type");
        List<DetailItem> items = new ArrayList<>();
        // When no plans have been loaded yet, the tab shows an empty list.
        if (OperatorCache.detailItems != null) {
            for (DetailItem item : OperatorCache.detailItems) {
                // getType() is called on every cached plan, so each one needs a non-null type,
                // which PlanApiClient sets from the reply.
                if (item.getType().equals(type)) {
                    items.add(item);
                }
            }
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.plan_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new DetailAdapter(getActivity(), items, type));
        return rootView;
    }
}

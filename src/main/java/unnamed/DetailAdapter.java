/*
 * Shows a list of DetailItem rows and turns a tap on a row into a plan choice. onCreateViewHolder
 * inflates plan_detail_item, and DetailViewHolder caches the row's child views. onBindViewHolder
 * fills those views from the item at the bound position and hides the value group when the value
 * is empty. A tap on the row's container sends the item's title to AppConstants.mplanHolder
 * through onPlanSelected, then finishes the Context given to the constructor, so that Context must
 * be an Activity. Exceptions in binding and clicking are caught, printed and handed to
 * CrashReporter with TAG.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {
    public static final String TAG = DetailAdapter.class.getSimpleName();
    private String type = "";
    private UserSession prefs;
    /**
     * Read from AppConstants here and again on every click, so a click uses whatever holder is
     * stored at that moment.
     */
    private MplanHolder listener;
    private LayoutInflater inflater;
    private final Context context;
    /**
     * The caller's list itself is kept, not a copy; changes to it show up only after the matching
     * notify call on this adapter.
     */
    private List<DetailItem> items;

    //RecyclerView kullanıldığında oluşturulan adapter class
    //context bir android sınıfıdır - genellikle uygulamanın bulunduğu ortamı (activity) temsil eder
    public DetailAdapter(Context context, List<DetailItem> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
        prefs = new UserSession(this.context);
        listener = AppConstants.mplanHolder;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    //View ları burada belirliyoruz
    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View linearView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plan_detail_item, parent, false);

        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // holder looks the child views up once, so binding does no lookups.
        DetailViewHolder viewHolder = new DetailViewHolder(linearView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DetailViewHolder holder, final int position) {


        try {

            if (items.size() > 0 && items != null) {

                holder.titleView.setText(items.get(position).getTitle());

                // Rows are recycled, so both branches set all three visibilities; otherwise a row
                // bound after one with a value would keep the old value showing. For example, a
                // value of "" hides the divider, label and value with GONE, so they take no space.
                if (items.get(position).getValue().length() > 0) {

                    holder.dividerView.setVisibility(View.VISIBLE);

                    //ekran kartındaki alanların bilgilerini göstereceğimiz kısım
                    holder.labelView.setVisibility(View.VISIBLE);

                    holder.valueView.setVisibility(View.VISIBLE);
                    holder.valueView.setText(items.get(position).getValue());
                } else {
                    holder.dividerView.setVisibility(View.GONE);
                    holder.labelView.setVisibility(View.GONE);
                    holder.valueView.setVisibility(View.GONE);
                }


                holder.detailView.setText(items.get(position).getDetail());

                holder.amountView.setText(items.get(position).getAmount());

            }

        } catch (Exception e) {
            CrashReporter.a().a(TAG);
            CrashReporter.a().a(e);
            e.printStackTrace();
        }

    }

    //dizinin item sayısını döndürür.
    @Override
    public int getItemCount() {
        // Counts the list passed in; an empty list gives zero rows, so onBindViewHolder is then
        // not called.
        return items.size();
    }

    //bize verilmiş olan recyclerView xml dosyalarını tanıtıyoruz.
    //ViewHolder kullanılmış amacı da kullandığımız itemlerin standart ekran kartlarını oluşturmak ve diğer yolla
    //yapmaktır.
    public class DetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout container;

        public TextView titleView, labelView, valueView, detailView, amountView;

        public View dividerView;

        //recycler view kullandığımız için bu sınıf çok daha basite indirilmeye çalışıyor. xml dosyalarındaki veriler
        //direk olarak burada tanımlanır.


        //burada View ları işliyoruz.
        public DetailViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.titleView);

            dividerView = view.findViewById(R.id.dividerView);

            labelView = (TextView) view.findViewById(R.id.labelView);

            valueView = (TextView) view.findViewById(R.id.valueView);

            detailView = (TextView) view.findViewById(R.id.detailView);

            amountView = (TextView) view.findViewById(R.id.amountView);

            container = (LinearLayout) view.findViewById(R.id.ly_container);

            // Only the container listens for taps, so onClick dispatches on its id alone.
            container.setOnClickListener(this);

        }

        //bu action daha önce yapmış olduğumuz gibi tıklanılan itemin tıklama olayını yönetiyor.
        @Override
        public void onClick(View view) {

            try {

                switch (view.getId()) {

                    case R.id.ly_container:

                        if (items != null && items.size() > 0) {

                            listener = AppConstants.mplanHolder;

                            if (listener != null) {

                                // getAdapterPosition returns -1 while the row is being removed;
                                // get(-1) then throws and the catch below skips the finish.
                                // Otherwise the activity is finished even when no holder is set.
                                listener.onPlanSelected(items.get(getAdapterPosition()).getTitle(), "", "");

                            }

                            ((Activity) context).finish();

                        }

                        break;

                }

            } catch (Exception e) {
                CrashReporter.a().a(TAG);
                CrashReporter.a().a(e);
                e.printStackTrace();
            }


        }
    }
}

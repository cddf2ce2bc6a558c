/*
 * Shows PlanItem rows, each with a name, detail, amount and up to four price cards for one, three
 * and six months and a year, and turns a tap on a card into a plan choice. onBindViewHolder shows
 * a card only when its price string is not "0"; PlanViewHolder caches the row's views and listens
 * on the four cards. A tap sends that card's price, not the plan name, to AppConstants.mplanHolder
 * through onPlanSelected, then finishes the constructor's Context, which therefore must be an
 * Activity. Exceptions in binding and clicking are caught, printed and handed to CrashReporter
 * with TAG.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {
    public static final String TAG = PlanAdapter.class.getSimpleName();
    private String type = "";
    private UserSession prefs;
    /**
     * Refreshed from AppConstants on every card tap, so the value read in the constructor is only
     * a starting point.
     */
    private MplanHolder listener;
    private LayoutInflater inflater;
    private final Context context;
    /**
     * The caller's list itself, not a copy; onBindViewHolder and onClick both index it by adapter
     * position.
     */
    private List<PlanItem> plans;

    //RecyclerView kullanıldığında oluşturulan adapter class
    //context bir android sınıfıdır - genellikle uygulamanın bulunduğu ortamı (activity) temsil eder
    public PlanAdapter(Context context, List<PlanItem> plans, String type) {
        this.context = context;
        this.plans = plans;
        this.type = type;
        prefs = new UserSession(this.context);
        listener = AppConstants.mplanHolder;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    //View ları burada belirliyoruz
    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View linearView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plan_item, parent, false);

        // attachToRoot is false because RecyclerView attaches the row; the holder looks up the
        // fifteen child views once.
        PlanViewHolder viewHolder = new PlanViewHolder(linearView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final PlanViewHolder holder, final int position) {


        try {

            // Binding is skipped for an empty list, which getItemCount already reports as zero
            // rows.
            if (plans.size() > 0) {

                holder.planName.setText(plans.get(position).getName());

                // Only the exact string "0" hides a card: "199" shows the card with its label and
                // AppConstants.rupeePrefix + "199", while "0.00" or "" would still show it. Both
                // branches set visibility because recycled rows keep the previous row's state. A
                // null price throws, and the catch leaves the row partly bound.
                if (!plans.get(position).getOneMonthPrice().equals("0")) {

                    //ekran kartındaki alanların bilgilerini göstereceğimiz kısım
                    holder.oneMonthCard.setVisibility(View.VISIBLE);
                    holder.oneMonthLabel.setText("1 MONTHS");
                    holder.oneMonthPrice.setText(AppConstants.rupeePrefix + plans.get(position).getOneMonthPrice());
                } else {
                    holder.oneMonthCard.setVisibility(View.GONE);
                }

                // Same rule for the three-month card.
                if (!plans.get(position).getThreeMonthPrice().equals("0")) {

                    //ekran kartındaki alanların bilgilerini göstereceğimiz kısım
                    holder.threeMonthCard.setVisibility(View.VISIBLE);
                    holder.threeMonthLabel.setText("3 MONTHS");
                    holder.threeMonthPrice.setText(AppConstants.rupeePrefix + plans.get(position).getThreeMonthPrice());
                } else {
                    holder.threeMonthCard.setVisibility(View.GONE);
                }

                if (!plans.get(position).getSixMonthPrice().equals("0")) {

                    //ekran kartındaki alanların bilgilerini göstereceğimiz kısım
                    holder.sixMonthCard.setVisibility(View.VISIBLE);
                    holder.sixMonthLabel.setText("6 MONTHS");
                    holder.sixMonthPrice.setText(AppConstants.rupeePrefix + plans.get(position).getSixMonthPrice());
                } else {
                    holder.sixMonthCard.setVisibility(View.GONE);
                }

                if (!plans.get(position).getYearPrice().equals("0")) {

                    //ekran kartındaki alanların bilgilerini göstereceğimiz kısım
                    holder.yearCard.setVisibility(View.VISIBLE);
                    holder.yearLabel.setText("1 YEAR");
                    holder.yearPrice.setText(AppConstants.rupeePrefix + plans.get(position).getYearPrice());
                } else {
                    holder.yearCard.setVisibility(View.GONE);
                }

                // Detail and amount are set last, so an exception in a price check above leaves
                // them with the recycled row's old text.
                holder.planDetail.setText(plans.get(position).getDetail());

                holder.planAmount.setText(plans.get(position).getAmount());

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
        return plans.size();
    }

    //bize verilmiş olan recyclerView xml dosyalarını tanıtıyoruz.
    //ViewHolder kullanılmış amacı da kullandığımız itemlerin standart ekran kartlarını oluşturmak ve diziyi bu yolla
    //yapmaktır.
    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CardView oneMonthCard, threeMonthCard, sixMonthCard, yearCard;

        public TextView planName,planDetail,planAmount;

        public TextView oneMonthLabel, oneMonthPrice, threeMonthLabel, threeMonthPrice, sixMonthLabel, sixMonthPrice,
                yearLabel, yearPrice;
        //recycler view kullanıldığı için bu sınıf çok daha basite indirilmeye çalışıyor. xml dosyalarındaki veriler
        //direk olarak burada tanımlanır.


        //burada View ları işliyoruz.
        public PlanViewHolder(View view) {
            super(view);

            // plan_item must contain all fifteen ids; a missing card id leaves its field null, and
            // the setOnClickListener calls below then throw while the holder is created.
            oneMonthCard = (CardView) view.findViewById(R.id.oneMonthCard);

            oneMonthLabel = (TextView) view.findViewById(R.id.oneMonthLabel);

            oneMonthPrice = (TextView) view.findViewById(R.id.oneMonthPrice);

            threeMonthCard = (CardView) view.findViewById(R.id.threeMonthCard);

            threeMonthLabel = (TextView) view.findViewById(R.id.threeMonthLabel);

            threeMonthPrice = (TextView) view.findViewById(R.id.threeMonthPrice);

            sixMonthCard = (CardView) view.findViewById(R.id.sixMonthCard);

            sixMonthLabel = (TextView) view.findViewById(R.id.sixMonthLabel);

            sixMonthPrice = (TextView) view.findViewById(R.id.sixMonthPrice);

            yearCard = (CardView) view.findViewById(R.id.yearCard);

            yearLabel = (TextView) view.findViewById(R.id.yearLabel);

            yearPrice = (TextView) view.findViewById(R.id.yearPrice);

            planName = (TextView) view.findViewById(R.id.planName);

            planDetail = (TextView) view.findViewById(R.id.planDetail);

            planAmount = (TextView) view.findViewById(R.id.planAmount);

            // Only the four price cards take taps; the name, detail and amount texts do not.
            oneMonthCard.setOnClickListener(this);
            threeMonthCard.setOnClickListener(this);
            sixMonthCard.setOnClickListener(this);
            yearCard.setOnClickListener(this);

        }

        //bu action daha önce yapmış olduğumuz gibi tıklanılan itemin tıklama olayını yönetiyor.
        @Override
        public void onClick(View view) {

            try {

                // Each case reads the price that matches the tapped card, so the card id decides
                // which of the four prices is sent.
                switch (view.getId()) {

                    case R.id.oneMonthCard:

                        // The non-empty check guards only the list; getAdapterPosition returns -1
                        // while the row is being removed, and get(-1) then throws before finish is
                        // reached.
                        if (plans != null && plans.size() > 0) {

                            listener = AppConstants.mplanHolder;

                            if (listener != null) {

                                // The price goes as the first argument with two empty strings;
                                // finish then runs whether or not a holder was set.
                                listener.onPlanSelected(plans.get(getAdapterPosition()).getOneMonthPrice(), "", "");

                            }

                            ((Activity) context).finish();

                        }

                        break;

                    case R.id.threeMonthCard:

                        if (plans != null && plans.size() > 0) {

                            listener = AppConstants.mplanHolder;

                            if (listener != null) {

                                // Same flow as the one-month case, with the three-month price.
                                listener.onPlanSelected(plans.get(getAdapterPosition()).getThreeMonthPrice(), "", "");

                            }

                       ((Activity) context).finish();

                        }

                        break;
                    case R.id.sixMonthCard:
                        if (plans != null && plans.size() > 0) {

                            listener = AppConstants.mplanHolder;

                            if (listener != null) {

                                listener.onPlanSelected(plans.get(getAdapterPosition()).getSixMonthPrice(), "", "");

                            }

                            ((Activity) context).finish();

                        }

                        break;

                    case R.id.yearCard:

                        if (plans != null && plans.size() > 0) {

                            listener = AppConstants.mplanHolder;

                            if (listener != null) {

                                // Year price; as in the other cases, the activity is finished
                                // after the holder is notified.
                                listener.onPlanSelected(plans.get(getAdapterPosition()).getYearPrice(), "", "");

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

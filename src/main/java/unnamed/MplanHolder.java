package unnamed;

/** Receives the plan a user picked in the plan lists, so the recharge screen can fill its amount. */
public interface MplanHolder {

    void onPlanSelected(String amount, String description, String offerId);
}

package unnamed;

import java.util.List;

/** Static cache of the plan screens: stored operators and circles, and the plans last fetched. */
public class OperatorCache {

    /** Operators of the mobile plan screens (RechargeTabsFragment, RechargeOperatorFragment). */
    public static List<OperatorInfo> operators;

    /** Circles of the all-plans screen. */
    public static List<CircleInfo> circles;

    /** Mobile plans or R-offers last fetched (PlanApiClient). */
    public static List<DetailItem> detailItems;

    /** Operators of the DTH plan screen (OperatorFragment). */
    public static List<OperatorItem> cachedOperators;

    /** DTH plans last fetched (ApiClient2). */
    public static List<PlanItem> cachedItems;

    /** Plans shown by the plan screen; cleared when a mobile plan list opens. */
    public static List<DetailItem> planList;
}

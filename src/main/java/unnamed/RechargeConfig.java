package unnamed;

import java.util.List;

/**
 * Static holder of the operators' recharge-form settings the DTH screen reads: the same startup
 * data as SessionData2.operators, and the options of the two dropdown fields.
 */
public class RechargeConfig {

    public static List<OperatorEntry> operatorConfigs;

    public static List<FieldOption> dropdownOptions1;

    public static List<FieldOption> dropdownOptions2;
}

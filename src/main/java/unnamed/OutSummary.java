/*
 * Immutable holder of three strings set once in the constructor. Each string has two getters that
 * return the same value: getFirst and getFirstValue give the first, and likewise for the second
 * and third.
 */
package unnamed;

/** The three totals shown above an outstanding record's details. */
public class OutSummary {

    private final String first;
    private final String second;
    private final String third;

    public OutSummary(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getFirst() { return first; }

    public String getSecond() { return second; }

    public String getThird() { return third; }

    public String getFirstValue() { return first; }

    public String getSecondValue() { return second; }

    public String getThirdValue() { return third; }
}

// Stand-in for the tooltip/showcase library's highlight shape, which no registry serves.
package unnamed;

/** The shape a tip highlights its anchor with. */
public enum TooltipShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}

package unnamed;

/**
 * The slot AppConstants.pagingListener holds for the dashboard. Nothing in the app implements or
 * calls it, so it declares no method.
 */
public interface PagingListener {
}

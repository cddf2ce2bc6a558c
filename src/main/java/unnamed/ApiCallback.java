package unnamed;

/** Lets a report list's adapter tell its screen about one row (the screen then reloads the list). */
public interface ApiCallback {

    void onApiEvent(ApiEvent event);
}

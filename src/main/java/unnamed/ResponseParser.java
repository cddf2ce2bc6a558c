package unnamed;

/**
 * The reply parser some requesters create before reading a reply. They read their replies with
 * org.json themselves, so it carries no members.
 */
public class ResponseParser {
}

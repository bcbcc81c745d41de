/*
 * Stand-in for the request type of Network Kit's file manager (not in the tree). The pieces only hold
 * and pass it on, so it has no members here.
 */
package unnamed;

public class Request2 {
}

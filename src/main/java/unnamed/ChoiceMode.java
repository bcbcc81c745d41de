/*
 * Names the two choice modes: single and multiple.
 */
package unnamed;

public enum ChoiceMode {
   SINGLE,
   MULTIPLE;
}

/*
 * Stand-in for the level-control interface that the LevelSetter piece (origin unclear)
 * implements, with the two setters it overrides.
 */
package unnamed;

public interface LevelControl {
    void setLevelControlMin(int min);

    void setLevelControlLevel(int level);
}

/*
 * Stores a minimum and a level from the LevelControl setters, plus a copy of the level that is
 * never zero; negative levels pass through unchanged.
 */
package unnamed;

public abstract class LevelSetter implements LevelControl {
    public int levelControlMin;
    public int levelControlLevel;
    public int safeLevelControlLevel;

    @Override
    public void setLevelControlMin(int min) {
        this.levelControlMin = min;
    }

    @Override
    public void setLevelControlLevel(int level) {
        this.levelControlLevel = level;
        // zero is replaced by 1
        this.safeLevelControlLevel = level == 0 ? 1 : level;
    }
}

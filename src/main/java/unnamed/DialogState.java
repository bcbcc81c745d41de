package unnamed;

/**
 * A dialog moves Show → Showing → Dismiss → Dismissing.
 */
public enum DialogState {
    /**
     * 该 Dialog 将要弹出，但是尚未开始弹出
     */
    Show,

    /**
     * 该 Dialog 正在弹出中
     */
    Showing,

    /**
     * 该 Dialog 将要消失，但是尚未开始消失
     */
    Dismiss,

    /**
     * 该 Dialog 正在消失中
     */
    Dismissing
}

package unnamed;

/**
 * 事件记录的空实现
 */
public abstract class EventStubs {
    /**
     * 事件开始记录（空实现）
     * @param eventId 事件唯一标识符
     */
    public static void logEventStart(int eventId){}
    
    /**
     * 事件结束记录（空实现）
     * @param eventId 事件唯一标识符
     */
    public static void logEventEnd(int eventId){}
}

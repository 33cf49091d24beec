/*
 * Orders abstract tasks by descending getPriority, with execute reporting success or throwing.
 */
package com.sysavik.speed.network;

/**
 * 带优先级的任务; 在 PriorityBlockingQueue 中优先级高的先执行.
 */
public abstract class PriorityTask implements Comparable<PriorityTask> {

    public abstract int getPriority();

    public abstract boolean execute() throws Exception;

    @Override
    public int compareTo(PriorityTask another) {
        // Reversed subtraction: priorities 5 and 2 give -3, so 5 sorts first.
        return another.getPriority() - getPriority();
    }
}

package brarono.be.nebula.core.job;

/**
 * General class mainly used for callbacks after the job has finished.
 */
public abstract class JobContext {

    /**
     * Decides in JobQueue.execute how a new job treats jobs of the same kind that are queued or
     * running.
     */
    public enum QueuePolicy {
        Default, QueueIfUnique, QueueAndCancelSameType, WaitIfConcurrent
    }

    public static final int PRIORITY_LOWEST = 0;
    /**
     * JobContext.PRIORITY_HIGHEST is the default priority. JobQueue.execute puts such jobs at the
     * front, so two default jobs run newest first.
     */
    public static final int PRIORITY_HIGHEST = Integer.MAX_VALUE - 1;
    protected String TAG = getClass().getCanonicalName();
    /**
     * Volatile because terminate() and the callbacks on the handler thread write it, while worker
     * threads read it.
     */
    private volatile boolean m_active = true;
    protected int m_priority = PRIORITY_HIGHEST;
    private QueuePolicy m_queuePolicy = QueuePolicy.Default;

    /**
     * Should return whether or not two JobContexts are "equal" in whatever way
     * applicable for job unique scenario evaluation.
     *
     * @return true if equal as determined by its logic
     */
    public abstract boolean equals(final JobContext context);

    /**
     * Notifies when the job has finished.
     * Note: the job might have failed, succeeded or been terminated but this method will always be called.
     */
    public void onJobFinished() {
    }

    /**
     * Returns whether or not the job has been flagged 'inactive' (no point running the job due to
     * a cancellation).
     *
     * @return whether or not the job has been flagged 'inactive'
     */
    public boolean isActive() {
        return m_active;
    }

    /**
     * Called when the job is terminated.
     * Great for cleanup.
     */
    public void onJobTerminated() {
    }

    /**
     * Callback after the job has finished with an error.
     */
    public void onJobFailed() {
    }

    public int getPriority() {
        return m_priority;
    }

    public void setPriority(int priority) {
        m_priority = priority;
    }

    /**
     * Called when it is time to execute.
     *
     * @return whether or not the job has been executed successfully
     */
    public abstract boolean jobRun();

    /**
     * Callback after the job has finished successfully.
     */
    public void onJobSuccess() {
    }

    QueuePolicy getQueuePolicy() {
        return m_queuePolicy;
    }

    public void setQueuePolicy(QueuePolicy queuePolicy) {
        this.m_queuePolicy = queuePolicy;
    }

    public void setActive(boolean act) {
        m_active = act;
    }

    /**
     * Flags the job as inactive.
     */
    public void terminate() {
        // Only sets a flag. jobRun keeps going unless it checks isActive() itself, and JobItem
        // checks the flag only after jobRun returns.
        setActive(false);
    }
}

/*
 * Holds the pending jobs and the running jobs, shared by JobThread workers that call takeJob in a
 * loop. execute applies the job's queue policy, inserts the job according to its priority and
 * wakes a worker. Workers move items from the pending list to the running list for the time jobRun
 * executes. Each list is guarded by its own monitor, and wherever both are held at once the
 * pending list is locked first. Callbacks go to the handler given to execute, or to the
 * main-thread handler by default.
 */
package brarono.be.nebula.core.job;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class JobQueue {

    private static final String TAG = "JobQueue";
    private final int m_maxthreads;
    /**
     * Bound to the main looper, so callbacks from the one-argument execute run on the main thread.
     */
    protected final Handler m_default;
    protected final LinkedList<JobItem> m_queue = new LinkedList<>();
    protected final LinkedList<JobItem> m_running = new LinkedList<>();
    private final LinkedList<JobThread> m_threads = new LinkedList<>();
    private final String m_name;
    public JobQueue(final int maxthreads, final String name) {
        m_maxthreads = maxthreads;
        m_default = new Handler(Looper.getMainLooper());
        m_name = name;
    }

    /**
     * Queues the job according to its queue policy and priority.
     * Its callbacks are posted to the given handler.
     */
    public final void execute(final Handler handler, final JobContext job) {

        synchronized (m_queue) {
            boolean addJob = true;

            switch (job.getQueuePolicy()) {
                case Default:
                break;

                // Skips the job when an equal job that is still active is queued or running, as
                // judged by JobContext.equals(JobContext).
                case QueueIfUnique:
                    if (hasJob(job)) {
                        addJob = false;
                    }
                break;

                case QueueAndCancelSameType:
                    // Queued jobs of exactly the same class are dropped without any callback;
                    // subclasses do not match. Walking from the end keeps the indexes valid while
                    // items are removed.
                    for (int i = m_queue.size() - 1; i >= 0; i--) {
                        final JobItem item = m_queue.get(i);
                        JobContext ctx = item.getContext();
                        if (ctx.getClass().equals(job.getClass())) {
                            m_queue.remove(i);
                        }
                    }

                    synchronized (m_running) {
                        for (int i = m_running.size() - 1; i >= 0; i--) {
                            final JobItem item = m_running.get(i);
                            JobContext ctx = item.getContext();
                            if (ctx.getClass().equals(job.getClass())) {
                                // Running jobs of the same class are flagged inactive and taken
                                // off the running list; their worker finishes jobRun, and JobItem
                                // then reports termination.
                                ctx.terminate();
                                m_running.remove(i);
                            }
                        }
                    }
                break;
            }

            if (addJob) {
                // Only exactly PRIORITY_HIGHEST goes to the front; any other value, such as 10, is
                // appended. Since JobContext defaults to PRIORITY_HIGHEST, jobs left at the
                // default run newest first under the base takeJob.
                switch(job.getPriority()) {
                    case JobContext.PRIORITY_HIGHEST:
                        m_queue.addFirst(new JobItem(handler, job));
                    break;

                    case JobContext.PRIORITY_LOWEST:
                    default:
                        m_queue.add(new JobItem(handler, job));
                    break;
                }

                // Wakes one waiting worker for each job added.
                m_queue.notify();
            }
        }

    }

    public final void execute(final JobContext job) {
        execute(m_default, job);
    }

    /**
     * Reads the pending list without taking its lock; DataJobQueue calls it while already holding
     * that lock. Returns true at the first queued job that is not WaitIfConcurrent, or that is
     * WaitIfConcurrent with no running job of the same class. Returns false when the queue is
     * empty or every queued job is blocked.
     */
    public boolean hasExecutableJob() {
        boolean hasExecutableJob = false;

        if (m_queue.size() != 0) {
            hasExecutableJob = true;
            for (int i = 0; i < m_queue.size(); ++i) {
                final JobItem enqueued = m_queue.get(i);
                if (enqueued.m_ctx.getQueuePolicy() != JobContext.QueuePolicy.WaitIfConcurrent) {
                    hasExecutableJob = true;
                    break;
                } else {
                    hasExecutableJob = true;
                    synchronized (m_running) {
                        for (int j = m_running.size() - 1; j >= 0; --j) {
                            final JobItem active = m_running.get(j);
                            final boolean same = active.getContext().getClass().equals(enqueued.m_ctx.getClass());
                            if (same) {
                                hasExecutableJob = false;
                                break;
                            }
                        }
                    }

                    if (hasExecutableJob) {
                        break;
                    }
                }
            }
        }

        return hasExecutableJob;
    }

    /**
     * Checks whether or not the job queue has the given job.
     * Uses override of equals comparator method in JobContext.
     */
    public final boolean hasJob(JobContext ctx) {

        final LinkedList<JobItem> enqueued = m_queue;
        synchronized (enqueued) {
            Iterator<JobItem> iter = enqueued.iterator();
            while (iter.hasNext()) {
                final JobItem item = iter.next();
                JobContext otherctx = item.getContext();
                if (otherctx.equals(ctx) && otherctx.isActive()) {
                    return true;
                }
            }
        }

        final LinkedList<JobItem> running = m_running;
        synchronized (running) {
            Iterator<JobItem> iter = running.iterator();
            while (iter.hasNext()) {
                final JobItem item = iter.next();
                JobContext otherctx = item.getContext();
                if (otherctx.equals(ctx) && otherctx.isActive()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A WaitIfConcurrent job is blocked while any running job has the same class; a job with any
     * other policy is always executable.
     */
    public boolean isExecutable(final JobItem item) {
        boolean isExecutable = true;

        if (item.m_ctx.getQueuePolicy() == JobContext.QueuePolicy.WaitIfConcurrent) {
            synchronized (m_running) {
                for (int i = m_running.size() - 1; i >= 0; --i) {
                    final JobItem active = m_running.get(i);
                    final boolean same = active.getContext().getClass().equals(item.m_ctx.getClass());
                    if (same) {
                        isExecutable = false;
                        break;
                    }
                }
            }
        }

        return isExecutable;
    }

    public final String name() {
        return m_name;
    }

    public final void removeJobs() {
        synchronized (m_queue) {
            // Queued jobs are discarded without callbacks.
            m_queue.clear();
        }
    }

    public final void removeJobs(final RemoveJobDecider decider) {
        synchronized (m_queue) {
            for (int i = m_queue.size() - 1; i >= 0; i--) {
                final JobItem item = m_queue.get(i);
                JobContext ctx = item.getContext();
                if (decider.shouldRemove(ctx)) {
                    // Queued matches get their termination callbacks posted now; running matches
                    // are only flagged inactive and get theirs when jobRun returns.
                    item.terminate();
                    m_queue.remove(i);
                }
            }
        }

        synchronized (m_running) {
            for (int i = m_running.size() - 1; i >= 0; i--) {
                final JobItem item = m_running.get(i);
                JobContext ctx = item.getContext();
                if (decider.shouldRemove(ctx)) {
                    ctx.terminate();
                    m_running.remove(i);
                }
            }
        }
    }

    public final void startWorkers() {
        // Stopping first means a restart drops the old workers and terminates every queued job
        // before new threads are made.
        stopWorkers();

        // Each JobThread starts itself in its constructor.
        for (int i = 0; i < m_maxthreads; i++) {
            m_threads.add(new JobThread(this));
        }
    }

    public final void stopWorkers() {
        while (!m_threads.isEmpty()) {
            JobThread worker = m_threads.removeFirst();
            // The interrupt wakes workers blocked in wait; a worker busy with a job sees the
            // cleared flag only after its current takeJob returns.
            worker.terminate();
        }

        synchronized (m_queue) {
            while (!m_queue.isEmpty()) {
                JobItem byeCruelWorld = m_queue.removeFirst();
                byeCruelWorld.terminate();
            }
        }
    }

    /**
     * Plain first-in, first-out from the front of the list, ignoring WaitIfConcurrent;
     * DataJobQueue overrides this.
     */
    public void takeJob() {
        try {
            final JobItem item;
            synchronized (m_queue) {
                try {
                    while (m_queue.isEmpty()) {
                        m_queue.wait();
                    }
                } catch (InterruptedException ex) {
                    // Returning lets JobThread re-check its alive flag after terminate has
                    // interrupted it.
                    return;
                }

                item = m_queue.removeFirst();
            }

            synchronized (m_running) {
                m_running.add(item);
            }

            item.run();
            synchronized (m_running) {
                m_running.remove(item);
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets removeJobs(RemoveJobDecider) select jobs by any rule applied to their context.
     */
    public interface RemoveJobDecider {
        public boolean shouldRemove(JobContext ctx);
    }
}

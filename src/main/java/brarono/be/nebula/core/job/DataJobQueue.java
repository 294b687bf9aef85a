/*
 * Runs background jobs on a shared pool of five worker threads and picks the highest-priority
 * runnable job rather than the one at the front of the queue. Each worker waits until some queued
 * job can run, removes the best one, and tracks it in the running list while it executes.
 * Afterwards it wakes the other workers, because its completion may unblock WaitIfConcurrent jobs
 * of the same class.
 */
package brarono.be.nebula.core.job;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class DataJobQueue extends JobQueue {

    private final static int MAX_THREADCOUNT_DEFAULT = 5;
    private static DataJobQueue m_instance = null;
    private static String TAG = DataJobQueue.class.getSimpleName();

    /**
     * Workers start at once, so jobs added afterwards are picked up without any further call.
     */
    public DataJobQueue(final int maxthreads) {
        super(maxthreads, TAG);
        startWorkers();
    }

    public static DataJobQueue getInstance() {
        if (m_instance == null) {
            // Created on the first call, with five workers.
            m_instance = new DataJobQueue(MAX_THREADCOUNT_DEFAULT);
        }

        return m_instance;
    }

    public void addJob(final JobContext job) {
        execute(job);
    }

    @Override
    public final void takeJob() {
        try {
            final JobItem item;
            synchronized (m_queue) {
                try {
                    // Keeps waiting even while jobs are queued if every one is a WaitIfConcurrent
                    // job whose class is already running.
                    while (m_queue.isEmpty() || !hasExecutableJob()) {
                        m_queue.wait();
                    }
                } catch (InterruptedException ex) {
                    return;
                }

                int i = 0;

                int max = -1;
                int maxPri = 0;

                // Pick the executable job with the highest priority
                Iterator<JobItem> items = m_queue.iterator();
                while (items.hasNext()) {
                    JobItem next = items.next();
                    int pri = next.getContext().getPriority();
                    // The first executable item is always taken, then replaced only by a strictly
                    // higher priority, so ties keep the earliest one; with executable priorities
                    // 3, 5, 5, index 1 wins.
                    if (max < 0 || pri > maxPri) {
                        if (isExecutable(next)) {
                            max = i;
                            maxPri = pri;
                        }
                    }

                    i++;
                }

                item = m_queue.remove(max);

                String stats = "";
                for (i = 0; i < m_queue.size(); i++) {
                    stats += m_queue.get(i).getContext().getPriority() + " ";
                }
            }

            synchronized (m_running) {
                m_running.add(item);
            }

            item.run();

            synchronized (m_running) {
                m_running.remove(item);
            }

            synchronized (m_queue) {
                // notifyAll rather than notify, since any waiting worker may now find an
                // executable job.
                m_queue.notifyAll();
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
    }
}

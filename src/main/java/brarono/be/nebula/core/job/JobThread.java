/*
 * Worker thread that starts when constructed and takes jobs from its queue over and over until
 * terminate clears its flag and interrupts it.
 */
package brarono.be.nebula.core.job;

final class JobThread extends Thread {

    private final JobQueue m_queue;
    private volatile boolean m_alive = true;

    JobThread(JobQueue job) {
        m_queue = job;
        // For example, DataJobQueue workers are named DataJobQueueThread.
        setName(m_queue.name() + "Thread");
        super.start();
    }

    public final void run() {
        while (m_alive) {
            m_queue.takeJob();
        }
    }

    public final void terminate() {
        m_alive = false;
        super.interrupt();
    }
}

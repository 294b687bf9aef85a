/*
 * Pairs a job with the handler that receives its callbacks and runs it in two halves. jobRun
 * executes on the worker thread, and then exactly one of the success, failure or termination
 * callbacks is posted to the handler. Each outcome marks the job inactive before onJobFinished, so
 * onJobFinished is always the last callback.
 */
package brarono.be.nebula.core.job;

import android.os.Handler;

public final class JobItem {

    final Handler m_handler;
    final JobContext m_ctx;

    JobItem(final Handler handler, final JobContext ctx) {
        m_handler = handler;
        m_ctx = ctx;
    }

    public final JobContext getContext() {
        return m_ctx;
    }

    public final void run() {
        boolean success = false;
        try {
            success = m_ctx.jobRun();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A job flagged inactive while it ran reports termination, even if jobRun returned true.
        if (!m_ctx.isActive()) {
            terminate();
        } else {
            if (success) {
                m_handler.post(new RunSuccess());
            } else {
                m_handler.post(new RunFailed());
            }
        }
    }

    public final void terminate() {
        m_handler.post(new RunTerminated());
    }

    private final class RunSuccess implements Runnable {
        public final void run() {
            m_ctx.onJobSuccess();
            // Once inactive, the job no longer counts as a duplicate in hasJob.
            m_ctx.setActive(false);
            m_ctx.onJobFinished();
        }
    }

    private final class RunFailed implements Runnable {
        public final void run() {
            m_ctx.onJobFailed();
            m_ctx.setActive(false);
            m_ctx.onJobFinished();
        }
    }

    private final class RunTerminated implements Runnable {
        public final void run() {
            m_ctx.onJobTerminated();
            m_ctx.setActive(false);
            m_ctx.onJobFinished();
        }
    }
}

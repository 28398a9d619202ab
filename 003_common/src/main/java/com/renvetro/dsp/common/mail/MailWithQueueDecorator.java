/*
 * Wraps another provider so sendMail only enqueues the mail and returns. One daemon worker thread,
 * started in the constructor, takes mails in FIFO order and passes them to the wrapped provider.
 * The queue is both the data store and the lock: callers offer and notify under it, and the worker
 * polls and waits under it. stop sets a flag and interrupts the worker, which exits once it finds
 * the queue empty with the flag set.
 */
package com.renvetro.dsp.common.mail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

public class MailWithQueueDecorator implements MailProvider {

    private static Logger logger = Logger.getLogger(MailWithQueueDecorator.class);

    private MailProvider provider = null;

    /**
     * LinkedList is not thread-safe, so every read and write of it happens inside synchronized
     * (queue).
     */
    private final Queue<Mail> queue = new LinkedList<Mail>();

    private Thread worker = null;

    private boolean stop = false;

    public MailWithQueueDecorator(MailProvider provider) {
        this.provider = provider;

        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Mail mail = null;
                    synchronized (queue) {
                        mail = queue.poll();

                        if (mail == null) {
                            if (stop) {
                                return;
                            }
                            try {
                                queue.wait(); // a notify may be called here
                                              // before waiting, so a while
                                              // check for stop is required.
                            } catch (InterruptedException e) {
                                // interrupted by stop(); the loop re-checks
                                // the stop flag
                            }
                        }
                    }

                    // Sending happens outside the lock, so callers can keep enqueueing while a
                    // slow send is in progress.
                    if (mail != null) {
                        // send mail
                        try {
                            // Errors are logged and dropped here; sendMail on this class never
                            // reports a send failure to its caller.
                            MailWithQueueDecorator.this.provider.sendMail(mail);
                        } catch (Throwable e) {
                            // ignore, any problem should not stop the thread
                            logger.error("Can not send mail", e);
                        }

                    }
                }
            }
        });
        // Daemon status lets the JVM exit with mails still queued.
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public void sendMail(Mail mail) throws MessagingException, IOException {
        synchronized (queue) {
            queue.offer(mail);
            queue.notifyAll();
        }
    }

    public List<Mail> getMailsInQueue() {
        synchronized (queue) {
            return new ArrayList<Mail>(queue);
        }
    }

    public int getQueueSize() {
        synchronized (queue) {
            return queue.size();
        }
    }

    public void stop() {
        if (!stop) {
            stop = true;
            worker.interrupt();

        }
    }
}

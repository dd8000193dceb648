package unnamed;

/**
 * Sends the renewal SMS. Accepted, the subscription screen goes on to poll the status; refused,
 * its renewal prompt comes back for another try.
 */
final class SmsRetryTask implements Runnable {
    MainCanvas owner;
    SubscriptionCanvas reporter;
    String phoneNumber;
    String payload;

    public final void run() {
        if (new SmsSender(payload, phoneNumber, null).send()) {
            reporter.processing = true;
        } else {
            reporter.showExpired = true;
        }
    }
}

package unnamed;

import Boom.Midlet;
import Boom.Tickable;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Premium SMS. Built with the midlet it gives the service number and the words around a message
 * code, from /ginfo.dat: line 1 is the number with '#' where the price digit goes, line 2 the
 * prefix, line 3 the suffix. Built with a text, a number and a listener it is a Runnable that
 * sends the text and calls the listener back only when the send went through.
 */
public final class SmsSender implements Runnable {
    private TextResource info;
    private String text;
    private String number;
    private Tickable listener;

    public SmsSender(Midlet midlet) {
        this.info = midlet.decode;
    }

    public SmsSender(String text, String number, Tickable listener) {
        this.text = text;
        this.number = number;
        this.listener = listener;
    }

    public final String getNumber(char price) {
        return info.getLine(0).replace('#', price);
    }

    public final String getPrefix() {
        return info.getSecondLine();
    }

    public final String getSuffix() {
        return info.getLine(2);
    }

    /** Sends the text; false when the service refused it or could not be reached. */
    final boolean send() {
        try {
            MessageConnection conn = (MessageConnection) Connector.open("sms://" + number);
            try {
                TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                message.setPayloadText(text);
                conn.send(message);
            } finally {
                conn.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void run() {
        if (send()) {
            listener.onSmsSent();
        }
    }
}

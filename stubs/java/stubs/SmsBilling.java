package stubs;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * STAND-IN for the premium-SMS billing service, not the real service. Given to MicroEmulator with
 * "--impl stubs.SmsBilling", it serves the sms:// scheme and refuses every send as unpaid. Each
 * send tried is kept in {@link #sent} as "number text". Only tests set {@link #paid}, to have
 * sends accepted.
 */
public class SmsBilling extends ConnectorAdapter implements ImplementationInitialization {
    public static volatile boolean paid = false;
    public static final Vector sent = new Vector();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return new Line(name.substring(name.indexOf("://") + 3));
    }

    static final class Line implements MessageConnection {
        private final String number;

        Line(String number) {
            this.number = number;
        }

        public Message newMessage(String type) {
            return newMessage(type, number);
        }

        public Message newMessage(String type, String address) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("text messages only");
            }
            Text text = new Text();
            text.address = address;
            return text;
        }

        public int numberOfSegments(Message message) {
            // Always one segment however long the text, where a real MessageConnection counts the
            // segments needed.
            return 1;
        }

        /**
         * Throws at once, where the messaging API's receive waits for an incoming message.
         */
        public Message receive() throws IOException {
            throw new IOException("the billing service sends nothing back");
        }

        public void send(Message message) throws IOException {
            Text text = (Text) message;
            sent.addElement(text.address + " " + text.payload);
            if (!paid) {
                throw new IOException("refused: unpaid");
            }
            text.timestamp = new Date();
        }

        /**
         * Ignores the listener, which the messaging API would notify of incoming messages.
         */
        public void setMessageListener(MessageListener listener) {
        }

        public void close() {
        }
    }

    static final class Text implements TextMessage {
        String address;
        String payload;
        Date timestamp;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }
    }
}

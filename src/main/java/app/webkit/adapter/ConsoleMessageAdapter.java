/*
 * Adapts a platform android.webkit.ConsoleMessage to the com.tencent.smtt ConsoleMessage
 * interface, so console output from a system WebView can be passed to code written for the smtt
 * API. Line number, message and source id are forwarded as they are; only the level is translated.
 */
package app.webkit.adapter;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;

    public final class ConsoleMessageAdapter implements ConsoleMessage {
        public final android.webkit.ConsoleMessage delegate;

        public ConsoleMessageAdapter(android.webkit.ConsoleMessage delegate) {
            this.delegate = delegate;
        }

        @Override
        public int lineNumber() {
            return delegate.lineNumber();
        }

        @Override
        public String message() {
            return delegate.message();
        }

        @Override
        public MessageLevel messageLevel() {

            // Each platform level is mapped by identity to the smtt level of the same name, for
            // example ERROR to ERROR.
            if (delegate.messageLevel() == android.webkit.ConsoleMessage.MessageLevel.DEBUG) {

                return MessageLevel.DEBUG;

            } else if (delegate.messageLevel() == android.webkit.ConsoleMessage.MessageLevel.ERROR) {

                return MessageLevel.ERROR;

            } else if (delegate.messageLevel() == android.webkit.ConsoleMessage.MessageLevel.LOG) {

                return MessageLevel.LOG;
            } else if (delegate.messageLevel() == android.webkit.ConsoleMessage.MessageLevel.TIP) {

                return MessageLevel.TIP;

            } else if (delegate.messageLevel() == android.webkit.ConsoleMessage.MessageLevel.WARNING) {

                return MessageLevel.WARNING;

            }


            // Any level not listed above, including null, is reported as DEBUG.
            return MessageLevel.DEBUG;
        }

        @Override
        public String sourceId() {
            return delegate.sourceId();
        }

    }

package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the IM cloud's command message: an app-defined payload (here JSON) that the
 * receiving app interprets.
 */
public class CommandMessage extends MessageContent {
    private final String data;

    private CommandMessage(String data) {
        this.data = data;
    }

    public static CommandMessage obtain(String data) {
        return new CommandMessage(data);
    }

    public String getData() {
        return data;
    }
}

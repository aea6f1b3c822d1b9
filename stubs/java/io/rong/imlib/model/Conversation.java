package io.rong.imlib.model;

/**
 * Stand-in for the IM cloud's conversation kinds: one-to-one, or a chat room that any connected
 * user can join and leave.
 */
public class Conversation {
    public enum ConversationType {
        PRIVATE,
        CHATROOM
    }
}

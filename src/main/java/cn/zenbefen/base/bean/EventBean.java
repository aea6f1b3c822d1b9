package cn.zenbefen.base.bean;

/**
 * EventBus message; subscribers switch on its key.
 */
public class EventBean {

    private int key;

    public EventBean(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}

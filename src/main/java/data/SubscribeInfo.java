package data;

/**
 * Who subscribes, in which domain, with which capabilities.
 */
public class SubscribeInfo {
    public String user;
    public String domain;
    public Object capabilities;

    public String getUser() {
        return user;
    }

    public String getDomain() {
        return domain;
    }

    public Object getCapabilities() {
        return capabilities;
    }
}

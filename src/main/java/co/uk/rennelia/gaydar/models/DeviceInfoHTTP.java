/*
 * Holds one ip string, with a getter and no setter or constructor.
 */
package co.uk.rennelia.gaydar.models;

public class DeviceInfoHTTP {
    private String ip;

    public String getIp() {
        return ip;
    }
}

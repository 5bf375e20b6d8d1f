/*
 * Gson model that wraps a list of GSubscription records under the lowercase subscriptions key. The
 * list is null when that key is missing.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GSubscriptionsHTTP {
    @SerializedName("subscriptions")
    @Expose
    private List<GSubscription> subscriptions = null;

    public List<GSubscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(List<GSubscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}

/*
 * Turns incoming push broadcasts into stored notifications and launcher badge updates. onReceive
 * reads the sender id, title, body, type and an optional location or image from the intent extras,
 * then classifies the push. Any push other than Track is appended to the app-wide per-user
 * notification map before a notification is posted; Track pushes only show a views notification.
 * After storing, it publishes a NotificationsUpdated event when the main activity exists, and
 * otherwise calls refreshCounters, which fetches counters from the server with retries and sets or
 * clears the launcher badge. Request subscriptions are held in a CompositeDisposable created by
 * the constructor.
 */
package co.uk.rennelia.gaydar.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.MainActivity;
import co.uk.rennelia.gaydar.models.CountersHTTP;
import co.uk.rennelia.gaydar.models.PushMessage;
import co.uk.rennelia.gaydar.utils.Utils;

import app.notifications.NotificationHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import logging.AppLog;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import events.AnalyticsEvents;
import common.RetryWithDelay;

public class PushReceiver extends BroadcastReceiver
{
    /* Members */
    // --------

    private CompositeDisposable disposables;

    /** The constructor used to initialize members */
    public PushReceiver()
    {
        // The container lives as long as this receiver object; refreshCounters clears it rather
        // than disposing it, so it can still take further subscriptions.
        disposables = new CompositeDisposable();
    }

    /* Overriden Methods */
    // ---------

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // An exception thrown while parsing or posting is caught at the end and only printed, so a
        // malformed push does not escape onReceive.
        try
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                String userID = extras.getString("otherProfileId");
                String userName = extras.getString("title");
                String message = extras.getString("body");
                String pushType = extras.getString("type"); // Track, Wink, etc
                String location = extras.getString("latlng");
                String image = extras.getString("image");

                AppLog.log("Push.onMessageReceived.userID: " + userID +
                        " - userName: " + userName + " - latlng: " + location +
                        " - image: " + image + " - message: " + message + " - PushType: " + pushType
                );

                // A push is handled only when it has a body and a sender id, and the sender id
                // differs from the value GaydarApp.getUserStatus() returns; otherwise nothing
                // happens.
                if (!Utils.isEmpty(message) &&
                        !Utils.isEmpty(userID) && !userID.equals(GaydarApp.getUserStatus()))
                {
                    PushMessage pushMessage = new PushMessage();

                    // Check push type to determine message.
                    String pushMessageType = "";
                    // An explicit type keeps only Track, Wink or Favourite. Any other type string
                    // leaves pushMessageType empty, so the push goes through the storage branch
                    // below like a plain message, but with an empty type.
                    if (pushType != null)
                    {
                        if (PushMessage.PushType.Track.toString().equals(pushType))
                        {
                            pushMessageType = PushMessage.PushType.Track.toString();
                        }
                        else if (PushMessage.PushType.Wink.toString().equals(pushType))
                        {
                            pushMessageType = PushMessage.PushType.Wink.toString();
                        }
                        else if (PushMessage.PushType.Favourite.toString().equals(pushType))
                        {
                            pushMessageType = PushMessage.PushType.Favourite.toString();
                        }
                    }
                    else
                    {
                        // Without a type, a location takes precedence over an image; for example,
                        // extras with both latlng and image become a Location push that carries
                        // only the location.
                        if (!Utils.isEmpty(location))
                        {
                            pushMessageType = PushMessage.PushType.Location.toString();
                            pushMessage.setLocation(location);
                        }
                        else if (!Utils.isEmpty(image))
                        {
                            pushMessageType = PushMessage.PushType.Image.toString();
                            pushMessage.setImage(image);
                        }
                        else
                        {
                            pushMessageType = PushMessage.PushType.Message.toString();
                        }
                    }

                    // Send notification:
                    if (!PushMessage.PushType.Track.toString().equals(pushMessageType))
                    {
                        // Get the stored notifications by user.
                        HashMap<String, ArrayList<PushMessage>> pushMessagesList = GaydarApp.getNotificationsByUser();

                        // Wink and Favourite lists are stored under keys prefixed with 1 and 2, so
                        // for user 42 the keys are 142 and 242, while message, location and image
                        // pushes share the bare key 42.
                        String key = PushMessage.PushType.Wink.toString().equals(pushMessageType) ? "1" + userID
                                : PushMessage.PushType.Favourite.toString().equals(pushMessageType) ? "2" + userID : userID;
                        // A fresh list is used when the key has no entry or an empty one;
                        // otherwise the stored list is appended to in place.
                        ArrayList<PushMessage> messages = new ArrayList<>();
                        // The lookup uses the same key the list is stored under, so a Wink or
                        // Favourite starts from its own prefixed entry.
                        if (pushMessagesList.get(key) != null && !pushMessagesList.get(key).isEmpty())
                            messages = pushMessagesList.get(key);

                        pushMessage.setUserId(userID);
                        pushMessage.setUserName(userName);
                        pushMessage.setType(pushMessageType);
                        pushMessage.setMessage(message);
                        messages.add(pushMessage);

                        // Putting the list back covers the case where a new list was created
                        // above.
                        pushMessagesList.put(key, messages);

                        GaydarApp.setNotificationsByUser(pushMessagesList);

                        // Will post notifications
                        if (PushMessage.PushType.Wink.toString().equals(pushMessageType))
                        {
                            // Each notification call uses MainActivity as its context when an
                            // instance exists, and the application's base context otherwise.
                            NotificationHelper.sendWinkNotifications(
                                    (MainActivity.isInstanceAvailable()) ? MainActivity.getInstance() : GaydarApp.getInstance().getBaseContext(),
                                    pushMessagesList, pushMessage
                            );
                        }
                        else if (PushMessage.PushType.Favourite.toString().equals(pushMessageType))
                        {
                            NotificationHelper.sendFavouriteNotifications(
                                    (MainActivity.isInstanceAvailable()) ? MainActivity.getInstance() : GaydarApp.getInstance().getBaseContext(),
                                    pushMessagesList, pushMessage
                            );
                        }
                        else
                        {
                            // Message, location and image pushes go to the location source's
                            // update when the app instance exists; the direct message notification
                            // is only reached when it does not.
                            if (GaydarApp.getInstance() != null)
                            {
                                GaydarApp.getLocationSource().update(pushMessage);
                            }
                            else
                            {
                                // Will post notifications
                                NotificationHelper.sendMessageNotifications(
                                        (MainActivity.isInstanceAvailable()) ? MainActivity.getInstance() : GaydarApp.getInstance().getBaseContext(),
                                        pushMessagesList, false, pushMessage
                                );
                            }
                        }


                        // Retrieve new messages counter and update messages icon
                        if (MainActivity.isInstanceAvailable())
                        {
                            // With MainActivity available, a NotificationsUpdated event is
                            // published on the location events bus; otherwise this receiver
                            // fetches the counters itself to update the badge.
                            GaydarApp.getLocationEvents().publish(
                                    new AnalyticsEvents.NotificationsUpdated()
                            );
                        }
                        else
                        {
                            refreshCounters();
                        }
                    }
                    else
                    {
                        // Track pushes are shown as a views notification and are not added to the
                        // stored map, so they do not trigger a counter refresh.
                        pushMessage.setUserId(userID);
                        pushMessage.setUserName(userName);
                        pushMessage.setType(pushMessageType);
                        pushMessage.setMessage(message);
                        NotificationHelper.showViewsNotification(
                                (MainActivity.isInstanceAvailable()) ? MainActivity.getInstance() : GaydarApp.getInstance().getBaseContext(),
                                pushMessage
                        );
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The refreshCounters() method fetches the counters
     * and updates the badge with their value.
     */
    public void refreshCounters()
    {
        // A null request observable means nothing is fetched and the badge is left unchanged.
        Observable<CountersHTTP> getCountersRequest = GaydarApp.getLocationApi().getCounters();
        if (getCountersRequest != null)
        {
            // Cancel earlier requests but keep the container usable for the new one.
            if (disposables != null && !disposables.isDisposed()) disposables.clear();

            // The request runs on the io scheduler and its results arrive on the main thread;
            // retryWhen with RetryWithDelay decides whether a failure resubscribes before onError
            // is reached.
            getCountersRequest
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWithDelay(16, 1000L))
                    .subscribe(new Observer<CountersHTTP>()
                    {
                        @Override
                        public void onSubscribe(Disposable d)
                        {
                            // Each subscription is added to the receiver's container, so a later
                            // refreshCounters call can cancel it through clear().
                            if (d != null && disposables != null)
                                disposables.add(d);
                        }

                        @Override
                        public void onNext(CountersHTTP countersHTTP)
                        {
                            if (countersHTTP != null)
                            {
                                // A nonzero badge count is applied to the launcher icon; zero
                                // removes the badge instead of showing 0, and a null response
                                // changes nothing.
                                if (countersHTTP.getBadge() != 0)
                                {
                                    // Show badge
                                    ShortcutBadger.applyCount(
                                            MainActivity.isInstanceAvailable() ? MainActivity.getInstance() : GaydarApp.getInstance().getBaseContext(),
                                            countersHTTP.getBadge()
                                    );
                                }
                                else
                                {
                                    ShortcutBadger.removeCount(
                                            MainActivity.isInstanceAvailable() ? MainActivity.getInstance() : GaydarApp.getInstance().getBaseContext()
                                    );
                                }
                            }
                        }

                        // A failure that reaches onError only prints the stack trace; the badge
                        // keeps its previous state.
                        @Override
                        public void onError(Throwable e)
                        {
                            // Print stack trace to check errors in response.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete()
                        {
                        }
                    });
        }
    }
}

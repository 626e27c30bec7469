// Stand-in for the Facebook Android SDK's AppEventsLogger: keeps every event
// it is given, in order, in getEvents().
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    /** A logged event: valueToSum and currency are null when not given. */
    public static final class Event {
        public final String name;
        public final Double valueToSum;
        public final String currency;

        Event(String name, Double valueToSum, String currency) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.currency = currency;
        }
    }

    /**
     * Events stay in memory here; the SDK queues them and sends them to Facebook.
     */
    private static final List<Event> events = new CopyOnWriteArrayList<>();

    /** Events logged so far (a test may clear it). */
    public static List<Event> getEvents() {
        return events;
    }

    /** Activates app events for the application: logs "fb_mobile_activate_app". */
    public static void activateApp(Application application) {
        events.add(new Event("fb_mobile_activate_app", null, null));
    }

    /** A logger for the context. */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Logs a purchase as "fb_mobile_purchase". */
    public void logPurchase(BigDecimal amount, Currency currency) {
        events.add(new Event("fb_mobile_purchase", amount.doubleValue(), currency.getCurrencyCode()));
    }

    public void logEvent(String eventName, double valueToSum) {
        events.add(new Event(eventName, valueToSum, null));
    }

    public void logEvent(String eventName) {
        events.add(new Event(eventName, null, null));
    }
}

/*
 * Robolectric shadow that captures each FlurryAgent event as one line of text for the com.milato
 * tests. The tests clear events in setUp and search all() for expected lines.
 */
package com.milato;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Notes each event that reaches FlurryAgent.logEvent, then hands it on to the real agent. */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {
    /**
     * Shared by every test in the JVM, so it must be cleared before each test; all access locks on
     * the list itself.
     */
    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters) {
        synchronized (events) {
            // Map.toString turns the parameters into the text after the name, giving lines such as
            // "open_ad_load{ad_id=open_unity, ad_plat=AD_SOURCE_UNITY}"; an empty map gives "{}".
            events.add(eventId + parameters);
        }
        // @Direct calls the real method and bypasses this shadow, so the call does not loop back
        // here.
        return reflector(Agent.class).logEvent(eventId, parameters);
    }

    /** The recorded events, one text each: name then params. */
    public static String all() {
        synchronized (events) {
            return String.join("\n", events);
        }
    }

    /**
     * Reflector view of FlurryAgent's static logEvent, used only for the direct call above.
     */
    @ForType(FlurryAgent.class)
    interface Agent {
        @Static
        @Direct
        FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters);
    }
}

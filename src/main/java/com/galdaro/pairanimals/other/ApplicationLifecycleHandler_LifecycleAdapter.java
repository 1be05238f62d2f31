/*
 * Routes lifecycle events to ApplicationLifecycleHandler: ON_RESUME calls onMoveToForeground and
 * ON_PAUSE calls onMoveToBackground. Every other event, and every call with onAny set, does
 * nothing.
 */
package com.galdaro.pairanimals.other;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.Lifecycle.Event;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ApplicationLifecycleHandler_LifecycleAdapter implements GeneratedAdapter {
    final ApplicationLifecycleHandler mReceiver;

    ApplicationLifecycleHandler_LifecycleAdapter(ApplicationLifecycleHandler receiver) {
        this.mReceiver = receiver;
    }

    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Neither handler method listens to ON_ANY, so calls with onAny set skip both.
        if(!onAny) {
            if(event == Event.ON_RESUME) {
                // With a logger, the handler runs only if approveCall allows it; with no logger it
                // always runs.
                if(!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                    this.mReceiver.onMoveToForeground();
                }

            } else if(event == Event.ON_PAUSE) {
                if(!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
                    this.mReceiver.onMoveToBackground();
                }

            }
        }
    }
}

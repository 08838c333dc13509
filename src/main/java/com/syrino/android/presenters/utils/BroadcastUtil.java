/*
 * Wraps LocalBroadcastManager so fragments can listen for named in-app broadcasts and receive each
 * payload Bundle through a consumer. Each receiver is registered at once and recorded per fragment
 * in a static map. That record lets toggleBroadcasts suspend and resume all of a fragment's
 * receivers together, and lets unregisterLocalReceiver drop both the registration and the record.
 * Senders attach a Bundle under "message_payload", which the receivers read back and tag with the
 * broadcast name.
 */
package com.syrino.android.presenters.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.fragments.MBFragment;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * This class aims to help standardize sending and receiving local broadcasts. Handles
 * (un)registration for the provided Fragment objects and management
 * of associated BroadcastReceiver objects. If you register for broadcasts in a Fragment,
 * use the unregisterLocalReceiver method in the corresponding lifecycle method
 * in order to avoid memory leaks regarding the BroadcastReceiver and its owning Fragment.
 */
public class BroadcastUtil
{
    /**
     * For each fragment, a two-way map between broadcast name and receiver. The forward view gives
     * name and receiver pairs for toggling, and the inverse finds a receiver's name on removal. An
     * entry stays until its last receiver is unregistered, so the map holds the fragment until
     * then.
     */
    private static final Map<MBFragment, BiMap<String, BroadcastReceiver>> receiversByFragment = new HashMap<>();

    public static void toggleBroadcasts( MBFragment fragment, boolean registerReceivers )
    {
        // A fragment with no recorded receivers is skipped without logging.
        if( !receiversByFragment.containsKey( fragment ) ) return;

        StringBuilder logLine = new StringBuilder();
        logLine.append( registerReceivers ? "Resuming " : "Suspending " )
               .append( "Broadcast Receivers for " )
               .append( fragment.getFragmentTag() ).append( ":" );

        for( Map.Entry<String, BroadcastReceiver> entry : receiversByFragment.get( fragment )
                                                                             .entrySet() )
        {
            logLine.append( " " ).append( entry.getKey() );

            // Only the LocalBroadcastManager registration changes here; the recorded receivers
            // stay in the map, so a later call can register them again with a filter rebuilt from
            // the stored name.
            if( registerReceivers )
            {
                LocalBroadcastManager.getInstance( MBApplication.getContext() )
                                     .registerReceiver( entry.getValue(),
                                                        new IntentFilter( entry.getKey() ) );
            }
            else
            {
                LocalBroadcastManager.getInstance( MBApplication.getContext() )
                                     .unregisterReceiver( entry.getValue() );
            }
        }

        Timber.d( logLine.toString() );
    }

    public static BroadcastReceiver registerLocalReceiver( @NonNull MBFragment fragment,
                                                           @NonNull String broadcastName,
                                                           MNConsumer<Bundle> broadcastResultHandler )
    {
        Timber.d( "Registering Broadcast Receiver for %s: %s",
                  fragment.getFragmentTag(),
                  broadcastName );

        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive( Context context, Intent intent )
            {
                // Pass the payload, tagged with the broadcast name, to the provided consumer.
                if( broadcastResultHandler != null )
                {
                    // The payload can be null when the intent did not come through
                    // sendLocalBroadcast; an empty Bundle is used then so the name tag can still
                    // be added.
                    Bundle payload = intent.getBundleExtra( "message_payload" );

                    if( payload == null )
                        payload = new Bundle();

                    payload.putString( "Key::broadcast_name", broadcastName );
                    MNCallback.safeInvoke( broadcastResultHandler, payload );
                }
            }
        };

        // storeReceiver registers the receiver with LocalBroadcastManager, so the returned
        // receiver is already live; keep it to pass to unregisterLocalReceiver.
        storeReceiver( fragment, broadcastName, receiver );

        return receiver;
    }

    public static void unregisterLocalReceiver( @NonNull MBFragment fragment, @Nullable BroadcastReceiver receiver )
    {
        // For a fragment with no recorded receivers this returns before the unregister call, so
        // the receiver is left as it is.
        if( !receiversByFragment.containsKey( fragment ) ) return;

        LocalBroadcastManager.getInstance( MBApplication.getContext() ).unregisterReceiver( receiver );

        // A Guava inverse() is a live view, so removing the receiver from it also removes its name
        // entry from the fragment's map.
        BiMap<BroadcastReceiver, String> contextReceivers = receiversByFragment.get( fragment )
                                                                               .inverse();
        String broadcastName = contextReceivers.get( receiver );
        Timber.d( "Unregistered Broadcast Receiver for %s: %s", fragment.getFragmentTag(), broadcastName );

        contextReceivers.remove( receiver );

        // Removing the empty entry drops the static map's reference to the fragment.
        if( contextReceivers.isEmpty() )
            receiversByFragment.remove( fragment );
    }

    public static void sendLocalBroadcast( @NonNull String broadcastName )
    {
        sendLocalBroadcast( broadcastName, new Bundle() );
    }

    public static void sendLocalBroadcast( @NonNull String broadcastName, Bundle payload )
    {
        Timber.d( "Sending Broadcast: %s", broadcastName );
        Intent broadcastIntent = new Intent( broadcastName );

        // A null payload is replaced by an empty Bundle, so every broadcast sent here carries the
        // extra.
        if( payload != null )
            broadcastIntent.putExtra( "message_payload", payload );
        else
            broadcastIntent.putExtra( "message_payload", new Bundle() );

        LocalBroadcastManager.getInstance( MBApplication.getContext() ).sendBroadcast( broadcastIntent );
    }

    private static void storeReceiver( MBFragment fragment, String broadcastName, BroadcastReceiver receiver )
    {
        LocalBroadcastManager.getInstance( MBApplication.getContext() )
                             .registerReceiver( receiver, new IntentFilter( broadcastName ) );

        // The per-fragment map is created on first use.
        if( !receiversByFragment.containsKey( fragment ) )
            receiversByFragment.put( fragment, HashBiMap.create() );

        // A BiMap rejects a second name bound to the same receiver, and putting an existing name
        // replaces its old receiver in the map, so the old one is unregistered here.
        BroadcastReceiver previous = receiversByFragment.get( fragment ).put( broadcastName, receiver );
        // The identity check keeps the receiver that was just registered live when the same
        // instance is stored again under its name.
        if( previous != null && previous != receiver )
            LocalBroadcastManager.getInstance( MBApplication.getContext() ).unregisterReceiver( previous );
    }
}

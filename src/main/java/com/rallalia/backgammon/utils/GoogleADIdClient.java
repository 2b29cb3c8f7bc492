/*
 * Gets the advertising id by binding directly to the Play services advertising-id service and
 * calling it over raw Binder. getAdvertisingIdInfo binds, waits up to ten seconds for the
 * connection, sends one transaction carrying the interface token, and reads the id string from the
 * reply. Once the bind succeeds, the connection is unbound and the parcels are recycled whether
 * the call returns or throws.
 */
package com.rallalia.backgammon.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device's advertising id from the Google Play services advertising-id service. It
 * blocks, so it must not run on the main thread.
 */
public class GoogleADIdClient {
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws IOException, InterruptedException, RemoteException {
        // The one-element array lets the anonymous connection hand the binder out, since captured
        // locals must be final.
        final IBinder[] binders = new IBinder[1];
        // ServiceConnection callbacks arrive on the main thread, so awaiting this latch on that
        // thread would block the callback and only time out.
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        // false means no matching service could be bound; no unbind is needed in that case.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("advertising id service not found");
        }
        try {
            // await returns false after 10 seconds without a connection, and the binder is then
            // treated as missing.
            IBinder binder = connected.await(10, TimeUnit.SECONDS) ? binders[0] : null;
            if (binder == null) {
                throw new IOException("advertising id service did not connect");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The descriptor is written first, ahead of any arguments, as the service
                // interface expects.
                data.writeInterfaceToken(SERVICE_DESCRIPTOR);
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // readException rethrows any exception the service wrote into the reply, before
                // the id is read.
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}

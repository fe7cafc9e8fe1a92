/*
 * Calls a method on a content provider named by its authority and returns the provider's result
 * Bundle. Callers can use call directly or the builder, which collects the method and extras
 * before executing.
 */
package com.torvetra.client.ipc;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ProviderCall {

    public static Bundle call(String authority, Context context,
            String method, String arg, Bundle extras) {
        // The authority alone forms the URI, so the provider is picked only by its authority.
        Uri uri = Uri.parse("content://" + authority);
        ContentResolver contentResolver = context.getContentResolver();
        // ContentResolver.call can return null, and callers have to check for it.
        return contentResolver.call(uri, method, arg, extras);
    }

    public final static class ProviderCallBuilder {

        private String method;
        private String arg;
        private Context context;
        private String authority;
        /**
         * Starts as an empty Bundle rather than null, so the provider always receives an extras
         * object.
         */
        private Bundle extras = new Bundle();

        public ProviderCallBuilder(Context context, String authority) {
            this.context = context;
            this.authority = authority;
        }

        public ProviderCallBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Bundle execute() {
            return call(authority, context, method, arg, extras);
        }
    }
}

// Stand-in for the Uniplay SDK's ad listener (obfuscated `e`): the failure and success callbacks.
package com.uniplay.adsdk;

public interface e {
    /** The load failed. */
    void a(String error);

    /** An ad was loaded. */
    void a(String msg, o data);
}

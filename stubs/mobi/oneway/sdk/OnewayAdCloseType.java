// Stand-in for the Oneway SDK's OnewayAdCloseType: how a rewarded ad ended.
package mobi.oneway.sdk;

public enum OnewayAdCloseType {
    COMPLETED,
    SKIPPED
}

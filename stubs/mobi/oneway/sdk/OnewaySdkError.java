// Stand-in for the Oneway SDK's OnewaySdkError: what went wrong.
package mobi.oneway.sdk;

public enum OnewaySdkError {
    NOT_CONFIGURED,
    NOT_READY
}

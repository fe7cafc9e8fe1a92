// Stand-in for the Baidu SDK's native request parameters, RequestParameters, and their Builder.
package com.baidu.mobad.feeds;

public class RequestParameters {

    final int downloadPolicy;

    private RequestParameters(int downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
    }

    public static class Builder {

        private int downloadPolicy;

        /** Sets when an app download asks the user to confirm. */
        public Builder downloadAppConfirmPolicy(int downloadPolicy) {
            this.downloadPolicy = downloadPolicy;
            return this;
        }

        /** Builds the parameters. */
        public RequestParameters build() {
            return new RequestParameters(downloadPolicy);
        }
    }
}

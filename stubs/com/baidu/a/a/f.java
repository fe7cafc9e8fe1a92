// Stand-in for the Baidu SDK's native request parameters (obfuscated f) and their builder f.a_2.
package com.baidu.a.a;

public class f {

    final int type;

    private f(int type) {
        this.type = type;
    }

    public static class a_2 {

        private int type;

        /** Sets the request type. */
        public a_2 a(int type) {
            this.type = type;
            return this;
        }

        /** Builds the parameters. */
        public f a() {
            return new f(type);
        }
    }
}

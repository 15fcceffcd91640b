// Stand-in for qiniu's netdiag TcpPing (not served here): times real TCP connects to a host and port
// on a background thread.
package com.qiniu.android.netdiag;

import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpPing {

    private static final int TIMEOUT_MS = 2000;

    public interface Output {
        void write(String line);
    }

    public interface Callback {
        void complete(Result result);
    }

    public static class Result {
        /**
         * Mean connect time in ms over the tries that answered; 0 when none did.
         */
        public final int avgTime;

        Result(int avgTime) {
            this.avgTime = avgTime;
        }
    }

    /**
     * Connects count times, one after another, writing a line per try, then completes; both on
     * the background thread.
     */
    public static void start(String host, int port, int count, Output output, Callback complete) {
        new Thread(() -> {
            long total = 0;
            int answered = 0;
            for (int i = 0; i < count; i++) {
                long begin = System.currentTimeMillis();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                    long time = System.currentTimeMillis() - begin;
                    total += time;
                    answered++;
                    output.write("connected to " + host + ":" + port + " in " + time + "ms");
                } catch (Exception e) {
                    output.write("connect to " + host + ":" + port + " failed: " + e.getMessage());
                }
            }
            complete.complete(new Result(answered == 0 ? 0 : (int) (total / answered)));
        }).start();
    }
}

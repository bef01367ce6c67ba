/*
 * Starts one shared YouTubeStandIn on a system-chosen loopback port, only on the first call. It
 * publishes that server's root URL in the youtube.rootUrl system property, so later tests reuse
 * the same server.
 */
package app;

import java.io.IOException;

import stubs.YouTubeStandIn;

/** Starts the stand-in from stubs/ once and points the app's API root URL at it. */
public class StandIn {
  static YouTubeStandIn server;

  public static synchronized void start() throws IOException {
    if (server == null) {
      server = new YouTubeStandIn(0);
      System.setProperty("youtube.rootUrl", "http://127.0.0.1:" + server.port() + "/");
    }
  }
}

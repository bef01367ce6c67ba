/*
 * A checked I/O exception that carries only a message.
 */
package app.error;

import java.io.IOException;

public final class DownloadException extends IOException {
  public DownloadException(String message) {
    super(message);
  }
}

/*
 * Holds either a value or an exception; each constructor sets one field and leaves the other null.
 */
package app.ui;

public class Result<T> {
  public T value; public Exception error;

  public Result(Exception error) {
    this.error = error;
  }

  public Result(T value) {
    this.value = value;
  }
}

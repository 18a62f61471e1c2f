package app.support;

public interface HashConfig {
  /**
   * Single shared instance, created once when the interface is first initialized.
   */
  Companion Companion = new Companion();

  /** The interface's companion object; it holds nothing. */
  final class Companion {
    private Companion() {
    }
  }
}

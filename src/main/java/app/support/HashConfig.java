package app.support;

import b4.d_2;

public interface HashConfig {
  /**
   * Single shared instance, created once when the interface is first initialized.
   */
  d_2 Companion = new d_2(18);  
}

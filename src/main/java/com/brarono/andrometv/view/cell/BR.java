/*
 * Gives integer ids to the bindable property names used in data binding.
 */
package com.brarono.andrometv.view.cell;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int dummy = 2;
}

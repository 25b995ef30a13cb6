/*
 * Names integer string ids: one notification overflow label and five recycler load-more,
 * empty-data and error messages.
 */
package com.yanzhenjie.recyclerview.l;

public final class Strings {
  public static final int status_bar_notification_info_overflow = 0x7f1100f1;
  public static final int x_recycler_click_load_more = 0x7f110117;
  public static final int x_recycler_data_empty = 0x7f110118;
  public static final int x_recycler_load_error = 0x7f110119;
  public static final int x_recycler_load_more_message = 0x7f11011a;
  public static final int x_recycler_more_not = 0x7f11011b;
}

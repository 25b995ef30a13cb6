/*
 * Names integer layout ids: six notification templates, then the recycler item and load-more
 * footer layouts.
 */
package com.yanzhenjie.recyclerview.l;

public final class Layout {
  public static final int notification_action = 0x7f0d0147;
  public static final int notification_action_tombstone = 0x7f0d0148;
  public static final int notification_template_custom_big = 0x7f0d014f;
  public static final int notification_template_icon_group = 0x7f0d0150;
  public static final int notification_template_part_chronometer = 0x7f0d0154;
  public static final int notification_template_part_time = 0x7f0d0155;
  /**
   * Item wrapper and load-more footer layouts for the recycler view.
   */
  public static final int x_recycler_view_item = 0x7f0d018f;
  public static final int x_recycler_view_load_more = 0x7f0d0190;
}
